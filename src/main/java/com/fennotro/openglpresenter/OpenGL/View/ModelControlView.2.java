package com.fennotro.openglpresenter.OpenGL.View;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Overlay for one model that holds the selection border and its handle views. Each handle gets one
 * of the touch listeners built in initTouchListeners, and updateVisibility decides which handles
 * show for the current state.
 */
class ModelControlView extends ViewGroup {
    SelectionBorderView selectionBorder;
    View leftHandle;
    View arrowLeft;
    View rightHandle;
    View arrowUp;
    View rotateHandle;
    View deleteHandle;
    View deleteButton;
    View bottomRightHandle;
    View bottomHandle3;
    OnTouchListener dragListener;
    OnTouchListener scaleListener;
    OnTouchListener rotateListener;
    OnTouchListener leftEdgeTouchListener;
    OnTouchListener deleteListener;
    OnTouchListener topEdgeTouchListener;
    OnTouchListener bottomEdgeTouchListener;
    OnTouchListener editTouchListener;
    OnTouchListener leftListener;
    OnTouchListener lockTouchListener;
    OnTouchListener bottomListener;

    OnTouchListener handle2TouchListener;
    OnTouchListener handle3TouchListener;
    OnTouchListener handle4TouchListener;

    /**
     * The _GROUP variants take the same visibility branch as their plain counterparts. The one
     * exception is EDITING_IN_GROUP, which gets its own delete-button override for PARENT and TEXT
     * anchors.
     */
    enum SelectionState {
        NONE,
        SELECTED,
        EDITING,
        EDITING_CHILD_SELECTED,
        SELECTED_FOR_GROUPING,
        EDITING_IN_GROUP,
        EDITING_CHILD_SELECTED_GROUP
    }

    boolean compact = false;
    SelectionState state = SelectionState.NONE;
    boolean hidden = false;
    boolean deselected = false;

    ModelType anchorType;
    int groupIndex;

    GestureDetector gestureDetector;

    float centerY = 0.f;
    float relWidth = 0.f;
    float rotation = 0.f;
    int minSize = 10;
    int handleOffset = 40;
    String logTag = "ModelControlView";
    boolean editing = false;
    int childVisibility = VISIBLE;
    boolean wasEdited = false;
    boolean childSelected = false;
    ModelControlView bottomNeighbor = null;
    ArrayList<ModelControlView> childList = new ArrayList<>();
    /**
     * These are weak references, so this view does not keep the editor or hit tester alive. get()
     * can return null once they are collected.
     */
    WeakReference editorRef;
    WeakReference hitTesterRef;

    private float downX;
    private float downY;
    boolean movable = true;

