/*
 * Supplies the row layout and binding for the feed list. A row is inflated from
 * R.layout.feed_entry, its views are looked up once and kept in a ViewHolder, and each bind copies
 * one Entity's texts into those views and shows one icon per media or location field.
 */
package com.cyvotia.app347622.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.config.AppSettings;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.image.loader.ImageLoadCallback;
import com.cyvotia.app347622.ui.ViewHolder;
import com.cyvotia.app347622.util.DateFormats;
import com.cyvotia.app347622.util.StringUtil;

/**
 * List adapter for feed rows built from R.layout.feed_entry; the media, location, author and date
 * views show only when the entry has data for them.
 */
public final class FeedEntryListAdapter extends FeedEntryAdapter
{
    /**
     * The ImageLoadCallback is passed to FeedEntryAdapter unchanged.
     */
    public FeedEntryListAdapter(Context context, ImageLoadCallback callback)
    {
        super(context, callback);
    }

    @Override
    public final View createView(LayoutInflater inflater)
    {
        // No parent is given, so the inflated row comes back unattached and the list places it.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public final void initViewHolder(View view, ViewHolder holder)
    {
        // findViewById runs once per inflated row, not on every bind. A holder field stays null
        // when its id is absent from the layout.
        holder.listRow = (ViewGroup) view.findViewById(R.id.list_row);
        holder.titleView = (TextView) view.findViewById(R.id.entryTitle);
        holder.descriptionView = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorView = (TextView) view.findViewById(R.id.authorName);
        holder.pubDateView = (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
        // Colours are set here once and again on every bind, so a recycled row follows the current
        // header style.
        holder.descriptionView.setTextColor(SystemManager.getInstance().getConfigComponent().getAppSettings().getHeaderStyle().getDescriptionColor());
        holder.titleView.setTextColor(SystemManager.getInstance().getConfigComponent().getAppSettings().getHeaderStyle().getTitleColor());
        // The date colour comes from the lightgray resource and is set only here; bindEntry never
        // changes it.
        holder.pubDateView.setTextColor(view.getResources().getColor(R.color.lightgray));
    }

    @Override
    public final ImageView findImageView(View currentView)
    {
        // The image view is looked up on the row at each call instead of being kept in the holder.
        return (ImageView) currentView.findViewById(R.id.entryIcon);
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entry)
    {
        // Each value decides one icon below, judged by StringUtil.isNullText. Example: an entry
        // with only an audio url shows the audio icon and hides the movie and location icons.
        String audioUrl = entry.getPlayableAudioUrl();
        String videoUrl = entry.getPlayableVideoUrl();
        // Only the latitude is read; a non-empty latitude alone makes the location icon show.
        String geoPnt = entry.getGeoPointLat();

        // Read once per bind and used for the title, description and author colours.
        AppSettings settings = SystemManager.getInstance().getConfigComponent().getAppSettings();

        // Any of these views may be missing from the layout, so each is null-checked before use.
        if (holder.movieIcon != null) {
            // Rows are recycled, so each icon is set to VISIBLE or GONE on every bind rather than
            // left as the last entry had it.
            if (!StringUtil.isNullText(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtil.isNullText(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtil.isNullText(geoPnt)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.titleView != null) {
            // Title and summary are set even when null, so a recycled row never keeps the previous
            // entry's text.
            holder.titleView.setText(entry.getTitle());
            holder.titleView.setTextColor(settings.getHeaderStyle().getTitleColor());
        }
        if (holder.descriptionView != null) {
            holder.descriptionView.setText(entry.getSummary());
            holder.descriptionView.setTextColor(settings.getHeaderStyle().getDescriptionColor());
        }
        if (holder.authorView != null) {
            // Text and colour are set only when the author is shown; a hidden view keeps its old
            // text.
            if (!StringUtil.isNullText(entry.getAuthorName())) {
                holder.authorView.setVisibility(View.VISIBLE);
                // The author uses the title colour; there is no separate author colour.
                holder.authorView.setTextColor(settings.getHeaderStyle().getTitleColor());
                holder.authorView.setText(entry.getAuthorName());
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        }

        if (holder.pubDateView != null) {
            // The text comes from the shared DateFormats.shortDateFormat, whose pattern decides
            // what is shown.
            if (entry.getPubdate() != null) {
                holder.pubDateView.setVisibility(View.VISIBLE);
                // A null date hides the field instead of being formatted.
                holder.pubDateView.setText(DateFormats.shortDateFormat.format(entry.getPubdate()));
            } else {
                holder.pubDateView.setVisibility(View.GONE);
            }
        }
    }
}
