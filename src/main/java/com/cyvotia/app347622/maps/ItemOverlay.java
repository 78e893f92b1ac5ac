/*
 * Map overlay holding its own list of items, each drawn with one marker anchored at its bottom
 * centre.
 */
package com.cyvotia.app347622.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay
{
    private final ArrayList items;

    public ItemOverlay(Drawable drawable)
    {
        super(boundCenterBottom(drawable));
        items = new ArrayList();
    }

    public final void addItem(OverlayItem overlayitem)
    {
        items.add(overlayitem);
        // populate() makes the overlay re-read size() and createItem, so each newly added item is
        // shown.
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem)items.get(i);
    }

    public final int size()
    {
        return items.size();
    }
}
