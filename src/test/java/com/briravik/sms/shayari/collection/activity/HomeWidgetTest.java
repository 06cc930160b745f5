/*
 * Robolectric tests of the home widget. addWidgets creates widgets through the shadow
 * AppWidgetManager, runs the update service their provider starts, and returns each widget's
 * label. The tests then check the label's quote against the provider, follow the label's tap into
 * ShayariMainActivity, and open the widget path after every category has been deleted.
 */
package com.briravik.sms.shayari.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.briravik.sms.shayari.collection.providers.SMSContentProviderTest.uri;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.showsms.ShowSmsFragment;
import com.briravik.sms.shayari.collection.widgets.MQAppWidgetProvider;
import com.briravik.sms.shayari.collection.widgets.MQWidgetUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Adds widgets as the home screen does, then runs the update service that onUpdate starts. */
    private TextView[] addWidgets(int count) {
        int[] ids = widgets.createWidgets(MQAppWidgetProvider.class, R.layout.home_widget, count);
        // Creating the widgets calls the provider's onUpdate, which starts the update service; the
        // shadow application records that start instead of running it, so it is taken here and run
        // by hand.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(MQWidgetUpdateActivity.class.getName(), update.getComponent().getClassName());
        // Runs the service's onCreate and onStartCommand with flags 0 and start id 1, after which
        // the labels below are read.
        Robolectric.buildService(MQWidgetUpdateActivity.class, update).create().startCommand(0, 1);
        TextView[] labels = new TextView[count];
        for (int i = 0; i < count; i++) {
            labels[i] = (TextView) widgets.getViewFor(ids[i]).findViewById(R.id.widget1label);
        }
        return labels;
    }

    private static String quoteOf(TextView label) {
        String text = label.getText().toString();
        // The label wraps the quote in double quotes; the assertion message is the full text, so a
        // failure shows it.
        assertTrue(text, text.startsWith("\"") && text.endsWith("\""));
        return text.substring(1, text.length() - 1);
    }

    @Test
    public void eachWidgetShowsABundledQuoteOfAtMost200Characters() {
        for (TextView label : addWidgets(3)) {
            String quote = quoteOf(label);
            assertTrue(quote, quote.length() <= 200);
            // Exactly one row with this description means the label holds a bundled quote word for
            // word.
            Cursor found = app.getContentResolver().query(uri("smsfav/"), null, "description = ?",
                    new String[]{quote}, null);
            assertEquals(1, found.getCount());
            found.close();
        }
    }

    @Test
    public void tappingTheWidgetOpensTheAppOnThatQuote() {
        TextView label = addWidgets(1)[0];
        String quote = quoteOf(label);
        // The click fires the label's pending intent, and the shadow records the activity it
        // starts, which must carry the "_id" that ShayariMainActivity.onCreate checks.
        label.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        ShayariMainActivity activity = Robolectric.buildActivity(ShayariMainActivity.class, open).setup().get();
        Screens.waitFor(() -> Screens.fragment(activity, "showSMSFragment") != null);
        ShowSmsFragment shown = (ShowSmsFragment) Screens.fragment(activity, "showSMSFragment");
        TextView category = (TextView) shown.getView().findViewById(R.id.content_new_sms_item_category);
        // The category label is filled after loading and begins with a ¤ mark; the title must be
        // the same name without it, and the counter's total must be 12.
        Screens.waitFor(() -> category.getText().toString().startsWith("¤Poet "));
        assertEquals(quote, shown.contentView.getText().toString());
        String name = category.getText().toString().replace("¤", "");
        assertEquals(name, activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().endsWith("/12"));
    }

    @Test
    public void openingTheWidgetWithNoQuotesLeftReturnsToTheMainScreen() {
        for (int category = 1; category <= 5; category++) {
            // Deletes categories 1 to 5 through the provider, leaving no quotes for the widget
            // path to show.
            app.getContentResolver().delete(uri("smscategory/" + category), null, null);
        }
        Intent open = new Intent(app, ShayariMainActivity.class).putExtra("_id", 1);
        ShayariMainActivity activity = Robolectric.buildActivity(ShayariMainActivity.class, open).setup().get();
        // Waiting for the loaders as well keeps the test from ending while one still runs in the
        // background.
        Screens.waitFor(() -> activity.isFinishing() && !activity.getSupportLoaderManager().hasRunningLoaders());
        assertEquals(ShayariMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
