/*
 * Holds stickers in insertion order and draws each bitmap through its own matrix, so later
 * stickers cover earlier ones; getBank hands out the live map.
 */
package com.zenbefen.android.factory.pictureedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Draws the stickers over the picture.
 */
public class StickerView extends View {
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem();
        item.bitmap = bitmap;
        item.matrix = new Matrix();
        // Centres the bitmap in the view at its current size. A 100x100 bitmap in a 300x200 view
        // moves to (100, 50); a bitmap larger than the view gets negative offsets.
        item.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        // Same size-based keys as the comment bank: 0, 1, 2….
        bank.put(bank.size(), item);
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }
}
