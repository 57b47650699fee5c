package k1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Watches the soft keyboard of an activity. The keyboard takes the part of the root view below the
 * visible window frame, so its height is the root view's height less the frame's bottom edge.
 */
public class KeyboardWatcher {

    public interface KeyboardToggleListener {
        void onSoftKeyboardToggled(boolean keyboardVisible);

        void onKeyboardHeightChanged(int keyboardHeight);
    }

    /**
     * Reports to the listener, on each layout of the activity's content view, when the keyboard is
     * shown or hidden and when its height changes. A gap of more than 15% of the root height counts
     * as the keyboard; a smaller one is the navigation bar.
     */
    public static void registerListener(Activity activity, final KeyboardToggleListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardVisible = false;
            private int keyboardHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);

                int rootHeight = contentView.getRootView().getHeight();
                int height = rootHeight - r.bottom;
                boolean visible = height > rootHeight * 0.15;

                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    listener.onSoftKeyboardToggled(visible);
                }

                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        });
    }

    /** Shows the soft keyboard if it is hidden and hides it if it is shown. */
    public static void toggleKeyboard(Context context) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
