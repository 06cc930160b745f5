/*
 * Robolectric tests of the single-quote screen opened from the Love category: moving next and
 * back, recreation, bookmarking, sharing, copying, deleting, text size, and the menu's analytics
 * and rate items. Each test gets a fresh activity from the field initializer and opens a quote
 * with Screens, then acts through buttons, menu items, swipes or the context menu and checks the
 * text, the action-bar counter, the provider, the clipboard or the toasts.
 */
package com.briravik.sms.shayari.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.briravik.sms.shayari.collection.providers.SMSContentProviderTest.uri;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.ShareActionProvider;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.showsms.ShowSmsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ShowSmsFragmentTest {
    /**
     * The Love quotes in list order; the quote at index i shows the counter i+1 over 3.
     */
    private static final String LOVE_1 = "Your name is the quiet song my heart hums all day long.";
    private static final String LOVE_2 = "Every road I take somehow turns back toward you.";
    private static final String LOVE_3 = "The moon keeps my secrets, but it cannot keep my longing for you.";

    private final ShayariMainActivity activity = Screens.start();

    /**
     * Love is row 2 of the category list; quote is the zero-based row tapped in its quote list.
     */
    private ShowSmsFragment openLove(int quote) {
        return Screens.openQuote(activity, R.id.show_categories, 2, quote);
    }

    private void assertShows(ShowSmsFragment quote, String text, String counter) {
        // Waits for the text because the change can land after a loader delivers; the counter is
        // then checked at once.
        Screens.waitFor(() -> text.equals(quote.contentView.getText().toString()));
        assertEquals(counter, activity.getSupportActionBar().getSubtitle());
    }

    private void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same height: from 50 to 250 moves back one quote and
        // from 250 to 50 moves forward, as the first test shows.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private int bookmarkOf(int quoteId) {
        // Reads one quote's bookmark column straight from the provider, e.g. 1 after bookmarking
        // and 0 after removing.
        Cursor cursor = activity.getContentResolver().query(uri("smsfav/"), null, "_id=" + quoteId, null, null);
        cursor.moveToFirst();
        int bookmark = cursor.getInt(cursor.getColumnIndexOrThrow("bookmark"));
        cursor.close();
        return bookmark;
    }

    private int favIcon(ShowSmsFragment quote) {
        // Compares which drawable resource the button's background was created from.
        return shadowOf(quote.favButton.getBackground()).getCreatedFromResId();
    }

    /** Long-presses the text and picks a context menu item. */
    private AlertDialog contextMenu(ShowSmsFragment quote) {
        // The long press shows the context menu, which the shadow exposes as the latest dialog;
        // its items are share by SMS, copy and delete, in that order.
        quote.contentView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void nextAndBackWrapAroundByButtonMenuAndSwipe() {
        ShowSmsFragment quote = openLove(2);
        // Starting on the last quote, next wraps to 1/3, and back from the first wraps to 3/3.
        assertShows(quote, LOVE_3, "3/3");
        quote.getView().findViewById(R.id.next).performClick();
        assertShows(quote, LOVE_1, "1/3");
        shadowOf(activity).clickMenuItem(R.id.back);
        assertShows(quote, LOVE_3, "3/3");
        swipe(quote.contentView, 50, 250);
        assertShows(quote, LOVE_2, "2/3");
        swipe(quote.contentView, 250, 50);
        assertShows(quote, LOVE_3, "3/3");
    }

    @Test
    public void aRecreatedQuoteScreenKeepsOneWorkingBar() {
        ActivityController<ShayariMainActivity> controller = Robolectric.buildActivity(ShayariMainActivity.class).setup();
        ShowSmsFragment quote = Screens.openQuote(controller.get(), R.id.show_categories, 2, 1);
        ShayariMainActivity recreated = controller.recreate().get();
        Screens.waitFor(() -> recreated.getSupportActionBar().getSubtitle() != null);
        // Counts TopBarFragment instances after recreation; exactly one is expected, and its next
        // button must still move the quote.
        long bars = recreated.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ShowSmsFragment.TopBarFragment).count();
        assertEquals(1, bars);
        recreated.findViewById(R.id.next).performClick();
        Screens.waitFor(() -> LOVE_3.equals(quote.contentView.getText().toString()));
        assertEquals("3/3", recreated.getSupportActionBar().getSubtitle());
    }

    @Test
    public void bookmarkFlipsInTheDatabaseAndTheIcon() {
        ShowSmsFragment quote = openLove(1);
        quote.favButton.performClick();
        // Love's second row is the quote with _id 2.
        assertEquals(1, bookmarkOf(2));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_active, favIcon(quote));
        Screens.waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        shadowOf(activity).clickMenuItem(R.id.setFav);
        assertEquals(0, bookmarkOf(2));
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_inactive, favIcon(quote));
    }

    @Test
    public void shareCarriesTheQuote() throws ReflectiveOperationException {
        ShowSmsFragment quote = openLove(1);
        quote.getView().findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the SEND intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(LOVE_2, send.getStringExtra(Intent.EXTRA_TEXT));
        // The menu's ShareActionProvider keeps its intent in the support library's
        // ActivityChooserModel for the default history file; reflection reaches that model to
        // check that it carries the same text.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method getIntent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        Intent menuShare = (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        assertEquals(LOVE_2, menuShare.getStringExtra(Intent.EXTRA_TEXT));

        // Context item 0 shares by SMS: a chooser around an intent of the SMS type with the quote
        // as sms_body.
        shadowOf(contextMenu(quote)).clickOnItem(0);
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(LOVE_2, sms.getStringExtra("sms_body"));
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() {
        ShowSmsFragment quote = openLove(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        quote.getView().findViewById(R.id.copy).performClick();
        assertEquals(LOVE_2, clipboard.getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        // Clearing the clipboard first ensures the second check comes from item 1, after next has
        // moved to LOVE_3.
        clipboard.setText("");
        shadowOf(activity).clickMenuItem(R.id.next);
        shadowOf(contextMenu(quote)).clickOnItem(1);
        assertEquals(LOVE_3, clipboard.getText().toString());
    }

    @Test
    public void contextMenuOffersShareCopyAndDelete() {
        AlertDialog menu = contextMenu(openLove(0));
        assertEquals(3, menu.getListView().getAdapter().getCount());
        // The adapter's items are MenuItem objects, so the third title can be read directly.
        assertEquals("Delete message", ((android.view.MenuItem) menu.getListView().getAdapter().getItem(2)).getTitle());
    }

    @Test
    public void deleteRemovesTheQuoteAndMovesBackOne() {
        ShowSmsFragment quote = openLove(1);
        // Deleting the second of three moves back to the first, and the counter's total drops to
        // 2.
        shadowOf(contextMenu(quote)).clickOnItem(2);
        assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
        assertShows(quote, LOVE_1, "1/2");
        // The provider's quote/1/0 listing then holds two rows.
        assertEquals(2, activity.getContentResolver().query(uri("quote/1/0"), null, null, null, null).getCount());
    }

    @Test
    public void emptiedCategoryReturnsToTheMainScreen() {
        // Row 1 is Good Morning, whose two quotes are deleted one after the other.
        ShowSmsFragment quote = Screens.openQuote(activity, R.id.show_categories, 1, 0);
        shadowOf(contextMenu(quote)).clickOnItem(2);
        Screens.waitFor(() -> quote.contentView.getText().toString().startsWith("The sun"));
        shadowOf(contextMenu(quote)).clickOnItem(2);
        // Deleting the last quote finishes the activity and starts ShayariMainActivity again with
        // FLAG_ACTIVITY_CLEAR_TOP.
        Screens.waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShayariMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void textSizeIsStoredAndApplied() {
        ShowSmsFragment quote = openLove(0);
        shadowOf(activity).clickMenuItem(R.id.textSize);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.your_dialog_seekbar);
        // The dialog opens at progress 3; setting 10 and confirming stores 25 as textSize in
        // SMS_SHOW_TEXT_PREFS and applies 25 to the text, and the next dialog opens at 10.
        assertEquals(3, seekBar.getProgress());
        seekBar.setProgress(10);
        dialog.findViewById(R.id.your_dialog_button).performClick();
        assertEquals(25, activity.getSharedPreferences("SMS_SHOW_TEXT_PREFS", 0).getInt("textSize", 0));
        assertEquals(25f, quote.contentView.getTextSize(), 0.01f);
        shadowOf(activity).clickMenuItem(R.id.textSize);
        seekBar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.your_dialog_seekbar);
        assertEquals(10, seekBar.getProgress());
    }

    @Test
    public void successAndRateItemsRunTheAnalytics() {
        openLove(0);
        shadowOf(activity).clickMenuItem(R.id.success);
        // The success item must write two log entries under the Analytics tag, and rate opens the
        // store's details page for this package.
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").size());
        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }
}
