package com.gallerix.lfg.uitls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogUtils {

    /**
     * A full-screen dialog with a transparent window and no title; the caller shows it.
     */
    public static Dialog getFullScreenDialog(Context context, View content) {
        // The theme gives no title, full screen and a see-through window, so content supplies any
        // visible background.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        return dialog;
    }
}
