/*
 * Checks that a version 1 database file holding only a Favorite table is upgraded when the app
 * starts. The test writes the old schema and one row straight to the app's database path before
 * launch(), so the app finds an existing file rather than creating a new one. Afterwards the file
 * must be at version 2, with no tmp table left, the old favourite still listed and the new Garba
 * table filled.
 */
package com.solbedex.santvani.ui

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test

class DatabaseUpgradeTest : AppHost() {
    @Test
    fun versionOneDatabaseKeepsItsFavorites() {
        val file = app.getDatabasePath("Solbedex.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE Favorite(id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT NOT NULL UNIQUE, title TEXT, description TEXT, " +
                "channel_id TEXT, channel_title TEXT, duration TEXT, definition TEXT, published_at INTEGER, thumb_high TEXT, thumb_medium TEXT, " +
                "thumb_low TEXT, like_count INTEGER, dislike_count INTEGER, view_count INTEGER, comment_count INTEGER, favorite_count INTEGER, " +
                "licensed_content TEXT, artist TEXT, type TEXT)")
            old.execSQL("INSERT INTO Favorite(video_id, title, duration, definition, published_at, thumb_high, like_count, dislike_count, view_count, " +
                "comment_count, favorite_count) VALUES ('old1', 'Saved Garba', 'PT3M', 'sd', 5, 'https://img.example/old1.jpg', 0, 0, 0, 0, 0)")
            // Version 1 is lower than the 2 asserted below, and that difference sends the launch
            // through the upgrade path.
            old.version = 1
        }

        val main = launch()
        val db = Solbedex.dbHelper.readableDatabase
        assertEquals(2, db.version)
        // No table named tmp may remain in the schema once the upgrade is done.
        assertEquals(0L, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name=?", arrayOf("tmp")))
        // The stored duration PT3M shows as 3:00.
        assertEquals(listOf("Saved Garba 3:00"), rows(fragmentView(openFavorites(main), "Favorite")))
        // The new tables take new rows too.
        assertEquals(3L, DatabaseUtils.queryNumEntries(db, "Garba", "type=?", arrayOf("popular")))
    }
}
