/*
 * Keeps comments as TextItems in insertion order and draws each one at its stored view position.
 * addText centres a new item in the view and uses whatever text size was set beforehand.
 */
package com.zenbefen.android.factory.pictureedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Draws the comments over the stickers.
 */
public class LabelTextView extends View {
    /**
     * Keys are the map's size at the moment of adding, so 0, 1, 2…; they match insertion order
     * only while nothing is removed.
     */
    private LinkedHashMap<Integer, TextItem> bank = new LinkedHashMap<>();
    private float textSize;
    private Matrix identity = new Matrix();

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(float textSize) {
        // Only addText reads this, so it sets the size of later items and leaves existing ones as
        // they are.
        this.textSize = textSize;
    }

    public void addText(Typeface typeface, String text) {
        TextItem item = new TextItem();
        item.text = text;
        item.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        item.paint.setTypeface(typeface);
        item.paint.setTextSize(textSize);
        item.paint.setTextAlign(Paint.Align.CENTER);
        item.paint.setColor(Color.WHITE);
        item.paint.setShadowLayer(3, 1, 1, Color.BLACK);
        item.x = getWidth() / 2f;
        // This baseline centres the glyph box vertically. Ascent is negative, so with height 100,
        // ascent -40 and descent 10, y is (100 + 40 - 10) / 2 = 65, and the box runs from 25 to
        // 75.
        item.y = (getHeight() - item.paint.ascent() - item.paint.descent()) / 2f;
        bank.put(bank.size(), item);
        invalidate();
    }

    public LinkedHashMap<Integer, TextItem> getBank() {
        return bank;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TextItem item : bank.values()) {
            // The identity matrix inverts to itself, so each text lands exactly at its x and y.
            item.drawText(canvas, identity);
        }
    }
}
