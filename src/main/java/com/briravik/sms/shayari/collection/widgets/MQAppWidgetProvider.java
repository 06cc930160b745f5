/*
 * Home-screen widget provider that gives every widget id it is passed the home_widget layout,
 * where a tap opens ShayariMainActivity. It then starts the update service, which fills the same
 * widgets with a random quote.
 */
package com.briravik.sms.shayari.collection.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.activity.ShayariMainActivity;

public class MQAppWidgetProvider extends AppWidgetProvider { 

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
			
			/* create the intent for the widget activity */
			Intent myIntent = new Intent(context, ShayariMainActivity.class);
			myIntent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.setAction("TOAST");
			// The data is set to the intent's own URI, which includes the widget id extra, so each
			// widget's intent compares unequal to the others. Their pending intents are therefore
			// not merged, even though they all use request code 0.
			myIntent.setData(Uri.parse(myIntent.toUri(Intent.URI_INTENT_SCHEME)));
			views.setOnClickPendingIntent(R.id.widget1label, PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}//for loop
		
		 // The service replaces these views with quote text and a new tap intent, then stops
		 // itself.
		 Intent intent = new Intent(context.getApplicationContext(), MQWidgetUpdateActivity.class);
		 context.startService(intent);
	
	}

	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
	}
}
