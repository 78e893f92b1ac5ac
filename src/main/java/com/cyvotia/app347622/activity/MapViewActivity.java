/*
 * Full-screen Google Maps activity that marks a single point taken from the "lat" and "long"
 * string extras, labelled with the "caption" extra, and centres and zooms the map on it. The
 * find-address menu item reverse-geocodes the stored coordinates and opens the first address as a
 * geo: query in whatever activity handles ACTION_VIEW. A result for request code 9000 closes the
 * activity.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.maps.ItemOverlay;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested after super.onCreate but before setContentView, which
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);
		
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
				
		mapView.setBuiltInZoomControls(true);
		
		String long_ = getIntent().getExtras().getString("long");
		String lat_ = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");
		
		// Parsing throws if an extra is missing or not numeric, and onCreate does not catch it.
		longitude = Double.parseDouble(long_);
		latitude = Double.parseDouble(lat_);
		
		// GeoPoint takes integer microdegrees: latitude 12.3456789 becomes 12345678.9, and
		// intValue truncates it to 12345678.
		Double longD = longitude * 1E6;
		Double latD = latitude * 1E6;
		
		// GeoPoint takes latitude first, then longitude.
		GeoPoint point = new GeoPoint(latD.intValue(), longD.intValue());
		
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		ItemOverlay itemizedoverlay = new ItemOverlay(drawable);
		
		// The caption is used as both title and snippet.
		OverlayItem overlayitem = new OverlayItem(point, caption, caption);

		mapView.getController().animateTo(point);
		// A span of 10000 microdegrees is 0.01 degrees in each direction.
		mapView.getController().zoomToSpan(10000, 10000);
		
		itemizedoverlay.addItem(overlayitem);
		// The overlay is added once its single item is in place.
		mapOverlays.add(itemizedoverlay);
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override; no route is shown.
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Find which menu item has been selected
		switch (item.getItemId()) {

		case R.id.mnu_find_address:
			Geocoder coder = new Geocoder(this, Locale.getDefault());
			try {
				// Asks for at most one address for the stored point.
				List<Address> addresses = coder.getFromLocation(latitude, longitude, 1);
				// With no address found nothing opens, but the item still counts as handled.
				if (addresses.size() > 0) {

					Uri uri = Uri.parse("geo:0,0?q=" +
							AddressFormatter.formatAddress(addresses.get(0)));
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
				}
			} catch (IOException e) {
				// Geocoder failures are reported and the menu item is still marked handled.
				ErrorReporter.reportException(e);
			}
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes leave the activity open.
		if (requestCode == 9000) {
			finish();
		}
		
	}
}
