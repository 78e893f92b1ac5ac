/*
 * An ImageView that calls a registered listener after every layout pass. When the layout has
 * changed, it first copies the new edges into a private Rect.
 */
package com.cyvotia.app347622.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private final Rect bounds = new Rect();
    private OnLayoutListener layoutListener;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no listener set, the bounds are not recorded either.
        if(this.layoutListener != null) {
            if(changed) {
                this.bounds.left = left;
                this.bounds.top = top;
                this.bounds.right = right;
                this.bounds.bottom = bottom;
            }

            // The listener is called on every layout pass, including passes where changed is false
            // and the bounds were left as they were.
            this.layoutListener.onLayoutChanged();
        }

    }

    public final void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * The callback takes no arguments, so a listener that needs the new size must read it from the
     * view.
     */
    public interface OnLayoutListener {
        void onLayoutChanged();
    }
}
