/*
 * Shows a YouTube player for a single video. onCreate inflates the layout and initializes the
 * player view with the key from MainActivity.getPlayerKey(), passing this activity as the
 * listener, so the library then calls back one of the two methods below. On success, a fresh start
 * cues and plays the VIDEO_ID extra, and a restored player keeps the video it already had.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.util.Log
import app.artist.ui.PlayerEventListener
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.navratri.garba.R

/**
 * Plays the video named by the VIDEO_ID extra, with the player key that remote config stored.
 */
class YoutubePlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    val logTag = "YoutubePlayerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        findViewById<YouTubePlayerView>(R.id.player_view).initialize(MainActivity.getPlayerKey(), this)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        player.setPlayerStateChangeListener(PlayerEventListener(this))
        if (!wasRestored) {
            // Without the extra the method returns here: the listener stays attached but nothing
            // is cued or played.
            player.cueVideo(intent.getStringExtra("VIDEO_ID") ?: return)
            player.play()
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        Log.w(logTag, "Player initialization failed: $result")
    }
}
