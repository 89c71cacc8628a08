package rtsp

/** Credentials taken from the user info of an RTSP uri. */
class AuthInfo(val username: String, val password: String)
