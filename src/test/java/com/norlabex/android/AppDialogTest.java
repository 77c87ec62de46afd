/*
 * Checks that the shared progress dialog shows its message. A second request while it is up reuses
 * the same dialog and keeps the first text, and dismissing it hides it.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.utils.AppDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppDialogTest extends AppTestBase {

    @Test
    public void showsOneProgressDialogUntilDismissed() throws Exception {
        HomeActivity home = launchHome();
        AppDialog.getInstance().showDialog(home, "Loading songs");
        // The dialog shown last in the process, which is the one showDialog just opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading songs", dialog.getContentView().getText().toString());

        // Asking again while the dialog is showing brings neither a new dialog nor a new text.
        AppDialog.getInstance().showDialog(home, "Loading artists");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Loading songs", dialog.getContentView().getText().toString());

        AppDialog.getInstance().dismissDialog();
        assertFalse(dialog.isShowing());
    }
}
