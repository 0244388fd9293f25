/*
 * Runs TextDataStore against Robolectric's SQLite. The tests cover round trips of words with
 * apostrophes and accents, case-insensitive search on either word, separation between the
 * "_HISTORY" and "_BOOKMARK" tables, deletes, closing of cursors, and how unknown locale names
 * read back.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.TextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextDataStoreTest {
    /**
     * JUnit creates a new instance for each test method and Robolectric resets app data, so every
     * test starts with empty tables.
     */
    TextDataStore store = new TextDataStore(Host.context());

    private void insert(String table, String start, String result) {
        // The index is null so the store assigns one. The date string must read back exactly as
        // written.
        store.insert(table, new TextData(null, LocaleType.SUB, start, LocaleType.MAIN, result, "2026-03-04 05:06:07"));
    }

    @Test
    public void wordsWithQuotesAreStoredAndFound() {
        // Apostrophes appear in both words, so storing and finding this row shows the store copes
        // with quote characters in values.
        insert("_BOOKMARK", "l'été", "it's summer");
        // The query is upper case and includes an accented capital, yet it still finds the
        // lower-case row.
        List<TextData> found = store.search("_BOOKMARK", "L'ÉTÉ");
        assertEquals(1, found.size());
        assertEquals("l'été", found.get(0).getStartWord());
        assertEquals("it's summer", found.get(0).getResultWord());
        assertEquals(LocaleType.SUB, found.get(0).getStartLocaleType());
        assertEquals("2026-03-04 05:06:07", found.get(0).getRegDateString());
    }

    @Test
    public void searchMatchesEitherWordIgnoringCaseAndTablesStayApart() {
        insert("_HISTORY", "Bonjour", "안녕");
        insert("_HISTORY", "merci", "고마워 BONBON");
        insert("_HISTORY", "chat", "고양이");
        insert("_BOOKMARK", "bon", "좋은");
        // The count is taken after the inserts, so only the searches below can add close-guard
        // reports.
        int open = ShadowCloseGuard.getErrors().size();
        // "bon" matches "Bonjour" by its start word and "merci" by the BONBON in its result word.
        // It does not match the bookmark row "bon", which sits in the other table, so the count is
        // 2.
        assertEquals(2, store.search("_HISTORY", "bon").size());
        assertEquals(1, store.search("_HISTORY", "고양").size());
        // An empty query matches every row, here all three history rows.
        assertEquals(3, store.search("_HISTORY", "").size());
        assertEquals(1, store.getAll("_BOOKMARK").size());
        // Every cursor a search opens is closed again.
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void deleteByIdAndDeleteAll() {
        insert("_HISTORY", "un", "하나");
        insert("_HISTORY", "deux", "둘");
        insert("_BOOKMARK", "trois", "셋");
        // The id comes from a search result, so deleteById gets a value the store itself produced.
        store.deleteById("_HISTORY", store.search("_HISTORY", "un").get(0).getIdx());
        // After "un" is removed, "deux" is the only history row left, so it comes first.
        assertEquals("deux", store.getAll("_HISTORY").get(0).getStartWord());
        store.deleteAll("_HISTORY");
        assertEquals(0, store.getAll("_HISTORY").size());
        // Deleting all history rows leaves the bookmark table untouched.
        assertEquals(1, store.getAll("_BOOKMARK").size());
    }

    @Test
    public void unknownStoredLocalesReadBackAsTheDefaults() {
        ContentValues row = new ContentValues();
        row.put("startLocaleType", "GERMAN");
        row.put("startWord", "hallo");
        row.put("resultLocaleType", "XX");
        row.put("resultWord", "안녕");
        row.put("regDate", "2026-01-01 00:00:00");
        // Writes a row directly through DatabaseHelper, bypassing the store, with locale names
        // that LocaleType does not contain. The same file name and version 1 open the database the
        // store reads.
        new DatabaseHelper(Host.context(), "cyleBex.db", null, 1).getWritableDatabase().insert("_HISTORY", null, row);
        TextData read = store.getAll("_HISTORY").get(0);
        // An unknown start locale reads back as MAIN and an unknown result locale as SUB, which
        // are different defaults for the two sides.
        assertEquals(LocaleType.MAIN, read.getStartLocaleType());
        assertEquals(LocaleType.SUB, read.getResultLocaleType());
    }
}
