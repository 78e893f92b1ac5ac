/*
 * Has no behaviour of its own, only public fields that the code building a row fills once and
 * reads back when the row is reused, so the child views need not be looked up again.
 */
package com.cyvotia.app347622.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app347622.feed.components.Entity;

/**
 * The child views of one list row, kept as the row's tag, and the entry it shows.
 */
public final class ViewHolder {
    public ViewGroup listRow;
    public TextView titleView;
    public TextView descriptionView;
    public TextView authorView;
    public TextView pubDateView;
    public TextView title;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public ImageView icon;
    public Entity entity;
}
