package com.briravik.sms.shayari.collection.common.callbacks;

/**
 * Implemented by the activity that hosts the quote screens.
 */
public interface HostActivity {
    /** Readies the action bar for an inner screen. */
    void prepareActionBar();

    /** Called each time a quote is shown. */
    void onMessageShown();
}
