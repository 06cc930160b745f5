/*
 * Runs the app from its launch intent under Robolectric and prints the screen title and each
 * category row as "name count: description".
 */
package com.briravik.sms.shayari.collection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.sms.shayari.collection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, kept out of the normal test run: starts the app as the launcher
 * does, from the manifest's MAIN/LAUNCHER intent, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLauncher {

    @Test
    public void launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the intent's component, so this follows whatever the
        // manifest names as launcher rather than naming ShayariMainActivity directly.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        ListView list = (ListView) activity.findViewById(R.id.category_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to recycle, from the adapter's current cursor.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.category_name) + " " + text(row, R.id.category_count)
                    + ": " + text(row, R.id.categoryDescription));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
