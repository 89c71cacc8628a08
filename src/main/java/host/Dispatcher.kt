package host

/** Dispatches to the activity that currently hosts it. */
class Dispatcher {
    @Volatile var host: android.app.Activity? = null
}
