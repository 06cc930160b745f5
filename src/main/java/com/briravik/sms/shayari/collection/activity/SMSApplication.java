package com.briravik.sms.shayari.collection.activity;

import android.app.Application;

import java.util.HashMap;

/**
 * The app's Application class; holds the category names that the screens look up by id.
 */
public class SMSApplication extends Application {
    /** Category id to name, filled from the category rows that are loaded. */
    public static final HashMap<Integer, String> categoryNames = new HashMap<Integer, String>();
    /** Poet category id to name. */
    public static final HashMap<Integer, String> bookmarkedCategoryNames = new HashMap<Integer, String>();
}
