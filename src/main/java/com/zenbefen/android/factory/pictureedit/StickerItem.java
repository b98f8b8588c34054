/*
 * One sticker: its bitmap and the matrix StickerView draws it with.
 */
package com.zenbefen.android.factory.pictureedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class StickerItem {
    public Bitmap bitmap;
    /** Maps the sticker's pixels to the view's. */
    public Matrix matrix;
}
