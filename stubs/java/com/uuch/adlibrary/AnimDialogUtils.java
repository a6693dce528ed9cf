// Stand-in part of the pop-up page library (com.uuch.adlibrary), which no registry serves.
// What AdManager.getAnimDialogUtils() hands back: tells whether the pop-up is showing.
package com.uuch.adlibrary;

import android.app.Dialog;

public class AnimDialogUtils {

    private Dialog dialog;

    AnimDialogUtils() {
    }

    void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
