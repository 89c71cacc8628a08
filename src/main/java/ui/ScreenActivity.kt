package ui

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner

/** An activity that tells [lifecycle] each of its lifecycle events. */
open class ScreenActivity : Activity(), LifecycleOwner {
    override val lifecycle = ScreenLifecycle(this)
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); lifecycle.handle(Event.ON_CREATE) }
    override fun onStart() { super.onStart(); lifecycle.handle(Event.ON_START) }
    override fun onResume() { super.onResume(); lifecycle.handle(Event.ON_RESUME) }
    override fun onPause() { super.onPause(); lifecycle.handle(Event.ON_PAUSE) }
    override fun onStop() { super.onStop(); lifecycle.handle(Event.ON_STOP) }
    override fun onDestroy() { super.onDestroy(); lifecycle.handle(Event.ON_DESTROY) }
}
