/*
 * Activity that, when created, only keeps itself as a context and its resources in fields, and
 * sets no content view.
 */
package com.briravik.sms.shayari.collection.restore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

public class InitializeApp extends Activity 
{
	private Context appContext;
	private Resources resources;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		appContext = this;
		resources = this.getResources();
		
	}
	
}
