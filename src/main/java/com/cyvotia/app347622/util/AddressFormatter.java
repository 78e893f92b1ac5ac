/*
 * Joins the parts of an Android Address into one space-separated line, in this order: feature
 * name, each address line, locality, admin area, country. Parts that are null, blank or the text
 * "null" are skipped.
 */
package com.cyvotia.app347622.util;

import android.location.Address;

public final class AddressFormatter {

    public static final String formatAddress(final Address address) {
        StringBuilder buffer = new StringBuilder();
        if (!StringUtil.isNullText(address.getFeatureName())) {
            buffer.append(address.getFeatureName()).append(" ");
        }
        // getMaxAddressLineIndex is the last valid index, hence <=; it is -1 when there are no
        // lines, so the loop is skipped.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!StringUtil.isNullText(address.getAddressLine(i))) {
                buffer.append(address.getAddressLine(i)).append(" ");
            }
        }

        if (!StringUtil.isNullText(address.getLocality())) {
            buffer.append(address.getLocality()).append(" ");
        }

        if (!StringUtil.isNullText(address.getAdminArea())) {
            buffer.append(address.getAdminArea()).append(" ");
        }

        if (!StringUtil.isNullText(address.getCountryName())) {
            buffer.append(address.getCountryName()).append(" ");
        }
        // Trim drops the trailing space: a feature name "A" alone gives "A", and an address with
        // no usable parts gives "".
        return buffer.toString().trim();
    }
}
