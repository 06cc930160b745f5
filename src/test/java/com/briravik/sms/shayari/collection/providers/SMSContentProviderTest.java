/*
 * Tests the SMS content provider through the application's ContentResolver under Robolectric,
 * which routes each content URI to the provider. Each test reads or writes through URI paths and
 * checks the ids, names, counts and MIME types that come back. The expected values are row ids,
 * category names and counts from the bundled quote data. Two small helpers build the URIs and turn
 * a cursor column into a list of strings.
 */
package com.briravik.sms.shayari.collection.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSContentProviderTest {
    /**
     * Every query, insert, update and delete below goes through this resolver rather than a direct
     * provider instance.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Joins the provider's authority and a path, so "smsfav/" keeps its trailing slash and
     * "smscategory/1/limit/1" stays as written.
     */
    public static Uri uri(String path) {
        return Uri.parse("content://" + SMSContentProvider.PROVIDER_NAME + "/" + path);
    }

    /** The values of one column, row by row; the cursor is closed. */
    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so
            // a renamed column fails the test instead of yielding nulls.
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    private List<String> query(String path, String column, String selection, String... args) {
        // With no args it passes null as selectionArgs rather than an empty array, and null
        // projection and sort order, so the provider's default columns and order apply.
        return column(resolver.query(uri(path), null, selection, args.length == 0 ? null : args, null), column);
    }

    public static void bookmark(int quoteId) {
        ContentValues values = new ContentValues();
        values.put("bookmark", 1);
        // The update always targets "quote/1/0" with an "_id=" selection, whatever category the
        // quote is in, and it must change exactly one row, so an unknown id fails here.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(uri("quote/1/0"), values, "_id=" + quoteId, null));
    }

    @Test
    public void firstRunCopiesTheBundledCategoriesWithCounts() {
        assertEquals(List.of("Friendship", "Good Morning", "Love"), query("smscategory", "cat_id", null));
        assertEquals(List.of("3", "2", "3"), query("smscategory", "quote_count", null));
        assertEquals(List.of("Poet Anaya", "Poet Devraj"), query("books_category", "cat_id", null));
        // The "smscategory/7" path is expected to answer with five rows.
        assertEquals(5, query("smscategory/7", "cat_id", null).size());
    }

    @Test
    public void categoryQuotesAndTheBookmarkSelection() {
        assertEquals(List.of("1", "2", "3"), query("quote/1/0", "_id", null));
        assertEquals(List.of("9", "10"), query("quote/4/1", "_id", null));
        bookmark(2);
        // After quote 2 is bookmarked, the selection keeps only the bookmarked quote of category
        // 1.
        assertEquals(List.of("2"), query("quote/1/3", "_id", "bookmark=1 and cat_id = 1"));
        // Rows come back in id order 1, 2, 3, so only the middle row shows bookmark 1.
        assertEquals(List.of("0", "1", "0"), query("smsfav/", "bookmark", "cat_id = 1"));
    }

    @Test
    public void allQuotesCarryTheirCategoryNames() {
        Cursor all = resolver.query(uri("smscategory/1/limit/1"), null, null, null, null);
        // All twelve quotes come back; position 9 is the tenth row, which the test expects to name
        // the poet category.
        assertEquals(12, all.getCount());
        all.moveToPosition(9);
        assertEquals("Poet Anaya", all.getString(all.getColumnIndexOrThrow("catName")));
        assertEquals(1, all.getInt(all.getColumnIndexOrThrow("isPoet")));
        all.close();
    }

    @Test
    public void bookmarkListHoldsOnlyCategoriesWithBookmarks() {
        assertTrue(query("bookmark/1", "cat_id", null).isEmpty());
        bookmark(2);
        bookmark(3);
        // Quotes 2 and 3 fall in one category, so the list has a single row whose quote_count is
        // 2, not the category's full count.
        assertEquals(List.of("Love"), query("bookmark/1", "cat_id", null));
        assertEquals(List.of("2"), query("bookmark/1", "quote_count", null));
    }

    @Test
    public void textSearchAndSuggestions() {
        // The search term goes as the only selection argument, with a null selection.
        assertEquals(List.of("10"), query("search", "_id", null, "river"));
        // A two-letter term yields a null cursor, while "moon" yields one suggestion whose second
        // text column is the full quote.
        assertNull(resolver.query(uri(SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[]{"ri"}, null));
        Cursor suggestions = resolver.query(uri(SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[]{"moon"}, null);
        assertEquals(List.of("The moon keeps my secrets, but it cannot keep my longing for you."),
                column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_2));
    }

    @Test
    public void lastUpdateTimeIsTheNewestQuote() {
        Cursor time = resolver.query(uri("smsupdatetime"), null, null, null, null);
        time.moveToFirst();
        // The first column of the first row must equal the newest quote's timestamp.
        assertEquals(1700000000012L, time.getLong(0));
        time.close();
    }

    @Test
    public void insertsACategoryAndAQuote() {
        ContentValues category = new ContentValues();
        category.put("_id", 6);
        category.put("cat_id", "Festivals");
        resolver.insert(uri("smscategory"), category);
        ContentValues quote = new ContentValues();
        quote.put("cat_id", 6);
        quote.put("description", "Lights on every doorstep.");
        quote.put("bookmark", 0);
        resolver.insert(uri("smscategory/6/post"), quote);
        // The test expects the provider to write "CategoryId" into the caller's own ContentValues
        // during insert.
        assertEquals(6, quote.getAsInteger("CategoryId").intValue());
        assertEquals(List.of("Festivals"), query("smscategory/search", "cat_id", "_id = ?", "6"));
        assertEquals(List.of("Lights on every doorstep."), query("quote/6/0", "description", null));
    }

    @Test
    public void deletesAQuoteAndACategorysQuotes() {
        // Delete returns the number of rows removed: one quote here, and three for the whole
        // category below.
        assertEquals(1, resolver.delete(uri("smspost/3"), null, null));
        assertEquals(List.of("1", "2"), query("quote/1/0", "_id", null));
        assertEquals(3, resolver.delete(uri("smscategory/2"), null, null));
        assertTrue(query("quote/2/0", "_id", null).isEmpty());
        assertTrue(query("smscategory/search", "cat_id", "_id = ?", "2").isEmpty());
    }

    @Test
    public void recentSearchesComeBackFromTheSearchProvider() throws InterruptedException {
        new SearchRecentSuggestions(RuntimeEnvironment.getApplication(), SmsSearchProvider.PROPERTY_AUTHORITY,
                SmsSearchProvider.MODE).saveRecentQuery("moon", "night");
        Uri saved = Uri.parse("content://" + SmsSearchProvider.PROPERTY_AUTHORITY + "/suggestions");
        List<String> queries = List.of();
        // saveRecentQuery writes on a background thread, so this polls up to 50 times at 100 ms
        // (about 5 s) until the row shows up.
        for (int i = 0; i < 50 && queries.isEmpty(); i++) {
            Thread.sleep(100);
            queries = column(resolver.query(saved, null, null, null, null), "query");
        }
        assertEquals(List.of("moon"), queries);
        // The second argument of saveRecentQuery is kept in the display2 column.
        assertEquals(List.of("night"), column(resolver.query(saved, null, null, null, null), "display2"));
    }

    @Test
    public void typesAndUnknownUris() {
        // The same path answers with a dir type, but with an id appended it answers with an item
        // type.
        assertEquals("vnd.android.cursor.dir/vnd.cliqs.event", resolver.getType(uri("smscategory")));
        assertEquals("vnd.android.cursor.item/vnd.cliqs.event", resolver.getType(uri("smscategory/1")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(uri(SearchManager.SUGGEST_URI_PATH_QUERY)));
        try {
            // An unmatched path must throw IllegalArgumentException; fail runs only if the query
            // returns normally.
            resolver.query(uri("nothing"), null, null, null, null);
            fail("an unknown URI was answered");
        } catch (IllegalArgumentException expected) {
        }
    }
}
