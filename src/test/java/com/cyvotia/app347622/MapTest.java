/*
 * Checks the map screen opened from an entry page. It must show one marker at the entry's point
 * and centre on it, and its find-address menu item must produce a geo: view intent built from the
 * geocoder's answer. The Geocoder shadow registered through @Config answers every lookup with one
 * fixed address. It also records the coordinates it was asked for in a static field that the test
 * reads back.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app347622.activity.MapViewActivity;
import com.cyvotia.app347622.activity.WebViewActivity;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.GeocoderWithAddress.class)
public class MapTest {
	/**
	 * The host's geocoder knowing the Berlin address. Robolectric's ShadowGeocoder keeps its answers on the instance,
	 * and the map screen makes its own, so the answer is given here.
	 */
	@Implements(Geocoder.class)
	public static class GeocoderWithAddress {
		/**
		 * Static because the screen creates its own Geocoder; holds latitude then longitude of the
		 * last lookup.
		 */
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Recorded before answering so the test can check the degrees the screen passed in.
			asked = new double[] {latitude, longitude};
			Address address = new Address(Locale.GERMANY);
			address.setFeatureName("Brandenburger Tor");
			address.setAddressLine(0, "Pariser Platz");
			address.setLocality("Berlin");
			address.setCountryName("Germany");
			return Collections.singletonList(address);
		}
	}

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	@Test
	public void mapShowsTheEntryPointAndFindsItsAddress() {
		WebViewActivity web = EntryPageTest.openEntry(EntryPageTest.startMain().get(), 3).get();
		// The entry page starts the map for a result; that intent is replayed to build the map
		// screen.
		Intent intent = shadowOf(web).getNextStartedActivityForResult().intent;
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();

		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		assertEquals(1, view.getOverlays().size());
		OverlayItem marker = ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(0);
		assertEquals("Meet us in Berlin", marker.getTitle());
		// Microdegrees: 52.5163 degrees times 1,000,000 gives 52516300, the same point the
		// geocoder is later asked about.
		assertEquals(52516300, marker.getPoint().getLatitudeE6());
		assertEquals(13377700, marker.getPoint().getLongitudeE6());
		assertEquals(52516300, view.getMapCenter().getLatitudeE6());

		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		assertArrayEquals(new double[] {52.5163, 13.3777}, GeocoderWithAddress.asked, 1e-9);
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The query joins the feature name, address line, locality and country of the shadow's
		// Address with single spaces.
		assertEquals("geo:0,0?q=Brandenburger Tor Pariser Platz Berlin Germany", geo.getDataString());
	}
}
