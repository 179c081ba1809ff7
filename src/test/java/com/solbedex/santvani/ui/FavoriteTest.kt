package com.solbedex.santvani.ui

import android.database.DatabaseUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.navratri.garba.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FavoriteTest : AppHost() {
    private fun favoriteRows() = DatabaseUtils.queryNumEntries(Solbedex.dbHelper.readableDatabase, "Favorite")

    private fun heart(main: MainActivity) = list(page(main, 0)).getChildAt(0).findViewById<ImageView>(R.id.favourite_image)

    private fun openFavorites(main: MainActivity): AppCompatActivity {
        shadowOf(main).clickMenuItem(R.id.action_favorite)
        val screen = Robolectric.buildActivity(FavoriteActivity::class.java, started(main)).setup().get()
        settle()
        return screen
    }

    @Test
    fun heartStoresAndRemovesFavoriteWithIconAndToast() {
        val main = launch()
        heart(main).performClick()
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_favorite_filled, shadowOf(heart(main).drawable).createdFromResId)
        assertEquals(1L, favoriteRows())

        heart(main).performClick()
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart(main).drawable).createdFromResId)
        assertEquals(0L, favoriteRows())
    }

    @Test
    fun favoritesScreenShowsNoFavoriteThenStoredVideos() {
        val main = launch()
        var screen = openFavorites(main)
        assertEquals("Favorites", screen.supportActionBar!!.title)
        var root = screen.supportFragmentManager.findFragmentByTag("Favorite")!!.requireView()
        assertEquals("No favorite video yet", status(root).text)

        heart(main).performClick()
        screen = openFavorites(main)
        root = screen.supportFragmentManager.findFragmentByTag("Favorite")!!.requireView()
        assertEquals(listOf("Popular Garba Night 1:02:03"), rows(root))
        // Opening favourites counts like a launch.
        assertEquals(3, prefs().getInt(Solbedex.clickCountKey, 0))
    }
}
