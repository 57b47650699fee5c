/*
 * Shows a full-size overlay view that covers a cancel button, a progress fragment and a sticker
 * fragment. The constructor inflates the layout and sends cancel taps to a CancelListener.
 * showDialog and dismissDialog control one progress fragment at a time. loadTemplate asks a
 * StickerManager to put its fragment into the sticker container.
 */
package app.telrinex;

import app.file.LayoutIds;
import app.file.ViewIds2;

import app.resources.StickerManager;
import app.flow2.ItemsSource;

import dialog.ProgressDialogFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileNotFoundException;

public class LoadingOverlayView extends RelativeLayout implements LoadingOverlay {
    private View cancelButton;

    ProgressDialogFragment progressFragment;

    /**
     * The listener may be null; taps are then ignored.
     */
    public LoadingOverlayView(Context context, final CancelListener cancelListener) {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view with attachToRoot true, so findViewById below can find the
        // button.
        inflater.inflate(LayoutIds.loadingOverlay, this, true);

        cancelButton = this.findViewById(ViewIds2.btnCancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != cancelListener) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    @Override
    public void showDialog() {
        // Requires the view's context to be an AppCompatActivity, because the cast fails
        // otherwise.
        final FragmentManager fragmentManager = ((AppCompatActivity) this.getContext()).getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each call dismisses any earlier fragment and makes a new one, kept for dismissDialog.
        dismissDialog();
        progressFragment = new ProgressDialogFragment();
        // The fragment is added to the container inside this view's inflated layout.
        fragmentTransaction.add(ViewIds2.progressContainer, progressFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void dismissDialog() {
        // Null only before the first showDialog; after that, it holds the most recent fragment.
        if (progressFragment != null) {
            progressFragment.dismiss();
        }
    }

    @Override
    public void loadTemplate(StickerManager uManager, ItemsSource controller, boolean bServer) {
        try {
            // Any other context skips the load without any message.
            if (getContext() instanceof AppCompatActivity) {
                uManager.showFragment((AppCompatActivity) getContext(), ViewIds2.stickerContainer, bServer, controller);

            }
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and the caller is not told that the load failed.
            e.printStackTrace();
        }
    }

}
