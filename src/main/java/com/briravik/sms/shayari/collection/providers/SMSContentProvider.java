/*
 * Exposes the SMS database through content URIs. A static UriMatcher maps each path pattern to an
 * integer code, and query, getType, insert, bulkInsert, delete and update branch on that code to
 * pick a table and a statement. onCreate builds the shared helper, which copies or upgrades the
 * bundled database, and only then caches an open connection in the database field. query reuses
 * that field and reopens it when it is null or closed, while the write methods ask the helper for
 * a writable database on each call. Most query cursors are registered for change notification on
 * their request URI, and delete and update call notifyChange so those cursors can refresh.
 */
package com.briravik.sms.shayari.collection.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.briravik.sms.shayari.collection.common.AppConstants;

import java.util.Arrays;
import java.util.HashMap;

public class SMSContentProvider extends ContentProvider {
    /**
     * Every addURI pattern is registered under this authority. CONTENT_URI adds the "/mdb" path,
     * and insert accepts that exact URI in its fallback branch.
     */
    public static final String PROVIDER_NAME = "com.briravik.sms.shayari.collection.providers.smscontentprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/mdb");
    /**
     * CATID and CATEGORY_ID are different columns. The raw queries alias the category row's _id as
     * CategoryId and expose the category's cat_id column as cat_id.
     */
    public static final String quoteID = BaseColumns._ID;
    public static final String CATEGORY_ID = "cat_id";
    public static final String CATID = "CategoryId";
    public static final String DESCRIPTION = "description";
    public static final String BOOKMARKED = "bookmark";
    public static final String QUOTE_COUNT = "quote_count";

    /**
     * The static block registers most patterns with literal integers, not these names. Each value
     * must stay equal to its literal (for example 17 for FAVOURITES_SEARCH), or the switch
     * statements below stop matching.
     */
    public static final int QUOTES = 1;
    public static final int QUOTE = 2;

    private static final int POSTS = 3;
    private static final int ALBUM_ID = 4;
    private static final int CHAPTER = 6;
    private static final int SMS_LAST_UPDATE_TIME = 15;
    private static final int FAVOURITES = 7;
    private static final int FAVOURITES_QUERY = 8;
    private static final int FAVOURITES_BOOKMARK = 16;
    private static final int FAVOURITES_SEARCH = 17;
    private static final int CHAPTERS_QUERY = 10;
    private static final int WP_CATEGORIES = 11;
    private static final int CHAPTERS_QUERY_ALL = 12;
    private static final int BOOK_CATEGORY = 5;
    private static final int SEARCH_SUGGEST = 13;
    private static final int SHORTCUT_REFRESH = 14;
    private static final int SEARCHES = 9;

    /**
     * Every column listed here is produced by the QUOTES, QUOTE and BOOK_CATEGORY raw queries.
     */
    public static final String[] quoteProjection = new String[]{
            quoteID,
            CATEGORY_ID,
            QUOTE_COUNT,
            DESCRIPTION,
            CATID
    };

    public static final String[] bookmarkProjection = new String[]{
            quoteID,
            CATEGORY_ID,
            BOOKMARKED
    };
    public static final String[] categoryProjection = new String[]{
            CATID,
            CATEGORY_ID,
            QUOTE_COUNT
    };
    public static final String[] descriptionProjection = new String[]{
            quoteID,
            CATEGORY_ID,
            DESCRIPTION,
            BOOKMARKED
    };


    /**
     * Static, so it is shared by every instance of this provider. It is assigned in onCreate and
     * used by query to reopen the database and by each write method.
     */
    private static SmsDatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;
    /**
     * Used only by the ALBUM_ID and CHAPTER query paths. Once it is passed to setProjectionMap,
     * SQLiteQueryBuilder accepts only the column names keyed here.
     */
    private static HashMap<String, String> projectionMap;
    // set up search suggestions
    private static final String[] suggestColumns = {"_id",
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID};
    /**
     * Cached connection that query reads; the write methods do not use it.
     */
    public SQLiteDatabase database;

    static {
        // Unknown URIs match as NO_MATCH, which reaches each method's default branch and throws.
        // In insert, they fall through to the final check instead.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory", 1);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory/search", 17);
        uriMatcher.addURI(PROVIDER_NAME, "bookmark/#", 16);
        uriMatcher.addURI(PROVIDER_NAME, "smsupdatetime", 15);
        uriMatcher.addURI(PROVIDER_NAME, "search", 9);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory/#", 2);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/limit/#", 12);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/post", 3);
        uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/post/#", 4);
        uriMatcher.addURI(PROVIDER_NAME, "books_category", 5);
        uriMatcher.addURI(PROVIDER_NAME, "smspost/#", 6);
        uriMatcher.addURI(PROVIDER_NAME, "smsfav/#", 7);
        uriMatcher.addURI(PROVIDER_NAME, "smsfav/", 8);
        // Segment 1 is taken as the category id and segment 2 must parse as an integer, or
        // Integer.parseInt throws in query.
        uriMatcher.addURI(PROVIDER_NAME, "quote/*/#", CHAPTERS_QUERY);
        uriMatcher.addURI(PROVIDER_NAME, "wpcategries/#", WP_CATEGORIES);
        // Both the bare suggestion paths and the paths with one more segment map to the same
        // codes, so a suggestion URI with the typed term appended still matches.
        uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
        uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH);

        projectionMap = new HashMap<>();
        projectionMap.put(quoteID, quoteID);
        projectionMap.put(CATID, CATID);
        projectionMap.put(CATEGORY_ID, CATEGORY_ID);
        projectionMap.put("KJV", "KJV");
        projectionMap.put(BOOKMARKED, BOOKMARKED);

    }

    /**
     * initialize may overwrite the database file and closes the helper's connection while doing
     * so. For that reason the connection is cached only afterwards. An Error thrown by initialize
     * is not a SQLiteException, so it is not caught here.
     */
    @Override
    public boolean onCreate() {
        try {
            dbHelper = new SmsDatabaseHelper(getContext(), "smslibrary.db", 6);
            dbHelper.initialize();
            database = dbHelper.getWritableDatabase();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
            return true;
        } catch (SQLiteException e) {
            Log.e("SMSContentProvider", "Exception in opening Database " + e.getMessage());
            e.getStackTrace();
            return false;
        }
    }

    /**
     * Each code either runs fixed SQL or configures qbuilder and returns its result. Only ALBUM_ID
     * and CHAPTER break out to the shared query after the switch. Codes with no case, such as
     * WP_CATEGORIES, throw IllegalArgumentException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        Cursor cursor;
        /**
         * Check if the database is open before doing any query
         */
        qbuilder.setTables("smsbody");
        // The connection can be closed through the shared helper, so it is reopened before any
        // statement runs.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        switch (uriMatcher.match(uri)) {

            // Joins each smsbody row to its category, keeps categories whose spare_1 is null, and
            // groups by the category's cat_id. The self-join on the same _id makes quote_count the
            // number of smsbody rows per category: a category with 3 rows gives quote_count 3. The
            // caller's projection, selection and sort order are not used.
            case QUOTES:
                cursor = database.rawQuery("select c._id as CategoryId, q1._id as _id, q1.description as description, count(q2.cat_id) as quote_count, c.cat_id as cat_id, c.spare_1 as spare_1, q1.cat_id as CategoryId from smsbody q1 inner join category c on (q1.cat_id = c._id)  AND  c.spare_1 ISNULL inner join smsbody q2 on (q1._id = q2._id) group by c.cat_id ", null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case QUOTE:
                // Same join and grouping as QUOTES, but with no spare_1 filter, ordered by spare_1
                // descending.
                cursor = database.rawQuery("select c._id as CategoryId, q1._id as _id, q1.description as description, count(q2.cat_id) as quote_count, c.cat_id as cat_id, c.spare_1 as spare_1, q1.cat_id as CategoryId from smsbody q1 inner join category c on (q1.cat_id = c._id) inner join smsbody q2 on (q1._id = q2._id) group by c.cat_id order by c.spare_1 DESC ", null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            // Passes the caller's projection, selection and arguments straight to smsbody,
            // unsorted. The cursor is not registered for notification.
            case POSTS:
                qbuilder.setTables("smsbody");
                return qbuilder.query(database, projection, selection, selectionArgs, null, null, null);
            case ALBUM_ID:
                // Segment 1 is the first # of smscategory/#/post/#. It is concatenated into the
                // WHERE clause as CategoryId = value.
                qbuilder.setProjectionMap(projectionMap);
                qbuilder.appendWhere(CATID + "=" + uri.getPathSegments().get(1));
                break;
            case BOOK_CATEGORY:
                // Like QUOTES, but keeps only categories whose spare_1 equals 1.
                cursor = database.rawQuery("select c._id as CategoryId, q1._id as _id, q1.description as description, count(q2.cat_id) as quote_count, c.cat_id as cat_id, c.spare_1 as spare_1, q1.cat_id as CategoryId from smsbody q1 inner join category c on (q1.cat_id = c._id)  and c.spare_1 = 1 inner join smsbody q2 on (q1._id = q2._id) group by c.cat_id", null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case CHAPTER:
                // Filters the Chapter column by segment 1 of smspost/#, then runs the shared query
                // after the switch.
                qbuilder.setProjectionMap(projectionMap);
                qbuilder.appendWhere("Chapter" + "=" + uri.getPathSegments().get(1));
                break;
            case FAVOURITES:
                qbuilder.setTables("smsbody");
                cursor = qbuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
                return cursor;
            // Same as FAVOURITES but with DISTINCT, so identical rows in the caller's projection
            // collapse into one.
            case FAVOURITES_QUERY:
                qbuilder.setTables("smsbody");
                qbuilder.setDistinct(true);
                cursor = qbuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
                return cursor;
            case SEARCHES:
                // selectionArgs must hold at least one element, or the index throws. A null first
                // element becomes "sms". The term is wrapped as %term% so LIKE matches it anywhere
                // in sms_body, and only rows whose joined smscategory has bookmark 0 are kept.
                qbuilder.setDistinct(true);
                qbuilder.setTables("smsbody");
                if (AppConstants.debug)
                    Log.w("tshayari", "selction args = " + Arrays.toString(selectionArgs));
                String parameter = selectionArgs[0] != null ? selectionArgs[0] : "sms";

                Cursor dataCursor = database.rawQuery("select * from smsbody s left join smscategory c on c.cat_id like s.cat_id where s.sms_body like ? and c.bookmark=?", new String[]{"%" + parameter + "%", String.valueOf(0)});
                return dataCursor;
            case CHAPTERS_QUERY:

                qbuilder.setTables("smsbody");
                String categoryIdArg = uri.getPathSegments().get(1);
                String poetArg = uri.getPathSegments().get(2);
                // Codes 0, 1 and 2 add the same cat_id filter. Any other number adds none, so
                // quote/abc/5 queries every smsbody row allowed by the caller's selection.
                int poetBoolean = Integer.parseInt(poetArg);
                if (poetBoolean == 0 || poetBoolean == 2) {
                    qbuilder.appendWhere("cat_id = ");
                    // appendWhereEscapeString quotes the id, so a segment with apostrophes is
                    // handled.
                    qbuilder.appendWhereEscapeString(categoryIdArg);
                } else if ((poetBoolean == 1)) {
                    qbuilder.appendWhere("cat_id" + " = ");
                    qbuilder.appendWhereEscapeString(categoryIdArg);
                }
                // SQLiteQueryBuilder joins the appended cat_id condition and the caller's
                // selection with AND.
                cursor = qbuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                Log.w("tshayari", "registering->" + uri);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case CHAPTERS_QUERY_ALL:
                qbuilder.setTables("smsbody");
                // Returns every smsbody row with its category's cat_id as catName and spare_1 as
                // isPoet. Neither numeric path segment is read.
                Cursor cursor2 = database.rawQuery("select  q1._id as _id, q1.description as description, c.cat_id as catName, c.spare_1 as isPoet, q1.cat_id as cat_id, q1.bookmark as bookmark from smsbody q1 inner join category c on (q1.cat_id = c._id) ", null);
                cursor2.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor2;
            case SEARCH_SUGGEST:
                // The term comes from selectionArgs[0], so the caller must supply at least one
                // argument. searchPosts returns null for a null or short term.
                if (AppConstants.debug)
                    Log.w("tshayari", "searched term = " + selectionArgs[0]);
                return searchPosts(selectionArgs[0]);
            case SHORTCUT_REFRESH:
                return null;
            case SMS_LAST_UPDATE_TIME:
                // Returns one row with one column. On an empty table, MAX yields a single NULL.
                return database.rawQuery("select MAX(sms_update_time) from smsbody", null);
            case FAVOURITES_BOOKMARK:
                String bookmarkArg = uri.getPathSegments().get(1);
                // One row per category that has at least one smsbody row with bookmark = 1.
                // quote_count counts only those bookmarked rows: a category with 2 of its 5 rows
                // bookmarked gives 2.
                cursor = database.rawQuery("select c._id as CategoryId, q1._id as _id, c.cat_id as cat_id,count(q1._id) as quote_count, c.spare_1 as spare_1, q1.description as description from smsbody q1 inner join category c on (q1.cat_id = c._id) where q1.bookmark = 1 group by c.cat_id ", null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case FAVOURITES_SEARCH:
                qbuilder.setTables("category");
                // Queries category with the caller's filters, always sorted by _id ascending and
                // with no limit.
                return qbuilder.query(database, projection, selection, selectionArgs, null, null, "_id ASC", null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Only ALBUM_ID and CHAPTER reach this point, with the filter each appended above. The
        // caller's sortOrder is not applied here.
        qbuilder.setTables("smsbody");
        cursor = qbuilder.query(database, projection, selection,
                selectionArgs, null, null, null);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Terms shorter than 3 characters return null, so "ab" gives no suggestions and "abc" runs the
     * query. Matching rows are copied into a MatrixCursor so the database cursor can be closed in
     * finally before the result is used. Rows come newest sms_update_time first.
     */
    private Cursor searchPosts(final String term) {
        Cursor cursor = null;
        if (term == null) return null;
        if (term.length() < 3)
            return null;

        try {
            String selectQuery = "select * from smsbody s left join smscategory c on c.cat_id like s.cat_id where s.sms_body like ? and c.bookmark = 0 ORDER BY s.sms_update_time DESC";
            cursor = database.rawQuery(selectQuery, new String[]{"%" + term + "%"});
            MatrixCursor mcursor = new MatrixCursor(suggestColumns);

            // An empty result skips the loop and returns an empty MatrixCursor, not null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mcursor.addRow(buildSearchRow(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            term,
                            cursor.getString(cursor.getColumnIndex("KJV")),
                            term,
                            Intent.ACTION_VIEW,
                            "_-1"));
                } while (cursor.moveToNext());
            }
            return mcursor;
        } finally {
            // Runs whether copying succeeded or threw, so the database cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Builds one search suggestion row.
     */
    private Object[] buildSearchRow(String id, String bookName, String verse,
                                    String query, String action, String shortcutId) {
        // The row length must equal suggestColumns, because MatrixCursor.addRow rejects arrays of
        // a different length. Index order follows suggestColumns. A null id becomes the string
        // "null" through the concatenation.
        String[] row = new String[suggestColumns.length];
        row[0] = "" + id;
        row[1] = bookName;
        row[2] = AppConstants.formatText(verse);// suggest_text_2
        row[3] = query;
        row[4] = action;
        row[5] = shortcutId;
        return row;
    }

    @Override
    public String getType(Uri uri) {
        // App codes share one vendor subtype and differ only in the dir or item prefix. POSTS and
        // CHAPTER have no case here, so getType throws for them even though query serves them.
        switch (uriMatcher.match(uri)) {
            case QUOTES:
            case SEARCHES:
            case FAVOURITES_QUERY:
            case CHAPTERS_QUERY:
            case FAVOURITES_SEARCH:
                return "vnd.android.cursor.dir/" + "vnd.cliqs.event";
            case CHAPTERS_QUERY_ALL:
            case QUOTE:
            case WP_CATEGORIES:
            case ALBUM_ID:
            case FAVOURITES:
                return "vnd.android.cursor.item/" + "vnd.cliqs.event";
            case BOOK_CATEGORY:
            case FAVOURITES_BOOKMARK:
                return "vnd.android.cursor.dir/" + "vnd.cliqs.event";
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SHORTCUT_REFRESH:
                return SearchManager.SHORTCUT_MIME_TYPE;
            case SMS_LAST_UPDATE_TIME:
                return "vnd.android.cursor.dir/" + "vnd.cliqs.event";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only QUOTES is handled; other URIs are ignored. Returns the number of rows inserted.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A row whose insert returns -1 is skipped and not counted: 5 values with 1 rejected
        // returns 4. values must be non-null for the loop. No change notification is sent.
        int inserted = 0;
        switch (uriMatcher.match(uri)) {
            case QUOTES:
                // All inserts share one transaction and commit together. If an exception escapes
                // before setTransactionSuccessful, endTransaction rolls every row back.
                db.beginTransaction();
                try {
                    for (ContentValues val : values) {
                        if (db.insert("category", null, val) != -1) inserted++;
                    }
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
        }
        return inserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            // Insert failures are logged, not thrown, and return null; success returns the input URI.
            case QUOTES:
                try {
                    dbHelper.getWritableDatabase().insertOrThrow("category", null, values);
                } catch (Exception e) {
                    Log.w("tshayari", "" + e.toString());
                    return null;
                }
                return uri;

            case POSTS:

                try {
                    // Segment 1 of smscategory/#/post must parse as an integer, or the exception
                    // is caught and null returned.
                    String cat_id_Str = uri.getPathSegments().get(1);
                    int cat_id = Integer.valueOf(cat_id_Str);
                    long chapterId = dbHelper.getWritableDatabase()
                            .insertOrThrow("smsbody", null, values);
                    // The caller's ContentValues object is emptied and left holding CategoryId and
                    // the new row id.
                    if (chapterId != -1) {
                        values.clear();
                        values.put(CATID, cat_id);
                        values.put("Chapter", chapterId);
                    }
                } catch (Exception e) {
                    Log.w("tshayari", e.toString());
                    return null;
                }
                return uri;
            case CHAPTERS_QUERY:
                try {
                    // Writes to the cats table, not smsbody.
                    dbHelper.getWritableDatabase().insertOrThrow("cats", null, values);

                } catch (Exception e) {
                    Log.w("tshayari", "" + e.toString());
                    return null;
                }
                return uri;
        }

        // These URIs insert nothing. They only notify observers of CONTENT_URI with id 1 appended
        // and return that URI. Uri.compareTo compares string forms, and any other URI throws with
        // that comparison value in the message.
        if (uriMatcher.match(uri) == QUOTE || uriMatcher.match(uri) == ALBUM_ID || uri.compareTo(CONTENT_URI) == 0) {

            Uri insertUri = ContentUris.withAppendedId(CONTENT_URI, 1);
            getContext().getContentResolver().notifyChange(insertUri, null);
            return insertUri;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri + " = " + uri.compareTo(CONTENT_URI));
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String id;
        String chapID;
        switch (uriMatcher.match(uri)) {
            case CHAPTER:
                id = uri.getPathSegments().get(1);
                // Deletes the single smsbody row whose _id equals segment 1 of smspost/#.
                count = db.delete(
                        "smsbody",
                        quoteID + "="
                                + id, null);
                break;
            case ALBUM_ID:
                // For smscategory/#/post/#, deletes smsbody rows by the caller's selection. If any
                // were removed, it deletes the category row once no smsbody row still uses it. Any
                // exception is swallowed and logged only in verbose mode, so count keeps the first
                // delete's result.
                id = uri.getPathSegments().get(1);
                chapID = uri.getPathSegments().get(3);
                try {
                    count = db.delete(

                            "smsbody", selection, selectionArgs
                    );
                    // Nothing was deleted, so the category cleanup and its extra notification are
                    // skipped.
                    if (count <= 0) {
                        break;
                    }
                    SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
                    qbuilder.setTables("category");
                    qbuilder.appendWhere(CATID + "=" + id);
                    Cursor cat_id = qbuilder.query(db, null, null, null, null, null, null);
                    String cat_id_str;
                    try {
                        // If no category row has this id, getString throws and the catch block
                        // ends the cleanup, so the category URI is not notified.
                        cat_id.moveToFirst();
                        cat_id_str = cat_id.getString(cat_id.getColumnIndex(CATEGORY_ID));
                    } finally {
                        cat_id.close();
                    }
                    qbuilder = new SQLiteQueryBuilder();
                    qbuilder.setTables("smsbody");
                    // The name, with single quotes doubled, is only logged below.
                    String query_str = cat_id_str.replace("'", "''");
                    // Counts smsbody rows whose cat_id column still equals the segment-1 id.
                    Cursor quotes = qbuilder.query(db, new String[]{quoteID}, CATEGORY_ID + "=?", new String[]{id}, null, null, null);
                    // The category row is removed only when no smsbody row still holds its id.
                    if (quotes.getCount() <= 0) {
                        if (AppConstants.debug)
                            Log.w("tshayari", "deleting cat_name = " + query_str + " number of posts = " + quotes.getCount());
                        db.delete("category",
                                CATID
                                        + "=?", new String[]{id});
                    }
                    quotes.close();
                    Log.w("tshayari", "notifying content resolver for catId = " + id);
                    // This URI matches smscategory/#, so cursors registered on that category
                    // refresh as well as those on the request URI.
                    Uri catUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smscategory/" + id);

                    getContext().getContentResolver().notifyChange(catUri, null);
                } catch (Exception e) {
                    if (AppConstants.verbose)
                        Log.w("tshayari", "exception + " + e.toString());
                }
                break;

            case QUOTE:
                id = uri.getPathSegments().get(1);
                // Removes the category row and then every smsbody row with that cat_id. count is
                // reassigned, so only the second delete is reported: 1 category and 4 quotes
                // returns 4.
                count = db.delete(
                        "category",

                        CATID
                                + "=?", new String[]{id});


                count = db.delete(
                        "smsbody",
                        CATEGORY_ID
                                + "="
                                + id, null);
                break;
            case FAVOURITES_BOOKMARK:
                // With a null selection, SQLiteDatabase.delete removes every row of category.
                count = db.delete("category", selection, selectionArgs);
                break;

            case QUOTES:
                count = db.delete("category",
                        selection, selectionArgs);
                break;
            default:

                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // All three codes apply the caller's selection as-is, and no path segment is read. The
        // return value is the number of rows changed.
        int count = 0;
        SQLiteDatabase db;
        db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case CHAPTERS_QUERY:
                count = db.update(
                        "smsbody",
                        values, selection,
                        selectionArgs);
                break;
            case QUOTES:
                count = db.update("category", values, selection,
                        selectionArgs);
                break;
            case FAVOURITES_QUERY:
                count = db.update(
                        "smsbody",
                        values, selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
