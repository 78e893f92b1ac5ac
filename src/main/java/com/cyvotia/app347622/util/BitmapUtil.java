/*
 * Resizes a bitmap to a target size adjusted for screen density, and reads a bitmap from a file.
 */
package com.cyvotia.app347622.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app347622.SystemManager;

public final class BitmapUtil {

    public static final Bitmap scaleBitmap(
            final Bitmap source,
            final int destWidth,
            final int destHeight) {
        float scaleFactor;
        int currentWidth = source.getWidth();
        int currentHeight = source.getHeight();
        // With display metrics, both the target size and the source size are measured at the
        // screen density; without them the factor is 1 and the raw pixel size is used.
        if (SystemManager.getInstance()
                         .getDisplayComponent().getDisplayMetrics() != null) {
            scaleFactor = SystemManager.getInstance()
                                       .getDisplayComponent().getDisplayMetrics().density;
            currentWidth = source.getScaledWidth(
                                  SystemManager.getInstance()
                                     .getDisplayComponent().getDisplayMetrics());
            currentHeight = source.getScaledHeight(
                                  SystemManager.getInstance()
                                     .getDisplayComponent().getDisplayMetrics());
        } else {
            scaleFactor = 1.0f;
        }
        // Ceil rounds up, so a target of 50 at density 1.5 gives 75 and at density 1.33 gives 67.
        int width = (int) Math.ceil(destWidth * scaleFactor);
        int height = (int) Math.ceil(destHeight * scaleFactor);

        float aspectRatio = currentWidth / (float) currentHeight;
        // Only the shorter side shrinks. A 200x100 source gives aspect 2, so a 75x75 target
        // becomes 75x37; a 100x200 source gives 37x75; a square source keeps the target as is.
        if (currentWidth > currentHeight) {
            height = (int) (height / aspectRatio);
        } else if (currentHeight > currentWidth) {
            width = (int) (width * aspectRatio);
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
    
    /**
     * Returns null when the file does not exist or cannot be decoded. The stream is closed in
     * finally, and an IOException from opening or closing propagates.
     */
    public static final Bitmap loadBitmap(final File targetFile) throws IOException {
        Bitmap bitmap = null;
        
        InputStream in = null;
        try {
            if (targetFile.exists()) {
                in = new FileInputStream(targetFile);
                bitmap = BitmapFactory.decodeStream(in);
            }
            //In case of a decoding exception, bitmap will
            //simply be null
        } finally {
            if (in != null) {
                in.close();
            }
        }
        
        return bitmap;
    }
}
