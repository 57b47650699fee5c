package com.torrolin.videoinvitationmaker.main;

import android.app.Dialog;
import android.view.View;

/**
 * Ok button of the error dialog: dismisses the dialog and, if requested,
 * closes the editor page
 */

class OkClickListener implements View.OnClickListener {
    final SaveDismissListener saveDismissListener;
    final Dialog dialog;

    OkClickListener(SaveDismissListener saveDismissListener, Dialog dialog) {
        this.saveDismissListener = saveDismissListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. The poster screen closes only if finishActivity was set
        // when the SaveDismissListener was built.
        dialog.dismiss();
        if (saveDismissListener.finishActivity)
            saveDismissListener.posterActivity.finish();
    }
}
