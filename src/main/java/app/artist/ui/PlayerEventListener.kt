package app.artist.ui

import com.solbedex.santvani.ui.YoutubePlayerActivity

/**
 * All player callbacks are no-ops. The class mainly gives the playlist listeners access to the
 * activity.
 */
class PlayerEventListener(val activity: YoutubePlayerActivity) : c.e.a.d.a.c_2.d_2 {

    override fun a() {
    }

    override fun b() {
    }

    override fun c() {
    }

    override fun a(videoId: String) {
    }

}