    private void initTouchListeners() {
        dragListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                // Masking strips the pointer-index bits so multi-touch events still match these
                // cases. ACTION_POINTER_DOWN/UP match no case but still return true.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false on ACTION_DOWN tells Android this listener does not want
                        // the gesture, so no MOVE or UP events follow for it.
                        if (!startMotion())
                            return false;
                        // Raw screen coordinates are used because the handle itself moves and
                        // rotates during the drag. View-local coordinates would shift under the
                        // finger.
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCorner(ev.getRawX(), ev.getRawY(), false, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // CANCEL is handled exactly like UP. The last position is committed with
                        // the final flag set, not rolled back, and endMotion always runs before
                        // that final step.
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 0);
                        break;
                }
                return true;
            }
        };
        scaleListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                // offset from the stored touch-down point
                final float dx = ev.getRawX() - downX;
                final float dy = ev.getRawY() - downY;

                // On DOWN, dx and dy are measured against the previous gesture's stored point and
                // are ignored. Only MOVE, UP and CANCEL use them.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scaleDrag(dx, dy, false, true, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        scaleDrag(dx, dy, true, true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        scaleDrag(dx, dy, true, true, true);
                        break;
                }
                return true;
            }
        };

        // onDoubleTap returns true, so a double tap counts as consumed by this detector.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }
                });

        rotateListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginRotation(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rotateToPoint(ev.getRawX(), ev.getRawY(), false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        rotateToPoint(ev.getRawX(), ev.getRawY(), true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        rotateToPoint(ev.getRawX(), ev.getRawY(), true);
                        break;
                }
                return true;
            }
        };

        bottomListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The last argument tells moveCorner which handle is moving. This listener
                        // passes 1, dragListener 0, and handle2 to handle4 pass 2 to 4, so each
                        // index must stay with its own handle.
                        moveCorner(ev.getRawX(), ev.getRawY(), false, 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 1);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 1);
                        break;
                }
                return true;
            }
        };

        handle2TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCorner(ev.getRawX(), ev.getRawY(), false, 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 2);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 2);
                        break;
                }
                return true;
            }
        };

        handle3TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCorner(ev.getRawX(), ev.getRawY(), false, 3);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 3);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 3);
                        break;
                }
                return true;
            }
        };
        handle4TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCorner(ev.getRawX(), ev.getRawY(), false, 4);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 4);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveCorner(ev.getRawX(), ev.getRawY(), true, 4);
                        break;
                }
                return true;
            }
        };

        leftEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginScale(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The third argument picks the edge for moveHorizontalEdge. This listener
                        // passes false and deleteListener passes true; otherwise the two are
                        // identical.
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), false, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                }
                return true;
            }
        };

        deleteListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginScale(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveHorizontalEdge(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                }
                return true;
            }
        };

        topEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginScale(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The third argument picks the edge for moveVerticalEdge. The top listener
                        // passes false and the bottom listener passes true.
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), false, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                }
                return true;
            }
        };

        bottomEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginScale(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveVerticalEdge(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                }
                return true;
            }
        };

        editTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A DOWN here never calls startMotion. Any of the four editing states
                        // reports a selection. Outside editing, TEXT anchors open the text editor
                        // for groupIndex, and every other anchor reports its bounds.
                        if (state == SelectionState.EDITING || state == SelectionState.EDITING_CHILD_SELECTED ||
                                state == SelectionState.EDITING_IN_GROUP || state == SelectionState.EDITING_CHILD_SELECTED_GROUP)
                            notifySelection(true);
                        else if (anchorType == ModelType.TEXT)
                            ((ModelListener) editorRef.get()).editTextModel(groupIndex);
                        else
                            reportBounds();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };
        leftListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        SelectionState initialState = state;
                        Reference hitTester = hitTesterRef;
                        // The weak reference may have been cleared, so the call is skipped when
                        // the hit tester is gone.
                        if (hitTester != null && hitTester.get() != null)
                            ((PageItemView) hitTesterRef.get()).onLeftTouched(groupIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };

        lockTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Movability flips on DOWN, not UP, so one tap toggles it exactly once. UP
                        // and CANCEL only end the motion.
                        setMovable(!movable, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Sets every handle's visibility, the border state and the delete-button background from
     * state, anchorType, movable, hidden, compact and deselected. Each branch sets its handles
     * explicitly rather than starting from a reset. Always returns true.
     */
    private boolean updateVisibility() {
        if (state == SelectionState.NONE) {
            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);

            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            setChildVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            // In this branch deleteButton is only touched for PARENT and TEXT anchors.
            if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                deleteButton.setVisibility(INVISIBLE);
        } else if (state == SelectionState.SELECTED) {
            // For TEXT, these side handles are switched on here but hidden again below when
            // movable is true. So in SELECTED a TEXT model shows them only while locked (movable
            // false).
            if (anchorType == ModelType.TEXT) {
                leftHandle.setVisibility(VISIBLE);
                arrowLeft.setVisibility(VISIBLE);
                rightHandle.setVisibility(VISIBLE);
                arrowUp.setVisibility(VISIBLE);
            } else {
                leftHandle.setVisibility(INVISIBLE);
                arrowLeft.setVisibility(INVISIBLE);
                rightHandle.setVisibility(INVISIBLE);
                arrowUp.setVisibility(INVISIBLE);
            }
            if (deselected) {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            } else {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.SELECTED);
            }

            // The bottom-right handle's background depends on movable. This method must therefore
            // run again whenever movable changes, or the icon will not match the lock state.
            if (movable) {
                Drawable dQ = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdQ);
                bottomRightHandle.setBackground(dQ);
                bottomRightHandle.setVisibility(VISIBLE);
                rotateHandle.setVisibility(INVISIBLE);
                bottomHandle3.setVisibility(INVISIBLE);
                deleteHandle.setVisibility(INVISIBLE);
                setChildVisibility(INVISIBLE);
                if (anchorType == ModelType.TEXT) {
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                }
                if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                    deleteButton.setVisibility(INVISIBLE);
            } else {
                Drawable dT = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdT);
                bottomRightHandle.setBackground(dT);
                // hidden takes priority over compact here. A hidden, locked selection shows no
                // corner, rotate, delete or child handles at all.
                if (hidden) {
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setChildVisibility(INVISIBLE);
                    bottomRightHandle.setVisibility(INVISIBLE);
                    if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                        deleteButton.setVisibility(INVISIBLE);
                } else {
                    bottomRightHandle.setVisibility(VISIBLE);
                    // compact only drops the rotate handle, bottomHandle3 and the children.
                    // deleteHandle and the bottom-right handle stay visible.
                    if (compact) {
                        rotateHandle.setVisibility(INVISIBLE);
                        bottomHandle3.setVisibility(INVISIBLE);
                        setChildVisibility(INVISIBLE);
                    } else {
                        rotateHandle.setVisibility(VISIBLE);
                        bottomHandle3.setVisibility(VISIBLE);
                        setChildVisibility(VISIBLE);
                    }
                    deleteHandle.setVisibility(VISIBLE);
                    if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
                        Drawable dP = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdP);
                        deleteButton.setBackground(dP);
                        deleteButton.setVisibility(VISIBLE);
                    }
                }
            }
        } else if (state == SelectionState.SELECTED_FOR_GROUPING) {
            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            setChildVisibility(INVISIBLE);
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.SELECTED_GROUPING);
            // When selected for grouping, every handle is hidden and only a PARENT anchor keeps
            // its delete button, using drawableIdP. Other anchors null-check deleteButton before
            // hiding it.
            if (anchorType == ModelType.PARENT) {
                Drawable dP = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdP);
                deleteButton.setBackground(dP);
                deleteButton.setVisibility(VISIBLE);
            } else if (deleteButton != null)
                deleteButton.setVisibility(INVISIBLE);
        } else if (state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP) {
            // Visibility is settled from compact first. The PARENT/TEXT block below may then hide
            // the same handles again, so that block has to stay after this one.
            if (compact) {
                rotateHandle.setVisibility(INVISIBLE);
                bottomHandle3.setVisibility(INVISIBLE);
                setChildVisibility(INVISIBLE);
            } else {
                rotateHandle.setVisibility(VISIBLE);
                bottomHandle3.setVisibility(VISIBLE);
                setChildVisibility(VISIBLE);
            }
            bottomRightHandle.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            // deselected only changes the border to UNSELECTED. The handles still follow the
            // editing state.
            if (deselected) {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            } else {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.EDITING);
            }
            // Anchors other than PARENT and TEXT skip this block. Their side handles and delete
            // button keep whatever a previous call set.
            if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
                // Inside a group, only the delete button stays visible, with drawableIdO. This
                // overrides the compact result above.
                if (state == SelectionState.EDITING_IN_GROUP) {
                    Drawable dO = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdO);
                    deleteButton.setBackground(dO);
                    deleteButton.setVisibility(VISIBLE);
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setChildVisibility(INVISIBLE);
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                } else if (hidden) {
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setChildVisibility(INVISIBLE);
                    if (deleteButton != null)
                        deleteButton.setVisibility(INVISIBLE);
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                } else {
                    leftHandle.setVisibility(VISIBLE);
                    arrowLeft.setVisibility(VISIBLE);
                    rightHandle.setVisibility(VISIBLE);
                    arrowUp.setVisibility(VISIBLE);
                    Drawable dO = AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.drawableIdO);
                    // The delete button is shown only if the drawable resolved. If it did not, the
                    // button keeps its previous visibility.
                    if (dO != null) {
                        deleteButton.setBackground(dO);
                        deleteButton.setVisibility(VISIBLE);
                    }
                }
            }
        } else if (state == SelectionState.EDITING_CHILD_SELECTED || state == SelectionState.EDITING_CHILD_SELECTED_GROUP) {
            // While a child is selected, the border shows EDITING regardless of deselected, and
            // every handle, the delete button and the children are hidden.
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.EDITING);
            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            deleteButton.setVisibility(INVISIBLE);
            setChildVisibility(INVISIBLE);

            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);
        }
        return true;
    }

}
