package audio

import android.media.AudioManager

/** Holds the audio service once it has been looked up. */
object AudioHolder {
    @Volatile var audioManager: AudioManager? = null
}
