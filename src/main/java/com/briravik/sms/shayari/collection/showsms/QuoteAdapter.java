/*
 * Binds quote rows from a cursor into list rows showing the description, with a bookmark icon at
 * the end that is active when the bookmark column is nonzero and inactive when it is 0. Row views
 * are reused through a holder tag. getView positions its own cursor reference, replaced in
 * swapCursor, before reading columns.
 */
package com.briravik.sms.shayari.collection.showsms;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravik.sms.shayari.collection.R;
import com.briravik.sms.shayari.collection.common.AppConstants;

public class QuoteAdapter extends SimpleCursorAdapter {
	public Cursor cursor;
	LayoutInflater inflater;
	
	/**
	 * Static, so all instances share it, and getView loads drawables with the context of the most
	 * recently constructed adapter.
	 */
	private static Context appContext;
	
	public QuoteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		
		appContext = context;
		cursor = c;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		
		cursor = c;
		// Moves the cursor to its end before handing it on; getView sets the position itself for
		// each row.
		if (cursor != null) {
			if( cursor.moveToFirst()) {
				while(cursor.moveToNext());
			}
		}
		return super.swapCursor(c);
	}
	
	@Override
    public View getView(int position, View view, ViewGroup parent) {
        QuoteViewHolder viewHolder;
        try {		
        	if (view == null) {
        		view = inflater.inflate(R.layout.quotes_in_category_row, parent, false);
        		viewHolder = new QuoteViewHolder();
        		viewHolder.titleView = (TextView) view.findViewById(R.id.textDescription);
        		view.setTag(viewHolder);
        	} else {
        		viewHolder = (QuoteViewHolder) view.getTag();
        	}
        	
        	cursor.moveToPosition(position);
        	
			viewHolder.titleView.setText(cursor.getString(cursor.getColumnIndex("description")));
			
			int bm = cursor.getInt(cursor.getColumnIndex("bookmark"));
			// The icon goes in the right-hand slot of the compound drawables, sized to its
			// intrinsic bounds.
			if(bm == 0) viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, appContext.getResources().getDrawable(R.drawable.bookmark_inactive), null);
			else viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, appContext.getResources().getDrawable(R.drawable.bookmark_active), null);
			
			
        } catch (Exception ex) {
        	if (AppConstants.DEBUG)
				Log.w("tshayari", "categorylistviewadapter = " + ex);
			ex.printStackTrace();
        }
        return view;
    }
    
    public class QuoteViewHolder {
    	TextView titleView;
    }
}
