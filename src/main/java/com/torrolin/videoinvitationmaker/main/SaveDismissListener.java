/*
 * Runs when a PosterActivity dialog is dismissed: if the poster has a source bitmap, it is resized
 * to the poster's screenWidth by viewHeight and passed to applyBackground with the tag nonCreated.
 * Otherwise an error dialog opens whose OK button, through OkClickListener, dismisses it and
 * finishes PosterActivity when finishActivity is true.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;

/**
 * On dismiss, saves the resized bitmap of the poster, or shows an error dialog
 * when there is no bitmap to save.
 */

class SaveDismissListener implements DialogInterface.OnDismissListener {
    final PosterActivity posterActivity;
    /**
     * Read only by OkClickListener, in the error path; the save path ignores it.
     */
    final boolean finishActivity;

    SaveDismissListener(PosterActivity posterActivity, boolean finishActivity) {
        this.posterActivity = posterActivity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("rect points", posterActivity.sourceBounds.left + " " + posterActivity.sourceBounds.top + " "
                + posterActivity.sourceBounds.right +
                " " + posterActivity.sourceBounds.bottom);

        if (posterActivity.sourceBitmap != null) {
            Bitmap converted = BitmapHelper.resizeBitmap(posterActivity.sourceBitmap,
                    (int) posterActivity.screenWidth, (int) posterActivity.viewHeight);

            // Only this branch saves. A null sourceBitmap shows the error dialog instead.
            posterActivity.applyBackground(converted, "nonCreated");
        } else {
            final Dialog saveDialog = new Dialog(posterActivity, android.R.style.
                    Theme_DeviceDefault_Dialog);
            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back also closes the error dialog, skipping OkClickListener and so
            // never finishing the activity.
            saveDialog.setCancelable(true);
            saveDialog.setContentView(R.layout.save_success_dialog);

            TextView header = ((TextView) saveDialog.findViewById(R.id.header));
            header.setText(posterActivity.getResources().getString(R.string.error));

            TextView freeText = ((TextView) saveDialog.findViewById(R.id.txt_free));
            freeText.setText(posterActivity.getResources().getString(R.string.error_msg));

            Button okButtons = ((Button) saveDialog.findViewById(R.id.btn_ok));
            okButtons.setTypeface(posterActivity.buttonTypeface, Typeface.BOLD);
            // The listener gets this object for finishActivity and posterActivity, and the dialog
            // so it can dismiss it.
            okButtons.setOnClickListener(new OkClickListener(this, saveDialog));

            saveDialog.show();
        }
    }
}
