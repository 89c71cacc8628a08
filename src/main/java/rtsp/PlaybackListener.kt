package rtsp

/** Told when PLAY succeeds: the start time in ms and the RtpInfo entries. */
fun interface PlaybackListener {
    fun onPlaybackStarted(startMs: Long, rtpInfos: List<*>)
}
