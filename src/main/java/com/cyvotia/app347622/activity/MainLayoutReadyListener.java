/*
 * Ad load callback for the main screen: it attaches the activity's adView to the container layout
 * before making that layout visible. It then pushes the content flipper up by changing its layout
 * parameters and reapplying them.
 */
package com.cyvotia.app347622.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.util.DensityUtil;

/**
 * When the ad is ready, adds activity.adView to the layout and moves content up to make room.
 */
final class MainLayoutReadyListener implements AdLoadListener {
    private MainActivity activity;
    private LinearLayout layout;
    

    MainLayoutReadyListener(MainActivity activity, LinearLayout  layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
    	layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
        
    	ViewGroup flipper = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
    	// The cast requires the flipper's parent to be a FrameLayout; a parent of another type
    	// gives params of another class and a ClassCastException.
    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flipper.getLayoutParams();
    	// The 50 dp is converted to pixels and added to the existing margin rather than assigned,
    	// so a layout margin of 8 dp becomes 58 dp.
    	params.bottomMargin += DensityUtil.dpToPx(50);
    	// Reassigning the params makes the view lay out again with the changed margin.
    	flipper.setLayoutParams(params);
    }
}
