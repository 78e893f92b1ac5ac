package com.cyvotia.app347622.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app347622.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The {@code ContentViewModule} provides the main display management.  It contains a single 
 * {@link ViewFlipper} that can be used to show a single component at a time, for example either the album
 * view or the feed view.  This component is a helper class responsible for routing display requests to a
 * master view.
 * 
 */
public final class ContentViewModule extends BaseModule {
	
	/**
	 * Maps view names to their view identifiers.
	 */
	private static final Map viewIds;
	
	static {
		// Negative ids are not children of the flipper. NavigationModule opens separate activities
		// for -101 and -100.
		viewIds = new TreeMap();
		viewIds.put("album", R.id.albumview);
		viewIds.put("rss", R.id.feedview);
		viewIds.put("message", -101);
		viewIds.put("html", -100);	
	}
	
	private Activity activity;
	
	private ViewFlipper flipper;

	@Override
	protected boolean initialize(Context context) {
		
		// attach to the main viewflipper and add animation effects
		boolean result = false;
		// The flipper is looked up only when the context is an Activity. Any other context leaves
		// the module unstarted.
		if (context instanceof Activity) {
			activity = (Activity) context;
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			
			result = (flipper != null);
		}

		return result;
	}
	
	/**
	 * Displays a child view.
	 * 
	 * @param childId Child view identifier
	 * 
	 * @return The child view selected
	 */
	public View showView(int childId) {
		// Passing null leaves the view's existing tag untouched.
		return showView(childId, null);
	}

	/**
	 * Displays a child view with properties.
	 * 
	 * @param childId Child view identifier
	 * @param extras Values attached to the view as its tag
	 * 
	 * @return The child view selected
	 */
	public View showView(int childId, Object... extras) {
		
		// get the view of interest based on the specified id
		ensureFlipper();
		ensureFlipper();
		View view = flipper.findViewById(childId);
		
		// display the new content
		if (extras != null) {
			// The whole extras array becomes the tag, so readers must cast the tag to Object[].
			view.setTag(extras);
		}
		int whichChild = flipper.indexOfChild(view);
		ErrorReportingModule.getLogger().info("Showing view " +childId+ " at index " +whichChild);
		flipper.setDisplayedChild(whichChild);
		return view;
	}

	/**
	 * Retrieves view identifier associated with the specified name.
	 * 
	 * @param viewName View name
	 * 
	 * @return The view identifier, or the feed view when the name is not defined
	 */
	public static int getViewId(String viewName) {
		// Null or unknown names fall back to the feed view. Values are stored boxed, hence the
		// Integer cast.
		return (viewName != null && viewIds.containsKey(viewName))
				? (Integer) viewIds.get(viewName) : R.id.feedview;
	}

	/**
	 * Performs a lazy initialization of the main viewflipper.
	 */
	private void ensureFlipper() {
		// Retries the lookup when initialize ran before the layout contained the flipper.
		if (flipper == null && activity != null) {
			flipper = (ViewFlipper) this.activity.findViewById(R.id.main_content_flipper);
		}
	}

}
