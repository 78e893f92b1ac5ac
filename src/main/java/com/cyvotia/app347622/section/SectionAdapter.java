package com.cyvotia.app347622.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's configured modules as section rows. Positions index a snapshot of the module
 * map's values taken once here, so later config changes are not shown until a new adapter is
 * built.
 */
public final class SectionAdapter extends BaseAdapter {

	// STATE -------------------------------------------------------------------

	/** The sections being displayed by this adapter. */
	private List items;

	/** The inflater used to render section items. */
	private LayoutInflater inflater;

	/** The activity for which to create the list. */
	private Activity activity;

	// CONSTRUCTION ------------------------------------------------------------

	/**
	 * Initialize a new instance of {@link SectionAdapter} with the specified
	 * current activity.
	 * 
	 * @param a
	 *            the activity for which to setup items from config
	 */
	public SectionAdapter(final Activity a) {
		this.activity = a;
		this.inflater = LayoutInflater.from(a);
		// The same list is built in SectionClickListener. Both must see the modules in the same
		// order, or a tap opens a different section than the row shows.
		this.items = new ArrayList(SystemManager.getInstance().getConfigComponent().getAppConfig().getModules().values());
	}

	// LOCAL METHODS -----------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	public final int getCount() {
		return items.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object getItem(final int position) {
		return items.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	public final long getItemId(final int position) {
		// The id is only the position, so it does not follow a module if the list order changes.
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		View view;
		ViewHolder holder;
		
		// Inflate a new view only if we have to.		
		if (convertView == null) {
			// A new row stores its child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			view = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.sectionIcon);
			holder.title = (TextView) view.findViewById(R.id.sectionName);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ModuleConfig config = (ModuleConfig) items.get(position);
		holder.title.setText(config.getName());
		
		// Icons are asset files under tabbar_images. A failed open is reported, and the row is
		// still returned with its title set. A reused row drops its earlier icon first.
		holder.icon.setImageDrawable(null);
		if (config.getIcon() != null) {
			
			InputStream in = null;
			try {
				in = activity.getAssets().open("tabbar_images/" + config.getIcon());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				holder.icon.setImageBitmap(bitmap);
			}
			catch (IOException e) {
				ErrorReporter.reportException(e);
			}
			finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException e) {
						ErrorReporter.reportException(e);
					}
				}
			}
		}

		view.setTag(holder);
		return view;
		
	}

}
