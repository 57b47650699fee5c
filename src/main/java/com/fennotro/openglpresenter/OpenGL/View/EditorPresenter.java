package com.fennotro.openglpresenter.OpenGL.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.service.VideoEncodeService;
import com.torrolin.videoinvitationmaker.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import app.design.DesignDbHelper;
import app.dialog.CommonDialog;
import app.editor2.EditorCallbacks;
import app.editor2.PresenterOverlay;
import app.editor2.PresenterView;
import app.file.Direction;
import app.model2.LayoutOptions;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.TextModel;
import app.timeline2.DragState;
import app.animpanel.AnimationDataSource;
import app.animpanel.AnimationMode;
import app.animpanel.AnimationPanelPresenter;
import app.animpanel.PresenterListener;
import app.model2.ComponentStyle;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.PageGroup;
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ComponentTimelineView;
import app.timeline.ParentType;
import app.timeline.TimelineCallbacks;
import app.timeline.TimelineUtils;
import app.timeline2.ItemData;
import premium.PremiumUtil;

/**
 * The OpenGL editor: OpenGlEditorActivity creates it for the design it is given. The design's
 * pages are loaded from DesignDbHelper into the scene (GLESPresenterView in editable mode, whose
 * GLTextureView shows it), the page views (PageRecyclerView) lie over it for selecting and moving
 * elements, and PresenterOverlay is the chrome. Edits change the scene and the design's rows held
 * here; saving writes those rows back, as a design ("USER") or as a draft ("Draft Design").
 */
public class EditorPresenter implements PresenterView, EditorCallbacks, EditorCallback, PageEventListener {
    /** The step of one nudge, in page units. */
    private static final float NUDGE_STEP = 0.005f;

    private final Activity activity;
    private final int templateId;
    private final DesignDbHelper dbHelper;
    private final MediaItem template;
    private final LayoutOptions ratio;
    final GLESPresenterView scene;
    private final GLTextureView sceneView;
    private final PageRecyclerView pages;
    private final PresenterOverlay overlay;
    private final RelativeLayout root;
    /** The design's element rows by model id, as loaded; edits change them until saved. */
    final HashMap<Integer, OverlayComponent> models = new HashMap<>();
    private final ArrayList<OverlayComponent> changed = new ArrayList<>();
    private final ArrayDeque<Runnable[]> undoSteps = new ArrayDeque<>();
    private final ArrayDeque<Runnable[]> redoSteps = new ArrayDeque<>();
    private int selectedModelId = -1;
    private boolean playing = false;
    private boolean nudgeShown = false;

    public EditorPresenter(Activity activity, int templateId) {
        this.activity = activity;
        this.templateId = templateId;
        dbHelper = DesignDbHelper.getInstance(activity);
        template = dbHelper.getTemplate(templateId);
        ratio = dbHelper.getRatioModel(template.getPriority());
        scene = new GLESPresenterView(activity, this, ratio.getRows(), ratio.getColumns(), true, false);
        sceneView = (GLTextureView) scene.getView();
        pages = new PageRecyclerView(activity, scene, this);
        overlay = new PresenterOverlay(activity, this);
        root = new RelativeLayout(activity);
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(sceneView, fill);
        root.addView(pages, fill);
        root.addView(overlay, fill);
        View savePanel = LayoutInflater.from(activity).inflate(R.layout.editor_save_panel, null);
        savePanel.findViewById(R.id.editorSaveDesign).setOnClickListener(v -> saveAndClose(false));
        savePanel.findViewById(R.id.editorSaveDraft).setOnClickListener(v -> saveAndClose(true));
        savePanel.findViewById(R.id.editorExport).setOnClickListener(v -> export());
        overlay.showHint(savePanel);
        sceneView.reload(templateId, null, false);
    }

    @Override
    public View getView() {
        return root;
    }

