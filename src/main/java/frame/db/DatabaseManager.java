/*
 * Hands out one shared SQLiteDatabase opened through DatabaseHelper at version 1, and closes
 * cursors that are still open.
 */
package frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.database.DatabaseHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class DatabaseManager {
	private static SQLiteDatabase dbInstance;
	private static final String dbName = StringDecrypter.decrypt("");

	public static SQLiteOpenHelper getHelper() {
		return new DatabaseHelper(MyApplication.getInstance2(),
				dbName, null, 1);
	}

	public static SQLiteDatabase getDatabase() {
		// Reopens when the cached handle is missing or was closed elsewhere; each open builds a
		// new helper.
		if (dbInstance == null || !dbInstance.isOpen()) {
			try {
				dbInstance = getHelper().getWritableDatabase();
			} catch (SQLiteException e) {
				// If no writable handle can be opened, a readable one is cached instead and kept
				// until it is closed.
				dbInstance = getHelper().getReadableDatabase();
			}
		}
		return dbInstance;
	}

	public static void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
}
