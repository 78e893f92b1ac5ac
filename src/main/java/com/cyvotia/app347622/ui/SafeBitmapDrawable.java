/*
 * A BitmapDrawable that keeps its own reference to the bitmap. It skips drawing once that bitmap
 * is null or recycled, and exposes the same check to callers.
 */
package com.cyvotia.app347622.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap makes Canvas throw, so the frame draws nothing instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }

    public final boolean isBitmapRecycled() {
        // A null bitmap counts as recycled.
        return bitmap == null || bitmap.isRecycled();
    }
}
