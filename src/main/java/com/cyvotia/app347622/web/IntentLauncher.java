/*
 * Opens URLs with an ACTION_VIEW intent, first checking that some installed activity can handle
 * it.
 */
package com.cyvotia.app347622.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher
{

    public static boolean openUrl(Context context, String url)
    {
        Intent intent = buildViewIntent(context, url);
        boolean stat = false;
        if(intent != null)
        {
            context.startActivity(intent);
            stat = true;
        }
        return stat;
    }

    public static Intent buildViewIntent(Context context, String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        Intent ret = null;
        // resolveActivity returns null when nothing handles the URI, so openUrl gets null and
        // returns false without starting anything.
        if(intent.resolveActivity(context.getPackageManager()) != null)
            ret = intent;
        return ret;
    }
}
