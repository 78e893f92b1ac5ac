/*
 * Holds the outcome of loading one bitmap: the status fields come from BaseStatus, and the decoded
 * Bitmap, if there is one, sits beside them.
 */
package com.cyvotia.app347622.image.bitmap;

import android.graphics.Bitmap;

import com.cyvotia.app347622.request.BaseStatus;

/**
 * Represents a single result of the operation of loading a bitmap.
 */
public final class BitmapResult extends BaseStatus
{
    /**
     * The bitmap.
     */
    private Bitmap bitmap;

    /**
     * @return the bitmap
     */
    public final Bitmap getBitmap()
    {
        // Returns null until setBitmap has been called with a value, as when decoding produced no
        // bitmap.
        return bitmap;
    }

    /**
     * @param bitmap
     *            the bitmap to set
     */
    public final void setBitmap(Bitmap bitmap)
    {
        // The status code is set separately; BitmapDecoder sets a bitmap only when decoding
        // returned one.
        this.bitmap = bitmap;
    }

}
