/*
 * Opens the SQLite file light.db at schema version 1 through SQLiteOpenHelper, and defines six
 * tables as CREATE TABLE strings. The platform calls onCreate only when the file does not exist
 * yet, so the statements run once per install, in the order listed. Only a higher version number
 * makes the platform call onUpgrade instead. getInstance hands out one shared helper per process.
 */
package com.quavidex.btsmart.ledshoes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper mInstance = null;

    /**
     * Synchronized so two threads cannot both see null and build two helpers; only the first
     * caller's context is kept, and later ones are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if (mInstance == null){
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context) {
        super(context, "light.db", null, 1);
    }

    public static final String DEVICELIST = "CREATE TABLE devicelist (id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", mac VARCHAR(256) DEFAULT ''" +
            ",mesh INTEGER DEFAULT 0" + ",name VARCHAR(256) DEFAULT ''" + ",open INTEGER DEFAULT 0"
            + ",close INTEGER DEFAULT 0" + ",profile INTEGER DEFAULT 0" + ",xy VARCHAR(256) DEFAULT '0,0'" +
            ",bright VARCHAR(256) DEFAULT 'FF'" + ",rgb VARCHAR(256) DEFAULT '');";


    public static final String PROFILELIST = "CREATE TABLE profilelist (id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", name VARCHAR(256) DEFAULT ''" + ",rgb VARCHAR(256) DEFAULT '');";

    /**
     * Creates a table named musiclist, not musicinfo; it has both the AUTOINCREMENT id key and a
     * separate text _id column.
     */
    public static final String MUSICINFO = "CREATE TABLE musiclist (id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", title VARCHAR(256) DEFAULT ''" +
            ",artist VARCHAR(256) DEFAULT ''" + ",playUrl VARCHAR(256) DEFAULT ''" + ",_id VARCHAR(256) DEFAULT ''"
            + ",albumId VARCHAR(256) DEFAULT ''" + ",duration INTEGER DEFAULT 0" + ",playlist INTEGER DEFAULT 0);";

    /**
     * Same columns as musiclist, under the table name recently.
     */
    public static final String DB_TABLE_RECENTLY = "CREATE TABLE recently (id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", title VARCHAR(256) DEFAULT ''" +
            ",artist VARCHAR(256) DEFAULT ''" + ",playUrl VARCHAR(256) DEFAULT ''" + ",_id VARCHAR(256) DEFAULT ''"
            + ",albumId VARCHAR(256) DEFAULT ''" + ",duration INTEGER DEFAULT 0" + ",playlist INTEGER DEFAULT 0);";

    public static final String PLAYLIST = "CREATE TABLE playlist(id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", num INTEGER " +
            ",name VARCHAR(256)" + ");";

    public static final String CHANNEL = "CREATE TABLE channel(id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ", hz VARCHAR(256)" + ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Editing these statements affects only newly created databases; an existing light.db
        // keeps its schema unless the version passed to super rises and onUpgrade alters it.
        db.execSQL(DEVICELIST);
        db.execSQL(PROFILELIST);
        db.execSQL(MUSICINFO);
        db.execSQL(DB_TABLE_RECENTLY);

        db.execSQL(PLAYLIST);
        db.execSQL(CHANNEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
