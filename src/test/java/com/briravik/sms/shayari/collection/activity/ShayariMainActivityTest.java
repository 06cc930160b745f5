/*
 * Robolectric tests of the main screen and the category quote list: the bundled categories and
 * counts, row enabling in CategoryAdapter, the type each list passes on, opening a quote, the
 * empty view, the stored scroll position, and that other manifest parts start. Most tests go
 * through the Screens helpers, which tap buttons and rows and wait for the loaders.
 */
package com.briravik.sms.shayari.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.briravik.sms.shayari.collection.providers.SMSContentProviderTest.bookmark;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.restore.InitializeApp;
import com.briravik.sms.shayari.collection.showsms.CategoryAdapter;
import com.briravik.sms.shayari.collection.showsms.CategoryQuotesFragment;
import com.briravik.sms.shayari.collection.showsms.ShowSmsFragment;
import com.briravik.sms.shayari.collection.widgets.ReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShayariMainActivityTest {

    /**
     * Builds every row the adapter holds and joins the texts of the given views with one space,
     * e.g. name "Love" and count "(3)" give "Love (3)".
     */
    private static List<String> rows(ListView list, int... textIds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : textIds) {
                text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void mainScreenListsTheBundledCategoriesWithCounts() {
        ShayariMainActivity activity = Screens.start();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.content_main_activity));
        assertEquals(List.of("Friendship (3)", "Good Morning (2)", "Love (3)"),
                rows((ListView) activity.findViewById(R.id.category_list), R.id.category_name, R.id.category_count));
    }

    @Test
    public void aRowWithQuotesIsEnabledInARecycledView() {
        ShayariMainActivity activity = Screens.start();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "cat_id", "description", "quote_count"});
        // A row with a quote_count of 0 is expected disabled, and one with 3 enabled.
        cursor.addRow(new Object[]{1, "Empty", "none", 0});
        cursor.addRow(new Object[]{2, "Love", "a quote", 3});
        CategoryAdapter adapter = new CategoryAdapter(activity, R.layout.category_row, cursor,
                new String[]{"cat_id"}, new int[]{R.id.category_name}, 0);
        ListView list = (ListView) activity.findViewById(R.id.category_list);
        View row = adapter.getView(0, null, list);
        assertFalse(row.isEnabled());
        // Passing the disabled row back as convertView checks that the adapter sets enabled again
        // rather than keeping the recycled state.
        assertTrue(adapter.getView(1, row, list).isEnabled());
    }

    @Test
    public void eachListOpensItsCategoryWithItsType() {
        // Runs before the activity starts, so the first loadList already sees it and the bookmarks
        // list has a row to tap.
        bookmark(9);
        ShayariMainActivity activity = Screens.start();
        // Row 2 is Love, the third of the rows checked in the first test.
        CategoryQuotesFragment love = Screens.openCategory(activity, R.id.show_categories, 2);
        assertEquals(0, love.getArguments().getInt("type"));
        assertEquals("Love", activity.getSupportActionBar().getTitle());
        assertEquals(3, love.getListAdapter().getCount());

        activity.onBackPressed();
        // Back empties the stack, and onBackStackChanged shows and reloads the list before the
        // next tab is tapped.
        Screens.waitFor(() -> activity.findViewById(R.id.category_list).getVisibility() == View.VISIBLE);
        CategoryQuotesFragment poet = Screens.openCategory(activity, R.id.show_poets, 1);
        assertEquals(1, poet.getArguments().getInt("type"));
        assertEquals("Poet Devraj", activity.getSupportActionBar().getTitle());
        assertEquals(List.of("Silence, too, is a verse, if you listen long enough.",
                "The lamp burns low, yet the night still asks for one more poem."),
                rows(poet.getListView(), R.id.textDescription));

        activity.onBackPressed();
        Screens.waitFor(() -> activity.findViewById(R.id.category_list).getVisibility() == View.VISIBLE);
        CategoryQuotesFragment bookmarks = Screens.openCategory(activity, R.id.show_bookmarks, 0);
        assertEquals(3, bookmarks.getArguments().getInt("type"));
        assertEquals(List.of("Ink remembers what the heart tries to forget."),
                rows(bookmarks.getListView(), R.id.textDescription));
    }

    @Test
    public void quoteRowOpensTheQuoteScreen() {
        ShayariMainActivity activity = Screens.start();
        ShowSmsFragment quote = Screens.openQuote(activity, R.id.show_categories, 2, 1);
        assertEquals("Every road I take somehow turns back toward you.", quote.contentView.getText().toString());
        // The counter is one-based: row 1 of Love is the second of three quotes.
        assertEquals("2/3", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void categoryWithoutQuotesOfItsTypeShowsEmpty() {
        ShayariMainActivity activity = Screens.start();
        Bundle args = new Bundle();
        args.putInt("cat_id", 2);
        args.putString("cat_name", "Friendship");
        // Friendship is opened with the bookmarks type, which it has no quote of, so the list's
        // empty view shows.
        args.putInt("type", 3);
        CategoryQuotesFragment quotes = new CategoryQuotesFragment();
        quotes.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.content_main_activity, quotes).addToBackStack(null).commit();
        Screens.waitFor(() -> quotes.getListAdapter() != null
                && ((CursorAdapter) quotes.getListAdapter()).getCursor() != null);
        assertEquals("Empty", ((TextView) quotes.getListView().getEmptyView()).getText().toString());
    }

    @Test
    public void savedScrollPositionIsUsedAgain() {
        // Stores 2 under "list_1" before the screen starts; opening Love is then expected to
        // smooth-scroll to that position.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("list_1", 2).commit();
        ShayariMainActivity activity = Screens.start();
        CategoryQuotesFragment love = Screens.openCategory(activity, R.id.show_categories, 2);
        assertEquals(2, shadowOf(love.getListView()).getSmoothScrolledPosition());
    }

    @Test
    public void otherRegisteredPartsStart() {
        // Only checks that the activity sets up without throwing.
        Robolectric.buildActivity(InitializeApp.class).setup();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        // The manifest must register ReferrerReceiver first for the install-referrer action;
        // onReceive is then run once with that intent.
        assertEquals(ReferrerReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name);
        new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
    }
}
