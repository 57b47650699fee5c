package lib.editor.core.adapter;

import android.content.Context;

/**
 * The poster editor's overlays: the drawables named by DrawableRenderer.overlayNames, the
 * poster's current one shown as selected.
 */
public class OverlayAdapter extends DrawableListAdapter {

    public OverlayAdapter(Context context, String[] overlayNames) {
        super(context, overlayNames);
    }
}
