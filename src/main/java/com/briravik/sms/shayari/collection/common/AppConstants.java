package com.briravik.sms.shayari.collection.common;

import com.briravik.sms.shayari.collection.activity.SMSApplication;

/**
 * Logging switches, loader ids and text helpers shared by the screens, the providers and the
 * widget.
 */
public final class AppConstants {
    public static final boolean debug = false;
    public static final boolean DEBUG = false;
    public static final boolean verbose = false;

    /** Loader of a category's quote list (CategoryQuotesFragment). */
    public static final int LOADER_ID = 1;
    /** Loader of the quotes shown one by one (ShowSmsFragment). */
    public static final int SMS_LOADER_ID = 2;
    /** Loader of the category names in widget mode (ShowSmsFragment). */
    public static final int CATEGORY_LOADER_ID = 3;

    private AppConstants() {
    }

    /**
     * Gives a quote's text as one display line: line breaks and runs of spaces become one space.
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    public static final class CategoryTitles {
        private CategoryTitles() {
        }

        /**
         * The category's name, as the main screen loaded it into SMSApplication.categoryNames.
         */
        public static String titleFor(int categoryId) {
            return SMSApplication.categoryNames.get(categoryId);
        }
    }
}
