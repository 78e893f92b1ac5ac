/*
 * Bridge passed to FeedManager during a download. Text messages go straight to the task's
 * listener, and an error is stored in the task's exception field for onPostExecute; result and
 * progress events are dropped.
 */
package com.cyvotia.app347622.sync;

import com.cyvotia.app347622.listener.ResultListener;

final class ForwardingCallback implements ResultListener
{
    private FeedLoadTask task;

    ForwardingCallback(FeedLoadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void onResult(Object target, Integer status)
    {
    }

    @Override
    public final void onProgress(Object target, Integer status)
    {
    }

    @Override
    public final void onMessage(String message)
    {
        this.task.listener.onMessage(message);
    }

    @Override
    public final void onError(Exception exception, Integer code)
    {
        task.exception = exception;
    }
}
