/*
 * Binds category rows from a cursor into list rows showing a category id, a description and a
 * bracketed quote count, and disables rows whose count is zero. Row views are reused through a
 * holder kept as the view's tag. getView moves the adapter's own cursor reference, which
 * swapCursor updates, to each position before reading columns by name.
 */
package com.briravik.sms.shayari.collection.showsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.AppConstants;

import java.util.ArrayList;

public class CategoryAdapter extends SimpleCursorAdapter {
	
	public Cursor cursor;
	private Context appContext;
	long lastUpdateTime;
	LayoutInflater inflater;
	/**
	 * Holds one false entry per row counted at construction; a null initial cursor gives a count
	 * of 0 and an empty list.
	 */
	private ArrayList<Boolean> selectionStates = new ArrayList<Boolean>();

	public CategoryAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);

		this.appContext = context;
		cursor = c;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		// Falls back to 5001 when nothing is stored under last_update_time.
		lastUpdateTime = sp.getLong("last_update_time", 5001L);

		for (int i = 0; i < getCount(); i++) {
			selectionStates.add(i, false);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		cursor = c;
		if (cursor != null) {
			// Walks the new cursor from its first row to past its last before the superclass takes
			// it; getView repositions it, so this end position does not affect binding.
			if (cursor.moveToFirst()) {
				while (cursor.moveToNext())
					;
			}
		}
		return super.swapCursor(c);
	}

	@Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        try {		
        	if (view == null) {
        		view = inflater.inflate(R.layout.category_row, parent, false);
        		viewHolder = new CategoryViewHolder();
        		viewHolder.nameView = (TextView) view.findViewById(R.id.category_name);
        		viewHolder.descriptionView = (TextView) view.findViewById(R.id.categoryDescription);
        		viewHolder.countView = (TextView) view.findViewById(R.id.category_count);
        		viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
        		view.setTag(viewHolder);
        	} else {
        		viewHolder = (CategoryViewHolder) view.getTag();
        	}
        	
        	// This override binds every field itself, so the cursor must be placed on this row
        	// before any column is read.
        	cursor.moveToPosition(position);
        	String stringCatID = cursor.getString(cursor.getColumnIndex("cat_id"));
        	viewHolder.descriptionView.setText(cursor.getString(cursor.getColumnIndex(
					"description")));
			viewHolder.nameView.setText(stringCatID);
        	int int_quoteCount = cursor.getInt(cursor.getColumnIndex("quote_count"));
        	// A zero count shows "0" without brackets and disables the row view; a nonzero count
        	// enables it again, as the view may be recycled from a zero-count row.
        	if(int_quoteCount != 0) {
				viewHolder.countView.setText("(" + int_quoteCount + ")");
				view.setEnabled(true);
        	} else {
        		viewHolder.countView.setText("0");
        		view.setEnabled(false);
        	}
        } catch (Exception ex) {
        	// A binding failure is logged only in debug builds; the view is still returned, partly
        	// bound, or null if inflating failed.
        	if (AppConstants.DEBUG)
				Log.w("tshayari", "categorylistviewadapter = ");
			ex.printStackTrace();
        }
        return view;
    }
    
    public class CategoryViewHolder {
    	TextView nameView;
    	TextView descriptionView;
    	TextView countView;
    	ImageView iconView;
    }
}