    /** Loads the rows of the design's pages and of their elements, by model id. */
    private void loadModels() {
        models.clear();
        ArrayList pageModels = dbHelper.getPages(templateId);
        for (Object page : pageModels) {
            addModels(((OverlayComponent) page).getLayerId());
        }
    }

    private void addModels(int parentId) {
        for (Object child : dbHelper.getChildModels(parentId)) {
            OverlayComponent model = (OverlayComponent) child;
            models.put(model.getLayerId(), model);
            addModels(model.getLayerId());
        }
    }

    private void markChanged(OverlayComponent model) {
        if (!changed.contains(model)) {
            changed.add(model);
        }
    }

    public boolean hasChanges() {
        return !changed.isEmpty();
    }

    /** Each edit as a pair: what undoes it and what does it again. */
    private void record(Runnable undo, Runnable redo) {
        undoSteps.push(new Runnable[] {undo, redo});
        redoSteps.clear();
    }

    /** The selected text element's text, in the scene and in its row. */
    public boolean setSelectedText(final String text) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final String old = ((TextModel) model).getText2();
        record(() -> setText(modelId, old), () -> setText(modelId, text));
        return setText(modelId, text);
    }

    private boolean setText(int modelId, String text) {
        TextModel model = (TextModel) models.get(modelId);
        model.setText2(text);
        markChanged(model);
        float[] geometry = scene.getScene().getModelGeometry(modelId);
        return scene.setElementText(modelId, text, new PointF(geometry[0], geometry[1]), new SizeF(geometry[2], geometry[3]));
    }

    /** The selected text element's colour, in the scene and in its row. */
    public boolean setSelectedTextColor(final int color) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final int old = ((TextModel) model).getTextColor2();
        record(() -> setTextColor(modelId, old), () -> setTextColor(modelId, color));
        return setTextColor(modelId, color);
    }

    private boolean setTextColor(int modelId, int color) {
        TextModel model = (TextModel) models.get(modelId);
        model.setTextColor2(color);
        markChanged(model);
        return scene.setElementColor(modelId, color, 0, 0);
    }

    /** Moves the selected element's centre to x, y (page units; the scene places its corner). */
    public boolean setSelectedPosition(final float x, final float y) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (model == null) {
            return false;
        }
        final float oldX = model.getCenterX(), oldY = model.getCenterY();
        record(() -> setPosition(modelId, oldX, oldY), () -> setPosition(modelId, x, y));
        return setPosition(modelId, x, y);
    }

    private boolean setPosition(int modelId, float x, float y) {
        OverlayComponent model = models.get(modelId);
        model.setCenterX(x);
        model.setCenterY(y);
        markChanged(model);
        return scene.setElementPosition(modelId, x - model.getAlpha() / 2f, y - model.getScaleX() / 2f);
    }

    public int getSelectedModelId() {
        return selectedModelId;
    }

    /**
     * Writes the changed rows back and files the design as a design or as a draft, which is what
     * My Creations lists it under.
     */
    public boolean save(boolean asDraft) {
        for (OverlayComponent model : changed) {
            if (model instanceof TextModel) {
                dbHelper.updateTextModel((TextModel) model);
            }
            dbHelper.updateModel(model);
        }
        changed.clear();
        saveAnimations();
        template.setOwner(asDraft ? "Draft Design" : "USER");
        return dbHelper.updateTemplate(template) == 1;
    }

    private void saveAndClose(boolean asDraft) {
        overlay.setSaveEnabled(false);
        save(asDraft);
    }

    /** Saves the design and records its video, as the personalize screen's Save does. */
    private void export() {
        saveAndClose(false);
        Intent serviceIntent = new Intent(activity, VideoEncodeService.class);
        serviceIntent.putExtra("showWatermark", !PremiumUtil.isPremiumUnlocked(activity));
        serviceIntent.putExtra("templateId", templateId);
        activity.startService(serviceIntent);
    }

    @Override
    public void onBackPressed() {
        if (overlay.isLocked2()) {
            overlay.hideLoader();
        } else if (hasChanges()) {
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.editor_exit_title))
                    .setMessage(activity.getString(R.string.editor_exit_message))
                    .setConfirmText(activity.getString(R.string.editor_save_draft))
                    .setCancelText(activity.getString(R.string.editor_discard))
                    .build();
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog d) {
                    d.dismiss();
                    save(true);
                    activity.finish();
                }
            });
            dialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog d) {
                    d.dismiss();
                    activity.finish();
                }
            });
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "editorExit");
        } else {
            activity.finish();
        }
    }

    // PresenterView (the activity's lifecycle)

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
    }

    @Override
    public void onResume() {
        scene.onResume();
    }

    @Override
    public void onPause() {
        scene.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        scene.release();
    }

    // EditorCallback (the scene view's load)

    @Override
    public void setZoom(float zoom) {
    }

    /**
     * The design is loaded: its rows are read and the page views are laid over the scene's page,
     * fitted to the design's ratio (rows wide by columns high), its models shown as at the start.
     */
    @Override
    public boolean setLayerAlpha(int layer, float totalTime) {
        loadModels();
        overlay.setMaxTimeProgress(totalTime);
        float pageWidth = Math.min(root.getWidth(), root.getHeight() * ratio.getRows() / (float) ratio.getColumns());
        float pageHeight = pageWidth * ratio.getColumns() / ratio.getRows();
        pages.removePage((int) ((root.getWidth() - pageWidth) / 2), (int) ((root.getHeight() - pageHeight) / 2), (int) pageWidth, (int) pageHeight);
        pages.getAdapter().notifyDataSetChanged();
        pages.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < scene.getPageCount(); i++) {
                    pages.setPageScale(scene.getPageIndex(i), 0f);
                }
            }
        });
        return true;
    }

    /** The load failed. */
    @Override
    public boolean isLayerLocked(int layer) {
        return true;
    }

    /** The load started. */
    @Override
    public boolean isLayerVisible(int layer) {
        return false;
    }

    /** Load progress. */
    @Override
    public boolean canEditLayer(int progress) {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onTextChanged(String text) {
    }

    // PageEventListener (the page views)

    /** A model's selection changed. */
    @Override
    public void onLayerAdded(int modelId, ModelType modelType, boolean select) {
        selectedModelId = select ? modelId : -1;
    }

    /** A double tap on the selected text: its text goes into the overlay's field to be edited. */
    @Override
    public void onPageRemoved(int modelId) {
        OverlayComponent model = models.get(modelId);
        if (model instanceof TextModel) {
            selectedModelId = modelId;
            overlay.showMessage(((TextModel) model).getText2());
        }
    }

    /** A model moved or was resized: top-left corner, size and rotation in page units. */
    @Override
    public void onLayerCreated(int modelId, float actualX, float actualY, float originX, float originY, float rotation, float startWidth, float startHeight, float left, float top, float width, float height, float newRotation, float baseWidth, float baseHeight, boolean isMoving) {
        OverlayComponent model = models.get(modelId);
        if (model == null) {
            return;
        }
        model.setCenterX(left + width / 2f);
        model.setCenterY(top + height / 2f);
        model.setAlpha(width);
        model.setScaleX(height);
        model.setBlendMode((int) newRotation);
        markChanged(model);
        scene.setElementGeometry(modelId, left, top, width, height, newRotation, 1f, scene.getElementAlpha(modelId));
    }

    @Override
    public void onPageMoved(int fromIndex, int toIndex) {
    }

    @Override
    public void onPageEnabledChanged(int pageIndex, boolean enabled) {
    }

    @Override
    public void onPageLockChanged(int pageIndex, boolean locked) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onLayerSelected(int pageIndex, int layerIndex) {
    }

    @Override
    public void onLayerRemoved(int pageIndex, int layerIndex) {
    }

    @Override
    public void onLayerSwapped(int fromIndex, int toIndex) {
    }

    @Override
    public void onLayerReplaced(int pageIndex, ModelType modelType, boolean select) {
    }

    @Override
    public void onPageDeleted(int pageIndex) {
    }

    @Override
    public void onLayerIndexChanged(int layerIndex, int newIndex) {
    }

    @Override
    public void onLayerUpdated(int layerIndex, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8, float value9, float value10, float value11, float value12, float value13, float value14, boolean flag1, boolean flag2) {
    }

    @Override
    public void onLayerTransformed(int layerIndex, float value1, float value2, float value3, float value4, float value5) {
    }

    @Override
    public void onPagesRefreshed() {
    }

    @Override
    public void onPageVisibilityChanged(int pageIndex, boolean visible) {
    }

    @Override
    public void onPlaybackProgress(float progress) {
    }

    @Override
    public void onWatermarkTapped() {
    }

    // EditorCallbacks (the overlay)

    /** Play or pause. */
    @Override
    public void B() {
        playing = !playing;
        sceneView.setPlaying(playing);
        overlay.setPlayPauseButtonIcon(playing ? Drawables.pause : Drawables.play);
    }

    /** x, Save: opens the save sheet. */
    @Override
    public void a() {
        overlay.setSaveEnabled(true);
    }

    /** Undo: the last edit is taken back. */
    @Override
    public void v() {
        if (!undoSteps.isEmpty()) {
            Runnable[] step = undoSteps.pop();
            step[0].run();
            redoSteps.push(step);
        }
    }

    /** Redo: the last edit taken back is done again. */
    @Override
    public void r() {
        if (!redoSteps.isEmpty()) {
            Runnable[] step = redoSteps.pop();
            step[1].run();
            undoSteps.push(step);
        }
    }

    /** The text typed into the overlay's field. */
    @Override
    public void J(String message) {
        setSelectedText(message);
    }

    /** The nudge arrows move the selected element a step while pressed. */
    @Override
    public void g(Direction direction, DragState status) {
        OverlayComponent model = models.get(selectedModelId);
        if (model == null || status == DragState.STOP) {
            return;
        }
        float x = model.getCenterX();
        float y = model.getCenterY();
        switch (direction) {
            case LEFT: x -= NUDGE_STEP; break;
            case RIGHT: x += NUDGE_STEP; break;
            case UP: y -= NUDGE_STEP; break;
            case BOTTOM: y += NUDGE_STEP; break;
        }
        setSelectedPosition(x, y);
    }

    @Override public void t() { }
    @Override public void m() { }
    @Override public void h() { }
    /** N, Timing: the selected element's start and duration. */
    @Override
    public void I() {
        showTimingPanel();
    }
    @Override public void o() { }

    /** P: shows or hides the nudge arrows. */
    @Override
    public void F() {
        nudgeShown = !nudgeShown;
        overlay.setNudgeEnabled(nudgeShown);
    }

    @Override public void E() { }
    @Override public void D() { }
    @Override public void l() { }
    @Override public void b() { }
    @Override public void H() { }
    /** J, the text bar's Cancel: the typed words are dropped (the overlay has hidden the keyboard). */
    @Override
    public void f() {
    }

    @Override public void n() { }
    @Override public void G() { }

    /** q0, the shade behind an open sheet: the sheets close. */
    @Override
    public void z() {
        overlay.hideLoader();
    }

    /** r0, Animate: the animation panel on the selected element. */
    @Override
    public void y() {
        showAnimationPanel();
    }
    @Override public void p() { }
    @Override public void c(float value, DragState status) { }

    /** B3, the time slider (seconds × 1000): the scene is shown at that time. */
    @Override
    public void x(float value, DragState status) {
        sceneView.setRenderingTime(value / 1000f);
    }

    // Animation panel

    /** The animation panel, made when r0 first opens it. */
    private AnimationPanelPresenter animationPanel;
    /** The elements' animation rows (DesignDbHelper.getAnimation) by model id, as edited until saved. */
    private final HashMap<Integer, ComponentStyle> animations = new HashMap<>();
    private final ArrayList<ComponentStyle> changedAnimations = new ArrayList<>();
    /** The animation categories (PageGroup: the category and its animation templates) by mode. */
    private final HashMap<AnimationMode, ArrayList> animationCategories = new HashMap<>();
    private float animationDragStart;

    private void showAnimationPanel() {
        if (animationPanel == null) {
            animationPanel = new AnimationPanelPresenter(activity, animationListener, animationData);
            overlay.showOverlay(animationPanel.getView());
        }
        AnimationMode mode = animationPanel.getMode();
        animationPanel.setModeValue(mode, getAnimationDuration(selectedModelId, mode));
        overlay.setFilterVisible(true);
    }

    /**
     * The element's animation row; an element without one gets a new row, inserted on save, holding
     * what the scene's models start with (template 1, 1 s, for in, out and loop).
     */
    private ComponentStyle getAnimationRow(int modelId) {
        ComponentStyle row = animations.get(modelId);
        if (row == null) {
            row = dbHelper.getAnimation(modelId);
            if (row == null) {
                row = new ComponentStyle(templateId);
                row.setStyleColor(modelId);
                row.setOpacity(1);
                row.setBlendMode(1);
                row.setLayer(1);
                row.setScaleX(1f);
                row.setScaleY(1f);
                row.setAlphaLevel(1f);
            }
            animations.put(modelId, row);
        }
        return row;
    }

    /** The animation template of the element's in, out or loop animation, as the row holds it. */
    private int getAnimationTemplateId(int modelId, AnimationMode mode) {
        ComponentStyle row = getAnimationRow(modelId);
        return mode == AnimationMode.IN ? row.getOpacity() : mode == AnimationMode.OUT ? row.getLayer() : row.getBlendMode();
    }

    private float getAnimationDuration(int modelId, AnimationMode mode) {
        if (models.get(modelId) == null) {
            return 0f;
        }
        ComponentStyle row = getAnimationRow(modelId);
        return mode == AnimationMode.IN ? row.getScaleX() : mode == AnimationMode.OUT ? row.getAlphaLevel() : row.getScaleY();
    }

    /** The selected element's in, out or loop animation and its duration, in the scene and in its row. */
    public boolean setSelectedAnimation(final AnimationMode mode, final int animationTemplateId, final float duration) {
        final int modelId = selectedModelId;
        if (models.get(modelId) == null) {
            return false;
        }
        final int oldTemplateId = getAnimationTemplateId(modelId, mode);
        final float oldDuration = getAnimationDuration(modelId, mode);
        record(() -> setAnimation(modelId, mode, oldTemplateId, oldDuration), () -> setAnimation(modelId, mode, animationTemplateId, duration));
        return setAnimation(modelId, mode, animationTemplateId, duration);
    }

    private boolean setAnimation(int modelId, AnimationMode mode, int animationTemplateId, float duration) {
        ComponentStyle row = getAnimationRow(modelId);
        if (mode == AnimationMode.IN) {
            row.setOpacity(animationTemplateId);
            row.setScaleX(duration);
        } else if (mode == AnimationMode.OUT) {
            row.setLayer(animationTemplateId);
            row.setAlphaLevel(duration);
        } else {
            row.setBlendMode(animationTemplateId);
            row.setScaleY(duration);
        }
        if (!changedAnimations.contains(row)) {
            changedAnimations.add(row);
        }
        if (animationPanel != null && animationPanel.getMode() == mode) {
            animationPanel.setMode(mode, animationData.getIndices(mode));
        }
        return scene.setElementAnimation(modelId, AnimationType.valueOf(mode.name()), animationTemplateId, duration);
    }

    /** Writes the changed animation rows: an element's new row is inserted, a loaded one updated. */
    private void saveAnimations() {
        for (ComponentStyle row : changedAnimations) {
            int modelId = row.getStyleColor();
            if (dbHelper.getAnimation(modelId) == null) {
                dbHelper.insertAnimation(row);
                continue;
            }
            for (AnimationMode mode : AnimationMode.values()) {
                dbHelper.updateAnimationTemplateId(modelId, mode, getAnimationTemplateId(modelId, mode));
                dbHelper.updateAnimationDuration(modelId, mode, getAnimationDuration(modelId, mode));
            }
        }
        changedAnimations.clear();
    }

    private ArrayList getAnimationCategories(AnimationMode mode) {
        ArrayList categories = animationCategories.get(mode);
        if (categories == null) {
            categories = dbHelper.getAnimationCategories(AnimationType.valueOf(mode.name()));
            animationCategories.put(mode, categories);
        }
        return categories;
    }

    /** The panel's lists: an option is an animation category, an effect one of its animation templates. */
    private final AnimationDataSource animationData = new AnimationDataSource() {
        @Override
        public int[] getIndices(AnimationMode mode) {
            if (models.get(selectedModelId) != null) {
                ArrayList categories = getAnimationCategories(mode);
                int animationTemplateId = getAnimationTemplateId(selectedModelId, mode);
                for (int i = 0; i < categories.size(); i++) {
                    int position = ((PageGroup) categories.get(i)).findItemPosition(animationTemplateId);
                    if (position >= 0) {
                        return new int[] {i, position};
                    }
                }
            }
            return new int[] {-1, -1};
        }

        @Override
        public float getProgress(AnimationMode mode) {
            return getAnimationDuration(selectedModelId, mode);
        }

        @Override
        public int getEffectIndex(AnimationMode mode, int index, int effectIndex) {
            return ((PageGroup) getAnimationCategories(mode).get(index)).getItemIndex(effectIndex);
        }

        @Override
        public int getEffectCount(AnimationMode mode) {
            return getAnimationCategories(mode).size();
        }

        @Override
        public String getEffectName(AnimationMode mode, int index, int effectIndex) {
            return ((PageGroup) getAnimationCategories(mode).get(index)).getItemName(effectIndex);
        }

        @Override
        public String getOptionName(AnimationMode mode, int index) {
            return ((PageGroup) getAnimationCategories(mode).get(index)).groupName;
        }

        @Override
        public int getItemCount(AnimationMode mode, int index) {
            // -1: no option chosen; the panel starts on option 0, which a mode without categories lacks
            ArrayList categories = getAnimationCategories(mode);
            return index < 0 || index >= categories.size() ? 0 : ((PageGroup) categories.get(index)).getItemCount();
        }
    };

    /** An effect (an animation template; None is template 1) or the duration slider, for the panel's mode. */
    private final PresenterListener animationListener = new PresenterListener() {
        @Override
        public void onOptionSelected(AnimationMode mode, int index) {
            setSelectedAnimation(mode, index, getAnimationDuration(selectedModelId, mode));
        }

        @Override
        public void onValueDragged(AnimationMode mode, float value, DragState state) {
            if (models.get(selectedModelId) == null) {
                return;
            }
            if (state == DragState.START) {
                animationDragStart = getAnimationDuration(selectedModelId, mode);
            }
            int animationTemplateId = getAnimationTemplateId(selectedModelId, mode);
            if (state == DragState.STOP) {
                final int modelId = selectedModelId;
                final float oldDuration = animationDragStart;
                record(() -> setAnimation(modelId, mode, animationTemplateId, oldDuration), () -> setAnimation(modelId, mode, animationTemplateId, value));
            }
            setAnimation(selectedModelId, mode, animationTemplateId, value);
        }
    };

    // Timing panel

    /** The selected element's bar in the timeline, made when N first opens it. */
    private ComponentTimelineView timingPanel;
    private float timingDragStart, timingDragDuration;

    private void showTimingPanel() {
        OverlayComponent model = models.get(selectedModelId);
        if (timingPanel == null) {
            timingPanel = new ComponentTimelineView(activity, null);
            timingPanel.setComponentRangeViewListener(timingListener);
            timingPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimelineUtils.dpToPx(activity, 48)));
            overlay.showFooter(timingPanel);
        }
        if (model != null) {
            // the parent's length fills the bar's width, past the label space and the two thumbs
            float pixelPerSecond = (root.getWidth() - TimelineUtils.dpToPx(activity, 95)) / getParentDuration(model);
            timingPanel.setData(model.getLayerId(), model.getModel().toString(), true, model.getWidth(), model.getHeight(), pixelPerSecond);
            timingPanel.requestLayout();
        }
        overlay.setExporting(true);
    }

    /** The length of the element's parent (its page or group) in the scene. */
    private float getParentDuration(OverlayComponent model) {
        AnimatedModel parent = scene.getScene().findPage(model.getFontSize());
        if (parent == null) {
            parent = scene.getScene().findModel(model.getFontSize());
        }
        return parent.getDuration();
    }

    /** The selected element's start (in its parent) and duration, in seconds, in the scene and in its row. */
    public boolean setSelectedTiming(final float startTime, final float duration) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (model == null) {
            return false;
        }
        final float oldStart = model.getWidth(), oldDuration = model.getHeight();
        record(() -> setTiming(modelId, oldStart, oldDuration), () -> setTiming(modelId, startTime, duration));
        return setTiming(modelId, startTime, duration);
    }

    private boolean setTiming(int modelId, float startTime, float duration) {
        OverlayComponent model = models.get(modelId);
        model.setWidth(startTime);
        model.setHeight(duration);
        markChanged(model);
        if (timingPanel != null && modelId == selectedModelId) {
            timingPanel.setPositionAndDuration(startTime, duration);
        }
        return scene.getScene().setModelTiming(modelId, startTime, duration);
    }

    /** The bar's thumbs and body: a drag sets the element's timing, recorded for undo when it stops. */
    private final TimelineCallbacks timingListener = new TimelineCallbacks() {
        @Override
        public void onItemUpdated(int modelId, String type, int thumbSide, DragState dragState, float startTime, float duration) {
            OverlayComponent model = models.get(modelId);
            if (model == null) {
                return;
            }
            if (dragState == DragState.START) {
                timingDragStart = model.getWidth();
                timingDragDuration = model.getHeight();
            }
            setTiming(modelId, startTime, duration);
            if (dragState == DragState.STOP) {
                final float oldStart = timingDragStart, oldDuration = timingDragDuration;
                record(() -> setTiming(modelId, oldStart, oldDuration), () -> setTiming(modelId, startTime, duration));
            }
        }

        @Override
        public ItemData getController() {
            OverlayComponent model = models.get(selectedModelId);
            ItemData parent = new ItemData(ParentType.PAGE.name());
            parent.setStartTime(0);
            parent.setEndTime(model == null ? 0 : getParentDuration(model));
            return parent;
        }

        @Override
        public ParentType getParentType() {
            OverlayComponent model = models.get(selectedModelId);
            return model == null || scene.getScene().findPage(model.getFontSize()) != null ? ParentType.PAGE : ParentType.PARENT;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public int getContainerLayoutX() {
            return 0;
        }

        @Override
        public int getScrollParentWidth() {
            return timingPanel.getWidth();
        }

        @Override
        public void onItemRemoved(int modelId) {
        }

        @Override
        public void setLocked(int modelId, boolean selected) {
        }

        @Override
        public void onPageSelected(int modelId) {
        }

        @Override
        public void moveItem(int originalIndex, int targetIndex) {
        }
    };
}
