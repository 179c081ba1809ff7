/*
 * Tests the category lists on the main screen's Garba and Aarti tabs, and the category video
 * screen they open. Each test starts from launch() and reads the category recycler on page 2 or 3.
 * openRaasGarba clicks the second Garba entry and builds the ArtistVideoActivity it started, whose
 * video list lives in the fragment tagged "ArtistVideoActivity". Rows are read only after list()
 * has laid the recycler out tall, so every row under test is a child that getChildAt can reach.
 */
package com.solbedex.santvani.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.youtube.player.YouTubePlayerView
import com.navratri.garba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryTest : AppHost() {
    /**
     * Category lists use their own recycler id, not the video list id that list() takes by
     * default.
     */
    private fun categories(root: View) = list(root, R.id.artist_recycler_view)

    /**
     * Reads the name of the i-th laid-out row, and throws if fewer than i + 1 rows are laid out.
     */
    private fun title(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.artist_name).text.toString()

    /** Opens the Raas Garba category from the Garba tab and returns the screen it starts. */
    private fun openRaasGarba(): AppCompatActivity {
        val main = launch()
        // Index 1 on page 2 is Raas Garba, as the first test asserts.
        categories(page(main, 2)).getChildAt(1).findViewById<View>(R.id.artist_layout).performClick()
        return follow<ArtistVideoActivity>(main)
    }

    private fun videos(screen: AppCompatActivity) = fragmentView(screen, "ArtistVideoActivity")

    @Test
    fun categoryTabsListTitlesAndOpenTheirScreen() {
        val main = launch()
        val garba = categories(page(main, 2))
        assertEquals(21, garba.adapter!!.itemCount)
        assertEquals(listOf("Non Stop Garba", "Raas Garba"), listOf(title(garba, 0), title(garba, 1)))
        val aarti = categories(page(main, 3))
        assertEquals(16, aarti.adapter!!.itemCount)
        assertEquals("Jay Adhya Shakti Aarti", title(aarti, 0))
        // From the first tab the Aarti page's view is torn down; coming back builds it with the same entries.
        main.findViewById<ViewPager>(R.id.pager).currentItem = 0
        main.findViewById<ViewPager>(R.id.pager).currentItem = 3
        assertEquals(16, categories(page(main, 3)).adapter!!.itemCount)

        garba.getChildAt(1).findViewById<View>(R.id.artist_layout).performClick()
        val intent = started(main)!!
        assertEquals(ArtistVideoActivity::class.java.name, intent.component!!.className)
        // Raas Garba goes out with the string resource of its name as its id, and with video type
        // 1.
        assertEquals(R.string.raas_garba, intent.getIntExtra(ArtistVideoActivity.EXTRA_ARTIST_ID, -1))
        assertEquals("Raas Garba", intent.getStringExtra(ArtistVideoActivity.EXTRA_ARTIST))
        assertEquals(1, intent.getIntExtra(ArtistVideoActivity.EXTRA_VIDEO_TYPE, -1))
    }

    @Test
    fun categoryScreenListsItsVideos() {
        val screen = openRaasGarba()
        assertEquals("Raas Garba", screen.supportActionBar!!.title)
        assertEquals(listOf("Raas Garba Part 1 3:05", "Raas Garba Part 2 6:00"), rows(videos(screen)))
        // Built anew, as on rotation, the screen keeps a single list.
        assertEquals(1, recreated(screen).supportFragmentManager.fragments.size)
    }

    @Test
    fun shareSendsTheVideoLink() {
        val screen = openRaasGarba()
        // The shared text must carry the watch address built from the first row's video id, raas1.
        list(videos(screen)).getChildAt(0).findViewById<View>(R.id.video_share).performClick()
        val share = started(screen)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://www.youtube.com/watch?v=raas1"))
    }

    @Test
    fun tappedVideoPlaysWithStoredKey() {
        val screen = openRaasGarba()
        // The thumbnail starts playback, and row 1 holds raas2.
        list(videos(screen)).getChildAt(1).findViewById<View>(R.id.video_thumbnail).performClick()
        val playerScreen = follow<YoutubePlayerActivity>(screen)
        assertEquals("raas2", playerScreen.intent.getStringExtra("VIDEO_ID"))
        // follow() has already run setup, so the player's initialization has called back by the
        // time the player is read.
        val player = playerScreen.findViewById<YouTubePlayerView>(R.id.player_view).player!!
        assertEquals("raas2", player.cuedVideoId)
        assertTrue(player.playing)
        // The developer key must equal the value stored under app_name, which is where the player
        // key is kept.
        assertEquals(prefs().getString("app_name", null), player.developerKey)
    }
}
