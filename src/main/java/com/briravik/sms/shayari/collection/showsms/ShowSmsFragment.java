/*
 * Shows one message at a time from a cursor that a content provider loader supplies, and lets the
 * user step through the messages with buttons or horizontal swipes, and bookmark, copy, share or
 * delete the current one. In onActivityCreated the arguments choose a category and a type, which
 * build the query URI; the loader callbacks store the cursor and call refreshView, which draws the
 * row at `position` and reports a url and title to the host activity. A nested TopBarFragment
 * holds the back and next buttons in static fields, and the menu, swipe and context handlers click
 * those buttons so that one listener does the navigation. When opened from a widget, a second
 * loader fills a shared map of category names that is used to title each message.
 */
package com.briravik.sms.shayari.collection.showsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briravik.analytics.Analytics;
import com.briravik.analytics.events.EventType;
import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.AppConstants;
import com.briravik.sms.shayari.collection.common.callbacks.AdIndexListener;
import com.briravik.sms.shayari.collection.common.callbacks.HostActivity;
import com.briravik.sms.shayari.collection.activity.SMSApplication;
import com.briravik.sms.shayari.collection.activity.ShayariMainActivity;
import com.briravik.sms.shayari.collection.providers.SMSContentProvider;

public class ShowSmsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnTouchListener {
    /**
     * Assigned only in TopBarFragment.onViewCreated, so the menu's back item and swipes need the
     * top bar's view to exist first.
     */
    static Button sBackButton;
    public static Button sNextButton;
    public static int sMaxPosition;
    MenuItem shareMenuItem;
    MenuItem favMenuItem;
    ShareActionProvider shareProvider;
    /**
     * Re-read from the default preferences key "isGAccess" on creation and each time an activity
     * result returns.
     */
    private boolean gAccessGranted;
    Animation backAnimation;
    Animation nextAnimation;
    SharedPreferences textPrefs;
    /**
     * Query and update target, built in initFromArguments as the quote path followed by
     * "/categoryId/smsType".
     */
    Uri cursorUri;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Static, so the flag is shared by every instance; prefsListener sets it to true on any change
     * to the text-size preferences.
     */
    static boolean sPrefsChanged;
    public Button favButton;
    String catName;
    private android.support.v7.app.ActionBar actionBar;
    private TextView chapterNameView;
    protected WindowManager windowManager;
    private LinearLayout itemParentLayout;
    private TextView categoryText;
    private HostActivity hostListener;
    private AdIndexListener titleListener;
    /**
     * The SMS loader's cursor, replaced in onLoadFinished and cleared in onLoaderReset; navigation
     * moves its row directly.
     */
    private Cursor cursor;
    TextView charCountView;
    /**
     * Row index in cursor of the shown message. It starts from the "position" argument and is kept
     * in step with the cursor after each move.
     */
    int position = 0;
    int categoryId = 0;
    private float downX;
    private AlertDialog textSizeDialog;
    private float downY;
    private SharedPreferences defaultPrefs;
    /**
     * Set when the arguments contain the key "isWidget" at all; the value stored under it is never
     * read.
     */
    private boolean fromWidget;
    private LinearLayout widgetContentLayout;
    /**
     * Row count of the last SMS load. 0 makes the subtitle show the category name instead of
     * "n/count".
     */
    private int smsCount = 0;
    private int msgId = 0;
    public TextView contentView;
    /**
     * Type 3 selects the bookmark query in onCreateLoader; any other value selects the widget or
     * category query.
     */
    private int smsType = 0;
    // Returns to the main screen when there is nothing left to show
    private Handler redirectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // What 2 is sent from onLoadFinished when the load returns no rows; it opens the main
            // activity with CLEAR_TOP and finishes this host. What 1 does nothing.
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    final Intent mainIntent = new Intent(getActivity(),
                            ShayariMainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    };
    private Uri searchUri = null;

