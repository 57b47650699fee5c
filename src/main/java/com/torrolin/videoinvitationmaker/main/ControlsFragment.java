/*
 * Lists the poster's text and sticker items as rows in a panel and selects the item whose row is
 * tapped. The poster container, the controls button and the panel's own container come from
 * initialize, which has to run before the view is created. Rows are rebuilt from the container's
 * children when the view is created and each time setShown(true) is called. A tap on a row shows
 * that item's border and hides every other item's border.
 */
package com.torrolin.videoinvitationmaker.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennotro.demo.view.StickerView;
import com.fennotro.textmodule.TextSticker;
import com.torrolin.videoinvitationmaker.R;

/**
 * The poster editor's layers panel, shown in its fragment container: one row per text or sticker
 * on the poster, the topmost first. A tap on a row selects that item (its border shown, the
 * others' hidden). Close slides the panel out and brings the editor's controls button back, as the
 * editor's own button does.
 */
public class ControlsFragment extends Fragment {

    /**
     * Set only by initialize. The close handler uses fragmentContainer and layControlsButton
     * without null checks.
     */
    private RelativeLayout stickerContainer;
    private Button layControlsButton;
    private FrameLayout fragmentContainer;
    private LinearLayout layerList;

    public void initialize(RelativeLayout stickerContainer, Button layControlsButton, FrameLayout fragmentContainer) {
        this.stickerContainer = stickerContainer;
        this.layControlsButton = layControlsButton;
        this.fragmentContainer = fragmentContainer;
    }

    /**
     * Shown: the rows are made again from the poster's items as they stand.
     */
    public void setShown(boolean shown) {
        // False does nothing; the panel is hidden only by its close button.
        if (shown) {
            showLayers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controls, container, false);
        layerList = (LinearLayout) view.findViewById(R.id.layer_list);
        view.findViewById(R.id.btn_close_layers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the panel left by the distance of its right edge, which takes it fully off
                // the left side of its parent.
                fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200L)
                        .setInterpolator(new AccelerateInterpolator()).start();
                // The 200 ms delay matches the animation, so the panel is hidden and the button
                // shown only once the slide has ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragmentContainer.setVisibility(View.GONE);
                        layControlsButton.setVisibility(View.VISIBLE);
                    }
                }, 200L);
            }
        });
        showLayers();
        return view;
    }

    private void showLayers() {
        // Covers setShown being called before the view exists or before initialize.
        if (layerList == null || stickerContainer == null) {
            return;
        }
        // Clears the old rows so that repeated calls do not stack duplicates.
        layerList.removeAllViews();
        // Walks from the last child to the first: later children are drawn above earlier ones, so
        // the topmost item gets the first row.
        for (int i = stickerContainer.getChildCount() - 1; i >= 0; i--) {
            final View item = stickerContainer.getChildAt(i);
            TextView row = new TextView(getActivity());
            // setPadding takes pixels, so the spacing does not scale with screen density.
            row.setPadding(16, 16, 16, 16);
            if (item instanceof TextSticker) {
                row.setText(((TextSticker) item).getTextInfo(false).getText());
            } else if (item instanceof StickerView) {
                row.setText(R.string.layers_sticker);
            } else {
                // Views of any other type get no row and cannot be selected from here.
                continue;
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(item);
                }
            });
            layerList.addView(row);
        }
    }

    /**
     * Compares views by identity, so exactly the tapped item has its border shown, as long as it
     * is still in the container.
     */
    private void selectItem(View selected) {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View item = stickerContainer.getChildAt(i);
            if (item instanceof TextSticker) {
                ((TextSticker) item).setBorderVisibility(item == selected);
            } else if (item instanceof StickerView) {
                ((StickerView) item).setBorderVisibility(item == selected);
            }
        }
    }
}
