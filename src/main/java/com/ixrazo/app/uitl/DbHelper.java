package com.ixrazo.app.uitl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the questions: each row holds an id, a title and the options joined into one string.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "question.db";
	private static final String TABLENAME = "question";
	/**
	 * onUpgrade is empty, so raising VERSION changes no tables.
	 */
	private static final int VERSION = 1;

	public DbHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids from deleted rows from being reused, so ordering by id DESC puts
		// the newest rows first.
		db.execSQL("CREATE TABLE " + TABLENAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, item TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 查询所有题目，最新的在前
	public Cursor select() {
		// The caller gets an open cursor and has to close it.
		return getReadableDatabase().query(TABLENAME, new String[] { "id", "title", "item" },
				null, null, null, null, "id DESC");
	}

	public long insert(String title, String item) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("item", item);
		// Returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(TABLENAME, null, cv);
	}

	public void update(int id, String title, String item) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("item", item);
		// The id goes in through the ? placeholder. An id with no row changes nothing.
		getWritableDatabase().update(TABLENAME, cv, "id=?", new String[] { String.valueOf(id) });
	}

	public void delete(int id) {
		getWritableDatabase().delete(TABLENAME, "id=?", new String[] { String.valueOf(id) });
	}
}
