/*
 * Service that fills every placed widget of the provider with a random quote from the content
 * provider. On each start it looks up the widget ids, builds fresh views for each widget and stops
 * itself. Building the views queries the description table and picks a row. It stores that row's
 * position in default preferences and attaches a tap intent that opens ShayariMainActivity at the
 * record. The widget id reaches the view builder only through the lastWidgetId field, so that
 * field must be set before each build.
 */
package com.briravik.sms.shayari.collection.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.AppConstants;
import com.briravik.sms.shayari.collection.activity.ShayariMainActivity;
import com.briravik.sms.shayari.collection.providers.SMSContentProvider;

import java.util.Random;

public class MQWidgetUpdateActivity extends Service {

	/**
	 * Id of the widget currently being updated; buildRandomQuoteViews uses it as an extra and as
	 * the pending intent's request code.
	 */
	private int lastWidgetId;

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppWidgetManager widgetMgr = AppWidgetManager.getInstance(this.getApplicationContext());
		int[] appWdgIds = widgetMgr.getAppWidgetIds(new ComponentName(this.getApplicationContext(), MQAppWidgetProvider.class));

		if(appWdgIds==null)
			return;

		for (int widgetId : appWdgIds) {
			// Recorded before the views are built, so the click intent carries this widget's id.
			lastWidgetId = widgetId;
			RemoteViews remoteView = buildRandomQuoteViews(this);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			appWidgetManager.updateAppWidget(widgetId, remoteView);
		}

		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public RemoteViews buildRandomQuoteViews(Context context) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.home_widget);

		Cursor quoteCursor = null;
		try{
			Uri uri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/books_category");
			quoteCursor = getContentResolver().query(uri, SMSContentProvider.descriptionProjection, null, null, null);

			if (quoteCursor != null && quoteCursor.moveToFirst()) {
				Random rand = new Random();
				int lowerIndex = 0;
				int upperIndex = quoteCursor.getCount() - 1;
				// moveToFirst has confirmed at least one row, so nextInt always gets a bound of at
				// least 1. With 5 rows, upperIndex is 4 and nextInt(5) yields 0 to 4.
				int randomIndex = rand.nextInt(upperIndex - lowerIndex + 1) + lowerIndex;

				quoteCursor.moveToPosition(randomIndex);

				//Quote characters limit
				String desc = quoteCursor.getString(quoteCursor.getColumnIndex("description"));
				// A description longer than 200 characters is swapped for the next row, or for the
				// first row when the pick was the last one. The swapped-in row is shown whatever
				// its length.
				if (desc.length()>200) {
					if (quoteCursor.moveToNext()) {
					} else {
						quoteCursor.moveToFirst();
					}
				}

				updateViews.setTextViewText(R.id.widget1label, "\"" + quoteCursor.getString(quoteCursor.getColumnIndex("description")) + "\"");

				/* save the current position in the preferences */
				SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
				// Saves the position actually displayed, after any swap.
				prefs.putInt("_id", quoteCursor.getPosition());
				prefs.commit();

				/* create the intent for the widget activity */
				Intent myIntent = new Intent(context, ShayariMainActivity.class);

				/**
				 * Move to display quote sending sql record id, category Id
				 * and postion of the cursor
				 * */
				int sqlRecId = quoteCursor.getInt(quoteCursor.getColumnIndex("_id"));
				int catId = quoteCursor.getInt(quoteCursor.getColumnIndex("CategoryId"));
				String catIdS = quoteCursor.getString(quoteCursor.getColumnIndex("cat_id"));


				myIntent.putExtra("_id", sqlRecId);
				myIntent.putExtra("position", quoteCursor.getPosition());
				myIntent.putExtra("cat_id", catIdS);
				myIntent.putExtra("CategoryId", catId);
				myIntent.putExtra("cat_name", catIdS);

				myIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lastWidgetId);

				if(AppConstants.debug)
					Log.w("tshayari","catid:"+catId+" postion : "+quoteCursor.getPosition()+" appId: "+lastWidgetId);

				// Using the widget id as the request code keeps each widget's pending intent
				// separate. FLAG_UPDATE_CURRENT overwrites an existing one's extras with this
				// record's.
				updateViews.setOnClickPendingIntent(R.id.widget1label, PendingIntent.getActivity(context, lastWidgetId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}catch (CursorIndexOutOfBoundsException e) {
		} finally {
			// Runs on every path, including the caught exception, after which the views built so
			// far are still returned.
			if (quoteCursor != null) quoteCursor.close();
		}
		return updateViews;
	}
}
