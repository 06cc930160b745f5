/*
 * Recent-query search suggestion provider: its constructor registers the authority in a mode that
 * saves each query along with a second display line.
 */
package com.briravik.sms.shayari.collection.providers;

import android.content.SearchRecentSuggestionsProvider;

public class SmsSearchProvider extends SearchRecentSuggestionsProvider {
	public final static String PROPERTY_AUTHORITY = "com.briravik.sms.shayari.collection.providers.SmsSearchProvider";
	public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

	public SmsSearchProvider() {
		super();
		setupSuggestions(PROPERTY_AUTHORITY, MODE);
	}

}
