// Stand-in for the store's persistence, which runs labelled actions.
package android.support.v4.media.session

/** Runs each action at once. */
class a_2 {
    fun P(label: String, action: Runnable) = action.run()
}
