/*
 * Opens the app's SQLite file and replaces it with the bundled asset database when
 * SQLiteOpenHelper reports a first create or a version change. onCreate and onUpgrade only set the
 * created and upgraded flags. initialize must be called afterwards, and it forces an open so those
 * callbacks fire before it reads the flags. On upgrade, onUpgrade saves the ids of bookmarked
 * smsbody rows to default SharedPreferences. initialize then writes them back into the freshly
 * copied file and clears the saved value.
 */
package com.briravik.sms.shayari.collection.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.briravik.sms.shayari.collection.common.AppConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class SmsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static and overwritten by each constructor call, so the most recently built helper decides
     * which file copyAssetDatabase writes.
     */
    public static String databaseName;
    public static String databasePath;
    public int version;
    private static String oldDatabasePath;
    private final Context context;
    private boolean created = false;
    private boolean upgraded = false;
    String markerSuffix = ".smscollection";

    public SmsDatabaseHelper(final Context context, final String name,
                             final Integer version) {
        super(context, name, null, version);
        databaseName = name;
        this.context = context;
        this.version = version.intValue();
        databasePath = this.context.getDatabasePath(databaseName)
                .getAbsolutePath();
        oldDatabasePath = databasePath + "_old";
    }

    public void initialize() {
        // Opening runs onCreate or onUpgrade when needed, which sets the flags checked below.
        getWritableDatabase();
        if (this.created) {
            if (AppConstants.debug)
                Log.w("SMSHelper", "Creating database first time");
            try {
                copyAssetDatabase();
            } catch (final IOException e) {
                e.printStackTrace();
                // An Error is thrown rather than an IOException, so callers catching only
                // SQLiteException do not intercept it.
                throw new Error("Error copying database");
            }
        } else if (this.upgraded) {
            Log.d("SMSDatabaseHelper", "Upgrading database to "
                    + this.version + "");
            try {
                copyAssetDatabase();
                final String bookMarkedString = PreferenceManager
                        .getDefaultSharedPreferences(this.context).getString(
                                "bookmark", null);
                if (bookMarkedString != null) {
                    try {
                        close();
                    } catch (final RuntimeException e) {
                        Log.e("PiiDatabaseHelper",
                                "Caught RuntimeException() - Nothing to close");
                    }
                    // bookMarkedString is the comma-separated list built in onUpgrade, so ids [3,
                    // 7, 12] produce "IN (3,7,12)".
                    getWritableDatabase().execSQL("UPDATE smsbody set bookmark = 1 where _id IN (" + bookMarkedString + ")");
                    // Storing null removes the key, so a later upgrade with no bookmarks does not
                    // replay these ids.
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("bookmark", null).commit();
                    getWritableDatabase().close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                throw new Error("Error upgrading database");
            }
        }
    }

    /**
     * Concatenates assets named 1.db, 2.db and so on, in order, into the database file. It stops
     * at the first missing number or after 9.db, so assets 1.db, 2.db and 4.db copy only the first
     * two. The helper is closed first so its connection does not hold the file while it is
     * overwritten.
     */
    private void copyAssetDatabase() throws IOException {


        try {
            close();
        } catch (final RuntimeException e) {
            Log.e("PiiDatabaseHelper", "Caught RuntimeException() - Nothing to close");
        }
        final AssetManager assets = this.context.getAssets();
        final OutputStream output = new FileOutputStream(databasePath);

        final byte[] buffer = new byte[1024];
        final String files[] = assets.list("");
        // Arrays.binarySearch requires the sorted array.
        Arrays.sort(files);

        for (int i = 1; i < 10; i++) {
            String name = String.format("%d.db", i);
            if (Arrays.binarySearch(files, name) < 0) {
                break;
            }
            Log.e("SMSLIbrary", "creating file -" + name);
            InputStream input = assets.open(name);
            int read;

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            input.close();
        }

        output.close();
        getWritableDatabase().close();

    }

    @Override
    public void onCreate(final SQLiteDatabase database) {

        // No tables are created here; the schema comes from the copied asset file.
        this.created = true;

    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldversion,
                          final int newVersion) {

        this.upgraded = true;

        try {
            // Reads the bookmarks from the old file before initialize replaces it with the asset
            // copy.
            final Cursor cat = database.rawQuery("select _id from smsbody where bookmark = 1", null);
            final ArrayList<Integer> bookMarked = new ArrayList<Integer>();

            if (cat.moveToFirst()) {
                do {
                    bookMarked.add(cat.getInt(cat.getColumnIndex("_id")));
                } while (cat.moveToNext());
            }
            cat.close();

            // For ids [3, 7, 12] this stores "3,7,12". With no bookmarks, nothing is stored.
            if (bookMarked.size() > 0) {
                final StringBuilder string = new StringBuilder();
                string.append(bookMarked.get(0));

                if (bookMarked.size() > 1) {
                    for (int i = 1; i < bookMarked.size(); i++) {
                        string.append(",");
                        string.append(bookMarked.get(i));
                    }
                }
                final SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("bookmark", string.toString());
                editor.commit();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            throw new Error("Error upgrading database");
        }
    }

    @Override
    public void onOpen(final SQLiteDatabase database) {
        super.onOpen(database);
    }
}
