/*
 * A manual entry point rather than a check. It starts the screen through PictureEditHelper, draws
 * the decor view into an ARGB bitmap the size of the window, and writes that bitmap as a PNG.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays Android's part and opens the screen on the pictures named by -Dpictures=a,b,
 * then draws the window into target/picture-edit.png (run it with -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class PictureEditStart {
    @Test
    public void start() throws Exception {
        // Throws a NullPointerException when -Dpictures is not set, because getProperty returns
        // null.
        PictureEditActivity activity = PictureEditHelper.start(System.getProperty("pictures").split(","));
        View window = activity.getWindow().getDecorView();
        // Needs a laid-out window; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/picture-edit.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
