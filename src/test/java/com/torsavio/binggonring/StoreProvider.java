package com.torsavio.binggonring;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media store and contacts providers, which belong to the host and which
 * Robolectric lacks: rows kept in memory with an _id from 1; a query answers every row, an update
 * sets the row that the uri's id names, getType gives that row's mime_type.
 */
public class StoreProvider extends ContentProvider {

	public final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		values.put(BaseColumns._ID, rows.size());
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
