/*
 * Shows one of three category lists from the content provider and opens inner screens as fragments
 * added over it. onClick sets listIndex, loadList queries LIST_PATHS[listIndex], hands the cursor
 * to the adapter and fills the shared name maps in SMSApplication, and onItemClick reads the
 * tapped row back from that cursor and passes LIST_TYPES[listIndex] as the fragment's type. Every
 * inner screen goes on the back stack, and onBackStackChanged hides the lists while it is
 * non-empty and restores and reloads them when it empties, so listIndex must be set before it
 * runs.
 */
package com.briravik.sms.shayari.collection.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.callbacks.AdIndexListener;
import com.briravik.sms.shayari.collection.common.callbacks.HostActivity;
import com.briravik.sms.shayari.collection.providers.SMSContentProvider;
import com.briravik.sms.shayari.collection.showsms.CategoryAdapter;
import com.briravik.sms.shayari.collection.showsms.CategoryQuotesFragment;
import com.briravik.sms.shayari.collection.showsms.ShowSmsFragment;

/**
 * The main screen: lists the general categories, the poets or the categories holding bookmarks,
 * and opens the inner screens in content_main_activity. Started by the widget with a quote's
 * "_id", it opens that quote in widget mode.
 */
public class ShayariMainActivity extends AppCompatActivity implements HostActivity, AdIndexListener,
        AdapterView.OnItemClickListener, View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Base URI of the app's provider; loadList and openWidgetQuote append a path to it.
     */
    private static final String CONTENT = "content://" + SMSContentProvider.PROVIDER_NAME + "/";
    /** The lists and the type each opens its categories with: categories, poets, bookmarks. */
    private static final String[] LIST_PATHS = {"smscategory", "books_category", "bookmark/1"};
    /**
     * Read in parallel with LIST_PATHS through the same listIndex, so both arrays must keep the
     * same length and order; index 2, the bookmarks list, opens its categories with type 3.
     */
    private static final int[] LIST_TYPES = {0, 1, 3};

    private CategoryAdapter categoryAdapter;
    private View tabs;
    private ListView categoryList;
    private int listIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari_main);
        tabs = findViewById(R.id.main_tabs);
        findViewById(R.id.show_categories).setOnClickListener(this);
        findViewById(R.id.show_poets).setOnClickListener(this);
        findViewById(R.id.show_bookmarks).setOnClickListener(this);
        categoryList = (ListView) findViewById(R.id.category_list);
        categoryAdapter = new CategoryAdapter(this, R.layout.category_row, null,
                SMSContentProvider.categoryProjection, new int[]{R.id.category_name}, 0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (savedInstanceState != null) {
            listIndex = savedInstanceState.getInt("list", 0);
        }
        // The restored listIndex is already in place here. This sets the list visibility and, on a
        // fresh start, loads the list; after a recreation with inner screens on the restored back
        // stack, the lists stay hidden and unloaded.
        onBackStackChanged();
        // Only on a first creation: after a recreation the widget's screen is already on the
        // restored back stack, so opening it again would stack a second copy.
        if (savedInstanceState == null && getIntent().hasExtra("_id")) {
            openWidgetQuote(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("list", listIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_poets:
                listIndex = 1;
                break;
            case R.id.show_bookmarks:
                listIndex = 2;
                break;
            default:
                listIndex = 0;
                break;
        }
        loadList();
    }

    /** Loads the chosen list and records its category names for the inner screens. */
    private void loadList() {
        Cursor cursor = getContentResolver().query(Uri.parse(CONTENT + LIST_PATHS[listIndex]),
                null, null, null, null);
        // Each row overwrites any earlier name for its id; names from lists shown before stay in
        // the maps.
        while (cursor.moveToNext()) {
            int categoryId = cursor.getInt(cursor.getColumnIndex(SMSContentProvider.CATID));
            String name = cursor.getString(cursor.getColumnIndex(SMSContentProvider.CATEGORY_ID));
            SMSApplication.categoryNames.put(categoryId, name);
            // Only the poets list, whose type is 1, feeds bookmarkedCategoryNames.
            if (LIST_TYPES[listIndex] == 1) {
                SMSApplication.bookmarkedCategoryNames.put(categoryId, name);
            }
        }
        // The adapter now owns the cursor, so it is not closed here; changeCursor closes the one
        // it held before.
        categoryAdapter.changeCursor(cursor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = categoryAdapter.getCursor();
        // List positions map one to one onto cursor rows, so the tapped row's id and name are read
        // from the adapter's cursor.
        cursor.moveToPosition(position);
        Bundle args = new Bundle();
        args.putInt("cat_id", cursor.getInt(cursor.getColumnIndex(SMSContentProvider.CATID)));
        args.putString("cat_name", cursor.getString(cursor.getColumnIndex(SMSContentProvider.CATEGORY_ID)));
        // Tells the fragment which kind of list it came from, e.g. a poet row tapped after
        // show_poets carries type 1.
        args.putInt("type", LIST_TYPES[listIndex]);
        CategoryQuotesFragment fragment = new CategoryQuotesFragment();
        fragment.setArguments(args);
        showInner(fragment, "categoryQuotesFragment");
    }

    /**
     * Opens the widget's quote in widget mode. The widget-mode list holds every quote in another
     * order than the widget's, so the quote's position is found by its _id.
     */
    private void openWidgetQuote(Intent intent) {
        int quoteId = intent.getIntExtra("_id", 0);
        // Stays 0 when no row has the widget's id, so the first quote is shown; a match at the
        // fifth row gives 4.
        int position = 0;
        Cursor quotes = getContentResolver().query(Uri.parse(CONTENT + "smscategory/1/limit/1"),
                null, null, null, null);
        while (quotes.moveToNext()) {
            if (quotes.getInt(quotes.getColumnIndex(SMSContentProvider.quoteID)) == quoteId) {
                position = quotes.getPosition();
                break;
            }
        }
        quotes.close();
        Bundle args = new Bundle();
        args.putBoolean("isWidget", true);
        args.putString("cat_name", intent.getStringExtra("cat_name"));
        args.putInt("cat_id", intent.getIntExtra(SMSContentProvider.CATID, 0));
        // Widget mode uses type 0, whatever list the main screen shows.
        args.putInt("type", 0);
        args.putInt("position", position);
        ShowSmsFragment fragment = new ShowSmsFragment();
        fragment.setArguments(args);
        showInner(fragment, "showSMSFragment");
    }

    private void showInner(Fragment fragment, String tag) {
        // The fragment is added rather than replacing anything, so the lists stay in the layout
        // under it, which is why onBackStackChanged hides them; addToBackStack lets Back remove
        // the screen again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_main_activity, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    /** The lists show only while no inner screen is open; coming back reloads them. */
    @Override
    public void onBackStackChanged() {
        boolean mainScreen = getSupportFragmentManager().getBackStackEntryCount() == 0;
        tabs.setVisibility(mainScreen ? View.VISIBLE : View.GONE);
        categoryList.setVisibility(mainScreen ? View.VISIBLE : View.GONE);
        if (mainScreen) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(R.string.app_name);
            actionBar.setSubtitle(null);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Reloading picks up bookmarks or deletions made on the inner screens and refreshes
            // the category names.
            loadList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow, enabled by prepareActionBar, acts as Back: it pops the top inner
            // screen and, when the stack empties, triggers onBackStackChanged.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void prepareActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Where the ad service would show an ad; it is not part of this build. */
    @Override
    public void onMessageShown() {
        Log.w("tshayari", "message shown");
    }

    /** Where the app-indexing service would record the quote; it is not part of this build. */
    @Override
    public void onMessageChanged(String url, String title) {
        Log.w("tshayari", "message changed: " + url + " - " + title);
    }
}
