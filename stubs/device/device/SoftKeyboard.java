/*
 * Device stand-in: the phone's soft keyboard, which Robolectric never shows (its InputMethodManager
 * only records whether the app asked for it). A Robolectric shadow of Display, listed in
 * src/test/resources/robolectric.properties: while the app has the keyboard shown, the window's
 * visible frame (Robolectric's is the display's rect) ends above it, as on a phone, and each show
 * or hide lays the window out again.
 */
package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Display.class)
public class SoftKeyboard extends ShadowDisplay {
    /** The keyboard's height, in dp. */
    static final int HEIGHT = 260;

    @RealObject Display display;

    @Implementation
    protected void getRectSize(Rect outSize) {
        reflector(DisplayReflector.class, display).getRectSize(outSize);
        Context app = RuntimeEnvironment.getApplication();
        ShadowInputMethodManager input = Shadow.extract(app.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (input.isSoftInputVisible()) {
            outSize.bottom -= (int) (HEIGHT * app.getResources().getDisplayMetrics().density);
        }
    }

    /** Lays root out again whenever the keyboard shows or hides. */
    static void watch(View root) {
        ShadowInputMethodManager input = Shadow.extract(root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        input.setSoftInputVisibilityHandler(visible -> root.requestLayout());
    }

    @ForType(Display.class)
    interface DisplayReflector {
        @Direct
        void getRectSize(Rect outSize);
    }
}
