/*
 * Builds an editor overlay from one inflated layout and acts as the EditorControls surface.
 * Callers drive it through setters that expand or collapse bottom sheets, switch view visibility,
 * resize containers, set texts and bitmaps, or append child views into fixed container slots.
 * Taps, slider drags, press-and-hold arrows and text entry flow back out to an EditorCallbacks
 * object held only through a weak reference. Every expand-or-collapse setter routes through
 * setSheetState, which collapses the target's siblings and decides whether viewIdq0 shows.
 * Keyboard handling is split: showMessage samples whether the keyboard is already up before
 * toggling it, and a KeyboardWatcher listener shows the touch-blocking viewIdq3 and lifts its
 * first child by the keyboard height. The host context must be an Activity, and views are looked
 * up by id on every call with no null checks apart from setSheetState's own sheet.
 */
package app.editor2;

import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.ViewIds2;
import app.file.LayoutIds;
import app.file.StringIds;
import app.file.PressRepeatListener;
import app.file.MediaFileUtils;
import app.file.AttrIds;
import app.file.Direction;

import app.timeline2.DragState;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.slider.Slider;
import com.fennotro.openglpresenter.ImageTextButton;
import com.fennotro.openglpresenter.views.CustomSliderView;
import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;
import com.fennotro.openglpresenter.views.SimpleTextView;

import java.lang.ref.WeakReference;

import adapter.base.RangeAdapter;
import k1.KeyboardWatcher;

/**
 * Apart from the keyboard flag and the two listener references, it holds no state of its own.
 * State lives in the views and their BottomSheetBehavior objects, so each query reads whatever the
 * last setter, or a sibling collapse, left behind.
 */
public class PresenterOverlay extends RelativeLayout implements EditorControls {
    /**
     * Kept in a field so the instance registered with KeyboardWatcher stays reachable from this
     * view for as long as the view exists.
     */
    private KeyboardWatcher.KeyboardToggleListener keyboardListener;
    /**
     * Weak, so this view does not keep the callbacks object alive. Every handler re-reads it at
     * event time and does nothing once it has been cleared, which means taps can stop having any
     * effect without any error.
     */
    private final WeakReference<EditorCallbacks> listenerRef;

    /**
     * Written only by showMessage, from isKeyboardShown, just before it toggles the keyboard.
     * onKeyboardHeightChanged subtracts the navigation bar height only while this is true. It
     * starts false, so height reports before any showMessage use the raw keyboard height.
     */
    boolean keyboardVisible = false;

    /**
     * Order matters here: setupViews inflates the layout and wires the listeners first, so the
     * keyboard listener registered afterwards can already find viewIdq3. The context is cast to
     * Activity here and again in showMessage, so any other Context type throws ClassCastException.
     */
    public PresenterOverlay(@NonNull Context context, @NonNull EditorCallbacks listener) {
        super(context);

        this.listenerRef = new WeakReference<>(listener);
        this.setupViews(context);

        // The callback parameter keyboardVisible shadows the field of the same name. The toggle
        // handler uses the parameter, while the height handler reads the field through
        // PresenterOverlay.this.
        keyboardListener = new KeyboardWatcher.KeyboardToggleListener() {
            @Override
            public void onSoftKeyboardToggled(boolean keyboardVisible) {
                Log.e("KeyboadUtils", "onToggleSoftKeyboard : " + keyboardVisible);

                // viewIdq3 consumes every touch that reaches it (see setupViews). It is therefore
                // shown as an input blocker exactly while the keyboard is reported visible, and
                // removed from layout otherwise.
                final View blockview = PresenterOverlay.this.findViewById(ViewIds2.viewIdq3);

                if (keyboardVisible) {
                    blockview.setVisibility(VISIBLE);
                } else {
                    blockview.setVisibility(GONE);
                }
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // Acts only while the blocker is visible, so height reports that arrive while the
                // keyboard is hidden leave the child's margin where it was.
                final View blockview = PresenterOverlay.this.findViewById(ViewIds2.viewIdq3);

                if(blockview != null && blockview.getVisibility() == View.VISIBLE) {
                    // Assumes viewIdq3 is a ViewGroup whose first child has RelativeLayout params.
                    // That child is the view pushed up above the keyboard through its bottom
                    // margin.
                    ViewGroup vg = (ViewGroup) blockview;
                    View cgview = vg.getChildAt(0);

                    RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) cgview.getLayoutParams();

                    // results are not used
                    ViewConfiguration.get(context).hasPermanentMenuKey();
                    KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

                    // The navigation bar height is subtracted only when the keyboard was already
                    // up as showMessage began. Otherwise the full keyboard height becomes the
                    // margin.
                    int height = 0;

                    if(PresenterOverlay.this.keyboardVisible) {
                        Resources resources = context.getResources();

                        // getIdentifier returns 0 when the platform dimension does not exist,
                        // which leaves height at 0 and uses the full keyboard height.
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                        if (resourceId > 0) height = resources.getDimensionPixelSize(resourceId);
                    }

                    // Example: keyboardHeight 900 px with a 126 px navigation bar and the flag set
                    // gives 774; with the flag clear it stays 900. The result goes negative if the
                    // keyboard height is smaller than the bar height.
                    int bottomMargin = keyboardHeight - height;

                    // Skipping an unchanged margin avoids setLayoutParams, which requests a new
                    // layout pass on every repeated height report.
                    if(bottomMargin != clp.bottomMargin) {
                        clp.setMargins(clp.leftMargin, clp.topMargin, clp.rightMargin, bottomMargin);

                        cgview.setLayoutParams(clp);
                    }
                }
            }
        };

