/*
 * Holds a comment's text, anchor point and paint, and draws it by undoing a canvas matrix so the
 * anchor stays in view coordinates.
 */
package com.zenbefen.android.factory.pictureedit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One comment: its text, its place in the view and its paint.
 */
public class TextItem {
    public String text;
    public float x;
    public float y;
    public Paint paint;

    /**
     * Draws the text on a canvas whose pixels viewMatrix maps to the view's, at its place in the
     * view.
     */
    public void drawText(Canvas canvas, Matrix viewMatrix) {
        Matrix inverse = new Matrix();
        // Concatenating the inverse cancels viewMatrix. The save and restore around it keep the
        // change from affecting later draws on the same canvas.
        viewMatrix.invert(inverse);
        canvas.save();
        canvas.concat(inverse);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}
