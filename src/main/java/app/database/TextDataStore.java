/*
 * Reads and writes text pairs in the bookmark and history tables of "cyleBex.db", opened for
 * writing at construction. Writes are built as SQL text with single quotes doubled, and the table
 * name is passed in by the caller. Reads all go through search, which maps each row by column
 * position into a TextData. After every write, logAllData reloads the whole table through getAll,
 * search and logColumns.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.TextData;

import app.api.StringUtil;

import java.util.ArrayList;

public class TextDataStore {
    private Context context = null;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public TextDataStore(Context context) {
        this.context = context;

        helper = new DatabaseHelper(this.context, "cyleBex.db", null, 1);
        // Opening the database for the first time runs DatabaseHelper.onCreate, which creates both
        // tables.
        database = helper.getWritableDatabase();
    }

    private void logColumns(String tabName) {
        // column 정보.. .
        Cursor cursor = database.query(tabName, null, null, null, null, null, null);
        String[] columnNames = cursor.getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            Log.i("TEST", "COLUMN[" + i + "] > " + columnNames[i]);
        }
        cursor.close();
    }

    private void logAllData(String tabName) {
        ArrayList<TextData> allList = getAll(tabName);
        StringBuilder sb = new StringBuilder("CHECK ALL DATA > ");
        for (int i = 0; i < allList.size(); i++) {
            sb.append("\n   > " + allList.get(i).getIdx() + " / " + allList.get(i).getStartWord() + " / " + allList.get(i).getResultWord());
        }
    }

    public void deleteAll(String tabName) {
        String SQL = "DELETE from " + tabName + ";";
        database.execSQL(SQL);
        logAllData(tabName);
    }

    public void insert(String tabName, TextData textData) {
        String idx = textData.getIdx();
        // A null or empty idx becomes SQL NULL, so the autoincrement column picks the key. An idx
        // already in the table breaks the primary key, and execSQL throws.
        if (StringUtil.isNullOrEmpty(idx)) {
            idx = "NULL";
        }
        String startWord = textData.getStartWord();
        if (startWord != null) {
            // Doubling quotes keeps them inside the SQL literal: "it's" becomes 'it''s'. A null
            // startWord is joined in as the text null.
            startWord = startWord.replace("'", "''");
        }
        String resultWord = textData.getResultWord();
        // getResultWord() must not be null here, since contains is called on it directly.
        if (textData.getResultWord().contains("\'")) {
            resultWord = textData.getResultWord().replaceAll("\'", "\'\'");
        }

        // Values follow the CREATE TABLE column order. Locales are stored by enum name so search
        // can read them back with valueOf.
        String SQL = "INSERT INTO " + tabName + " VALUES("
            + idx + ", '"
            + textData.getStartLocaleType().name() + "', '"
            + startWord + "', '"
            + textData.getResultLocaleType().name() + "', '"
            + resultWord + "', '"
            + textData.getRegDateString()
            + "');";

        database.execSQL(SQL);
        logAllData(tabName);
    }
    public void deleteById(String tabName, String idx) {
        String SQL = "DELETE FROM " + tabName + " WHERE idx = " + idx + ";";
        database.execSQL(SQL);
        logAllData(tabName);
    }

    public ArrayList<TextData> getAll(String tabName) {
        return search(tabName, null);
    }
    /**
     * With a null or empty keyword, all rows are returned. Otherwise each row matches when either
     * word contains the keyword, ignoring case: "ca" becomes LIKE '%'||UPPER('ca')||'%', which
     * matches "Cat".
     */
    public ArrayList<TextData> search(String tabName, String keyword) {
        logColumns(tabName);
        ArrayList<TextData> datas = new ArrayList<>();
        String SQL = "SELECT * FROM " + tabName;
        if (!StringUtil.isNullOrEmpty(keyword)) {
            String escapedKeyword = keyword.replace("'", "''");
            SQL += (" WHERE UPPER(");
            SQL += "startWord) LIKE '%'||UPPER('" + escapedKeyword + "')||'%'";
            SQL += (" OR UPPER(");
            SQL += "resultWord) LIKE '%'||UPPER('" + escapedKeyword + "')||'%'";
        }
        SQL += ";";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String idx = cursor.getInt(0) + "";
                LocaleType startLocaleType = null;
                try {
                    // A null or unknown stored name makes valueOf throw, and the code falls back
                    // to MAIN here and to SUB for the result locale.
                    startLocaleType = LocaleType.valueOf(cursor.getString(1));
                } catch (Exception ex) {
                    startLocaleType = LocaleType.MAIN;
                }
                String startWord = cursor.getString(2);
                LocaleType resultLocaleType = null;
                try {
                    resultLocaleType = LocaleType.valueOf(cursor.getString(3));
                } catch (Exception ex) {
                    resultLocaleType = LocaleType.SUB;
                }
                String resultWord = cursor.getString(4);
                String regDate = cursor.getString(5);

                TextData textData = new TextData(idx, startLocaleType, startWord, resultLocaleType, resultWord, regDate);
                datas.add(textData);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException ex) {
            // Rows read before the exception are still returned in datas.
            ex.printStackTrace();
        }
        return datas;
    }
}
