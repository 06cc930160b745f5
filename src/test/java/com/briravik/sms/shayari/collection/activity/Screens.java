package com.briravik.sms.shayari.collection.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.showsms.CategoryQuotesFragment;
import com.briravik.sms.shayari.collection.showsms.ShowSmsFragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user does: start, tap a list, tap a category, tap a quote. */
final class Screens {
    private Screens() {
    }

    static ShayariMainActivity start() {
        return Robolectric.buildActivity(ShayariMainActivity.class).setup().get();
    }

    /** Runs the main looper until done holds; the loaders deliver from a background thread. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the screen did not load");
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** Taps a main-screen list button, then that list's row; returns the quote list screen. */
    static CategoryQuotesFragment openCategory(ShayariMainActivity activity, int listButton, int row) {
        activity.findViewById(listButton).performClick();
        tapRow((ListView) activity.findViewById(R.id.category_list), row);
        waitFor(() -> fragment(activity, "categoryQuotesFragment") != null);
        CategoryQuotesFragment quotes = (CategoryQuotesFragment) fragment(activity, "categoryQuotesFragment");
        waitFor(() -> ((CursorAdapter) quotes.getListAdapter()).getCursor() != null);
        return quotes;
    }

    /** Opens a category's quote list, then taps one of its quotes. */
    static ShowSmsFragment openQuote(ShayariMainActivity activity, int listButton, int row, int quote) {
        CategoryQuotesFragment quotes = openCategory(activity, listButton, row);
        tapRow(quotes.getListView(), quote);
        waitFor(() -> fragment(activity, "showSMSFragment") != null);
        ShowSmsFragment shown = (ShowSmsFragment) fragment(activity, "showSMSFragment");
        waitFor(() -> shown.contentView != null && shown.contentView.getText().length() > 0);
        return shown;
    }

    static Fragment fragment(ShayariMainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
