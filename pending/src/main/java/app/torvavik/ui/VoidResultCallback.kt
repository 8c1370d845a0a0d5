package app.torvavik.ui

/**
 * Discards both the result and the error.
 */
internal class VoidResultCallback : n0.h_2<Void, o0.a_2> {
    override fun onResult(result: Void?) {}
    override fun a(e: o0.a_2?) {}
}
