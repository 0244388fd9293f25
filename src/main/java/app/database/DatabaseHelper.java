/*
 * Defines the SQLite schema: _BOOKMARK and _HISTORY, two tables with identical columns. onUpgrade
 * does nothing, so raising the version leaves existing tables unchanged.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: TextDataStore inserts values by position and reads columns 0 to 5
        // by index.
        db.execSQL("create table _BOOKMARK (idx integer primary key autoincrement, startLocaleType text, startWord text, resultLocaleType text, resultWord text, regDate text)");
        db.execSQL("create table _HISTORY (idx integer primary key autoincrement, startLocaleType text, startWord text, resultLocaleType text, resultWord text, regDate text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
