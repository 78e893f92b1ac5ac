/*
 * Listener for image loads that reacts only to progress and errors. Each progress event posts an
 * empty message to the activity's handler when the context is a BaseActivity, and each error is
 * passed to ErrorReporter. Results and text messages are ignored.
 */
package com.cyvotia.app347622.image.loader;

import android.content.Context;

import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

public final class ImageLoadCallback implements ResultListener
{
    private Context context;

    @Override
    public final void onResult(Object target, Integer status)
    {
    }

    @Override
    public final void onProgress(Object target, Integer status)
    {
        if (context instanceof BaseActivity)
        {
            ((BaseActivity) context).getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onMessage(String message)
    {
    }

    @Override
    public final void onError(Exception exception, Integer code)
    {
        ErrorReporter.reportException(exception);
    }

    public ImageLoadCallback(Context context)
    {
        super();
        this.context = context;
    }

}
