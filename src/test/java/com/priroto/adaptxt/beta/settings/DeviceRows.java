/*
 * A ContentProvider that any test can register under any authority in place of a device provider.
 * put stores a cursor of the given rows in a static map keyed by authority and registers the class
 * for that authority. query ignores projection, selection and order and returns a copy of that
 * authority's rows, so every caller gets a fresh cursor. insert, delete and update change nothing.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The device's SMS, contacts and user dictionary providers, holding the rows a test puts in. */
public class DeviceRows extends ContentProvider {
    /**
     * The map is static because Robolectric creates the provider instances, and each instance must
     * find the rows put for its authority. A second put for the same authority replaces the
     * earlier rows.
     */
    private static final Map<String, MatrixCursor> ROWS = new HashMap<String, MatrixCursor>();

    /** Registers a provider for the authority answering every query with the given rows. */
    public static void put(String authority, String[] columns, Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        ROWS.put(authority, cursor);
        Robolectric.setupContentProvider(DeviceRows.class, authority);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The rows are found by the URI's authority alone, so every path under an authority
        // returns the same rows.
        MatrixCursor rows = ROWS.get(uri.getAuthority());
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
        for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Each value is copied as a string, so the Integer 250 becomes "250" in the
                // returned cursor.
                row[i] = rows.getString(i);
            }
            copy.addRow(row);
        }
        // The stored cursor is only read, so later queries still see every row.
        return copy;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
