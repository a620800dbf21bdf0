/*
 * Stores the IM library's UserInfo records (user id, name, portrait URI) in one SQLite table,
 * using the database from getDatabase(). saveUserInfo acts as an upsert: it asks hasUserInfo
 * whether a row for the id exists, then either delegates to updateUserInfo or inserts a new row.
 * findUserInfo reads a row back into a UserInfo. Portrait URIs are written as decoded strings and
 * re-parsed with Uri.parse on read. Each query method closes its cursor on every return path.
 */
package cn.pelderix.meetoftuhao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.db.DatabaseManager;

import frame.util.Logger;

import io.rong.imlib.model.UserInfo;

/**
 * userInfo dao
 */
public class UserInfoDao extends DatabaseManager {

    public static final String tableName = StringDecrypter.decrypt("");
    public static final String columnUserId = StringDecrypter.decrypt("");
    public static final String columnName = StringDecrypter.decrypt("");
    public static final String columnPortraitUri = StringDecrypter.decrypt("");
    public static final String columnAux = StringDecrypter.decrypt("");

    /**
     * save userInfo to the db
     */
    public static long saveUserInfo(UserInfo userInfo) {
        // A save therefore costs an existence query before the write.
        if (hasUserInfo(userInfo)) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            // For an existing user the result is the number of rows updated, not a row id, so
            // callers cannot treat the two return paths alike.
            return updateUserInfo(userInfo);
        }

        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ContentValues values = new ContentValues();
        values.put(columnUserId, userInfo.getUserId());
        values.put(columnName, userInfo.getName());
        // Uri.decode turns percent escapes into characters; for example, "a%20b" is stored as "a
        // b". A null portrait is stored as SQL NULL.
        values.put(columnPortraitUri, userInfo.getPortraitUri() == null ? null
                : Uri.decode(userInfo.getPortraitUri().toString()));
        SQLiteDatabase db = getDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return db.insert(tableName, null, values);
    }

    /**
     * update the userinfo
     */
    public static long updateUserInfo(UserInfo userInfo) {
        // Existence is checked again, so a direct call for an unknown id writes nothing.
        if (hasUserInfo(userInfo)) {
            ContentValues values = new ContentValues();
            values.put(columnUserId, userInfo.getUserId());
            values.put(columnName, userInfo.getName());
            values.put(columnPortraitUri, userInfo.getPortraitUri() == null ? null
                    : Uri.decode(userInfo.getPortraitUri().toString()));
            // The row is matched by user id as a bound argument, so the id text is never spliced
            // into the SQL.
            String where = columnUserId + " = ?";
            String[] whereArgs = {userInfo.getUserId()};
            SQLiteDatabase db = getDatabase();
            return db.update(tableName, values, where, whereArgs);
        }
        // -1 tells "no such row" apart from an update that matched 0 rows.
        return -1;
    }

    /**
     * find the userinfo from the db
     */
    public static UserInfo findUserInfo(String userId) {

        String selection = StringDecrypter.decrypt("");
        // userId is passed as the only selection argument.
        String[] selectionArgs = {userId};
        SQLiteDatabase db = getDatabase();
        String columns[] = {columnUserId, columnName, columnPortraitUri};

        Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
                null, null, null);
        UserInfo info;
        // An id with no stored row yields null rather than an empty UserInfo.
        if (cursor.getCount() == 0) {
            closeCursor(cursor);
            return null;
        } else {
            // If several rows match, only the first is read.
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(columnName));
                String portraitUri = cursor.getString(cursor
                        .getColumnIndex(columnPortraitUri));
                // The returned object carries the requested userId, not the stored column value. A
                // NULL portrait stays null; otherwise the string is parsed back into a Uri.
                info = new UserInfo(userId, name, portraitUri == null ? null : Uri.parse(portraitUri));
                closeCursor(cursor);
                return info;
            } else {
                closeCursor(cursor);
                return null;
            }
        }
    }

    /**
     * Returns true only when the query yields a first row whose first column reads as an int
     * greater than 0. No rows, or a value of 0 or less, gives false. userInfo must not be null,
     * because getUserId() is called before any query.
     */
    public static boolean hasUserInfo(UserInfo userInfo) {
        String selection = StringDecrypter.decrypt("");
        String columns[] = {StringDecrypter.decrypt("")};
        String[] selectionArgs = {userInfo.getUserId()};

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
                null, null, null);
        if (cursor.getCount() == 0) {
            closeCursor(cursor);
            return false;
        }

        if (cursor.moveToFirst()) {
            int num;
            if (cursor.moveToPosition(0)) {
                num = cursor.getInt(0);
            } else {
                closeCursor(cursor);
                return false;
            }
            if (num > 0) {
                closeCursor(cursor);
                return true;
            } else {
                closeCursor(cursor);
                return false;
            }
        } else {
            closeCursor(cursor);
            return false;
        }
    }
}
