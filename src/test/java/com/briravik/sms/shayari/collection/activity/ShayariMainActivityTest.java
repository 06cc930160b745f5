package com.briravik.sms.shayari.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.briravik.sms.shayari.collection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShayariMainActivityTest {

    @Test
    public void startsWithActionBarAndContentContainer() {
        ShayariMainActivity activity = Robolectric.buildActivity(ShayariMainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.content_main_activity));
        assertEquals(3, ((ListView) activity.findViewById(R.id.category_list)).getAdapter().getCount());
    }
}
