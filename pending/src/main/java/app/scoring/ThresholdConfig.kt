/*
 * Holds an id, list views of the label and filter arrays, and two ratios that keep only values in
 * [0, 1].
 */
package app.scoring

import androidx.annotation.RecentlyNonNull

import kotlin.jvm.internal.e0_2

import common.Element

class ThresholdConfig(
    val id: Int,
    @RecentlyNonNull labels: Array<e0_2>,
    @RecentlyNonNull filters: Array<Element>,
    ratioX: Float,
    ratioY: Float
) {

    /**
     * asList wraps the caller's array without copying, so later writes to that array show through
     * these lists.
     */
    private var labels: List<e0_2> = labels.asList()
    private val filters: List<Element> = filters.asList()

    // Ratios outside [0, 1] (or NaN) are stored as -1.
    val ratioX: Float = if (ratioX >= 0.0f && ratioX <= 1.0f) ratioX else -1.0f
    val ratioY: Float = if (ratioY >= 0.0f && ratioY <= 1.0f) ratioY else -1.0f
}
