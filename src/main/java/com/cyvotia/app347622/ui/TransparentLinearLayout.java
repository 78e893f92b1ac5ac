/*
 * A LinearLayout that reads an alpha value from a styled attribute when constructed. It applies
 * that value to its background on each child draw pass, and children keep their own opacity.
 */
package com.cyvotia.app347622.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app347622.ThemeIds;

public class TransparentLinearLayout extends LinearLayout{
    /**
     * Runs from 0 (invisible) to 255 (opaque); for example, 128 draws the background at about half
     * opacity.
     */
    private int alpha = 255;

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute in ThemeIds.values, and 255 is used when the layout does
        // not set it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeIds.values);
        this.alpha = typedArray.getInteger(0, 255);
        // The TypedArray is recycled only after the value has been read, since recycling returns
        // it to a shared pool.
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a background there is nothing to fade. Alpha is set again on every draw pass.
        if (super.getBackground() != null) {
            super.getBackground().setAlpha(this.alpha);
        }
        super.dispatchDraw(canvas);
    }
}
