/*
 * Lists the quotes of one category, loading them through a CursorLoader whose URI and mode come
 * from the fragment arguments. onAttach must supply a HostActivity. onActivityCreated then sets up
 * the action bar, calls applyArguments, builds an empty QuoteAdapter and only after that starts or
 * restarts the loader, because onCreateLoader reads the messageMode, categoryId and contentUri set
 * there. onLoadFinished hands the cursor to the adapter and restores the scroll offset that
 * onPause stored per category under list_ plus the id. Tapping a quote stacks a ShowSmsFragment on
 * top, with the category and row details in its arguments.
 */
package com.briravik.sms.shayari.collection.showsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.briravik.analytics.Analytics;
import com.briravik.analytics.events.EventType;
import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.AppConstants;
import com.briravik.sms.shayari.collection.common.callbacks.HostActivity;
import com.briravik.sms.shayari.collection.providers.SMSContentProvider;

public class CategoryQuotesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	QuoteAdapter quotesAdapter;
	private ActionBar actionBar;
	private HostActivity hostActivity;
	/**
	 * Mode 3 narrows the query to bookmarked rows, and mode 0 changes how onListItemClick passes
	 * the tapped row. The value comes from the type argument unless a saved state supplies msg.
	 */
	private int messageMode = 0;
	private int categoryId = 0;
	private String categoryName;
	private int contentType;
	/**
	 * Static, so every instance shares it; applyArguments replaces it with a quote URI for the
	 * current category before the loader is created.
	 */
	public static Uri contentUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smscategory");

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Saves the first visible row, e.g. list_4 = 37 for category 4, for onLoadFinished to
		// restore.
		sp.edit().putInt("list_"+categoryId, getListView().getFirstVisiblePosition()).apply();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach( activity);
		// Throws ClassCastException if the host does not implement HostActivity; onActivityCreated
		// needs it for prepareActionBar.
		hostActivity = (HostActivity) activity;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Create a new CursorLoad er with the following query parameters.
		Loader<Cursor> mCursorLoader;
		switch (messageMode) {
			// With categoryId 7 the selection becomes bookmark=1 and cat_id = 7; other modes query
			// the whole URI unfiltered.
			case 3:
				mCursorLoader = new CursorLoader(getActivity(),
						contentUri, null, "bookmark=1 and cat_id = " + categoryId,
						null, null);
				break;
			default:
				mCursorLoader = new CursorLoader(getActivity(),
						contentUri, null, null,
						null, null);
				break;
		}
		return mCursorLoader;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("msg", messageMode);
		outState.putInt("cat", categoryId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// Skips binding when isAdded() is false.
		if (isAdded() == false)
			return;

		// The adapter must exist before this runs, which onActivityCreated ensures by creating it
		// before starting the loader.
		quotesAdapter.swapCursor(c);
		
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);

		}

		
		if (c.getCount() == 0) {
			setEmptyText("Empty");
		} else {
			// Restore the scroll position.
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// With nothing stored, the current first visible row is used as the default.
			int savedPosition = sp.getInt("list_"+categoryId, getListView().getFirstVisiblePosition());

			// A saved position past the last of the new rows restarts at the top.
			if(savedPosition >= c.getCount()) savedPosition = 0;
			
			// Positions under 50 scroll smoothly and farther ones jump at once: a saved 30
			// animates to row 30, while a saved 120 in a 200-row list sets the selection directly.
			if(savedPosition < 50) getListView().smoothScrollToPosition(savedPosition); else 
			getListView().setSelection(savedPosition);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		quotesAdapter.swapCursor(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.shortcuts, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.success:
				Analytics.onSuccessClicked( getActivity(),EventType.LOVEMESSAGE);
				break;
			case R.id.rate:
				Analytics.onRateClicked( getActivity(),EventType.SHAYARI);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		hostActivity.prepareActionBar();
		actionBar.setTitle(getString(R.string.app_name));

		// Must follow the actionBar assignment, since applyArguments sets the title on it, and
		// must come before the loader setup, which reads the URI and mode it sets.
		applyArguments(getArguments(), savedInstanceState);

		
		actionBar.setSubtitle(null);
		actionBar.setIcon((Drawable) null);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		
		if (savedInstanceState != null) {
			messageMode = savedInstanceState.getInt("msg", 0);
		}

		// Give some text to display if there is no data.
		setEmptyText("Loading..!!");

		// Create an empty adapter we will use to display the loaded data.
		quotesAdapter = new QuoteAdapter(getActivity(),
				R.layout.quotes_in_category_row,
				null,
				SMSContentProvider.descriptionProjection,
				new int[] { R.id.icon,
						R.id.category_name
				}, 0);
		setListAdapter(quotesAdapter);

		
		setHasOptionsMenu(true);

		ListView listView = getListView();

		// Shows the progress indicator until onLoadFinished calls setListShown(true).
		setListShown(false);

		listView.setOnCreateContextMenuListener(this);
		listView.setCacheColorHint(0);
		Drawable divider = getResources().getDrawable(R.drawable.divider);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		listView.setSmoothScrollbarEnabled(true);
		listView.setScrollbarFadingEnabled(true);
		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(AppConstants.LOADER_ID);
		// An existing loader is restarted if isReset() is false, otherwise re-attached and forceLoad() is called
		// on it; with none, a new loader is started.
		if (loader != null) {
			if (loader.isReset() == false)
				getActivity().getSupportLoaderManager().restartLoader(AppConstants.LOADER_ID, null, this);
			else
				getActivity().getSupportLoaderManager().initLoader(AppConstants.LOADER_ID, null, this).forceLoad();
		} else
			getActivity().getSupportLoaderManager().initLoader(AppConstants.LOADER_ID, null, this);
		setHasOptionsMenu(true);
	}

	
	private void applyArguments(Bundle args, Bundle savedInstanceState) {

		// getArguments must not be null here; type, cat_name and cat_id are read without checks,
		// and a missing int reads as 0.
		contentType = args.getInt("type");
		categoryName = args.getString("cat_name");
		contentUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/quote");
		categoryId = args.getInt("cat_id");
		// For cat_id 4 and type 0 the URI ends in quote/4/0.
		contentUri = Uri.parse(contentUri.toString() + "/" + categoryId + "/" + contentType);
		
		if (savedInstanceState != null) {
			messageMode = savedInstanceState.getInt("msg");
		} else {
			messageMode = contentType;
		}
		
		actionBar.setTitle(categoryName);
		// Replaces the title just set from categoryName, so the shown title comes from
		// titleFor(categoryId).
		actionBar.setTitle(AppConstants.CategoryTitles.titleFor(categoryId));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		Uri uri = Uri
				.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smscategory/1");
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri.toString());
		
		// In mode 0 the tapped position is passed as an int; in other modes the row's cat_id
		// column is passed as a string, both under cat_bookmark.
		if(messageMode == 0) bundle.putInt("cat_bookmark", position);
		else bundle.putString("cat_bookmark", cursor.getString(cursor.getColumnIndex("cat_id")));
		bundle.putString("cat_name", categoryName);
		bundle.putInt("cat_id", categoryId);
		bundle.putInt("position", position);
		bundle.putInt("type", messageMode);
		ShowSmsFragment fragment = new ShowSmsFragment();
		fragment.setArguments( bundle);
		
		FragmentTransaction f = getActivity().getSupportFragmentManager().beginTransaction();
		f.addToBackStack( null);
		// Adds rather than replaces, with a back-stack entry, so Back removes the detail fragment
		// and leaves this list showing.
		f.add(R.id.content_main_activity,
				fragment, "showSMSFragment").commit();
	}
}
