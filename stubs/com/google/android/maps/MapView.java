// Stand-in for the map library's MapView (com.google.android.maps): no map tiles; it keeps its overlays and
// controller and draws the overlays on a plain background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(230, 235, 220));
	}

	/**
	 * Only stores the flag and shows no zoom controls, unlike the library's MapView, which
	 * displays them.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getLatitudeSpan() {
		return controller.latitudeSpanE6;
	}

	public int getLongitudeSpan() {
		return controller.longitudeSpanE6;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Overlays get only one pass, with shadow false; the library's MapView also makes a shadow
		// pass.
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/** Linear projection of a point onto this view around the controller's centre and span. */
	int[] toPixels(GeoPoint p) {
		long dx = (long) (p.getLongitudeE6() - controller.center.getLongitudeE6()) * getWidth() / Math.max(1, 2 * controller.longitudeSpanE6);
		long dy = (long) (controller.center.getLatitudeE6() - p.getLatitudeE6()) * getHeight() / Math.max(1, 2 * controller.latitudeSpanE6);
		return new int[] {getWidth() / 2 + (int) dx, getHeight() / 2 + (int) dy};
	}
}
