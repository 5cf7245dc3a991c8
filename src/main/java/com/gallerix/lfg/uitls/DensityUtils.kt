package com.gallerix.lfg.uitls

import android.content.res.Resources

/**
 * Screen metrics of the device (system resources), so no Context is needed.
 */
class DensityUtils {
    companion object {
        /**
         * Adds 0.5 to round: 10 dp at density 2.75 is 27.5, which gives 28 px.
         */
        fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        fun windowWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    }
}
