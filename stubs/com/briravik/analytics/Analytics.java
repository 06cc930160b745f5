// Stand-in for the maker's analytics library, which no registry serves: each event is recorded in
// the log, and rating opens the app's store page.
package com.briravik.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.briravik.analytics.events.EventType;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, EventType type) {
        Log.i(TAG, "event " + type + " in " + context.getPackageName());
    }

    public static void onSuccessClicked(Context context, EventType type) {
        Log.i(TAG, "success clicked: " + type + " in " + context.getPackageName());
    }

    public static void onRateClicked(Context context, EventType type) {
        Log.i(TAG, "rate clicked: " + type + " in " + context.getPackageName());
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
