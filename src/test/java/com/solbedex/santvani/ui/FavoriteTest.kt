/*
 * Tests the heart toggle on a main-screen row and the favourites screen it feeds. heart() looks up
 * the first Popular row's icon again on every call rather than keeping a view. favoriteRows()
 * counts the Favorite table directly, so each click is checked in the icon, the toast and the
 * database together.
 */
package com.solbedex.santvani.ui

import android.database.DatabaseUtils
import android.widget.ImageView
import com.navratri.garba.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FavoriteTest : AppHost() {
    private fun favoriteRows() = DatabaseUtils.queryNumEntries(Solbedex.dbHelper.readableDatabase, "Favorite")

    private fun heart(main: MainActivity) = list(page(main, 0)).getChildAt(0).findViewById<ImageView>(R.id.favourite_image)

    @Test
    fun heartStoresAndRemovesFavoriteWithIconAndToast() {
        val main = launch()
        heart(main).performClick()
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())
        // createdFromResId tells which drawable the icon was last set from.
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
        // Each openFavorites call raises the count stored under Solbedex.clickCountKey, which is
        // why it reaches 3: one launch plus two openings.
        var screen = openFavorites(main)
        assertEquals("Favorites", screen.supportActionBar!!.title)
        assertEquals("No favorite video yet", status(fragmentView(screen, "Favorite")).text)

        heart(main).performClick()
        // A new favourites screen is built after the click, so it reads the newly stored row.
        screen = openFavorites(main)
        assertEquals(listOf("Popular Garba Night 1:02:03"), rows(fragmentView(screen, "Favorite")))
        // Built anew, as on rotation, the screen keeps a single list.
        assertEquals(1, recreated(screen).supportFragmentManager.fragments.size)
        // Opening favourites counts like a launch.
        assertEquals(3, prefs().getInt(Solbedex.clickCountKey, 0))
    }
}
