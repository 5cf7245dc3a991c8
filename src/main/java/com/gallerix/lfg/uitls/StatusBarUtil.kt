package com.gallerix.lfg.uitls

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Dark status-bar icons for the light title bars; only API 23+ can do this, older levels keep
 * the default light icons.
 */
fun statusBarLightMode(activity: Activity) {
    if (Build.VERSION.SDK_INT >= 23) {
        val decor = activity.window.decorView
        // The or keeps the flags already set on the decor view.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * Transparent status bar drawn over the layout, with light icons (the light-mode flag is
 * dropped) for dark title bars.
 */
fun transparencyBar(activity: Activity) {
    val window = activity.window
    if (Build.VERSION.SDK_INT >= 21) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Assigning rather than or-ing clears every other flag, the light-status one too. Call
        // statusBarLightMode after this if dark icons are wanted.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // statusBarColor only takes effect with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    } else if (Build.VERSION.SDK_INT >= 19) {
        // API 19 and 20 can only make the bar translucent, not fully transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

/**
 * 0 when the system dimen is missing.
 */
fun getStatusBarHeight(context: Context): Int {
    // Looked up by name in the android package, so the result depends on the system's resources.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
