/*
 * Turns a downloaded image stream into a BitmapResult. createResult supplies the BitmapResult that
 * parse expects and casts back, and parse fills in its bitmap and code. The request must be an
 * ImageCacheRef, whose URL picks the decoding path. The outcome goes back only through the
 * result's code and bitmap, so callers read a status instead of catching an exception.
 */
package com.cyvotia.app347622.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.image.cache.ImageCacheRef;
import com.cyvotia.app347622.io.SkipFullyInputStream;
import com.cyvotia.app347622.request.DataLoader;
import com.cyvotia.app347622.request.Locator;
import com.cyvotia.app347622.request.Status;

import java.io.InputStream;

/**
 * Decodes bitmaps from a data source into {@link BitmapResult} results.
 */
public final class BitmapDecoder extends DataLoader
{
    /**
     * Creates a new instance of {@link BitmapDecoder}.
     */
    public BitmapDecoder(Downloader downloader)
    {
        super(downloader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Status createResult()
    {
        return new BitmapResult();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse(Status result, Locator request, InputStream stream)
    {
        // The casts assume the result came from createResult and the request is an ImageCacheRef.
        // Any other type throws ClassCastException, which the catch below does not handle.
        BitmapResult entry = (BitmapResult) result;
        // Lower-casing lets the suffix test also match "JPG", so ".../photo.JPG" is tested as
        // ".../photo.jpg". A URL ending in "jpeg" does not end with "jpg" and takes the plain
        // path.
        String url = ((ImageCacheRef) request).getUrl().toLowerCase();
        try
        {
            Bitmap bitmap;
            /*
             * JPEG streams are decoded through a SkipFullyInputStream wrapper.
             */
            if (url.endsWith("jpg"))
            {
                bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(stream));
            }
            else
            {
                bitmap = BitmapFactory.decodeStream(stream);
            }

            // decodeStream returns null when the data cannot be decoded. That case gets its own
            // code and leaves the result's bitmap unset.
            if (bitmap != null)
            {
                entry.setBitmap(bitmap);
                entry.setCode(16777217);
            }
            else
            {
                /*
                 * Do not raise an exception, but merely report the error.
                 */
                entry.setCode(268435457);
            }
        }
        catch (OutOfMemoryError e)
        {
            // Only OutOfMemoryError is caught here. It is reported and turned into its own code,
            // so callers such as ImageCacheRef.loadFromProvider see a status instead of the error.
            ErrorReporter.reportException(e);
            entry.setCode(268435472);
        }
    }
}
