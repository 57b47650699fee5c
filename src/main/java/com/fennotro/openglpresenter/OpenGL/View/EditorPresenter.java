package com.fennotro.openglpresenter.OpenGL.View;

import app.sticker.model.Sticker;
import app.telrinex.TelriNexPresenter;
import app.telrinex.TelriNexPresenterImpl;
import app.telrinex.TelriNexPresenterListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.service.VideoEncodeService;
import com.torrolin.videoinvitationmaker.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import app.alignment.AlignmentTextPresenter;
import app.alignment.AlignmentTextPresenterListener;
import app.alignment.TextAlignment;
import app.design.DesignDbHelper;
import app.animpanel.AnimationDataSource;
import app.animpanel.AnimationMode;
import app.animpanel.AnimationPanelPresenter;
import app.animpanel.PresenterListener;
import app.model2.ComponentStyle;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.PageGroup;
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ComponentTimelineView;
import app.model2.BackgroundType;
import app.model2.ComponentData;
import app.model2.ImageLayer;
import app.timeline.ParentType;
import app.timeline.TimelineCallbacks;
import app.timeline.TimelineUtils;
import app.timeline2.ItemData;
import app.dragdrop.NodeModel;
import app.dragdrop.TreeListener;
import app.dragdrop.TreePresenter;
import app.dialog.CommonDialog;
import app.editor2.EditorCallbacks;
import app.editor2.PresenterOverlay;
import app.editor2.PresenterView;
import app.file.Direction;
import app.file.MediaFileUtils;
import app.music.MusicPlayerPresenter;
import app.music.MusicScreen;
import app.music.MusicSelectionHost;
import app.model2.LayoutOptions;
import app.model2.ComponentData;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.StyleSpec;
import app.model2.TextModel;
import app.file.ResourceCatalog;
import app.file.ColorIds;
import app.list.SelectableItemAdapter;
import app.list.OnItemClickListener;
import panel.PagesBgPanelListener;
import panel.PagesBgPanelPresenter;
import app.timeline2.DragState;
import app.ui.fontpicker.FontChangeListener;
import app.ui.fontpicker.FontSelectorPresenter;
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
        return !changed.isEmpty() || musicChanged || !changedPageBackgrounds.isEmpty() || !changedAnimations.isEmpty();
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
        for (ComponentData background : changedPageBackgrounds) {
            dbHelper.updateImage(background);
        }
        changedPageBackgrounds.clear();
        saveAnimations();
        saveMusic();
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
        if (music != null) music.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
    }

    @Override
    public void onResume() {
        scene.onResume();
        if (music != null) music.onResume();
    }

    @Override
    public void onPause() {
        scene.onPause();
        if (music != null) music.onPause();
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

    @Override public void m() { }
    /** N, Timing: the selected element's start and duration. */
    @Override
    public void I() {
        showTimingPanel();
    }
    /** T, Layers: the shown page's layer tree in sheet m3. */
    @Override
    public void o() {
        showLayers();
    }

    /** P: shows or hides the nudge arrows. */
    @Override
    public void F() {
        nudgeShown = !nudgeShown;
        overlay.setNudgeEnabled(nudgeShown);
    }

    /** Q, Font: the font picker opens in sheet e2, the selected text's font checked. */
    @Override
    public void E() {
        if (fontPanel == null) {
            fontPanel = new FontSelectorPresenter(activity, fontListener);
            overlay.showBadge(fontPanel.getView());
        }
        OverlayComponent model = models.get(selectedModelId);
        if (model instanceof TextModel) {
            fontPanel.setSelectedFont(((TextModel) model).getTextFont());
        }
        overlay.setTextVisible(true);
    }

    @Override public void D() { showTextColorPanel(); }
    /** v, Page: the page background's options in d2 and its colour panel in sheet N1. */
    @Override
    public void l() {
        showPageBackground();
    }
    @Override public void b() { }
    @Override public void H() { showTextShadowPanel(); }
    /** J, the text bar's Cancel: the typed words are dropped (the overlay has hidden the keyboard). */
    @Override
    public void f() {
    }

    @Override public void n() { }
    /** f0, Align: the alignment panel opens in sheet b2, the selected text's alignment chosen. */
    @Override
    public void G() {
        if (alignmentPanel == null) {
            alignmentPanel = new AlignmentTextPresenter(activity, alignmentListener);
            overlay.hidePanel(alignmentPanel.getView());
        }
        OverlayComponent model = models.get(selectedModelId);
        if (model instanceof TextModel) {
            alignmentPanel.setTextAlignment(TextAlignment.valueOf(((TextModel) model).getTextGravity()));
        }
        overlay.setSheetVisible(true);
    }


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

    // Sticker panel

    private TelriNexPresenter stickerPanel;

    /** The overlay's sticker button (H): the sticker panel into the dialog sheet, once, and its stickers loaded. */
    @Override
    public void t() {
        if (stickerPanel == null) {
            stickerPanel = new TelriNexPresenterImpl(activity, stickerPanelListener);
            overlay.showDialogView(stickerPanel.getView());
            stickerPanel.loadPage(0, false);
        }
        overlay.setDialogVisible(true);
    }

    private final TelriNexPresenterListener stickerPanelListener = new TelriNexPresenterListener() {
        @Override
        public void onPageReady(int pageIndex, Sticker sticker) {
            if ("N".equals(sticker.getIsFree()) && !PremiumUtil.isPremiumUnlocked(activity)) {
                // A premium sticker stays locked: the app's premium host opens the premium screen.
                PremiumUtil.checkFeature(activity, PREMIUM_STICKER_REQUEST, false, null, templateId);
                return;
            }
            addSticker(sticker);
        }

        @Override
        public void onPageFailed(int pageIndex) {
            overlay.setDialogVisible(false);
        }

        @Override
        public void onCancelled(int pageIndex) {
            overlay.setDialogVisible(false);
        }
    };

    /** The premium screen's request code, as the older poster editor asks for it for a premium sticker. */
    private static final int PREMIUM_STICKER_REQUEST = 1018;
    /** A new sticker's width, as a fraction of the page's width; it is placed at the page's centre. */
    private static final float STICKER_WIDTH = 0.3f;

    /**
     * Adds a picked sticker (its file downloaded by the panel) to the shown page: an IMAGE row
     * (STORAGEIMAGE, the file's name, as the loader finds it in VideoInvitation_ImagesData), its
     * STICKER_MODEL row and a MODEL row under the page, then the scene's image model as the loader
     * adds it. The MODEL row stays soft-deleted until the design is saved.
     */
    public boolean addSticker(Sticker sticker) {
        int pageId = scene.getPageIndex(scene.getSelectedPage());
        OverlayComponent page = null;
        for (Object row : dbHelper.getPages(templateId)) {
            if (((OverlayComponent) row).getLayerId() == pageId) {
                page = (OverlayComponent) row;
            }
        }
        if (page == null) {
            return false;
        }
        int imageWidth = Integer.parseInt(sticker.getImageWidth());
        int imageHeight = Integer.parseInt(sticker.getImageHeight());
        ComponentData image = new ComponentData(templateId);
        image.setName(BackgroundType.STORAGEIMAGE.name());
        image.setSubtitle("");
        image.setContent(new File(sticker.getLocalPath()).getName());
        image.setExtraInfo(sticker.getResId());
        image.setAngle(1);
        image.setOffsetX(1);
        image.setPriority(1);
        image.setMode(imageWidth);
        image.setLayer(imageHeight);
        ImageLayer model = new ImageLayer(templateId);
        model.setZOrder(dbHelper.insertImage(image));
        model.setLayer(dbHelper.insertSticker(model));
        model.setZIndex(model.getLayer());
        model.setCenterX(0.5f);
        model.setCenterY(0.5f);
        model.setAlpha(STICKER_WIDTH);
        model.setScaleX(STICKER_WIDTH * imageHeight / imageWidth * ratio.getRows() / ratio.getColumns());
        model.setScaleY(model.getAlpha());
        model.setRotation(model.getScaleX());
        model.setOpacity(255);
        model.setText("N");
        model.setTextColor(scene.getScene().getChildren(pageId).size());
        model.setFontSize(pageId);
        model.setWidth(0f);
        model.setHeight(page.getHeight());
        model.setFlags(1);
        final int modelId = dbHelper.insertModel(model);
        model.setLayerId(modelId);
        final String filename = sticker.getLocalPath();
        record(() -> removeSticker(modelId), () -> showSticker(modelId, filename));
        models.put(modelId, model);
        return showSticker(modelId, filename);
    }

    /** The sticker's row is live again and its image model is on its page. */
    private boolean showSticker(int modelId, String filename) {
        ImageLayer model = (ImageLayer) models.get(modelId);
        model.setFlags(0);
        markChanged(model);
        float width = model.getAlpha();
        float height = model.getScaleX();
        boolean added = scene.getScene().addImageModel(ModelType.IMAGE, modelId, model.getFontSize(), model.getFontSize(),
                filename, "Image", false, null, 0, 0, 1, 1, 1,
                model.getCenterX() - width / 2, model.getCenterY() - height / 2, width, height, model.getBlendMode(), width, height,
                model.getOpacity(), model.getShadowY(), model.getShadowX(), false, model.getWidth(), model.getHeight(), model.getTextColor());
        showPageModels(model.getFontSize());
        return added;
    }

    /** Undo of an added sticker: its image model leaves the page and its row is soft-deleted again. */
    private void removeSticker(int modelId) {
        OverlayComponent model = models.get(modelId);
        model.setFlags(1);
        markChanged(model);
        scene.getScene().removeModel(modelId);
        if (selectedModelId == modelId) {
            selectedModelId = -1;
        }
        showPageModels(model.getFontSize());
    }

    /** The page views made again, so that a new model can be selected, shown as setLayerAlpha shows them. */
    private void showPageModels(final int pageId) {
        pages.getAdapter().notifyDataSetChanged();
        pages.post(() -> pages.setPageScale(pageId, 0f));
    }
    // Colour and shadow panels

    /** The text colour panel's colour id and the shadow panel's, as their presenters report them. */
    private static final int TEXT_COLOR_ID = 331;
    private static final int SHADOW_COLOR_ID = 332;

    private textcolor.TextOpacityPresenter textColorPanel;
    private textshadow.TextShadowPresenter textShadowPanel;

    /**
     * What the text colour panel reports: a swatch of its palette through onShadowChanged (with
     * the panel's colour id) and its opacity slider (0 to 255) through onColorSelected. The
     * presenters hold their listeners weakly, so this one is a field.
     */
    private final textcolor.TextColorPresenterListener textColorListener = new textcolor.TextColorPresenterListener() {
        @Override
        public void onAlphaChanged(int type, int value) {
        }

        @Override
        public void onColorSelected(int value, DragState dragState) {
            if (dragState == DragState.STOP) {
                setSelectedOpacity(value);
            } else {
                scene.setElementAlpha(selectedModelId, value / 255f);
            }
        }

        @Override
        public void onOpacityChanged(int value) {
        }

        @Override
        public void onShadowChanged(int type, int value) {
            if (type == TEXT_COLOR_ID) {
                setSelectedTextColor(value);
            }
        }
    };

    /**
     * What the shadow panel reports: a swatch of its palette through onColorChanged, the shadow's
     * opacity through onAlphaChanged (both with the panel's colour id) and its radius slider (0 to
     * 25) through onSliderChanged.
     */
    private final textshadow.TextShadowPresenterListener textShadowListener = new textshadow.TextShadowPresenterListener() {
        @Override
        public void onColorChanged(int colorCategory, int color) {
            if (colorCategory == SHADOW_COLOR_ID) {
                setSelectedShadowColor(color);
            }
        }

        @Override
        public void onAlphaChanged(int colorCategory, int alpha) {
            if (colorCategory == SHADOW_COLOR_ID) {
                setSelectedShadowOpacity(alpha);
            }
        }

        @Override
        public void onSliderChanged(float progress, DragState dragState) {
            if (dragState == DragState.STOP) {
                setSelectedShadowRadius(progress);
            }
        }

        @Override
        public void onProgressChanged(int progress) {
        }
    };

    /** The design's colours, as the palettes show them. */
    private ArrayList<Integer> designColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (Object count : scene.getScene().collectAllColors()) {
            colors.add(((com.fennotro.openglpresenter.OpenGL.Models.ColorCount) count).getColor());
        }
        return colors;
    }

    /** R, Colour: the text colour panel in sheet s0, showing the selected element's colour and opacity. */
    private void showTextColorPanel() {
        if (textColorPanel == null) {
            textColorPanel = new textcolor.TextOpacityPresenter(activity, textColorListener);
            overlay.showPanel(textColorPanel.getView());
        }
        OverlayComponent model = models.get(selectedModelId);
        int color = model instanceof TextModel ? ((TextModel) model).getTextColor2() : 0;
        textColorPanel.update(designColors(), color, model != null ? model.getOpacity() : 255);
        overlay.setPanelVisible(true);
    }

    /** Y1, Shadow: the shadow panel in sheet L1, showing the selected text's shadow colour and radius. */
    private void showTextShadowPanel() {
        if (textShadowPanel == null) {
            textShadowPanel = new textshadow.TextShadowPresenter(activity, textShadowListener);
            overlay.addShadowSheetView(textShadowPanel.getView());
        }
        OverlayComponent model = models.get(selectedModelId);
        if (model instanceof TextModel) {
            textShadowPanel.updateShadow(designColors(), ((TextModel) model).getShadowColor(), ((TextModel) model).getShadowRadius());
        } else {
            textShadowPanel.updateShadow(designColors(), 0, 0f);
        }
        overlay.setShadowVisible(true);
    }

    /** The selected element's opacity (0 to 255), in the scene and in its row. */
    public boolean setSelectedOpacity(final int opacity) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (model == null) {
            return false;
        }
        final int old = model.getOpacity();
        record(() -> setOpacity(modelId, old), () -> setOpacity(modelId, opacity));
        return setOpacity(modelId, opacity);
    }

    private boolean setOpacity(int modelId, int opacity) {
        OverlayComponent model = models.get(modelId);
        model.setOpacity(opacity);
        markChanged(model);
        return scene.setElementAlpha(modelId, opacity / 255f);
    }

    /** The selected text's shadow colour, in the scene and in its row. */
    public boolean setSelectedShadowColor(final int color) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final int old = ((TextModel) model).getShadowColor();
        record(() -> setShadowColor(modelId, old), () -> setShadowColor(modelId, color));
        return setShadowColor(modelId, color);
    }

    private boolean setShadowColor(int modelId, int color) {
        TextModel model = (TextModel) models.get(modelId);
        model.setShadowColor(color);
        markChanged(model);
        return scene.getScene().setTextPropertyInt(modelId, color);
    }

    /** The selected text's shadow opacity (0 to 255), in its row (the scene has no setter for it). */
    public boolean setSelectedShadowOpacity(final int opacity) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final int old = ((TextModel) model).getShadowOpacity();
        record(() -> setShadowOpacity(modelId, old), () -> setShadowOpacity(modelId, opacity));
        setShadowOpacity(modelId, opacity);
        return true;
    }

    private void setShadowOpacity(int modelId, int opacity) {
        TextModel model = (TextModel) models.get(modelId);
        model.setShadowOpacity(opacity);
        markChanged(model);
    }

    /** The selected text's shadow radius (0 to 25), in its row (the scene has no setter for it). */
    public boolean setSelectedShadowRadius(final float radius) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final float old = ((TextModel) model).getShadowRadius();
        record(() -> setShadowRadius(modelId, old), () -> setShadowRadius(modelId, radius));
        setShadowRadius(modelId, radius);
        return true;
    }

    private void setShadowRadius(int modelId, float radius) {
        TextModel model = (TextModel) models.get(modelId);
        model.setShadowRadius(radius);
        markChanged(model);
    }

    // Layers panel

    private TreePresenter layersPanel;

    /** The layer tree's events; TreePresenter holds its listener weakly, so it is kept here. */
    private final TreeListener layersListener = new TreeListener() {
        @Override
        public void onClose() {
            overlay.setSheetEnabled(false);
        }

        @Override
        public void onDragFinished() {
            overlay.setSheetEnabled(false);
        }

        /** The tree passes the layer's lock state before the tap. */
        @Override
        public void onLockToggled(int modelId, boolean locked) {
            setLayerLocked(modelId, !locked);
        }

        @Override
        public void onNodeAdded(int modelId) {
        }

        @Override
        public void onNodeMoved(int modelId, int oldParentId, int newParentId, int oldPosition, int newPosition) {
        }

        @Override
        public void onNodeRemoved(int modelId) {
        }

        /** A layer dragged among its siblings; the positions are its child indices in the scene. */
        @Override
        public void onNodeReordered(int modelId, int oldPosition, int newPosition) {
            setLayerOrder(modelId, oldPosition, newPosition);
        }
    };

    /** Puts the layer tree into sheet m3 once, shows the shown page's layers in it and expands it. */
    private void showLayers() {
        if (layersPanel == null) {
            layersPanel = TreePresenter.builder(activity, layersListener).build();
            overlay.showSheet(layersPanel.getView());
        }
        PageData page = scene.getCurrentState();
        if (page != null) {
            layersPanel.setData(new NodeModel(page));
        }
        overlay.setSheetEnabled(true);
    }

    /** Moves a layer from one child index of its parent to another, in the scene and in the rows. */
    public boolean setLayerOrder(final int modelId, final int fromIndex, final int toIndex) {
        if (!models.containsKey(modelId)) {
            return false;
        }
        record(() -> moveLayer(modelId, toIndex, fromIndex), () -> moveLayer(modelId, fromIndex, toIndex));
        return moveLayer(modelId, fromIndex, toIndex);
    }

    /** The scene's child order becomes the siblings' ORDER_IN_PARENT. */
    private boolean moveLayer(int modelId, int fromIndex, int toIndex) {
        SceneManager sceneManager = scene.getScene();
        if (!sceneManager.reorderChild(modelId, fromIndex, toIndex)) {
            return false;
        }
        ArrayList siblings = sceneManager.getChildren(sceneManager.getParentId(modelId));
        for (int i = 0; i < siblings.size(); i++) {
            OverlayComponent row = models.get(((AnimatedModel) siblings.get(i)).getModelId());
            if (row != null && row.getTextColor() != i) {
                row.setTextColor(i);
                markChanged(row);
            }
        }
        return true;
    }

    /** Locks or unlocks a layer, in the scene and in its row's LOCK_STATUS ("Y" or "N"). */
    public boolean setLayerLocked(final int modelId, final boolean locked) {
        OverlayComponent model = models.get(modelId);
        if (model == null) {
            return false;
        }
        final String old = model.getText();
        record(() -> setLock(modelId, old), () -> setLock(modelId, locked ? "Y" : "N"));
        return setLock(modelId, locked ? "Y" : "N");
    }

    private boolean setLock(int modelId, String lockStatus) {
        OverlayComponent model = models.get(modelId);
        model.setText(lockStatus);
        markChanged(model);
        boolean locked = lockStatus.compareTo("N") != 0;
        if (layersPanel != null) {
            layersPanel.setNodeExpanded(modelId, locked);
        }
        return scene.setElementLocked(modelId, locked);
    }

    // Text panels: font and alignment

    private FontSelectorPresenter fontPanel;
    private AlignmentTextPresenter alignmentPanel;

    /** The font picker's choice (the picker holds its listener weakly, so it is kept here). */
    private final FontChangeListener fontListener = new FontChangeListener() {
        @Override
        public void onFontChosen(String fontName) {
            setSelectedTextFont(fontName);
        }
    };

    /** The alignment panel's changes (held here, as the panel holds its listener weakly). */
    private final AlignmentTextPresenterListener alignmentListener = new AlignmentTextPresenterListener() {
        @Override
        public void onTextAlignmentChanged(TextAlignment textAlignment) {
            setSelectedTextAlignment(textAlignment);
        }

        // The panel's line spacing, letter spacing, case and size are not joined: the scene view
        // (PresenterView) has no setter for them.
        @Override
        public void onLineSpacingChanged(float lineSpacing, DragState dragState) {
        }

        @Override
        public void onCaseButtonClicked() {
        }

        @Override
        public void onFontSizeChanged(float fontSize, DragState dragState) {
        }

        @Override
        public void onLetterSpacingChanged(float letterSpacing, DragState dragState) {
        }
    };

    /** The selected text element's font (a font file's name), in the scene and in its row. */
    public boolean setSelectedTextFont(final String fontName) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final String old = ((TextModel) model).getTextFont();
        record(() -> setTextFont(modelId, old), () -> setTextFont(modelId, fontName));
        return setTextFont(modelId, fontName);
    }

    private boolean setTextFont(int modelId, String fontName) {
        TextModel model = (TextModel) models.get(modelId);
        model.setTextFont(fontName);
        markChanged(model);
        if (fontPanel != null) {
            fontPanel.setSelectedFont(fontName);
        }
        return scene.setTypeface(modelId, MediaFileUtils.loadFont(activity, fontName));
    }

    /** The selected text element's alignment, in the scene and as its row's gravity. */
    public boolean setSelectedTextAlignment(final TextAlignment alignment) {
        final int modelId = selectedModelId;
        OverlayComponent model = models.get(modelId);
        if (!(model instanceof TextModel)) {
            return false;
        }
        final TextAlignment old = TextAlignment.valueOf(((TextModel) model).getTextGravity());
        record(() -> setTextAlignment(modelId, old), () -> setTextAlignment(modelId, alignment));
        return setTextAlignment(modelId, alignment);
    }

    private boolean setTextAlignment(int modelId, TextAlignment alignment) {
        TextModel model = (TextModel) models.get(modelId);
        model.setTextGravity(alignment.name());
        markChanged(model);
        if (alignmentPanel != null) {
            alignmentPanel.setTextAlignment(alignment);
        }
        return scene.setTextAlignment(modelId, com.fennotro.openglpresenter.OpenGL.Models.TextModel.TextAlignment.valueOf(alignment.name()));
    }

    // Music panel

    /** The music list in the sheet W0, made when Q1 first opens it. */
    private MusicScreen music;
    /** The design's music row (MUSIC_INFO of the template, PARENT_TYPE 1), null while it has none. */
    private StyleSpec musicRow;
    private boolean musicChanged = false;
    /** Held here: the list holds its host only weakly. */
    private final MusicSelectionHost musicHost = new MusicSelectionHost() {
        @Override
        public void onCloseRequested() {
            overlay.setZoomEnabled(false);
        }

        @Override
        public void onTrackChosen(String path, String name, String source) {
            setMusic(path, name, source);
        }
    };

    /** Q1: the music list opens in the sheet W0 with the design's track selected. */
    @Override
    public void h() {
        if (music == null) {
            musicRow = dbHelper.getMusicInfo(templateId, 1);
            music = new MusicPlayerPresenter(activity, musicHost);
            overlay.addView4(music.getView());
        }
        if (musicRow != null) {
            music.selectTrack(musicRow.getName());
        }
        overlay.setZoomEnabled(true);
    }

    /**
     * The design's music: a bundled track's asset path ("APP") or an imported file's name
     * ("USER"), and its title; save writes it.
     */
    public void setMusic(final String path, final String name, final String source) {
        if (musicRow != null) {
            final String oldPath = musicRow.getName(), oldName = musicRow.getTag(), oldSource = musicRow.getLabel();
            record(() -> applyMusic(oldPath, oldName, oldSource), () -> applyMusic(path, name, source));
        }
        applyMusic(path, name, source);
    }

    private void applyMusic(String path, String name, String source) {
        if (musicRow == null) {
            musicRow = new StyleSpec(templateId);
            musicRow.setMinSize(templateId);
            musicRow.setMaxSize(1);
        }
        musicRow.setName(path);
        musicRow.setTag(name);
        musicRow.setLabel(source);
        musicChanged = true;
        music.selectTrack(path);
    }

    /** Writes the design's music row: the one it had (its MUSIC_ID) is updated, else one is added. */
    private void saveMusic() {
        if (!musicChanged) {
            return;
        }
        if (musicRow.getCount() > 0) {
            dbHelper.updateMusic(musicRow);
        } else {
            musicRow.setCount(dbHelper.insertMusic(musicRow));
        }
        musicChanged = false;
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

    // Page background panel

    private PagesBgPanelPresenter pageColorPanel;
    /** The pages' background rows (IMAGE, through the page row's DATA_ID), by page id, as read. */
    private final HashMap<Integer, ComponentData> pageBackgrounds = new HashMap<>();
    private final ArrayList<ComponentData> changedPageBackgrounds = new ArrayList<>();

    /** The options list's taps: Color (id 0) opens the colour panel; the other kinds are not joined yet. */
    private final OnItemClickListener pageBackgroundOptionListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int id, boolean isSelected) {
            if (id == 0) {
                showPageColorPanel();
            }
        }
    };

    /**
     * What the colour panel reports: a tapped swatch through onItemSwapped with the page index
     * given to setItems and the colour. The presenter holds its listener weakly, so it is a field.
     */
    private final PagesBgPanelListener pageColorListener = new PagesBgPanelListener() {
        @Override
        public void onItemSwapped(int pageIndex, int color) {
            setPageColor(scene.getPageIndex(pageIndex), color);
        }

        @Override
        public void onItemMoved(int oldPosition, int newPosition) {
        }

        @Override
        public void onItemRemoved(int newPosition, int oldPosition) {
        }

        // The panel's previous and next buttons are not joined: the editor shows its pages
        // through the page views.
        @Override
        public void onPrevRequested(int currentPage) {
        }

        @Override
        public void onNextRequested(int currentPage) {
        }
    };

    /** Puts the page background's options into d2 once, then opens the colour panel (Color, the first option). */
    private void showPageBackground() {
        if (pageColorPanel == null) {
            overlay.setPageBgOptionRecyclerAdapter(new SelectableItemAdapter(activity, ResourceCatalog.getPageBackgroundItems(activity), pageBackgroundOptionListener,
                    ContextCompat.getColor(activity, ColorIds.buttonSelected), ContextCompat.getColor(activity, ColorIds.buttonNormal)));
        }
        showPageColorPanel();
    }

    /** The colour panel in sheet N1, once, showing the design's colours and the shown page's colour. */
    private void showPageColorPanel() {
        if (pageColorPanel == null) {
            pageColorPanel = new PagesBgPanelPresenter(activity, pageColorListener);
            overlay.showToolbarItem(pageColorPanel.getView());
        }
        int pageIndex = scene.getSelectedPage();
        ComponentData background = pageBackground(scene.getPageIndex(pageIndex));
        int color = background != null && "COLOR".equals(background.getName()) ? Integer.parseInt(background.getPath()) : 0;
        ArrayList<Integer> colors = designColors();
        pageColorPanel.setItems(Math.max(colors.indexOf(color), 0), colors, pageIndex);
        pageColorPanel.setSelectedColor(color);
        overlay.setBlurEnabled(true);
    }

    /** The page's background row, read once. */
    private ComponentData pageBackground(int pageId) {
        if (!pageBackgrounds.containsKey(pageId)) {
            pageBackgrounds.put(pageId, dbHelper.getModelImage(pageId));
        }
        return pageBackgrounds.get(pageId);
    }

    /** A page's background colour, in the scene and in its background row. */
    public boolean setPageColor(final int pageId, final int color) {
        ComponentData background = pageBackground(pageId);
        if (background == null) {
            return false;
        }
        final String oldType = background.getName();
        final String oldValue = background.getPath();
        record(() -> setPageBackground(pageId, oldType, oldValue), () -> setPageBackground(pageId, "COLOR", String.valueOf(color)));
        return setPageBackground(pageId, "COLOR", String.valueOf(color));
    }

    /**
     * The row takes the type and value as SceneRenderer.loadBackground reads them (COLOR: a decimal
     * ARGB value); the scene is set for a colour (undoing to another kind shows it on reopening).
     */
    private boolean setPageBackground(int pageId, String type, String value) {
        ComponentData background = pageBackground(pageId);
        background.setName(type);
        background.setPath(value);
        if (!changedPageBackgrounds.contains(background)) {
            changedPageBackgrounds.add(background);
        }
        if (!"COLOR".equals(type)) {
            return false;
        }
        int color = Integer.parseInt(value);
        if (pageColorPanel != null) {
            pageColorPanel.setSelectedColor(color);
        }
        return scene.setModelCrop(pageId, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }
}
