/*
 * Starts each of three activities in turn and checks that the content frame holds exactly one
 * child, meaning its layout was set. The failure message names the screen that failed.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelletia.anquanlian.ayaboi8.Alyqri8Activity;
import com.pelletia.anquanlian.ayaboi8.Blegyc2Activity;
import com.pelletia.anquanlian.ayaboi8.Bqblaj9Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filler screens start and show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class FillerScreensTest {

    @Test
    public void eachFillerScreenShowsItsLayout() {
        Class<?>[] screens = {Alyqri8Activity.class, Blegyc2Activity.class, Bqblaj9Activity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because the array is typed Class<?>; every entry is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) screen);
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(screen.getSimpleName(), 1, content.getChildCount());
        }
    }
}
