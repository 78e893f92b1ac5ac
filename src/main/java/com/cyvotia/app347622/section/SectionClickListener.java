/*
 * Opens the tapped section: closes the sliding drawer when the layout has one, rebinds the ad
 * view, then navigates to the module's url with a layout chosen from its type.
 */
package com.cyvotia.app347622.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.modules.ContentViewModule;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
	
	protected Activity activity;
	private List items;
	private View adView;
    
    public SectionClickListener(Activity a, View adView) {
    	activity = a;
    	// Built from the same module map as SectionAdapter's list, so a tapped position picks the
    	// module shown in that row.
    	items = new ArrayList(SystemManager.getInstance().getConfigComponent().getAppConfig().getModules().values());
    	this.adView = adView;
    }

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		SlidingDrawer slider = (SlidingDrawer)activity.findViewById(R.id.slider);
		if (slider != null) {
			slider.close();
		}
		if (adView != null) {
			SystemManager.getInstance().getAdComponent().bindAd(adView, null);
		}
   	    ModuleConfig config = (ModuleConfig) items.get(position);
   	    openSection(config, position);
	}
   	    
	/**
	 * Overridable per activity; the default requires the activity to be a BaseActivity, or the
	 * cast throws ClassCastException.
	 */
	protected void openSection(final ModuleConfig config, final int position) {
		int layout = ContentViewModule.getViewId(config.getType());
		SystemManager.getInstance().getNavigationComponent().navigate((BaseActivity)activity, config.getUrl(), config.getName(), layout);
	}
}
