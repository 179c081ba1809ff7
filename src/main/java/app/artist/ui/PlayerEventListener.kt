/*
 * Receives the YouTube player's state-change callbacks for the given activity; each callback has
 * an empty body, so state changes do nothing here.
 */
package app.artist.ui

import com.google.android.youtube.player.YouTubePlayer
import com.solbedex.santvani.ui.YoutubePlayerActivity

class PlayerEventListener(val activity: YoutubePlayerActivity) : YouTubePlayer.PlayerStateChangeListener {

    override fun onLoading() {
    }

    override fun onVideoStarted() {
    }

    override fun onVideoEnded() {
    }

    override fun onLoaded(videoId: String) {
    }

}