    /**
     * Needs actionBar to be set already, which onActivityCreated does before calling this.
     * Example: cat_id 5 and type 3 give the query URI ending "/quote/5/3".
     */
    private void initFromArguments(Bundle arguments, Bundle saveInstanceState) {
        catName = arguments.getString("cat_name");
        position = arguments.getInt("position");
        if(arguments.containsKey("isWidget")){
            Log.w("tshayari", "in isWidget");
            fromWidget = true;
        }
        smsType = arguments.getInt("type");
        categoryId = arguments.getInt("cat_id");
        // Only a first title; onActivityCreated replaces it with catName right after this method
        // returns.
        actionBar.setTitle(AppConstants.CategoryTitles
                .titleFor(categoryId));
        cursorUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/quote");
        cursorUri = Uri.parse(cursorUri.toString() + "/" + categoryId + "/" + smsType);
        searchUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smscategory/search");
        if (AppConstants.DEBUG)
            Log.e("tshayari", "cat name = " + cursorUri);
        // Only msgId is read back from saved state; position and categoryId come from the
        // arguments on each call.
        if (saveInstanceState != null) {
            msgId = saveInstanceState.getInt("msg");
        }

        // An existing loader under SMS_LOADER_ID whose isReset() is false goes through restartLoader(). Every other
        // case goes through initLoader() and then forceLoad(). Both paths pass this fragment as the callback, so
        // results land in the callbacks below.
        Loader lCursLoader = getActivity().getSupportLoaderManager()
                .getLoader(AppConstants.SMS_LOADER_ID);
        if (lCursLoader != null) {
            if (lCursLoader.isReset() == false) {
                getActivity().getSupportLoaderManager().restartLoader(AppConstants.SMS_LOADER_ID,
                        null, this);
            } else {
                lCursLoader = getActivity().getSupportLoaderManager()
                        .initLoader(AppConstants.SMS_LOADER_ID, null, this);
                lCursLoader.forceLoad();
            }
        } else {
            lCursLoader = getActivity().getSupportLoaderManager()
                    .initLoader(AppConstants.SMS_LOADER_ID, null, this);
            lCursLoader.forceLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys "pos", "cat" and "msg" hold the position, category and msgId.
        outState.putInt("pos", position);
        outState.putInt("cat", categoryId);
        outState.putInt("msg",
                msgId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        // buildShareIntent reads contentView, so the view must exist by now; refreshView refreshes
        // this share intent on each message change once shareProvider is set.
        inflator.inflate(R.menu.ascii_edit_menu, menu);
        shareMenuItem = menu.findItem(R.id.share);
        favMenuItem = menu.findItem(R.id.setFav);

        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        shareProvider
                .setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        shareProvider.setShareIntent(buildShareIntent());
        super.onCreateOptionsMenu(menu, inflator);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back, next and bookmark items click the matching buttons so that navClickListener runs
        // the same code as a tap.
        switch (item.getItemId()) {
            case R.id.success:
                Analytics.logEvent(getActivity(), EventType.LOVEMESSAGE);
                break;
            case R.id.textSize:
                showTextSizeDialog();
                break;
            case R.id.back:
                sBackButton.performClick();
                break;
            case R.id.next:
                sNextButton.performClick();
                break;
            case R.id.setFav:
                favButton.performClick();
                break;
            case R.id.copy:
                ClipboardManager clipboard =
                        (ClipboardManager)getActivity().getSystemService(
                                Context.CLIPBOARD_SERVICE);
                // currentMessageText may also move the cursor and reset position when the saved
                // position is no longer valid.
                clipboard.setText(currentMessageText());
                Toast.makeText(getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the stored size to seek bar progress by subtracting 15 and back by adding 15. Example:
     * a stored 22 gives progress 7, and saving progress 7 stores 22.
     */
    private void showTextSizeDialog() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View dialogView = li.inflate(R.layout.sms_text_size_seek_bar,
                (ViewGroup) getActivity().findViewById(R.id.seekbar_parent));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(dialogView).setTitle("Choose text size!");
        textSizeDialog = builder.create();
        textSizeDialog.show();

        Button yourDialogYesBtn = (Button) dialogView
                .findViewById(R.id.your_dialog_button);
        final TextView seekBarTextView = (TextView) dialogView
                .findViewById(R.id.textSizeView);

        // 18 applies when no size is saved yet, and also replaces a negative saved size.
        int textSize = textPrefs.getInt(
                "textSize", 18);
        if (textSize < 0) {
            textSize = 18;
        }
        seekBarTextView.setText("Text Size is: " + textSize);
        seekBarTextView.setTextSize(textSize);
        final SeekBar seekBar = (SeekBar) dialogView
                .findViewById(R.id.your_dialog_seekbar);
        // The seek bar starts at text size 15
        seekBar.setProgress(textSize - 15);

        yourDialogYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the preference fires prefsListener, which sets sPrefsChanged; the new
                // size is applied to contentView at once.
                textPrefs.edit()
                        .putInt("textSize",
                                (seekBar.getProgress() + 15)).apply();
                contentView.setTextSize(seekBar.getProgress() + 15);
                if (textSizeDialog != null && textSizeDialog.isShowing()) {
                    textSizeDialog.dismiss();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only previews the size in the dialog's label; nothing is stored until the button
                // is pressed.
                seekBarTextView.setText("Text Size is: " + (progress + 15));
                seekBarTextView.setTextSize(progress + 15);
            }
        });
    }

    /**
     * Plain-text ACTION_SEND intent carrying whatever contentView shows right now, used as the
     * share provider's target.
     */
    private Intent buildShareIntent() {
        Intent shareSmsIntent = new Intent(Intent.ACTION_SEND);
        if (contentView.getText() != null) {
            shareSmsIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    contentView.getText().toString());
        }
        shareSmsIntent.setType("text/plain");
        return shareSmsIntent;
    }

    /**
     * The host activity must implement both HostActivity and AdIndexListener, or these casts throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostListener = (HostActivity) activity;
        titleListener = (AdIndexListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gAccessGranted = defaultPrefs.getBoolean(
                "isGAccess", false);
    }

    /**
     * onCreateView runs before this callback, so textPrefs and prefsListener are already set when
     * the listener is registered. actionBar must be fetched before initFromArguments, which writes
     * the title to it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance and its fields, the cursor included, when the host is recreated.
        setRetainInstance(true);
        actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        textPrefs.registerOnSharedPreferenceChangeListener(prefsListener);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        gAccessGranted = defaultPrefs.getBoolean(
                "isGAccess", false);
        initFromArguments(getArguments(), savedInstanceState);
        actionBar.setTitle(catName);
        actionBar.setIcon((Drawable) null);
        setHasOptionsMenu(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with change 0, so the host's title listener is not notified again on resume.
        if (cursor != null && cursor.getCount() > 0) {
            refreshView(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	/**
	 * Top bar with back, next, share and copy buttons. setClickListener must be called before its
	 * view is created, because onViewCreated attaches the listener and publishes the two static
	 * button fields.
	 */
	public static class TopBarFragment extends Fragment {

		private View.OnClickListener clickListener;

		public void setClickListener(View.OnClickListener clickListener){
			this.clickListener = clickListener;
		}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.showsms_top_actionbar, container, false);
		}

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
			sBackButton = (Button) view.findViewById(R.id.back);
			sNextButton = (Button) view.findViewById(R.id.next);
			sBackButton.setOnClickListener(clickListener);
			sNextButton.setOnClickListener(clickListener);
			view.findViewById(R.id.share).setOnClickListener(clickListener);
			view.findViewById(R.id.copy).setOnClickListener(clickListener);
        }
    }

    private void resetState() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A new top-bar fragment replaces any earlier one in its container each time this view is
		// inflated. Its listener must be set before its view is set up, because that is where the
		// listener is attached.
		TopBarFragment bottomBarFragment = new TopBarFragment();
		bottomBarFragment.setClickListener(navClickListener);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.bottomBarFragmentLayout, bottomBarFragment, "bottomBarFragmentLayout").commit();

        final View view = inflater.inflate(R.layout.sms_new_item, container,
                false);
        charCountView = (TextView) view.findViewById(R.id.nbOfChars);
        chapterNameView = (TextView) view.findViewById(R.id.chapterName);
        categoryText = (TextView) view
                .findViewById(R.id.content_new_sms_item_category);
        widgetContentLayout = (LinearLayout)view.findViewById(R.id.contentLayoutForWidget);
        // Mode 0 is private mode. The same preference file stores the text size that the dialog
        // edits.
        textPrefs = getActivity().getSharedPreferences(
                "SMS_SHOW_TEXT_PREFS", 0);
        int textColor = getResources().getColor(
                R.color.content_show_text_color);
        contentView = (TextView) view
                .findViewById(R.id.content_new_sms_item);
        contentView.setTextColor(textColor);
        charCountView.setTextColor(textColor);
        chapterNameView.setTextColor(textColor);
        nextAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.grow_from_right_to_left);
        backAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.grow_from_left_to_right);

        // Plays the entry animation on the first draw of the text.
        nextAnimation.reset();
        contentView.clearAnimation();
        contentView.startAnimation(nextAnimation);
        // The default here is 20, while the dialog treats an unset size as 18.
        int textSize = textPrefs.getInt(
                "textSize", 20);
        contentView.setTextSize(textSize);
        // Created here but registered in onActivityCreated, which depends on onCreateView having
        // run first.
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(
                    SharedPreferences prefs, String key) {
                sPrefsChanged = true;
            }
        };
        windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        this.contentView.setMovementMethod(new ScrollingMovementMethod());
        favButton = (Button) view.findViewById(R.id.favList);
        favButton.setOnClickListener(navClickListener);
        itemParentLayout = (LinearLayout) view
                .findViewById(R.id.sms_item_parent_layout);
        // onTouch always returns false, so the text view still scrolls and still gets the long
        // press that opens the context menu.
        contentView.setOnTouchListener(this);
        registerForContextMenu(contentView);
        return view;
    }

    /**
     * Reads the bookmark column at the cursor's current row, so the cursor must already be on the
     * shown row. Example subtitle: position 2 of 10 rows shows "3/10".
     */
    private void updateBookmarkState(TextView charCount) {
        if (favButton != null && cursor.getInt(cursor
                .getColumnIndex("bookmark")) == 1) {
            favButton
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bookmark_active));
            if (favMenuItem != null) {
                favMenuItem.setIcon(
                        getResources().getDrawable(R.drawable.bookmark_active));
            }
        } else if (favButton != null) {
            favButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bookmark_inactive));
            if (favMenuItem != null) {
                favMenuItem.setIcon(
                        getResources().getDrawable(R.drawable.bookmark_inactive));
            }
        }
        if (smsCount != 0) {
            actionBar.setSubtitle((position + 1)
                    + "/" + smsCount);
        } else {
            actionBar.setSubtitle(catName);
        }
    }

    /**
     * Moves the cursor to position and returns its description. If that fails it falls back to the
     * first row and sets position to 0; a null or empty cursor gives "". Example: position 12 on a
     * 10-row cursor shows row 0.
     */
    private String currentMessageText() {
        if (cursor != null) {
            boolean movedOk = cursor.moveToPosition(position);
            if (movedOk) {
                if (fromWidget) {
                	// In widget mode catName is read from the cat_id column as text, and the
                	// shared map keyed by the integer cat_id supplies a readable name when it has
                	// one.
                	catName = cursor.getString(cursor
                			.getColumnIndex("cat_id"));
                	if (SMSApplication.categoryNames.containsKey(cursor
                            .getInt(cursor
                                    .getColumnIndex("cat_id")))) {
						String categoryName = SMSApplication.categoryNames.get(cursor
								.getInt(cursor
										.getColumnIndex("cat_id")));
						categoryText.setText("¤" + categoryName + "¤");
                        actionBar.setTitle(categoryName);
					} else {
						actionBar.setTitle(catName);
                		categoryText.setText("¤" + catName + "¤");
					}
				}
                return cursor
                        .getString(msgId == 0 ? cursor
                                .getColumnIndex("description") :
                                cursor
                                        .getColumnIndex("description"));
            } else if (cursor != null && cursor.moveToFirst()) {
                position = cursor.getPosition();
                if (fromWidget) {
                	catName = cursor.getString(cursor
                			.getColumnIndex("cat_id"));
                	categoryText.setText(catName);
                	actionBar.setTitle(catName);
				}
                return cursor
                        .getString(msgId == 0 ? cursor
                                .getColumnIndex("description") :
                                cursor
                                        .getColumnIndex("description"));
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Sends the text through a chooser with the shared header string as its title.
     */
    private void shareText(String shareMessage) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(
                R.string.share_header)));
    }

    /**
     * Opens an SMS or MMS composer prefilled through the "sms_body" extra, picked through a
     * chooser.
     */
    private void shareViaMms(String shareMessage) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", shareMessage);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(
                R.string.share_header)));
    }

    /**
     * Item ids 0, 1 and 2 must match the cases in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Message Options");
        menu.add(0, 0, 0, "Share");
        menu.add(0, 1, 1, "Copy message text");
        menu.add(0, 2, 1, "Delete message");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every case works on the cursor's current row; reading from a cursor that is before its first
     * or after its last row throws CursorIndexOutOfBoundsException, which is caught below.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 0:
                    shareViaMms(currentMessageText());
                    break;

                case 1:
                    ClipboardManager clipboard =
                            (ClipboardManager)getActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    clipboard.setText(currentMessageText());
                    Toast.makeText(getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    // Deletes by the _id of the current row. On success position steps back one
                    // row but not below 0, and the restarted loader redraws that row. Example:
                    // deleting row 4 shows row 3 of the new cursor.
                    int deleteIndex = cursor.getColumnIndex("_id");
                    int smsIdToDelete = cursor.getInt(deleteIndex);
                    Uri deleteUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smspost/"
                            + smsIdToDelete);
                    if (getActivity().getContentResolver()
                            .delete(deleteUri, "_id=" + smsIdToDelete,
                                    null) > 0) {
                        Toast.makeText(getActivity(), "Deleted!", Toast.LENGTH_SHORT).show();
                        position = cursor.getPosition();
                        if (position > 0)
                            position--;
                        getActivity().getSupportLoaderManager().restartLoader(AppConstants.SMS_LOADER_ID,
                                null, this);
                    }
                    break;

                default:
                    break;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(),
                    "Something bad happened! Restarting!",
                    Toast.LENGTH_SHORT).show();
        }
        return super.onContextItemSelected(item);
    }

    // A horizontal swipe on the text moves to the previous or next message
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();
                float currentY = event.getY();
                // Only a mostly horizontal move counts as a swipe. Example: down at x 300 and up
                // at x 100, with 20 pixels of vertical travel, clicks next; a right swipe clicks
                // back.
                if (Math.abs(downX - currentX) > Math.abs(downY - currentY)) {
                    if (downX < currentX) {
                        sBackButton.performClick();
                    }
                    if (downX > currentX) {
                        sNextButton.performClick();
                    }
                } else {
                    return false;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Sets the bookmark column for the current row's _id through cursorUri. Any exception is
     * logged and gives 0, which the caller treats as no change.
     */
    public int updateBookmark(Integer flagValue) {
        ContentValues values = null;
        int rowsUpdated = 0;
        try {
            values = new ContentValues();

            int idIndex = cursor.getColumnIndex("_id");
            int smsId = cursor.getInt(idIndex);
            values.put("bookmark", flagValue);
            rowsUpdated = getActivity().getContentResolver().update(cursorUri, values,
                    "_id=" + smsId, null);

        } catch (Exception ex) {
            Log.d("tshayari", "sendSmsHandler handler " + ex.getMessage());
        }
        return rowsUpdated;
    }

    /**
     * Shared by the top bar buttons and favButton, and reached from the menu and swipes through
     * performClick.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_new_sms_item:
                    break;

                case R.id.share:
                    shareText(currentMessageText());
                    break;
                case R.id.next:
                    try {
                        // Navigation wraps around. Example: with 5 rows, next on row 4 goes to row
                        // 0, and back on row 0 goes to row 4.
                        if (!cursor.moveToNext()) {
                            cursor.moveToFirst();
                        }
                        position = cursor.getPosition();
                        contentView.scrollTo(0, 0);
                        refreshView(1);
                        nextAnimation.reset();
                        contentView.clearAnimation();
                        contentView.startAnimation(nextAnimation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.back:
                    try {
                        if (!cursor.moveToPrevious()) {
                            cursor.moveToLast();
                        }
                        position = cursor.getPosition();
                        contentView.scrollTo(0, 0);
                        backAnimation.reset();
                        contentView.clearAnimation();
                        contentView.startAnimation(backAnimation);
                        refreshView(1);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.favList:
                    if (cursor == null) {
                        break;
                    }
                    // A cursor left before its first row (-1) is moved to position before its
                    // bookmark column is read.
                    if (cursor.getPosition() == -1) {
                        cursor.moveToPosition(position);
                    }

                    if (AppConstants.DEBUG)
                        Toast.makeText(getActivity(), "position of cursor = " + position,
                                Toast.LENGTH_SHORT).show();

                    // Toggles on the row's stored value; the icons change only if the update
                    // touched a row, and the loader restart then reloads the cursor so it shows
                    // the new value.
                    if (cursor.getInt(cursor
                            .getColumnIndex("bookmark")) == 0) {

                        if (updateBookmark(1) > 0) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.set_bookmark),
                                    Toast.LENGTH_SHORT).show();
                            favButton.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.bookmark_active));

                            if (favMenuItem != null) {
                                favMenuItem.setIcon(
                                        getResources().getDrawable(R.drawable.bookmark_active));
                            }
                        }
                    } else {
                        if (updateBookmark(0) > 0) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.remove_bookmark),
                                    Toast.LENGTH_SHORT).show();
                            favButton.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.bookmark_inactive));

                            if (favMenuItem != null) {
                                favMenuItem.setIcon(
                                        getResources().getDrawable(R.drawable.bookmark_inactive));
                            }
                        }
                    }
                    getActivity().getSupportLoaderManager()
                            .restartLoader(AppConstants.SMS_LOADER_ID, null, ShowSmsFragment.this);

                    break;
                // The copy button has no case of its own and lands here, as does any other id.
                default:
                    ClipboardManager clipboard =
                            (ClipboardManager)getActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    clipboard.setText(currentMessageText());
                    Toast.makeText(getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The category-name loader is only set up in widget mode, from onLoadFinished.
        if(fromWidget && id == AppConstants.CATEGORY_LOADER_ID){
            return new android.support.v4.content.CursorLoader(
                    getActivity(), searchUri, null,
                    null, null, null);
        }

        // Cleared here and set again from the new cursor in onLoadFinished.
        smsCount = 0;
        if (AppConstants.DEBUG)
            Log.w("tshayari", "show uri->" + cursorUri);
        if (smsType != 3) {
            if (fromWidget) {
                if (AppConstants.DEBUG)
                    Log.w("tshayari", "in isWidget");
                // This local URI hides the searchUri field. Widget mode always queries this fixed
                // path instead of cursorUri.
                Uri searchUri = Uri.parse("content://com.briravik.sms.shayari.collection.providers.smscontentprovider/smscategory/1/limit/1");
                return new android.support.v4.content.CursorLoader(
                        getActivity(), searchUri, null,
                        null, null, null);
            } else {
                Log.e("tshayari", "in show sms:" + cursorUri);
                return new android.support.v4.content.CursorLoader(
                        getActivity(),
                        cursorUri,
                        SMSContentProvider.descriptionProjection,
                        null, null, null);
            }
        } else {
            // Type 3 queries only the bookmarked rows of categoryId, with every column.
            Log.w("tshayari", "category_Uri for bookmark = " + cursorUri
                    + " for cat name = " + catName);
            return new android.support.v4.content.CursorLoader(
                    getActivity(),
                    cursorUri,
                    null,
                    "bookmark=1 and cat_id = " + categoryId,
                    null, null);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Category results map each row's _id to its cat_id text in the shared map, then title the
        // current message if the SMS cursor has rows and its cat_id is in the map.
        if(fromWidget && loader.getId() == AppConstants.CATEGORY_LOADER_ID){
            if(cursor != null && cursor.moveToFirst()){
                do {
                    SMSApplication.categoryNames.put(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("cat_id")));
                } while (cursor.moveToNext());
                if (this.cursor.getCount() > 0 && SMSApplication.categoryNames.containsKey(this.cursor
                        .getInt(this.cursor
                                .getColumnIndex("cat_id")))) {
                    String categoryName = SMSApplication.categoryNames.get(this.cursor
                            .getInt(this.cursor
                                    .getColumnIndex("cat_id")));
                    categoryText.setText("¤" + categoryName + "¤");
                    actionBar.setTitle(categoryName);
                }
            }
        }else if (loader.getId() == AppConstants.SMS_LOADER_ID) {
            if(fromWidget){
                // In widget mode each SMS load also triggers the category-name load.
                getActivity().getSupportLoaderManager().initLoader(AppConstants.CATEGORY_LOADER_ID, null, this).forceLoad();
            }
            // refreshView below positions this cursor, so the bookmark column is then read from
            // the row being shown.
            this.cursor = cursor;
            smsCount = this.cursor.getCount();
            if (smsCount > 0) {
                refreshView(1);
                if (this.cursor.getInt(this.cursor
                        .getColumnIndex("bookmark")) == 1) {
                    favButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bookmark_active));
                } else {
                    favButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bookmark_inactive));
                }
            } else {
                // An empty result leaves nothing to show, so the handler sends the user back to
                // the main screen.
                redirectHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * The _id of the cursor's current row as text; callers must have positioned the cursor first.
     */
    private String currentSmsId() {
        return String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
    }

    /**
     * currentMessageText runs first and positions the cursor, so every later column read uses the
     * shown row. Change 1 passes the url and title to the host activity; 0 only redraws.
     */
    private void refreshView(int change) {
        hostListener.onMessageShown();
        contentView.setText(currentMessageText());
        updateBookmarkState(charCountView);
        if (shareProvider != null) {
            shareProvider.setShareIntent(buildShareIntent());
        }

        // Example: catName "Love Shayari" with _id 42 gives "Love-Shayari/Love-Shayari-42" and the
        // title "Love Shayari - 42". If cat_id is in bookmarkedCategoryNames, the url becomes
        // "poet/Love-Shayari-shayari-42".
        String catTitle = catName.replace(" ", "-");
        String url = catTitle + "/" + catTitle + "-" + currentSmsId();
        String stringTitle = catName + " - " + currentSmsId();
        if (SMSApplication.bookmarkedCategoryNames.containsKey(
                cursor.getInt(cursor
						.getColumnIndex("cat_id")))) {
			url = "poet/" + catTitle + "-shayari-" + currentSmsId();
			stringTitle = catName + " - Shayari - " + currentSmsId();
		}

        resetState();
        // Widget rows carry their own catName and isPoet columns, which replace the urls above.
        // The name is used without turning spaces into hyphens, and this local catName hides the
        // field.
        if (fromWidget) {
            String catName = cursor.getString(cursor.getColumnIndex("catName"));
            if(cursor.getInt(cursor.getColumnIndex("isPoet")) == 1){
                url = "poet/" + catName + "-shayari-" + currentSmsId();
                stringTitle = catName + " - Shayari - " + currentSmsId();
            }else{
                if(catName.contains("Miscellaneous")){
                    url = catName + "-shayari/" + catName + "-" + currentSmsId();
                    stringTitle = catName + " - Shayari - " + currentSmsId();
                }else{
                    url = catName + "/" + catName + "-" + currentSmsId();
                    stringTitle = catName + " - " + currentSmsId();
                }
            }
        }
        if (change == 1) {
            titleListener.onMessageChanged(url, stringTitle);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.cursor = null;
        smsCount = 0;
    }
}
