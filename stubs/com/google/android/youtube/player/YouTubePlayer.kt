// Plain stand-in for the video player (not rebuilt; nothing is drawn but the view itself):
// initialize hands the listener a player that records what it is asked to cue and play and
// reports those state changes to its state listener.
package com.google.android.youtube.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class YouTubeBaseActivity : Activity()

class YouTubeInitializationResult

interface YouTubePlayer {
    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider, result: YouTubeInitializationResult)
    }

    interface PlayerStateChangeListener {
        fun onLoading()
        fun onLoaded(videoId: String)
        fun onVideoStarted()
        fun onVideoEnded()
    }

    fun cueVideo(videoId: String)
    fun play()
    fun setPlayerStateChangeListener(listener: PlayerStateChangeListener)
}

class YouTubePlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), YouTubePlayer.Provider {
    var player: RecordingPlayer? = null
        private set

    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val player = RecordingPlayer(developerKey)
        this.player = player
        listener.onInitializationSuccess(this, player, false)
    }

    class RecordingPlayer(val developerKey: String) : YouTubePlayer {
        var cuedVideoId: String? = null
        var playing = false
        private var listener: YouTubePlayer.PlayerStateChangeListener? = null

        override fun cueVideo(videoId: String) {
            cuedVideoId = videoId
            listener?.onLoading()
            listener?.onLoaded(videoId)
        }

        override fun play() {
            playing = true
            listener?.onVideoStarted()
        }

        override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener) {
            this.listener = listener
        }
    }
}
