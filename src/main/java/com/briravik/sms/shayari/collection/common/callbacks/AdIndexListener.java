package com.briravik.sms.shayari.collection.common.callbacks;

/**
 * Told the path and title of each quote that is moved to, for app indexing.
 */
public interface AdIndexListener {
    void onMessageChanged(String url, String title);
}
