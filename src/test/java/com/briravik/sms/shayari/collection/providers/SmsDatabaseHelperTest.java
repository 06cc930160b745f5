/*
 * Checks what happens when the database version goes up. It installs version 6, bookmarks ids 2
 * and 9 and deletes row 5, then reopens the same file as version 7. The version must now read 7,
 * both bookmarks must remain and row 5 must be back. So the upgrade copies the bundled rows again
 * and carries the old bookmarks over.
 */
package com.briravik.sms.shayari.collection.providers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseHelperTest {

    @Test
    public void versionRaiseRecopiesTheDatabaseAndKeepsBookmarks() {
        Context context = RuntimeEnvironment.getApplication();
        SmsDatabaseHelper installed = new SmsDatabaseHelper(context, "upgrade.db", 6);
        installed.initialize();
        SQLiteDatabase db = installed.getWritableDatabase();
        db.execSQL("UPDATE smsbody SET bookmark = 1 WHERE _id IN (2, 9)");
        db.execSQL("DELETE FROM smsbody WHERE _id = 5");
        installed.close();

        // Reopening the same file name with a higher version number is what triggers the upgrade
        // path inside initialize.
        SmsDatabaseHelper upgraded = new SmsDatabaseHelper(context, "upgrade.db", 7);
        upgraded.initialize();
        db = upgraded.getReadableDatabase();
        assertEquals(7, db.getVersion());
        assertEquals(List.of("2", "9"), SMSContentProviderTest.column(
                db.rawQuery("SELECT _id FROM smsbody WHERE bookmark = 1 ORDER BY _id", null), "_id"));
        assertEquals(List.of("5"), SMSContentProviderTest.column(
                db.rawQuery("SELECT _id FROM smsbody WHERE _id = 5", null), "_id"));
        upgraded.close();
    }
}
