/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper. onCreate runs one SQL
 * string from StringDecrypter.decrypt. onUpgrade runs another such string and then calls onCreate,
 * so the creation step is applied again after every version change.
 */
package cn.pelderix.meetoftuhao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecrypter.decrypt(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(StringDecrypter.decrypt(""));
        onCreate(db);
    }
}
