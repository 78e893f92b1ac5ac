/*
 * Converts dp to pixels by multiplying by the display density and truncating, so 10 dp at density
 * 1.5 gives 15. A zero returns at once without reading the metrics.
 */
package com.cyvotia.app347622.util;

import com.cyvotia.app347622.SystemManager;

public final class DensityUtil {

    public static int dpToPx(final int dp) {
        if (dp == 0) {
            return dp;
        } else {
            final float scale =
                SystemManager.getInstance().getDisplayComponent().getDisplayMetrics().density;
            return (int) (dp * scale);
        }
    }

}
