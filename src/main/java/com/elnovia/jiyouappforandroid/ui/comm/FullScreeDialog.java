/*
 * Base for borderless popup dialogs. onCreate drops the title, onCreateDialog makes the window
 * background transparent, and onStart sizes the window from the subclass's two getters after the
 * dialog has been shown.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Dialog fragment without title bar or window frame: only the subclass's view is shown, on a
 * transparent window sized {@link #getViewWidth()} x {@link #getViewHeight()} (pixels or
 * ViewGroup.LayoutParams constants). The size is applied to the window in onStart, since
 * subclasses inflate their view without a parent, which drops the XML size.
 */
public abstract class FullScreeDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog is created (onCreateDialog runs after onCreate).
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replacing the window's default background removes the frame and padding around the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A size such as ViewGroup.LayoutParams.MATCH_PARENT for both getters makes the dialog
            // cover the screen.
            dialog.getWindow().setLayout(getViewWidth(), getViewHeight());
        }
    }

    /**
     * Width of the dialog window.
     */
    protected abstract int getViewWidth();

    /**
     * Height of the dialog window.
     */
    protected abstract int getViewHeight();
}
