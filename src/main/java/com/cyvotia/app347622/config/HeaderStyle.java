/*
 * Holds the header and row colours and the header-image choice parsed from the config, and applies
 * the header to an activity's title views. The fields keep their fixed defaults (white
 * backgrounds, black text) until ConfigLoader's setters overwrite them.
 */
package com.cyvotia.app347622.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app347622.R;

public final class HeaderStyle {
    private int headerBg = Color.WHITE;
    private int sectionHeaderBg = Color.WHITE;
    private int headerTitleBg = Color.BLACK;
    private int rowDesc = Color.BLACK;
    private int rowTitle = Color.BLACK;
    /**
     * The default uses hex form, while ConfigLoader stores the "rgb(r,g,b)" form, so callers of
     * getRgbString may receive either.
     */
    private String rgbString = "#000000";
    /**
     * applyHeader picks its portrait branch from this flag alone and shows the fixed
     * R.drawable.header resource when it is true, without reading headerImage.
     */
    private boolean hasHeaderImage = false;
    private String headerImage;

    public final void setHeaderBg(int headerBg) {
        this.headerBg = headerBg;
    }

    public final void setSectionHeaderBg(int sectionHeaderBg) {
        this.sectionHeaderBg = sectionHeaderBg;
    }

    public final void setHeaderTitleBg(int headerTitleBg) {
        this.headerTitleBg = headerTitleBg;
    }

    public final int getDescriptionColor() {
        return rowDesc;
    }

    public final void setRowDesc(int rowDesc) {
        this.rowDesc = rowDesc;
    }

    public final int getTitleColor() {
        return rowTitle;
    }

    public final void setRowTitle(int rowTitle) {
        this.rowTitle = rowTitle;
    }

    public final String getRgbString() {
        return rgbString;
    }

    public final void setRgbString(String rgbString) {
        this.rgbString = rgbString;
    }

    public final void setHasHeaderImage(boolean hasHeaderImage) {
        this.hasHeaderImage = hasHeaderImage;
    }

    public final void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * The activity's layout must contain views with the ids titletext and titleimage, because both
     * are used without a null check. In landscape both views are hidden and the window is made
     * fullscreen. In portrait the method shows either the header drawable or the title text on the
     * headerBg colour, never both.
     */
    public final void applyHeader(Activity activity, String title) {
        TextView header = (TextView) activity.findViewById(R.id.titletext);
        ImageView header_img = (ImageView) activity.findViewById(R.id.titleimage);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            header_img.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if(this.hasHeaderImage){
                header.setVisibility(View.GONE);
                header_img.setImageResource(R.drawable.header);
                header_img.setVisibility(View.VISIBLE);
            }
            else{
                header_img.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                header.setText(title);
                header.setBackgroundColor(headerBg);
            }
        }
    }

}
