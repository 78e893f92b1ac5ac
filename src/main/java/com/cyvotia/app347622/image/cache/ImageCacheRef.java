/*
 * One cached image. In memory it is kept only as a scaled thumbnail, while the full image and the
 * thumbnail are both stored as PNG files. loadFromProvider fetches the image through the cache's
 * BitmapDecoder, saves it, scales it and writes the thumbnail; getCacheStatus rebuilds the
 * thumbnail from those files instead. isLoaded, getDrawable and write all depend on the thumbnail
 * field, and onRemove recycles it and drops the drawable built from it. imageSize records the full
 * image's dimensions whenever a full bitmap is decoded.
 */
package com.cyvotia.app347622.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.remote.RemoteCachePersistable;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.image.bitmap.BitmapResult;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.ui.SafeBitmapDrawable;
import com.cyvotia.app347622.util.BitmapUtil;
import com.cyvotia.app347622.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable
{

    /**
     * The thumbnail bitmap.
     */
    private Bitmap thumbnail;

    /**
     * Drawable wrapping thumbnail, built lazily by getDrawable. It must be cleared whenever
     * thumbnail is recycled, as onRemove does.
     */
    private SafeBitmapDrawable cachedDrawable;

    /**
     * Set by ImageCache.put or ImageCacheFactory. loadFromProvider reads its decoder, so this must
     * be set before any network load.
     */
    private ImageCache cache;

    /**
     * The width of the thumbnail to generate. Defaults to 100.
     */
    private int width = 100;

    /**
     * The height of the thumbnail to generate. Defaults to 100.
     */
    private int height = 100;

    /**
     * Dimensions of the full-size image, filled in by recordSize. It stays null until getImageSize
     * or a decode creates it.
     */
    private Size imageSize;

    public ImageCacheRef()
    {
        super();
    }

    /**
     * Unlike getDrawable, this decodes the full image file on every call and keeps nothing. It
     * returns null when the file is missing or unreadable, because loadFromDisk reports and
     * swallows those errors.
     */
    public final SafeBitmapDrawable createDrawable(Context context)
    {
        final SafeBitmapDrawable result;
        Bitmap bitmap = loadFromDisk(context);

        if (bitmap != null)
        {
            result = new SafeBitmapDrawable(SystemManager.getInstance().getDisplayComponent().getResources(), bitmap);
        }
        else
        {
            result = null;
        }

        return result;
    }

    /**
     * Gets the currently cached or loaded thumbnail.
     * 
     * @return the thumbnail as a {@link SafeBitmapDrawable}.
     */
    public final SafeBitmapDrawable getDrawable()
    {
        // The drawable is built once from the current thumbnail and reused until onRemove clears
        // it.
        if (cachedDrawable == null && thumbnail != null)
        {
            cachedDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDisplayComponent().getResources(), thumbnail);
        }

        return cachedDrawable;
    }

    private final Bitmap loadFromDisk(Context context)
    {
        Bitmap bitmap = null;

        /*
         * Let's see if we already have the image in native format.
         */
        File file = getFile(context);
        // A missing file is not an error; the method simply returns null. Decode failures and
        // running out of memory are reported and also give null, so callers only need to test for
        // null.
        if (file.exists())
        {
            try
            {
                ErrorReportingModule.getLogger().info("Loading image from disk");

                bitmap = BitmapUtil.loadBitmap(file);
                recordSize(bitmap);
            }
            catch (IOException e)
            {
                ErrorReporter.reportException(e);
            }
            catch (OutOfMemoryError e)
            {
                ErrorReporter.reportException(e);
            }
        }

        return bitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized boolean write(Context context) throws IOException
    {
        // Only the thumbnail is written here; loadFromProvider saves the full image. This is
        // synchronized with onRemove, which recycles the thumbnail.
        return writeThumbnail(context);
    }

    /**
     * The thumbnail path is the full image path with "_thumb" appended, so for example ".../abc"
     * becomes ".../abc_thumb" and both files share one base name.
     */
    private File getThumbnailFile(Context context)
    {
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns false when there is no thumbnail, and true when the file is written or already
     * exists. An existing file is never overwritten, so a new thumbnail keeps the old file until
     * onRemove deletes it with deleteFiles set.
     */
    private boolean writeThumbnail(Context context) throws IOException
    {
        boolean status = false;

        if (thumbnail != null)
        {
            File thumbnailFile = getThumbnailFile(context);
            if (!thumbnailFile.exists())
            {
                OutputStream fos = null;

                try
                {
                    if (thumbnail != null)
                    {
                        fos = new FileOutputStream(thumbnailFile);
                        // PNG is lossless, so compress ignores the quality value 90.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        status = true;
                    }
                    else
                    {
                        ErrorReportingModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                    }
                }
                finally
                {
                    // The stream is closed even when compress throws, so the file handle is
                    // released on failure too.
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
            }
            else
            {
                status = true;
            }
        }

        return status;
    }

    /**
     * Applies the same write-once rule as writeThumbnail to the full image: an existing file
     * counts as success, and a null bitmap gives false.
     */
    private boolean saveToFile(Context context, Bitmap bitmap) throws IOException
    {
        boolean status = false;

        File imageFile = getFile(context);
        if (!imageFile.exists())
        {
            if (bitmap != null)
            {
                OutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    status = true;
                }
                finally
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
            }
        }
        else
        {
            status = true;
        }

        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isLoaded()
    {
        // A recycled thumbnail counts as not loaded, so the entry reads as empty after onRemove or
        // any other recycle.
        return (thumbnail != null && !thumbnail.isRecycled());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized boolean onRemove(Context context, boolean deleteFiles)
    {
        // Recycling frees the pixel memory at once. Clearing cachedDrawable afterwards keeps
        // getDrawable from handing out a drawable that wraps a recycled bitmap.
        if (thumbnail != null)
        {
            thumbnail.recycle();
            thumbnail = null;
        }

        cachedDrawable = null;

        // Only the thumbnail file is deleted here; the call then passes to the base class with the
        // same flag.
        if (deleteFiles)
        {
            File thumbnailFile = getThumbnailFile(context);
            if (thumbnailFile.exists())
            {
                thumbnailFile.delete();
            }
        }

        return super.onRemove(context, deleteFiles);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getCacheStatus(Context context)
    {
        // This status is kept when no image can be loaded from disk.
        int status = 268435457;
        File thumbnailFile = getThumbnailFile(context);

        try
        {
            // The full image is decoded first, even when a thumbnail file exists. Because
            // recordSize runs inside loadFromDisk, imageSize is refreshed on every status check
            // that finds the image file.
            Bitmap bitmap = loadFromDisk(context);

            try
            {
                /*
                 * If the thumbnail exists, load it.
                 */
                if (thumbnailFile.exists())
                {
                    /*
                     * Load the bitmap.
                     */
                    thumbnail = BitmapUtil.loadBitmap(thumbnailFile);
                    status = 16777233;
                }
                else
                {
                    if (bitmap == null)
                    {
                        status = 268435457;
                    }
                    else
                    {
                        // With no thumbnail file yet, the full image is scaled down to width by
                        // height and saved, so later checks can read the small file directly.
                        thumbnail = BitmapUtil.scaleBitmap(bitmap, width, height);
                        writeThumbnail(context);
                        status = 16777233;
                    }
                }
            }
            finally
            {
                // The full bitmap is recycled once the thumbnail is in hand, unless it is the very
                // same object as thumbnail, which must stay alive.
                if (bitmap != null && bitmap != thumbnail)
                {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        catch (IOException e)
        {
            // Read or write failures and running out of memory each give their own code. thumbnail
            // may already have been set before the failure happened.
            ErrorReporter.reportException(e);
            status = 268435473;
        }
        catch (OutOfMemoryError e)
        {
            ErrorReporter.reportException(e);
            status = 268435472;
        }

        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int loadFromProvider(Context context, ResultListener listener)
    {
        int status;

        // Without a decoder nothing is fetched and a separate code is returned. The cache field
        // itself must be non-null here.
        if (cache.getDecoder() != null)
        {
            ErrorReportingModule.getLogger().info("Loading image from provider");

            /*
             * We need to get the underlying bitmap, and save it to disk.
             */
            BitmapResult result = (BitmapResult) cache.getDecoder().load(this, listener);
            // The decoder's load result is cast to BitmapResult, the type
            // BitmapDecoder.createResult makes. Its code becomes the status unless a save fails
            // below.
            status = result.getCode();

            if (result.getBitmap() != null)
            {
                Bitmap bitmap = null;

                try
                {
                    bitmap = result.getBitmap();
                    if (bitmap != null)
                    {
                        // The steps run in this order: record the size, save the full PNG, scale,
                        // then save the thumbnail. An IOException at either save replaces the
                        // decoder's code but keeps any thumbnail already scaled, so the entry may
                        // still report itself as loaded.
                        recordSize(bitmap);

                        try
                        {
                            /*
                             * Write the original image to disk as PNG.
                             */
                            saveToFile(context, bitmap);

                            /*
                             * Scale the image to thumbnail size, please.
                             */
                            thumbnail = BitmapUtil.scaleBitmap(bitmap, width, height);

                            /*
                             * Write the thumbnail to disk for future use.
                             */
                            writeThumbnail(context);

                        }
                        catch (IOException e)
                        {
                            ErrorReporter.reportException(e);
                            status = 268435473;
                        }
                    }
                }
                finally
                {
                    // As in getCacheStatus, only the thumbnail stays in memory; the full decoded
                    // image is recycled after it has been written.
                    if (bitmap != null && bitmap != thumbnail)
                    {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }

        }
        else
        {
            status = 268435713;
        }

        return status;
    }

    /**
     * Sets the image cache.
     * 
     * @param cache
     *            the image cache.
     */
    protected final void setCache(ImageCache cache)
    {
        this.cache = cache;
    }

    /**
     * @param thumbnailWidth
     *            the thumbnailWidth to set
     */
    public final void setThumbnailWidth(int thumbnailWidth)
    {
        // Applies only to thumbnails scaled after this call. An existing thumbnail file is reused
        // at its old size.
        this.width = thumbnailWidth;
    }

    /**
     * @param thumbnailHeight
     *            the thumbnailHeight to set
     */
    public final void setThumbnailHeight(int thumbnailHeight)
    {
        this.height = thumbnailHeight;
    }

    /**
     * Gets the size of the image which this class represents
     * 
     * @return a new {@link Size} or the size of the actual image if it has been
     *         loaded yet.
     */
    public final Size getImageSize()
    {
        // Never returns null. Before any image is decoded it returns an empty Size, and recordSize
        // later fills in that same object, so a caller holding it sees the update.
        if (imageSize == null)
        {
            imageSize = new Size();
        }

        return imageSize;
    }

    /**
     * Records the size of the bitmap being loaded.
     * 
     * @param bitmap
     *            the loaded bitmap.
     */
    private final void recordSize(Bitmap bitmap)
    {
        // A null bitmap leaves the previous size untouched.
        if (bitmap != null)
        {
            if (imageSize == null)
            {
                imageSize = new Size();
            }

            imageSize.width = bitmap.getWidth();
            imageSize.height = bitmap.getHeight();
        }
    }
}
