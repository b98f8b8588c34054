/*
 * An ImageView whose only addition exposes the matrix ImageView uses to draw its drawable; the
 * two-argument constructor lets layouts inflate it.
 */
package com.zenbefen.android.factory.pictureedit;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a page's picture fitted to the view.
 */
public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The matrix that maps the bitmap's pixels to the view's.
     */
    public Matrix getImageViewMatrix() {
        return getImageMatrix();
    }
}
