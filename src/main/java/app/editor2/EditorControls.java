/*
 * Interface through which editor code reads and drives its screen. Boolean queries report states
 * such as editing, exporting, cropping, locking and undo or redo availability. Setters and show
 * and hide pairs push flags, progress values, text, bitmaps, RangeAdapters and Views to the
 * screen. It holds no state of its own, so each implementer decides what a call changes.
 */
package app.editor2;

import adapter.base.RangeAdapter;

import android.graphics.Bitmap;
import android.view.View;

public interface EditorControls {
    boolean isBlurred();

    boolean isEditing();

    boolean isExporting();

    boolean isGridVisible();

    boolean isLocked();

    boolean isMuteEnabled();

    boolean isCropMode();

    boolean isProcessing();

    boolean isPanelVisible();

    boolean isRedoEnabled();

    /**
     * A second lock query, separate from isLocked. The interface does not tie either one to
     * setLocked or setNudgeLockUnlockStatus.
     */
    boolean isLocked2();

    /**
     * Separate from isPanelVisible, and nothing here says which of the two setPanelVisible
     * affects.
     */
    boolean isPanelVisible2();

    boolean isTrayVisible();

    boolean isUndoEnabled();

    void setNudgeLockUnlockStatus(boolean isLock);
    /**
     * Takes a RangeAdapter like the three template setters further down, each for its own list.
     */
    void setPageBgOptionRecyclerAdapter(RangeAdapter adapter);
    void setPlayPauseButtonIcon(int buttonIcon);
    /**
     * Has a twin, setRedoText2, with the same String parameter, while undo text goes through
     * setUndoText.
     */
    void setRedoText(String text);
    void setCropMode(boolean value);

    void setAnimating(boolean value);

    void setBackEnabled(boolean value);

    void setBlurEnabled(boolean value);

    void setBlurProgress(int value);

    /**
     * Takes a float, as does setMaxTimeProgress, while setBlurProgress takes an int.
     */
    void setCurrentTimeProgress(float value);

    void setDrawMode(boolean value);

    void setExportEnabled(boolean value);

    void setExporting(boolean value);

    void setFilterEnabled(boolean value);

    void setFilterVisible(boolean value);

    void setFooterVisible(boolean value);

    void setGridEnabled(boolean value);

    void setGroupButtonEnabled(boolean value);

    void setLoading(boolean value);

    void setLocked(boolean value);

    void setMaxTimeProgress(float value);

    void setMuteState(boolean value);

    void setNudgeEnabled(boolean value);

    void setNudgeVisible(boolean value);

    void setOrientation(int value);

    void setPanelEnabled(boolean value);

    void setPanelVisible(boolean value);

    void setPlaying(boolean value);

    void setPreviewBitmap(Bitmap value);

    void setPreviewEnabled(boolean value);

    void setProcessing(boolean value);

    void setRedoEnabled(boolean value);

    void setRedoText2(String value);

    void setRotateEnabled(boolean value);

    void setSaveEnabled(boolean value);

    void setSelectable(boolean value);

    void setShadowEnabled(boolean value);

    void setShadowVisible(boolean value);

    void setSheetEnabled(boolean value);

    void setSheetVisible(boolean value);

    void setDialogVisible(boolean value);

    void setSnapVisible(boolean value);

    void setTemplateOptionRecyclerAdapter(RangeAdapter rangeAdapter);

    void setTemplateRatioCategoryRecyclerAdapter(RangeAdapter rangeAdapter);

    void setTemplateRatioRecyclerAdapter(RangeAdapter rangeAdapter);

    void setTextVisible(boolean value);

    void setThumbnailBitmap(Bitmap value);

    void setTimerText(String value);

    void setTouchEnabled(boolean value);

    void setUndoEnabled(boolean value);

    void setZoomEnabled(boolean value);

    void setUndoText(String s);

    /**
     * attachView and detachView form a pair, as do most show and hide methods below. showBanner,
     * showBadge, showPopup and showTray have no hide counterpart.
     */
    void attachView(View view);

    void detachView(View view);

    void addShadowSheetView(View view);

    void addView4(View view);

    void showBanner(View view);

    void finishEditing();

    void showBadge(View view);

    void hideDialogView(View view);

    void showDialogView(View view);

    void hideHint(View view);

    void showHint(View view);

    void hideLoader();

    void showLoader();

    void hideOverlay(View view);

    void showOverlay(View view);

    void hidePanel(View view);

    void showPanel(View view);

    void hideSheet(View view);

    void showSheet(View view);

    void hideToolbarItem(View view);

    void showToolbarItem(View view);

    void hideTooltip(View view);

    void showTooltip(View view);

    void showPopup(View view);

    void showTray(View view);

    void clearSelection();

    /**
     * A second icon setter beside setPlayPauseButtonIcon, and both take an int.
     */
    void setPlayPauseButtonIcon2(int drawableRes);

    void hideFooter(View view);

    void showFooter(View view);

    boolean isPreviewVisible();

    /**
     * Returns a boolean, unlike the show and hide calls, which return nothing.
     */
    boolean swapToAltButton();

    void showMessage(String message);

    void hideToolbar();
}
