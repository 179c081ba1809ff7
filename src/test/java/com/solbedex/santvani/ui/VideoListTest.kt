/*
 * Tests how the Popular and New tabs fill their lists from the document store, and when they fetch
 * again. newVideos() writes a JSON file holding one "garba" array of "new" documents and points
 * garba.firestore at it. A path to a missing file makes the query fail. Each successful load
 * records its time in preferences under popular_update_time or new_update_time, and the tests read
 * those keys to tell a fetch apart from a read of the local table.
 */
package com.solbedex.santvani.ui

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.navratri.garba.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class VideoListTest : AppHost() {
    /** Points the document store at a file holding these "new" videos: (id, duration, definition). */
    private fun newVideos(vararg videos: Triple<String, String, String>) {
        val docs = JSONArray()
        // published_at falls by one per index (1000, 999, …), so newest-first order matches the
        // order of the arguments.
        videos.forEachIndexed { i, (id, duration, definition) ->
            docs.put(JSONObject(mapOf("video_id" to id, "title" to id, "type" to "new", "artist" to "",
                "published_at" to 1000 - i, "duration" to duration, "definition" to definition, "thumb_high" to "https://img.example/$id.jpg")))
        }
        val file = File.createTempFile("firestore", ".json").apply { writeText(JSONObject().put("garba", docs).toString()) }
        System.setProperty("garba.firestore", file.path)
    }

    @Test
    fun popularTabShowsRowsWithDurationHdBadgeAndPlaceholder() {
        val popular = page(launch(), 0)
        assertEquals(listOf("Popular Garba Night 1:02:03", "Popular Raas 5:00", "Popular Dandiya 0:45"), rows(popular))
        val first = list(popular).getChildAt(0)
        // The first popular row is HD, so its badge shows; the second is not, so its badge is
        // gone.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.hd_image).visibility)
        assertEquals(View.GONE, list(popular).getChildAt(1).findViewById<View>(R.id.hd_image).visibility)
        val thumbnail = first.findViewById<ImageView>(R.id.video_thumbnail).drawable as BitmapDrawable
        // The thumbnail holds the placeholder drawable.
        assertEquals(R.drawable.video_placeholder, shadowOf(thumbnail).createdFromResId)
        assertEquals(View.GONE, status(popular).visibility)
        // A successful fetch records when the popular list was updated.
        assertTrue(prefs().getLong("popular_update_time", 0) > 0)
    }

    @Test
    fun newTabListsNewestFirstAndPagesByTen() {
        newVideos(
            Triple("v1", "PT1H5S", "hd"), Triple("v2", "PT2H", "sd"), Triple("v3", "PT10M7S", "sd"), Triple("v4", "PT1H10M", "sd"),
            Triple("v5", "PT9S", "sd"), Triple("v6", "PT1M", "sd"), Triple("v7", "PT7M", "sd"), Triple("v8", "PT8M", "sd"),
            Triple("v9", "PT9M", "sd"), Triple("v10", "PT10M", "sd"), Triple("v11", "PT11M", "sd"), Triple("v12", "PT12M", "sd"))
        val new = page(launch(), 1)
        // PT1H5S shows as 1:00:05, PT10M7S as 10:07 and PT9S as 0:09.
        assertEquals(listOf("v1 1:00:05", "v2 2:00:00", "v3 10:07", "v4 1:10:00", "v5 0:09"), rows(new).take(5))
        // Showing the row five from the end of the first page of ten loads the remaining two.
        settle()
        // Twelve items: the first page of ten plus the two loaded after it.
        val adapter = list(new).adapter!!
        assertEquals(12, adapter.itemCount)
        assertEquals("v12 12:00", rows(new).last())
    }

    private fun statuses(main: MainActivity) = listOf(status(page(main, 0)).text, status(page(main, 1)).text)

    @Test
    fun emptyOrFailedQueryShowsNoVideo() {
        // A missing file makes both queries fail.
        System.setProperty("garba.firestore", "missing.json")
        var main = launch()
        assertEquals(listOf("No video found", "No video found"), statuses(main))
        // A failed query leaves the lists due for the next start.
        assertFalse(prefs().contains("popular_update_time") || prefs().contains("new_update_time"))

        // An empty array is a successful query with no documents, so both lists stay empty but
        // their update times are stored.
        newVideos()
        main = launch()
        assertEquals(listOf("No video found", "No video found"), statuses(main))
        assertTrue(prefs().contains("popular_update_time") && prefs().contains("new_update_time"))
        // Within the interval the lists are read from the empty local table, with the same result.
        main = launch()
        assertEquals(listOf("No video found", "No video found"), statuses(main))
    }

    @Test
    fun cachedListsReusedWhileFreshAndFetchedWhenStale() {
        launch()
        // Two days ago: within three intervals for popular videos, past one interval for new ones.
        val twoDaysAgo = System.currentTimeMillis() - 2 * Solbedex.dayInMillis
        // Both update times are backdated to two days ago, and the store is made to fail, to show
        // which list fetches again.
        prefs().edit().putLong("popular_update_time", twoDaysAgo).putLong("new_update_time", twoDaysAgo).commit()
        System.setProperty("garba.firestore", "missing.json")
        val main = launch()
        // Popular is still fresh, so its three rows come from the local table.
        assertEquals(3, rows(page(main, 0)).size)
        // New is stale, so it queries again, fails and shows no rows.
        assertEquals(listOf<String>(), rows(page(main, 1)))
        assertEquals("No video found", status(page(main, 1)).text)
    }
}
