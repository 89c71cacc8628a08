package playback

import selection.SelectionResult

/** Plays the selected track; -1 when none is selected. */
class PlaybackController {
    @Volatile var selectedIndex = -1
    fun apply(result: SelectionResult?) { selectedIndex = result?.index ?: -1 }
}
