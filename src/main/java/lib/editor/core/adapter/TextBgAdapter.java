package lib.editor.core.adapter;

import android.content.Context;

/**
 * The poster editor's text backgrounds: the drawables named in the editor's list (btxt0 ...),
 * the text's current one shown as selected.
 */
public class TextBgAdapter extends DrawableListAdapter {

    public TextBgAdapter(Context context, String[] drawableNames) {
        super(context, drawableNames);
    }
}
