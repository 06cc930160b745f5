/*
 * Broadcast receiver whose constructor and onReceive are empty, so any broadcast it gets is
 * ignored.
 */
package com.briravik.sms.shayari.collection.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

	
	public ReferrerReceiver() 
	{
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
