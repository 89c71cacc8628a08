// Stand-in for the RTSP reply holder: status, headers and body.
package com.google.android.gms.common.api.internal

/** An RTSP reply: status [b], headers [c], body [d]. */
class i0_2(val b: Int, val c: Any?, val d: Any?)
