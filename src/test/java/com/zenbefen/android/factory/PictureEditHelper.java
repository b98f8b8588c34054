/*
 * Test helpers. start builds the intent PictureEditActivity reads, runs the activity through setup
 * and polls until every page has a drawable. pages and adapter reach the pager's adapter. waitFor
 * alternates idling the main looper with short sleeps so background threads can finish.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts PictureEditActivity as Android does, and waits for its background work. */
class PictureEditHelper {

    /** Starts the screen on the given picture paths and waits until every page shows its picture. */
    static PictureEditActivity start(String... paths) throws InterruptedException {
        Bundle extra = new Bundle();
        // The picture list travels as a serializable ArrayList under "pictures" inside a Bundle,
        // which is stored as the intent extra "extra".
        extra.putSerializable("pictures", new ArrayList<>(Arrays.asList(paths)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class).putExtra("extra", extra);
        // setup() takes the activity through create, start, resume and visible.
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        waitFor(() -> {
            for (View page : pages(activity)) {
                // A null drawable means that page's picture is still loading.
                if (((ImageView) page.findViewById(R.id.imageviewtouch)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    static List<View> pages(PictureEditActivity activity) {
        // This is the adapter's own list rather than a copy, so it reflects deletions.
        return adapter(activity).views;
    }

    static PictureEditActivity.SimplePagerAdapter adapter(PictureEditActivity activity) {
        return (PictureEditActivity.SimplePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before each check, so posted results are delivered even on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once 5000 ms have passed without done holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives background threads time to run between checks.
            Thread.sleep(20);
        }
    }
}
