/*
 * Unlike the real media provider, query here ignores the projection, selection, arguments and sort
 * order and returns every row in all six columns. getType returns null, and delete and update
 * change nothing and report zero rows. Rows inserted under any URI go into the one list.
 */
package com.quavidex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A stand-in for Android's media store provider (authority "media"): audio rows inserted through
 * the content resolver and listed by query, sorted by title. Album art is absent (openFile fails).
 */
public class StandInMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.ARTIST, Media.DATA, Media.DURATION, Media.ALBUM_ID};
    private final List<Object[]> rows = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a small song file, tells Robolectric's media player its length and puts it in the store.
     */
    public static void addSong(Context context, String title, String artist, int durationMs) throws IOException {
        File file = new File(context.getFilesDir(), title + ".mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{'I', 'D', '3'});
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ContentValues v = new ContentValues();
        v.put(Media.TITLE, title);
        v.put(Media.ARTIST, artist);
        v.put(Media.DATA, file.getPath());
        v.put(Media.DURATION, durationMs);
        v.put(Media.ALBUM_ID, 1);
        context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        row[0] = (long) rows.size() + 1;
        for (int i = 1; i < COLUMNS.length; i++)
            row[i] = values.get(COLUMNS[i]);
        rows.add(row);
        return ContentUris.withAppendedId(uri, (Long) row[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return String.valueOf(a[1]).compareToIgnoreCase(String.valueOf(b[1]));
            }
        });
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : sorted)
            cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
