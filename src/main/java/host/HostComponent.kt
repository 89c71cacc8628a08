package host

import android.app.Activity
import androidx.lifecycle.Lifecycle.Event

/** Makes a living activity its dispatcher's host. */
object HostComponent {
    fun onStateChanged(dispatcher: Dispatcher?, activity: Activity, source: Any, event: Event) {
        dispatcher!!.host = if (event == Event.ON_DESTROY) null else activity
    }
}