        KeyboardWatcher.registerListener((Activity)context, this.keyboardListener);
    }

    /**
     * Compares the real full-screen height with the bottom edge of the window's visible frame, and
     * counts any non-zero gap as shown. Example: real height 2400 with frame top 80 and height
     * 1500 gives a bottom of 1580 and a diff of 820, so true. A frame reaching 2400 gives 0, so
     * false.
     */
    public static boolean isKeyboardShown(Activity mActivity) {
        Rect r = new Rect();
        DisplayMetrics dm = new DisplayMetrics();

        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // getRealMetrics reports the whole display including system bar areas, while the visible
        // frame excludes whatever covers the window. That difference is what the comparison
        // measures.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int diff = dm.heightPixels - (r.top + r.height());

        return diff != 0;
    }

    /**
     * Puts one sheet into the requested state and collapses every other child of its parent, so
     * sheets sharing a container act as a group where the last one opened wins. A missing id is
     * ignored. BottomSheetBehavior.from throws IllegalArgumentException for a view without a
     * bottom-sheet behavior in its layout params, so every sibling in the container must be a
     * bottom sheet.
     */
    private void setSheetState(@IdRes int id, int state) {
        View sheet = this.findViewById(id);
        if (sheet == null) return;

        ViewGroup container = (ViewGroup) sheet.getParent();

        int n = container.getChildCount();

        // Siblings are collapsed even when the target itself is being collapsed, so a collapse
        // call also closes any other open sheet in that container.
        for(int i=0; i<n; i++) {
            if(container.getChildAt(i).getId() != id) {
                BottomSheetBehavior.from(container.getChildAt(i)).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        BottomSheetBehavior b = BottomSheetBehavior.from(sheet);

        // Dragging is turned off on the target each time, so only these setters move it. Siblings'
        // draggable flags are not changed here.
        b.setDraggable(false);

        // Skips a redundant setState when the sheet already has the requested state.
        if(b.getState() != state) b.setState(state);

        // viewIdq0 is shown only for an expanded sheet whose parent is viewIdA0 and whose id is
        // none of the five listed. Every other call hides it, including any collapse and any
        // expansion of viewIdU0, viewIdb2, viewIdi2, viewIdg2 or viewIde2. Example: expanding
        // viewIdF2 shows viewIdq0 only if viewIdF2 sits in viewIdA0.
        if(id != ViewIds2.viewIdU0 && id != ViewIds2.viewIdb2 && id != ViewIds2.viewIdi2 && id != ViewIds2.viewIdg2 && id != ViewIds2.viewIde2 && container.getId() == ViewIds2.viewIdA0 && state == BottomSheetBehavior.STATE_EXPANDED) this.findViewById(ViewIds2.viewIdq0).setVisibility(View.VISIBLE);
        else this.findViewById(ViewIds2.viewIdq0).setVisibility(View.INVISIBLE);
    }

    /**
     * true expands sheet viewIdF2 and false collapses it. isCropMode reads the same sheet back.
     */
    @Override
    public void setAnimating(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdF2, newState);
    }

    /**
     * Empties viewIdb3, the sheet that setBackEnabled opens and detachView fills.
     */
    @Override
    public void hideToolbar() {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdb3)).removeAllViews();
    }

    /**
     * Opens or closes sheet viewIdb3. Views added by detachView stay inside it while it is
     * collapsed.
     */
    @Override
    public void setBackEnabled(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdb3, newState);
    }

    /**
     * Appends v to sheet viewIds0, which setPanelVisible opens. As with every append below,
     * addView throws IllegalStateException if v still has a parent, so v must be detached from any
     * other parent first.
     */
    @Override
    public void showPanel(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIds0)).addView(v);
    }

    /**
     * Drives sheet viewIdU0, one of the ids that never shows viewIdq0; attachView fills this
     * sheet.
     */
    @Override
    public void setCropMode(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdU0, newState);
    }

    /**
     * Reports whether sheet viewIdF2 is expanded. It reflects the last setAnimating call unless a
     * later setSheetState on a sibling, or hideLoader, collapsed it since.
     */
    @Override
    public boolean isCropMode() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdF2);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * INVISIBLE rather than GONE keeps viewIdN's space in the layout, so neighbouring views do not
     * shift when it hides.
     */
    @Override
    public void setDrawMode(boolean visible) {
        this.findViewById(ViewIds2.viewIdN).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null message is ignored. The keyboard state is sampled before the toggle so the height
     * handler knows whether the keyboard was already up. The cursor is placed after the last
     * character; for example "Hello" puts it at index 5.
     */
    @Override
    public void showMessage(String message) {
        if(message != null) {
            keyboardVisible = isKeyboardShown((Activity)getContext());

            EditText et = this.findViewById(ViewIds2.viewIdp1);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setText(message);
            et.setSelection(message.length());

            // The keyboard toggle is issued before requestFocus. hideKeyboard later reuses this
            // same KeyboardWatcher call.
            KeyboardWatcher.toggleKeyboard(this.getContext());
            et.requestFocus();
        }
    }

    /**
     * Sets container viewIdB0 to 200 dp tall and shows viewIdu, then always returns true. isLocked
     * reverses both changes.
     */
    @Override
    public boolean isGridVisible() {
        RelativeLayout container = this.findViewById(ViewIds2.viewIdB0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
        p.height = MediaFileUtils.dpToPx(container.getContext(), 200);
        container.setLayoutParams(p);

        this.findViewById(ViewIds2.viewIdu).setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Appends v to sheet viewIdb2, which setSheetVisible opens.
     */
    @Override
    public void hidePanel(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdb2)).addView(v);
    }

    /**
     * GONE removes viewIdH from layout entirely. swapToAltButton and isPreviewVisible also change
     * its visibility, so whichever method was called last decides.
     */
    @Override
    public void setFilterEnabled(boolean enabled) {
        View v = this.findViewById(ViewIds2.viewIdH);
        if(enabled) v.setVisibility(VISIBLE);
        else v.setVisibility(GONE);
    }

    /**
     * Opens or closes sheet viewIdx3, then shows viewIdI0 in both cases. viewIdI0 consumes every
     * touch, and only hideLoader hides it again.
     */
    @Override
    public void setFilterVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdx3, newState);

        this.findViewById(ViewIds2.viewIdI0).setVisibility(View.VISIBLE);
    }

    /**
     * Plays the animation resource attrIdC on viewIdV1, the view whose click forwards to p on the
     * callbacks.
     */
    @Override
    public void showLoader() {
        Animation a = AnimationUtils.loadAnimation(this.getContext(), AttrIds.attrIdC);

        this.findViewById(ViewIds2.viewIdV1).startAnimation(a);
    }

    /**
     * Drives sheet viewIdn3, which showPopup fills.
     */
    @Override
    public void setGridEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdn3, newState);
    }

    /**
     * Appends to sheet viewIdW0, which setZoomEnabled opens and closes.
     */
    @Override
    public void addView4(View view) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdW0)).addView(view);
    }

    /**
     * Appends to sheet viewIdL1. setShadowVisible opens it, and isTrayVisible reports whether it
     * is expanded.
     */
    @Override
    public void addShadowSheetView(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdL1)).addView(v);
    }

    /**
     * Appends to sheet viewIdx3, which setFilterVisible controls and isExporting reads.
     */
    @Override
    public void showOverlay(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdx3)).addView(v);
    }

    /**
     * The scroll is posted so it runs on a later pass of the UI message loop, after work already
     * queued, such as layout for an adapter just set on viewIdD2 through
     * setTemplateRatioCategoryRecyclerAdapter.
     */
    @Override
    public void setOrientation(int position) {
        final LinearHorizontalRecycler lhr = (LinearHorizontalRecycler) this.findViewById(ViewIds2.viewIdD2);

        lhr.post(new Runnable() {
            @Override
            public void run() {
                lhr.scrollToPosition(position);
            }
        });
    }

    /**
     * Uses the same KeyboardWatcher.toggleKeyboard call that showMessage uses to bring the
     * keyboard up.
     */
    public void hideKeyboard() {
        KeyboardWatcher.toggleKeyboard(this.getContext());
    }

    /**
     * Appends to sheet viewIdr3, which setFooterVisible opens and closes.
     */
    @Override
    public void hideOverlay(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdr3)).addView(v);
    }

    /**
     * Inflates layoutIdv and wires each control to one callbacks method. Every handler fetches the
     * callbacks at event time, and a cleared reference turns the event into a no-op. The
     * exceptions are the two touch blockers and the Done action, which still consume input. This
     * must run before any other method, since all of them look views up in the inflated tree.
     */
    public void setupViews(@NonNull Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot true puts the inflated children directly inside this RelativeLayout rather
        // than returning a detached tree.
        inflater.inflate(LayoutIds.layoutIdv, this, true);

        this.findViewById(ViewIds2.viewIdS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here on, each click handler forwards to exactly one callbacks method with
                // no arguments.
                if (listenerRef.get() != null) listenerRef.get().B();
            }
        });

        this.findViewById(ViewIds2.viewIdH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().t();
            }
        });

        this.findViewById(ViewIds2.viewIda0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().m();
            }
        });

        this.findViewById(ViewIds2.viewIdQ1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().h();
            }
        });

        this.findViewById(ViewIds2.viewIdd0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().v();
            }
        });

        this.findViewById(ViewIds2.viewIdU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().r();
            }
        });

        this.findViewById(ViewIds2.viewIdx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().a();
            }
        });

        this.findViewById(ViewIds2.viewIdN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().I();
            }
        });

        this.findViewById(ViewIds2.viewIdT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().o();
            }
        });

        this.findViewById(ViewIds2.viewIdP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().F();
            }
        });

        this.findViewById(ViewIds2.viewIdQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().E();
            }
        });

        this.findViewById(ViewIds2.viewIdR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().D();
            }
        });

        this.findViewById(ViewIds2.viewIdv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().l();
            }
        });

        this.findViewById(ViewIds2.viewIdE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().b();
            }
        });

        this.findViewById(ViewIds2.viewIdY1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().H();
            }
        });

        // The keyboard toggle comes before f. When the callbacks are gone, neither the toggle nor
        // f runs.
        this.findViewById(ViewIds2.viewIdJ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    hideKeyboard();
                    listenerRef.get().f();
                }
            }
        });

        // The text is read before the keyboard toggle and then passed to J. The IME Done handler
        // below repeats this exact sequence, so both routes submit the same way.
        this.findViewById(ViewIds2.viewIdK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    String message = ((EditText)PresenterOverlay.this.findViewById(ViewIds2.viewIdp1)).getText().toString();

                    hideKeyboard();
                    listenerRef.get().J(message);
                }
            }
        });

        this.findViewById(ViewIds2.viewIdh0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().n();
            }
        });

        this.findViewById(ViewIds2.viewIdf0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().G();
            }
        });

        // The visibility of viewIdq0 is set by setSheetState and hideLoader; its click forwards to
        // z.
        this.findViewById(ViewIds2.viewIdq0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().z();
            }
        });

        this.findViewById(ViewIds2.viewIdr0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().y();
            }
        });

        // viewIdV1 is also the view animated by showLoader.
        this.findViewById(ViewIds2.viewIdV1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) listenerRef.get().p();
            }
        });

        ((CustomSliderView)this.findViewById(ViewIds2.viewIdr)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            // Slider viewIdr reports every change to c along with its DragState. The percent label
            // is refreshed even when the callbacks are gone, so the label keeps following the
            // thumb.
            @Override
            public void onSliderChanged(float value, DragState status) {
                if(listenerRef.get() != null) listenerRef.get().c(value, status);
                PresenterOverlay.this.setBlurProgressText(value);
            }
        });

        ((CustomSliderView)this.findViewById(ViewIds2.viewIdB3)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            // Slider viewIdB3 has its range and value managed by setMaxTimeProgress and
            // setCurrentTimeProgress; user drags on it go to x.
            @Override
            public void onSliderChanged(float value, DragState status) {
                if(listenerRef.get() != null) listenerRef.get().x(value, status);
            }
        });

        // Returning true consumes every touch on viewIdI0, so it blocks input for as long as
        // setFilterVisible leaves it shown.
        this.findViewById(ViewIds2.viewIdI0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The same blocker for viewIdq3, which the keyboard listener shows while the keyboard is
        // visible.
        this.findViewById(ViewIds2.viewIdq3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((EditText)this.findViewById(ViewIds2.viewIdp1)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled, matching the IME option set in showMessage. It
                // returns true even without callbacks, so Done is always consumed; other actions
                // return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (listenerRef.get() != null) {
                        String message = ((EditText)PresenterOverlay.this.findViewById(ViewIds2.viewIdp1)).getText().toString();

                        hideKeyboard();
                        listenerRef.get().J(message);
                    }

                    return true;
                }

                return false;
            }
        });

        // Four press-repeat arrows send g with a fixed Direction and whatever DragState
        // PressRepeatListener reports. How often statuses arrive is decided by
        // PressRepeatListener.
        this.findViewById(ViewIds2.viewIdL).setOnTouchListener(new PressRepeatListener(new PressRepeatListener.StatusListener() {
            @Override
            public void onStatusChanged(DragState status) {
                if(listenerRef.get() != null) listenerRef.get().g(Direction.LEFT, status);
            }
        }));

        this.findViewById(ViewIds2.viewIdY).setOnTouchListener(new PressRepeatListener(new PressRepeatListener.StatusListener() {
            @Override
            public void onStatusChanged(DragState status) {
                if(listenerRef.get() != null) listenerRef.get().g(Direction.RIGHT, status);
            }
        }));

        this.findViewById(ViewIds2.viewIdc0).setOnTouchListener(new PressRepeatListener(new PressRepeatListener.StatusListener() {
            @Override
            public void onStatusChanged(DragState status) {
                if(listenerRef.get() != null) listenerRef.get().g(Direction.UP, status);
            }
        }));

        this.findViewById(ViewIds2.viewIdy).setOnTouchListener(new PressRepeatListener(new PressRepeatListener.StatusListener() {
            @Override
            public void onStatusChanged(DragState status) {
                if(listenerRef.get() != null) listenerRef.get().g(Direction.BOTTOM, status);
            }
        }));
    }

    /**
     * Hides text views viewIdU3 and viewIdM3 and buttons viewIdd0 and viewIdU, then always returns
     * true. isPanelVisible restores all four. setUndoText and setRedoText still write into the
     * hidden views.
     */
    @Override
    public boolean isMuteEnabled() {
        ((SimpleTextView)this.findViewById(ViewIds2.viewIdU3)).setVisibility(View.INVISIBLE);
        ((SimpleTextView)this.findViewById(ViewIds2.viewIdM3)).setVisibility(View.INVISIBLE);

        ((ImageTextButton)this.findViewById(ViewIds2.viewIdd0)).setVisibility(View.INVISIBLE);
        ((ImageTextButton)this.findViewById(ViewIds2.viewIdU)).setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * viewIdE is the button whose click sends b; it is GONE whenever not playing.
     */
    @Override
    public void setPlaying(boolean playing) {
        View v = this.findViewById(ViewIds2.viewIdE);

        if(playing) v.setVisibility(View.VISIBLE);
        else v.setVisibility(View.GONE);
    }

    /**
     * Drives sheet viewIdm, which showHint fills.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdm, newState);
    }

    /**
     * Appends to sheet viewIdg3, which setDialogVisible opens and isBlurred reads.
     */
    @Override
    public void showDialogView(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdg3)).addView(v);
    }

    /**
     * Appends to viewIdS0. No method here changes that container's sheet state.
     */
    @Override
    public void hideDialogView(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdS0)).addView(v);
    }

    /**
     * Drives sheet viewIdg3; isBlurred reports whether it is expanded.
     */
    @Override
    public void setDialogVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdg3, newState);
    }

    /**
     * Drives sheet viewIdl3, which hideTooltip fills.
     */
    @Override
    public void setSnapVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdl3, newState);
    }

    /**
     * Appends to viewIdE3, whose visibility setLoading switches.
     */
    @Override
    public void showTray(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdE3)).addView(v);
    }

    /**
     * True when sheet viewIdL1 is expanded, the sheet set by setShadowVisible and filled by
     * addShadowSheetView.
     */
    @Override
    public boolean isTrayVisible() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdL1);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Appends to sheet viewIdN1, which setBlurEnabled opens and isProcessing reads.
     */
    @Override
    public void showToolbarItem(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdN1)).addView(v);
    }

    /**
     * Appends to viewIdy0; clearSelection removes everything added here.
     */
    @Override
    public void hideToolbarItem(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdy0)).addView(v);
    }

    /**
     * viewIdv is the button whose click sends l. INVISIBLE keeps its space in the layout.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        this.findViewById(ViewIds2.viewIdv).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Appends to sheet viewIde2, which setTextVisible opens and isUndoEnabled reads.
     */
    @Override
    public void showBadge(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIde2)).addView(v);
    }

    /**
     * Drives sheet viewIdW0, filled by addView4.
     */
    @Override
    public void setZoomEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdW0, newState);
    }

    /**
     * Appends to sheet viewIdU0, which setCropMode opens.
     */
    @Override
    public void attachView(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdU0)).addView(v);
    }

    /**
     * Sets container viewIdR0 to 48 dp tall and always returns true. isPanelVisible2 sets the same
     * height back to 0.
     */
    @Override
    public boolean isEditing() {
        RelativeLayout container = this.findViewById(ViewIds2.viewIdR0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
        p.height = MediaFileUtils.dpToPx(container.getContext(), 48);
        container.setLayoutParams(p);

        return true;
    }

    /**
     * GONE takes viewIdE3, the container filled by showTray, out of layout entirely.
     */
    @Override
    public void setLoading(boolean visible) {
        this.findViewById(ViewIds2.viewIdE3).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drives sheet viewIdc2. No append or query method here refers to it.
     */
    @Override
    public void setRedoEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdc2, newState);
    }

    /**
     * Drives sheet viewIdg2, one of the ids that never shows viewIdq0; showBanner fills it.
     */
    @Override
    public void setUndoEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdg2, newState);
    }

    @Override
    public void setProcessing(boolean processing) {
    }

    /**
     * Reads the visibility of viewIdu1, which setNudgeEnabled controls. During the exit animation
     * it still reads VISIBLE, until the animation ends.
     */
    @Override
    public boolean isRedoEnabled() {
        return this.findViewById(ViewIds2.viewIdu1).getVisibility() == View.VISIBLE;
    }

    /**
     * Writes viewIdk3, a different view from the one setRedoText writes.
     */
    @Override
    public void setRedoText2(String text) {
        ((TextView)this.findViewById(ViewIds2.viewIdk3)).setText(text);
    }

    /**
     * Drives sheet viewIde2, one of the ids that never shows viewIdq0.
     */
    @Override
    public void setTextVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIde2, newState);
    }

    /**
     * Appends to sheet viewIdb3; hideToolbar empties it.
     */
    @Override
    public void detachView(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdb3)).addView(v);
    }

    /**
     * True when sheet viewIde2 is expanded, which mirrors setTextVisible unless a sibling
     * expansion collapsed it.
     */
    @Override
    public boolean isUndoEnabled() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIde2);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Collapses container viewIdB0 to zero height and hides viewIdu, then always returns true.
     * This undoes isGridVisible.
     */
    @Override
    public boolean isLocked() {
        RelativeLayout container = this.findViewById(ViewIds2.viewIdB0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
        p.height = 0;
        container.setLayoutParams(p);

        this.findViewById(ViewIds2.viewIdu).setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * Scans the children of viewIdu, then those of viewIdA0, and returns true at the first
     * expanded sheet; if none is expanded it returns false. Example: three collapsed children in
     * viewIdu and one expanded child in viewIdA0 give true. Every child in both containers must be
     * a bottom sheet, or from() throws.
     */
    @Override
    public boolean isLocked2() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdu);

        for(int i=0, n=container.getChildCount(); i<n; i++) {
            int state = BottomSheetBehavior.from(container.getChildAt(i)).getState();

            if(state == BottomSheetBehavior.STATE_EXPANDED) return true;
        }

        container = (ViewGroup) this.findViewById(ViewIds2.viewIdA0);

        for(int i=0, n=container.getChildCount(); i<n; i++) {
            int state = BottomSheetBehavior.from(container.getChildAt(i)).getState();

            if(state == BottomSheetBehavior.STATE_EXPANDED) return true;
        }

        return false;
    }

    /**
     * Drives sheet viewIdt0, which hideSheet fills.
     */
    @Override
    public void setLocked(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdt0, newState);
    }

    /**
     * viewIdT is the button whose click sends o.
     */
    @Override
    public void setRotateEnabled(boolean enabled) {
        this.findViewById(ViewIds2.viewIdT).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Collapses every sheet in viewIdu and viewIdA0 directly, so setSheetState's draggable and
     * viewIdq0 rules are not applied here. It then hides the viewIdI0 touch blocker and viewIdq0
     * itself.
     */
    @Override
    public void hideLoader() {
        ViewGroup container1 = (ViewGroup) this.findViewById(ViewIds2.viewIdu);

        for(int i=0, n=container1.getChildCount(); i<n; i++) {
            BottomSheetBehavior.from(container1.getChildAt(i)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        container1 = (ViewGroup) this.findViewById(ViewIds2.viewIdA0);

        for(int i=0, n=container1.getChildCount(); i<n; i++) {
            BottomSheetBehavior.from(container1.getChildAt(i)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        this.findViewById(ViewIds2.viewIdI0).setVisibility(View.GONE);
        this.findViewById(ViewIds2.viewIdq0).setVisibility(View.INVISIBLE);
    }

    /**
     * Appends to sheet viewIdm, which setSaveEnabled drives.
     */
    @Override
    public void showHint(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdm)).addView(v);
    }

    /**
     * viewIdQ1 is the image whose click sends h and whose background setMuteState swaps. GONE
     * removes it from layout.
     */
    @Override
    public void setShadowEnabled(boolean enabled) {
        ImageView v = (ImageView) this.findViewById(ViewIds2.viewIdQ1);

        if(enabled) v.setVisibility(VISIBLE);
        else v.setVisibility(GONE);
    }

    /**
     * Drives sheet viewIdL1, which isTrayVisible reads.
     */
    @Override
    public void setShadowVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdL1, newState);
    }

    /**
     * True when sheet viewIdg3 is expanded, the sheet setDialogVisible drives.
     */
    @Override
    public boolean isBlurred() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdg3);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Drives sheet viewIdN1, which isProcessing reads and showToolbarItem fills.
     */
    @Override
    public void setBlurEnabled(boolean player) {
        int newState;

        if(player) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdN1, newState);
    }

    /**
     * Removes every child that hideToolbarItem appended to viewIdy0.
     */
    @Override
    public void clearSelection() {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdy0)).removeAllViews();
    }

    /**
     * true disables the group button, hides template recycler viewIdf3, shows viewIdV0 and
     * collapses every sheet through hideLoader. false only swaps viewIdf3 and viewIdV0 back,
     * leaving the group button and the sheets as they are.
     */
    @Override
    public void setSelectable(boolean selectable) {
        if(selectable) {
            this.setGroupButtonEnabled(false);

            this.findViewById(ViewIds2.viewIdf3).setVisibility(View.GONE);
            this.findViewById(ViewIds2.viewIdV0).setVisibility(View.VISIBLE);

            this.hideLoader();
        }
        else {
            this.findViewById(ViewIds2.viewIdf3).setVisibility(View.VISIBLE);
            this.findViewById(ViewIds2.viewIdV0).setVisibility(View.GONE);
        }
    }

    /**
     * Shows viewIda0 and hides viewIdH, then always returns true. isPreviewVisible performs the
     * opposite swap.
     */
    @Override
    public boolean swapToAltButton() {
        ((ImageTextButton)this.findViewById(ViewIds2.viewIda0)).setVisibility(View.VISIBLE);
        ((ImageTextButton)this.findViewById(ViewIds2.viewIdH)).setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * Appends to viewIdu1, the panel that setNudgeEnabled animates in and out.
     */
    @Override
    public void hideHint(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdu1)).addView(v);
    }

    /**
     * The bitmap is set first in both cases. null clears the image and hides the view; any other
     * bitmap shows it.
     */
    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        ((ImageView)this.findViewById(ViewIds2.viewIdD0)).setImageBitmap(bitmap);

        if(bitmap == null) ((ImageView)this.findViewById(ViewIds2.viewIdD0)).setVisibility(View.GONE);
        else ((ImageView)this.findViewById(ViewIds2.viewIdD0)).setVisibility(View.VISIBLE);
    }

    /**
     * Appends to sheet viewIdY2, which setPreviewEnabled drives.
     */
    @Override
    public void showTooltip(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdY2)).addView(v);
    }

    /**
     * Hides viewIda0 and shows viewIdH, then always returns true. This reverses swapToAltButton.
     */
    @Override
    public boolean isPreviewVisible() {
        ((ImageTextButton)this.findViewById(ViewIds2.viewIda0)).setVisibility(View.INVISIBLE);
        ((ImageTextButton)this.findViewById(ViewIds2.viewIdH)).setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Drives sheet viewIdY2, filled by showTooltip.
     */
    @Override
    public void setPreviewEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdY2, newState);
    }

    /**
     * Appends to sheet viewIdO0, which setExporting drives.
     */
    @Override
    public void showFooter(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdO0)).addView(v);
    }

    /**
     * Drives sheet viewIdr3, filled by hideOverlay.
     */
    @Override
    public void setFooterVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdr3, newState);
    }

    /**
     * Appends to sheet viewIdi2, which setExportEnabled drives.
     */
    @Override
    public void hideFooter(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdi2)).addView(v);
    }

    /**
     * Appends to sheet viewIdl3, which setSnapVisible drives.
     */
    @Override
    public void hideTooltip(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdl3)).addView(v);
    }

    /**
     * Drives sheet viewIdi2, one of the ids that never shows viewIdq0.
     */
    @Override
    public void setExportEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdi2, newState);
    }

    /**
     * True when sheet viewIdx3 is expanded, the sheet setFilterVisible drives.
     */
    @Override
    public boolean isExporting() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdx3);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Drives sheet viewIdO0, filled by showFooter.
     */
    @Override
    public void setExporting(boolean exporting) {
        int newState;

        if(exporting) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdO0, newState);
    }

    /**
     * True when sheet viewIdN1 is expanded, the sheet setBlurEnabled drives.
     */
    @Override
    public boolean isProcessing() {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.viewIdN1);

        return BottomSheetBehavior.from(container).getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Puts the bitmap into viewIdC0, shows viewIdn2 in place of viewIdZ0, and shakes viewIdn2;
     * finishEditing swaps the two views back.
     */
    @Override
    public void setThumbnailBitmap(Bitmap bm) {
        ((ImageView)this.findViewById(ViewIds2.viewIdC0)).setImageBitmap(bm);

        this.findViewById(ViewIds2.viewIdn2).setVisibility(View.VISIBLE);
        this.findViewById(ViewIds2.viewIdZ0).setVisibility(View.GONE);

        final int translateAmount = MediaFileUtils.dpToPx(this.getContext(), 10);

        // Moves horizontally between minus and plus the amount; for example, if 10 dp converts to
        // 30 px, it slides from -30 to +30. REVERSE with repeat count 8 plays 9 legs of 100 ms,
        // about 900 ms in all, and the view returns to its laid-out position when the animation
        // ends.
        TranslateAnimation animation = new TranslateAnimation(-translateAmount,translateAmount,0, 0);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(8);

        this.findViewById(ViewIds2.viewIdn2).startAnimation(animation);
    }

    /**
     * Sets slider viewIdr and its label together. Example: 60 shows "60 %".
     */
    @Override
    public void setBlurProgress(int progress) {
        Slider slider = (Slider) this.findViewById(ViewIds2.viewIdr);
        slider.setValue(progress);

        this.setBlurProgressText(progress);
    }

    /**
     * Example: 42.6 is rounded to 43 and shown as "43 %".
     */
    private void setBlurProgressText(float progress) {
        ((TextView)this.findViewById(ViewIds2.viewIdG3)).setText(Math.round(progress) + " %");
    }

    @Override
    public void setCurrentTimeProgress(float progress) {
        // Any Exception or Error from the lookup or from setValue is printed and swallowed, so a
        // rejected value leaves the slider as it was instead of crashing.
        try {
            Slider slider = (Slider) this.findViewById(ViewIds2.viewIdB3);

            // The input is scaled by 1000 and rounded up, then clamped into 0..valueTo. Example:
            // 0.5004 gives ceil(500.4) = 501; a negative input becomes 0; anything above valueTo
            // is pinned to valueTo.
            float value = (float) Math.ceil(progress * 1000);
            if(value < 0) value = 0;

            slider.setValue(value > slider.getValueTo() ? slider.getValueTo() : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGroupButtonEnabled(boolean enabled) {
        // The background follows the flag, but the text colour is always colorIdX.
        // setEnabled(false) stops the click listener from firing, so n is not sent while disabled.
        this.findViewById(ViewIds2.viewIdh0).setBackgroundResource(enabled ? DrawableIds.drawableIdBigM : DrawableIds.drawableIdBigR);
        ((TextView)this.findViewById(ViewIds2.viewIdh0)).setTextColor(ContextCompat.getColor(this.getContext(), ColorIds.colorIdX));

        this.findViewById(ViewIds2.viewIdh0).setEnabled(enabled);
    }

    @Override
    public void setMaxTimeProgress(float progress) {
        Slider slider = (Slider) this.findViewById(ViewIds2.viewIdB3);

        // Example: progress 1.5 gives 1500. If the current value is 4000, the value is first set
        // to 1500 and then valueTo becomes 1500. Clamping before setValueTo keeps the slider from
        // ever holding a value above its new maximum.
        int round = (int) Math.ceil(progress * 1000);

        float currentValue = slider.getValue();
        float max = round;

        slider.setValue(currentValue > max ? max : currentValue);
        slider.setValueTo(max);
    }

    /**
     * Only the background of viewIdQ1 changes; its visibility is left to setShadowEnabled.
     */
    @Override
    public void setMuteState(boolean mute) {
        ((ImageView)this.findViewById(ViewIds2.viewIdQ1)).setBackgroundResource(mute ? DrawableIds.drawableIdBigG : DrawableIds.drawableIdBigS);
    }

    /**
     * Switches the background of viewIdU1 and the text of viewIdW1 as a pair, so the icon and the
     * label always match the same state.
     */
    @Override
    public void setNudgeLockUnlockStatus(boolean locked) {
        View m = this.findViewById(ViewIds2.viewIdU1);
        TextView text = (TextView) this.findViewById(ViewIds2.viewIdW1);

        if (locked) {
            m.setBackgroundResource(DrawableIds.drawableIdBigA);
            text.setText(StringIds.stringIdL0);
        } else {
            m.setBackgroundResource(DrawableIds.drawableIdN);
            text.setText(StringIds.stringIdp0);
        }
    }

    /**
     * Adapter for recycler viewIdd2; setupAdapter is this project's own recycler method.
     */
    @Override
    public void setPageBgOptionRecyclerAdapter(@NonNull RangeAdapter adapter) {
        ((LinearHorizontalRecycler)this.findViewById(ViewIds2.viewIdd2)).setupAdapter(adapter);
    }

    @Override
    public void setPlayPauseButtonIcon(@DrawableRes int drawableRes) {
        ((ImageTextButton)this.findViewById(ViewIds2.viewIdS)).setIconInDrawableResId(drawableRes);
    }

    @Override
    public void setRedoText(String text) {
        ((TextView)this.findViewById(ViewIds2.viewIdM3)).setText(text);
    }

    /**
     * Adapter for viewIdf3, the recycler that setSelectable hides and shows.
     */
    @Override
    public void setTemplateOptionRecyclerAdapter(@NonNull RangeAdapter adapter) {
        ((LinearHorizontalRecycler)this.findViewById(ViewIds2.viewIdf3)).setupAdapter(adapter);
    }

    /**
     * Adapter for viewIdD2, the recycler that setOrientation scrolls.
     */
    @Override
    public void setTemplateRatioCategoryRecyclerAdapter(@NonNull RangeAdapter adapter) {
        ((LinearHorizontalRecycler)this.findViewById(ViewIds2.viewIdD2)).setupAdapter(adapter);
    }

    /**
     * Adapter for viewIdh3, the recycler that setPlayPauseButtonIcon2 scrolls.
     */
    @Override
    public void setTemplateRatioRecyclerAdapter(@NonNull RangeAdapter adapter) {
        ((LinearHorizontalRecycler)this.findViewById(ViewIds2.viewIdh3)).setupAdapter(adapter);
    }

    /**
     * Writes viewIdT3, which no visibility method here touches.
     */
    @Override
    public void setTimerText(String text) {
        ((TextView)this.findViewById(ViewIds2.viewIdT3)).setText(text);
    }

    /**
     * Writes viewIdU3, which isMuteEnabled hides and isPanelVisible shows.
     */
    @Override
    public void setUndoText(String text) {
        ((TextView)this.findViewById(ViewIds2.viewIdU3)).setText(text);
    }

    /**
     * Shows viewIdU3, viewIdM3, viewIdd0 and viewIdU, then always returns true. This reverses
     * isMuteEnabled.
     */
    @Override
    public boolean isPanelVisible() {
        ((SimpleTextView)this.findViewById(ViewIds2.viewIdU3)).setVisibility(View.VISIBLE);
        ((SimpleTextView)this.findViewById(ViewIds2.viewIdM3)).setVisibility(View.VISIBLE);

        ((ImageTextButton)this.findViewById(ViewIds2.viewIdd0)).setVisibility(View.VISIBLE);
        ((ImageTextButton)this.findViewById(ViewIds2.viewIdU)).setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Hides viewIdn2 and shows viewIdZ0, undoing the swap that setThumbnailBitmap made.
     */
    @Override
    public void finishEditing() {
        this.findViewById(ViewIds2.viewIdn2).setVisibility(View.GONE);
        this.findViewById(ViewIds2.viewIdZ0).setVisibility(View.VISIBLE);
    }

    /**
     * Drives sheet viewIdT1. No append or query method here refers to it.
     */
    @Override
    public void setPanelEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdT1, newState);
    }

    /**
     * Appends to sheet viewIdg2, which setUndoEnabled drives.
     */
    @Override
    public void showBanner(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdg2)).addView(v);
    }

    /**
     * Sets viewIdR0's height back to 0 and always returns true, undoing isEditing's 48 dp.
     */
    @Override
    public boolean isPanelVisible2() {
        RelativeLayout container = this.findViewById(ViewIds2.viewIdR0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
        p.height = 0;
        container.setLayoutParams(p);

        return true;
    }

    /**
     * Drives sheet viewIds0, filled by showPanel.
     */
    @Override
    public void setPanelVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIds0, newState);
    }

    /**
     * Appends to sheet viewIdm3, which setSheetEnabled drives.
     */
    @Override
    public void showSheet(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdm3)).addView(v);
    }

    /**
     * Drives sheet viewIdm3, filled by showSheet.
     */
    @Override
    public void setSheetEnabled(boolean enabled) {
        int newState;

        if(enabled) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdm3, newState);
    }

    /**
     * Appends to sheet viewIdt0, which setLocked drives.
     */
    @Override
    public void hideSheet(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdt0)).addView(v);
    }

    /**
     * Drives sheet viewIdb2, one of the ids that never shows viewIdq0; hidePanel fills it.
     */
    @Override
    public void setSheetVisible(boolean visible) {
        int newState;

        if(visible) newState = BottomSheetBehavior.STATE_EXPANDED;
        else newState = BottomSheetBehavior.STATE_COLLAPSED;

        this.setSheetState(ViewIds2.viewIdb2, newState);
    }

    /**
     * Appends to sheet viewIdn3, which setGridEnabled drives.
     */
    @Override
    public void showPopup(View v) {
        ((ViewGroup)this.findViewById(ViewIds2.viewIdn3)).addView(v);
    }

    /**
     * Scrolls recycler viewIdh3 to position, posted like setOrientation so it runs after work
     * already queued on the UI thread.
     */
    @Override
    public void setPlayPauseButtonIcon2(int position) {
        final LinearHorizontalRecycler lhr = (LinearHorizontalRecycler) this.findViewById(ViewIds2.viewIdh3);

        lhr.post(new Runnable() {
            @Override
            public void run() {
                lhr.scrollToPosition(position);
            }
        });
    }

    /**
     * When enabled, shows viewIdu1 and plays attrIdA. When disabled, plays attrIdB with the panel
     * still visible and sets it GONE only in onAnimationEnd, so the exit animation stays on screen
     * and isRedoEnabled keeps returning true until it finishes.
     */
    @Override
    public void setNudgeEnabled(boolean enabled) {
        final View panel = this.findViewById(ViewIds2.viewIdu1);

        if(enabled) {
            panel.setVisibility(View.VISIBLE);

            Animation pushDown = AnimationUtils.loadAnimation(this.getContext(), AttrIds.attrIdA);

            panel.startAnimation(pushDown);
        }
        else {
            Animation slideDown = AnimationUtils.loadAnimation(this.getContext(), AttrIds.attrIdB);

            panel.startAnimation(slideDown);

            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }
                @Override
                public void onAnimationRepeat(Animation arg0) {

                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    panel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * viewIdP is the button whose click sends F. INVISIBLE keeps its space in the layout.
     */
    @Override
    public void setNudgeVisible(final boolean enabled) {
        this.findViewById(ViewIds2.viewIdP).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
