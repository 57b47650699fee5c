/*
 * Mediates between the AnimationPanel it creates and an owner. The owner pushes mode, value,
 * selection and lock state through the PanelView methods. Panel events come back through
 * PanelViewListener and go on to the PresenterListener, tagged with the current mode. State is the
 * current mode and fxIndices, a pair of option index and effect index in which -1 marks no effect.
 * Each path that changes selections ends by enabling the panel only when an effect index is
 * present.
 */
package app.animpanel;

import app.file.MediaFileUtils;
import app.timeline2.DragState;

import premium.PremiumUtil;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class AnimationPanelPresenter implements PanelView, PanelViewListener {
    private PanelUi panelUi;
    private WeakReference contextRef;
    private AnimationMode mode = AnimationMode.IN;
    private WeakReference listenerRef;
    private WeakReference dataRef;
    /**
     * Starts with option 0 and no effect selected.
     */
    private int[] fxIndices = {0, -1};

    public AnimationPanelPresenter(Context context, PresenterListener animationPanelPresenterListener, AnimationDataSource dataAccessInterface) {

        if (context == null) {
            throw new RuntimeException("Context should not be null");
        }
        if (animationPanelPresenterListener == null) {
            throw new RuntimeException("animationPanelPresenterListener should not be null");
        }
        if (dataAccessInterface == null) {
            throw new RuntimeException("dataAccessInterface should not be null");
        }

        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(animationPanelPresenterListener);
        this.dataRef = new WeakReference(dataAccessInterface);
        this.panelUi = new AnimationPanel((Context) this.contextRef.get(), dataAccessInterface, this);
    }

    @Override
    public void onIndexSelected(int i) {
        // The index comes from an effect row (the data source's effect index) or from the reset
        // button (1), and is reported with the mode current at that moment.
        if (this.listenerRef.get() != null) {
            ((PresenterListener) this.listenerRef.get()).onOptionSelected(this.mode, i);
        }

    }

    @Override
    public void setUnlocked(boolean z) {

        // The panel takes the inverse flag, so unlocked true means locked false.
        this.panelUi.setLocked(!z);

    }

    @Override
    public void setMode(AnimationMode animationMode, int[] iArr) {

        // The slider is reloaded from the data source's progress only when the mode actually
        // changes.
        if (this.mode != animationMode) {
            this.mode = animationMode;
            this.panelUi.setMode(this.mode);
            this.panelUi.setValue(((AnimationDataSource) this.dataRef.get()).getProgress(this.mode));
        }
        // A non-negative option index replaces the whole pair; otherwise the previous option stays
        // and only the effect is cleared. For example, {3, 1} is stored as is and enables the
        // panel, while a later {-1, 1} leaves {3, -1} and disables it.
        if (iArr[0] >= 0) {
            this.fxIndices = iArr;
        } else {
            this.fxIndices[1] = -1;
        }
        this.panelUi.updateIndices(this.mode, this.fxIndices, true);
        this.panelUi.setPanelEnabled(fxIndices[1] >= 0);
    }

    @Override
    public AnimationMode getMode() {
        return this.mode;
    }

    @Override
    public void setModeValue(AnimationMode animationMode, float f) {

        // Unlike setMode, mode and value are applied even when the mode is unchanged, and
        // selections are read from the data source instead of a parameter.
        f = (float) MediaFileUtils.roundToHalf(f);
        this.mode = animationMode;
        this.panelUi.setValue(f);
        this.panelUi.setMode(this.mode);
        if (this.dataRef != null && this.dataRef.get() != null) {
            int[] indices = ((AnimationDataSource) this.dataRef.get()).getIndices(this.mode);
            if (indices[0] >= 0) {
                this.fxIndices = indices;
            } else {
                this.fxIndices[1] = -1;
            }
        }
        this.panelUi.updateIndices(this.mode, this.fxIndices, false);
        this.panelUi.setPanelEnabled(fxIndices[1] >= 0);

        // Lock state is refreshed last on each call, from PremiumUtil.isPremiumUnlocked.
        setUnlocked(PremiumUtil.isPremiumUnlocked((Context)contextRef.get()));


    }

    @Override
    public void updateModeValue(AnimationMode animationMode, float f) {

        f = (float) MediaFileUtils.roundToHalf(f);
        // The value is always shown, but the mode buttons and selections are refreshed only on a
        // real mode change.
        if (this.mode != animationMode) {
            this.mode = animationMode;
            this.panelUi.setMode(this.mode);
            int[] iArr = ((AnimationDataSource) this.dataRef.get()).getIndices(this.mode);
            if (iArr[0] >= 0) {
                this.fxIndices = iArr;
            } else {
                this.fxIndices[1] = -1;
            }
            this.panelUi.updateIndices(this.mode, this.fxIndices, false);
            this.panelUi.setPanelEnabled(fxIndices[1] >= 0);
        }
        this.panelUi.setValue(f);

    }

    @Override
    public void onValueChanged(float f, DragState dragState) {
        if (this.listenerRef.get() != null) {
            ((PresenterListener) this.listenerRef.get()).onValueDragged(this.mode, f, dragState);
        }

    }

    @Override
    public View getView() {
        return (View) this.panelUi;
    }

    @Override
    public void onModeChanged(AnimationMode animationMode) {

        // Triggered by the panel's mode buttons; the new mode is applied locally and the
        // PresenterListener is not told. Pressing the current mode's button does nothing.
        if (this.mode != animationMode) {
            this.mode = animationMode;
            this.panelUi.setMode(this.mode);
            int[] indices = ((AnimationDataSource) this.dataRef.get()).getIndices(this.mode);
            if (indices[0] >= 0) {
                this.fxIndices = indices;
            } else {
                // In LOOP mode an empty selection falls back to option 0, so with a stored {2, 5}
                // and no LOOP selection the pair becomes {0, -1}; other modes keep option 2 and
                // get {2, -1}.
                if (animationMode.equals(AnimationMode.LOOP)) {
                    this.fxIndices[0] = 0;
                }
                this.fxIndices[1] = -1;
            }
            this.panelUi.updateIndices(this.mode, this.fxIndices, false);
            this.panelUi.setPanelEnabled(fxIndices[1] >= 0);
            this.panelUi.setValue(((AnimationDataSource) this.dataRef.get()).getProgress(this.mode));
        }

    }
}
