/*
 * Helpers for dp-to-pixel conversion and for the folder that holds saved pictures.
 */
package com.zenbefen.android.factory.util;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

public class Util {
    public static int toDip(int dp) {
        // Uses the system density rather than a context's; with density 2.0, 100 dp gives 200.5,
        // which the cast makes 200.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The folder, ending in '/', where edited pictures are saved; created when missing.
     */
    public static String getScreenShotSaveOnPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PictureEdit");
        // The same path comes back whether the folder was just made or already existed.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
