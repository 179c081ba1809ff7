/*
 * Opens the app's SQLite database at schema version 2. It holds two tables, Favorite and Garba,
 * built from one shared column layout. A fresh install creates both tables, while an upgrade from
 * below version 2 adds Garba and rebuilds Favorite so it gains the newer columns. Callers share
 * one lazily created instance through getInstance.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Implements an SQLiteOpenHelper
 *
 */

class DataBaseHelper : SQLiteOpenHelper {
    /**
     * Raising this version number is what makes onUpgrade run on existing installs.
     */
    constructor(context: Context) : super(context, "Solbedex.db", null, 2)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTable("Favorite"))
        db.execSQL(createTable("Garba"))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d("DataBaseHelper", "onUpgrade oldVersion :  $oldVersion, newVersion :  $newVersion")
        if (oldVersion < 2) {
            db.execSQL(createTable("Garba"))
            // Favorite is rebuilt by rename, create, copy, drop. The copy names 20 columns, so the
            // three not listed (video_type, viewed and time) take their defaults; for example,
            // viewed becomes 0 for every copied row. Any failure here is only printed, and Garba
            // stays created regardless.
            try {
                db.execSQL("ALTER TABLE Favorite RENAME TO tmp")

                //create a new table
                db.execSQL(createTable("Favorite"))

                //copy data
                db.execSQL("INSERT INTO Favorite (id,video_id,title,description,channel_id,channel_title,duration,definition,published_at,thumb_high,thumb_medium,thumb_low,like_count,dislike_count,view_count,comment_count,favorite_count,licensed_content,artist,type) SELECT id,video_id,title,description,channel_id,channel_title,duration,definition,published_at,thumb_high,thumb_medium,thumb_low,like_count,dislike_count,view_count,comment_count,favorite_count,licensed_content,artist,type FROM tmp")
                db.execSQL("DROP TABLE tmp")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Uses IF NOT EXISTS, so calling it for an existing table does nothing. The UNIQUE video_id
     * allows at most one row per video in each table.
     */
    fun createTable(tableName: String): String {
        return ("CREATE TABLE IF NOT EXISTS " + tableName
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_id TEXT NOT NULL UNIQUE, "
                + "title TEXT DEFAULT '', "
                + "description TEXT DEFAULT '', "
                + "channel_id TEXT DEFAULT '', "
                + "channel_title TEXT DEFAULT '', "
                + "duration TEXT DEFAULT '', "
                + "definition TEXT DEFAULT '', "
                + "published_at INTEGER NOT NULL DEFAULT '0', "
                + "thumb_high TEXT DEFAULT '', "
                + "thumb_medium TEXT DEFAULT '', "
                + "thumb_low TEXT DEFAULT '', "
                + "like_count INTEGER NOT NULL DEFAULT '0', "
                + "dislike_count INTEGER NOT NULL DEFAULT '0', "
                + "view_count INTEGER NOT NULL DEFAULT '0', "
                + "comment_count INTEGER NOT NULL DEFAULT '0', "
                + "favorite_count INTEGER NOT NULL DEFAULT '0', "
                + "licensed_content TEXT DEFAULT '', "
                + "artist TEXT DEFAULT '', "
                + "type TEXT DEFAULT '', "
                + "video_type TEXT DEFAULT '', "
                + "viewed INTEGER NOT NULL DEFAULT '0', "
                + "time INTEGER NOT NULL DEFAULT '0' "
                + ")")
    }

    companion object {

        private var instance: DataBaseHelper? = null

        /**
         * Synchronized so that concurrent first calls create only one helper. The context of the
         * first call is kept, and contexts passed on later calls are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): DataBaseHelper {
            if (instance == null) {
                instance = DataBaseHelper(context)
            }
            return instance!!
        }
    }
}
