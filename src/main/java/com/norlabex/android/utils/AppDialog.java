/*
 * Keeps one shared progress dialog for the app. getInstance lazily creates the single AppDialog.
 * showDialog opens an indeterminate spinner with a message and stores it in the shared field.
 * dismissDialog closes whatever dialog that field holds.
 */
package com.norlabex.android.utils;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class AppDialog {

    private static AppDialog INSTANCE = null;
    public MaterialDialog dialog;

    /**
     * Re-checks under the class lock, so two threads that both pass getInstance's unlocked null
     * check still create only one instance.
     */
    private static synchronized void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppDialog();
        }
    }

    public static AppDialog getInstance() {
        if (INSTANCE == null) {
            createInstance();
        }
        return INSTANCE;
    }

    public void showDialog(Context context, String message) {
        // Skips a null or finishing context and never stacks a second dialog over one that is
        // showing. A non-null context must be an Activity, or the cast throws.
        if ((context != null && !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            dialog = new MaterialDialog.Builder(context)
                    .content(message)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .show();
        }

    }


    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
