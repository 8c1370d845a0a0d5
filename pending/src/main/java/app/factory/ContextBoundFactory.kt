/*
 * Builds a new BoundInstance on every get() from the Context that contextSource supplies, plus a
 * fresh e0_2 and Element.
 */
package app.factory

import android.content.Context

import kotlin.jvm.internal.e0_2

import common.Element

import deps.AuxDependency
import deps.ExtraDependency

import inject.InstanceFactory
import inject.InstanceSource

class ContextBoundFactory(
    private val contextSource: InstanceSource,
    aux: AuxDependency,
    extra: ExtraDependency
) : InstanceFactory {

    override fun get(): Any {
        // The cast throws ClassCastException if the source yields something other than a Context.
        val context = contextSource.get() as Context
        val e0 = e0_2()
        val element = Element()
        return BoundInstance(context, e0, element)
    }
}
