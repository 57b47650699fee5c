/*
 * Runs the poster editor: a background bitmap sized into mainLayout, with text stickers
 * (TextSticker) and image stickers (StickerView) stacked in stickerContainer, plus an overlay
 * image, a blur layer and an animated watermark. onCreate either starts a new design through
 * loadBackground or loadImageUri, or queues TemplateLoadTask, which reads a saved template and
 * then runs applyBackground, BackgroundFilterTask and LoadStickersTask in that order. A child
 * counts as selected while its border is visible, and most edit methods act on the first bordered
 * child they find. Child activities report back through onActivityResult by request code. The done
 * button runs PosterTemplateSaveTaskHolder, which stores the design and opens RendererActivity.
 */
package com.torrolin.videoinvitationmaker.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.fennotro.demo.view.StickerItem;
import com.fennotro.demo.view.StickerView;
import com.fennotro.serverstickermodule.JniUtils;
import com.fennotro.textmodule.AutoResizeTextView;
import com.fennotro.textmodule.TextActivity;
import com.fennotro.textmodule.TextItem;
import com.fennotro.textmodule.TextSticker;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.create.DatabaseHandler;
import com.torrolin.videoinvitationmaker.create.ImageLoadTask;
import com.torrolin.videoinvitationmaker.create.RepeatTouchListener;
import com.torrolin.videoinvitationmaker.create.TemplateInfo;
import com.torrolin.videoinvitationmaker.test.SimpleFontTextview;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.torrolin.videoinvitationmaker.utility.FilterAdjuster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import lib.editor.core.adapter.FontListAdapter;
import lib.editor.core.adapter.OverlayAdapter;
import lib.editor.core.adapter.RecyclerTouchListener;
import lib.editor.core.adapter.TabPagerAdapter;
import lib.editor.core.adapter.TextBgAdapter;
import lib.editor.core.listener.GuidelineListener;

import org.json.JSONException;
import org.json.JSONObject;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

public class PosterActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.OnTransformListener, TextSticker.OnTransformListener, GuidelineListener, PanelListener, ColorPickerCallback {

    /**
     * Snapshot of mainLayout made by captureView just before PickColorImageActivity is started, so
     * the picker can sample the design without item borders. Being static, it is one bitmap shared
     * by every instance; releaseBitmaps recycles it and sets it back to null, so anything still
     * reading it after onDestroy gets null.
     */
    public static Bitmap colorPickBitmap;

    /**
     * Set to the running instance in onCreate and never cleared in this class, so it keeps
     * pointing at the last created PosterActivity even after that one is destroyed.
     */
    public static Activity currentActivity;

    /**
     * Passed as the second argument to every setTextInfo, getTextInfo, setItem and toStickerItem
     * call here, so all text and sticker data moves through the same mode; nothing in this class
     * assigns it after its initializer.
     */
    public static boolean showTextInfo = true;

    /**
     * Bundle key for the text alignment letter ("L", "C" or "R") exchanged with TextActivity:
     * openTextEdit writes it and the 908 result reads it, with "C" as the default when it is
     * absent.
     */
    private static final String TEXT_FIELD_GRAVITY = "gravity";

    RelativeLayout textMainLayout;
    SharedPreferences prefs;
    RelativeLayout stickerMainLayout;
    ImageButton doneButton;
    OverlayAdapter overlayAdapter;
    RelativeLayout seekbarMainLayout;
    TextBgAdapter textBgAdapter;
    private Animation slideInAnimation;
    public ControlsFragment controlsFragment;
    private Animation slideOutAnimation;
    private Bitmap tempBitmap;
    public Bitmap backgroundBitmap;
    private Handler scrollHandler;
    Runnable scrollRunnable;
    private SeekBar alphaSeekBar;
    private SeekBar hueSeekBar;
    private SeekBar tailsSeekBar;
    private SeekBar imageAlphaSeekBar;
    private SeekBar blurSeekBar;
    private SeekBar shadowSeekBar;
    private SeekBar bgAlphaSeekBar;
    /**
     * Last progress of the text alpha seek bar (seekBar2). updateControlsFor writes it back to the
     * bar when a text is selected, but only when it is non-zero, so a stored 0 leaves the bar as
     * it is.
     */
    private int textAlphaProgress;
    private LineColorPicker textColorPicker;
    SimpleFontTextview styleLabel1;
    private LineColorPicker stickerColorPicker;
    private RelativeLayout watermarkLayout;
    SimpleFontTextview styleLabel2;
    private LineColorPicker shadowColorPicker;
    private ImageView watermarkImage;
    private LineColorPicker bgColorPicker;
    private AutoResizeTextView watermarkText;
    ScrollView scrollView;
    private AnimatorSet outAnimator;
    /**
     * Pixel distance the scroll view is shifted or scrolled to keep the selected item above the
     * open edit panel. stickerScrollView sets it, the btn_bck1 click smooth-scrolls to it, and
     * stickerRemoveScrollViewPosition subtracts it when mapping an item to screen coordinates and
     * resets it to 0 when it undoes the shift.
     */
    int scrollOffset;
    private AnimatorSet inAnimator;
    RelativeLayout stickerContainer;
    FrameLayout fragmentContainer;
    Button layControlsButton;
    /**
     * Template row id from the launching intent; a negative value means a new design with no
     * stored template. TemplateLoadTask overwrites it with the id read back from the database, and
     * it is forwarded to RendererActivity when leaving without saving.
     */
    int templateId;
    ImageButton upDownButton;
    /**
     * Overlay image alpha read from the saved template; TemplateLoadTask.onPostExecute pushes it
     * into imageAlphaSeekBar, whose listener then applies it to the overlay view.
     */
    int overlayOpacity;
    private RelativeLayout userImageLayout;
    ImageButton upDownButton2;
    /**
     * Blur layer alpha read from the saved template; pushed into blurSeekBar after loading, which
     * through onProgressChanged also records blurProgress before applyBackground decides whether
     * to show the blur layer.
     */
    int overlayBlur;
    private RelativeLayout backgroundLayout;
    ImageButton upButton;
    private RelativeLayout effectLayout;
    /**
     * Item most recently passed to selectItem. The panel show and hide methods re-run
     * stickerScrollView on it after their layout changes, and updateControlsFor compares it with
     * lastFocusedView.
     */
    private View currentView;
    private RelativeLayout stickerLayout;
    private RelativeLayout textLayout;
    private LinearLayout seekbarContainer;
    private RelativeLayout centerLayout;
    private LinearLayout effectsLayout;
    private RelativeLayout touchRemoveLayout;
    private LinearLayout textEditLayout;
    private RelativeLayout mainLayout;
    private LinearLayout seekbarHandle;
    LinearLayout fontsShow, colorShow, shadowShow, bgShow, controlsShow, colorOpacityShow, stickerControlsShow;
    /**
     * These three hold a premium sticker picked in onPremiumStickerSelected while PremiumActivity
     * runs; a successful 1018 result with pendingType "stkr" replays them through
     * onResourceChosen.
     */
    String stickerColorType;
    String stickerName;
    String stickerPath;
    /**
     * Highest amount, in pixels, that stickerScrollView may move the scroll view by changing its Y
     * alone: the scroll view's on-screen top minus 50dp. Larger overlaps are handled by shrinking
     * the scroll view and scrolling instead.
     */
    float scrollLimit;
    ImageView backgroundImage;
    ImageView backgroundBlur;
    ImageView overlayTrigger;
    ImageButton upButtonBack;
    RelativeLayout colorOpacityLayout;
    RelativeLayout stickerControlLayout;
    LinearLayout duplicateTextButton, duplicateStickerButton, editButton;
    private GuidelineImageView guidelineView;
    FontListAdapter fontAdapter;
    /**
     * Saved items keyed by their stored order, filled by LoadStickersTask. Text items are put
     * first and sticker items second, so if a text and a sticker share an order value the sticker
     * replaces the text and only one view is built for that key.
     */
    HashMap<Integer, Object> loadedItems;
    /**
     * Screen width in pixels, read in onCreate before bindViews because bindViews sizes the tails
     * seek bar from it.
     */
    float screenWidth;
    float scrollTopY;
    /**
     * Usable height for the design in pixels, from onCreate; together with screenWidth it is the
     * target size for decoding, cropping, resizing and sticker screen size.
     */
    float viewHeight;
    PagerSlidingTabStrip tabStrip;
    private ViewPager imagePager;
    RelativeLayout stickerPanel;
    TabPagerAdapter tabPagerAdapter;
    RelativeLayout handleTailsLayout;
    Typeface buttonTypeface;
    RelativeLayout filterLayout;
    private Typeface headerTypeface;
    /**
     * Temporary capture file that openCamera creates. It is null until openCamera has run in this
     * instance, and the 905 result is handled only when it is non-null.
     */
    private File cameraFile = null;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Last non-zero blur seek bar value; onProgressChanged leaves it unchanged when the bar
     * reaches 0. applyBackground and onStopTrackingTouch show the blur layer only when it is
     * non-zero.
     */
    private int blurProgress = 0;
    /**
     * Overlay image alpha on the 0–255 scale; 80 matches the progress that bindViews gives
     * imageAlphaSeekBar, so the bar and the overlay start out in agreement.
     */
    int imageAlpha = 80;
    /**
     * Set to currentView when a panel's up/down button is pressed. updateControlsFor reopens the
     * inner edit areas only when the selection differs from this, so a panel the user collapsed
     * stays collapsed for the same item.
     */
    private View lastFocusedView = null;
    /**
     * iconViews, iconLabels and tabLabels (with tabViews below) are parallel arrays: index i of
     * each belongs to the same button, and highlightIcon and highlightTab depend on that pairing
     * when they recolor by index.
     */
    private ImageView[] iconViews = new ImageView[5];
    private TextView[] iconLabels = new TextView[5];
    private TextView[] tabLabels = new TextView[5];
    /**
     * Records what a successful PremiumActivity (1018) result unlocks: "stkr" adds the held
     * sticker, and any other value hides the watermark. It is set before each launch and not reset
     * afterwards.
     */
    String pendingType = "";
    boolean showWatermark = true;
    SeekBar textAlphaSeekBar = null;
    /**
     * Scale factors from the screen a template was saved on to this screen, set by
     * TemplateLoadTask and passed to the database reads so stored positions and sizes fit the
     * current layout; 1.0 means unscaled.
     */
    float ratioX = 1.0F;
    float ratioY = 1.0F;
    /**
     * Aspect ratio written as "w:h". For a Temp_Path profile it may carry two more colon-separated
     * parts, which loadBackground reads as an explicit target width and height instead of fitting
     * the ratio to the screen.
     */
    String ratio = "1:1";
    String resourceName = "";
    /**
     * Background source type; the code checks "Background", "Texture", "Color", "Temp_Path",
     * "Gradient" and "no". It is saved with the template and decides which branch loadBackground
     * and prepareBackground take.
     */
    String profile = "";
    String colorHex = "";
    /**
     * Despite its name, holds the tails seek bar progress. It starts at half the bar's maximum, is
     * stored as the template's seek value on save and is scaled by ratioX when a template is
     * loaded.
     */
    private int opacity = 100;
    /**
     * True from openTextEdit until the 908 result arrives. A successful result then replaces the
     * text of the last child instead of adding a new sticker; a cancelled result clears it.
     */
    private boolean editingText = false;
    String categoryName = "";
    /**
     * True while the background is a texture; hideAllPanels then keeps the tails slider layout
     * visible, since the slider controls the texture.
     */
    boolean textureMode = false;
    /**
     * Gradient settings exchanged with SelectImageTwoActivity and stored on save as a JSON string
     * under the keys "Type", "Orient", "Color1", "Color2" and "Prog_radius"; loadBackground uses
     * them for the "Gradient" profile. gradientRadius is a percentage of the bitmap's shorter
     * side.
     */
    int[] gradientColors = {Color.parseColor("#ffb400"), Color.parseColor("#f50c0c")};
    GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    String gradientType = "LINEAR";
    int gradientRadius = 50;
    /**
     * Hex colors parsed once in onCreate and given to all four LineColorPickers; the sixth entry
     * is the initial selection for the shadow and background pickers.
     */
    String[] palette = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32",
            "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666",
            "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033",
            "#cc0033"};
    /**
     * File path of a Temp_Path background. TemplateLoadTask fills it from the template,
     * loadBackground decodes it, and the save task replaces it with a fresh copy of sourceBitmap;
     * the other profiles set it to "".
     */
    String filePath = "";
    String backgroundName = "";
    String overlayName = "";
    ArrayList<String> cachedIds = new ArrayList<String>();
    private View[] tabViews = new View[5];
    /**
     * With canDismissProgress, limits LoadStickersTask to one missing-file dialog per activity,
     * however many sticker files are missing.
     */
    boolean firstMissingWarning = true;
    boolean canDismissProgress = true;
    /**
     * Current text style: the values openTextActivity passes for a new text. selectItem, each 908
     * result and each loaded text item overwrite them, so a new text takes the style of the last
     * text touched or loaded.
     */
    String fontName = "defaultfont.ttf";
    String bgDrawable = "0";
    int textColorValue = Color.WHITE;
    int shadowColor = Color.BLACK;
    int shadowProgress = 0;
    int textAlpha = 100;
    int bgAlpha = 0;
    int bgColor = Color.BLACK;
    float rotation = 0f;
    /**
     * Created only by TemplateLoadTask. It stays null for a new design, which is why
     * loadBackground checks it before dismissing; LoadStickersTask dismisses it once every item is
     * handled.
     */
    ProgressDialog progressDialog = null;
    /**
     * Names of the text background drawables, in list order: TextBgAdapter shows them, and a tap
     * at position i applies entry i through applyBackgroundDrawable.
     */
    String[] bgDrawableNames = {"btxt0", "btxt1", "btxt2", "btxt3", "btxt4", "btxt5", "btxt6", "btxt7", "btxt8", "btxt9", "btxt10", "btxt11",
            "btxt12", "btxt13", "btxt14", "btxt15", "btxt16", "btxt17", "btxt18", "btxt19", "btxt20", "btxt21", "btxt22", "btxt23", "btxt24"};
    /**
     * Number of saved items LoadStickersTask has handled, skipped ones included; the progress
     * dialog is dismissed when it equals loadedItems.size().
     */
    int loadedCount = 0;
    /**
     * On-screen Y of the scroll view recorded after the first background layout, -1 until then.
     * resetScrollPosition puts the scroll view back at this value minus 50dp.
     */
    float initialY = -1;
    int textColor = Color.parseColor("#ffffff"), stickerColor = Color.parseColor("#ffffff");
    Bitmap sourceBitmap = null, resizedBitmap = null;
    /**
     * True while a finger is down on an item; onTouchDown checks it before posting scrollRunnable
     * and onTouchUp clears it.
     */
    boolean touchHeld = false;
    /**
     * Delay in milliseconds between runs of scrollRunnable while an item is dragged.
     */
    private int scrollInterval = 50;
    /**
     * Passed to every RepeatTouchListener on the arrow buttons that move the selected item.
     */
    int repeatDelay = 200, repeatStep = 25;
    /**
     * Input for BitmapHelper.loadCroppedBitmap in loadImageUri: the picked image, its crop bounds
     * and its size, taken from the launching intent or the background picker result.
     */
    Uri imageUri = null;
    Rect sourceBounds = null;
    int bitWidth = 0, bitHeight = 0;
    /**
     * These three are read from the intent for saved templates and forwarded unchanged to
     * RendererActivity.
     */
    private String audioResId = "oldschool_drums";
    private boolean isRawFile = true;
    private int animationType = 2;
    /**
     * Tells flipWatermark which face is showing: false means the image is the one to animate out
     * next.
     */
    private boolean watermarkFlipped = false;
    /**
     * When true, leaving without saving just finishes; otherwise showLeaveDialog opens
     * RendererActivity for templateId.
     */
    private boolean fromScratch = false;
    /**
     * Runs the delayed watermark flips. onDestroy and applyBackground remove its callbacks so no
     * flip runs on a destroyed activity or alongside a second animator loop.
     */
    private final Handler watermarkHandler = new Handler();

    /**
     * Wires the sticker catalogue: TabPagerAdapter fills imagePager and the tab strip mirrors it.
     * The adapter's fragments are reached again through getFragment in onActivityResult, so the
     * pager must exist before any result arrives; the page and reselect listeners do nothing.
     */
    private void setupTabs() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        imagePager = (ViewPager) findViewById(R.id.imageviewPager);
        tabPagerAdapter = new TabPagerAdapter(PosterActivity.this, getFragmentManager());
        imagePager.setAdapter(tabPagerAdapter);
        tabStrip.setViewPager(imagePager);
        tabStrip.setTypeface(buttonTypeface, 0);
        imagePager.setCurrentItem(0);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    /**
     * Looks up the editor views, sets slider ranges and start values, attaches this activity as
     * click and seek listener, and builds the font, text background and overlay lists plus the
     * controls fragment. It reads screenWidth, so onCreate must set that first; guidelineView is
     * looked up later in onCreate, so no code that touches the guidelines may run from here.
     */
    private void bindViews() {
        buttonTypeface = DrawableRenderer.loadTabTypeface(((Context) PosterActivity.this));
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_rel);
        watermarkImage = (ImageView) findViewById(R.id.watermark_image);
        watermarkText = (AutoResizeTextView) findViewById(R.id.watermark_text);
        fragmentContainer = (FrameLayout) findViewById(R.id.lay_container);
        centerLayout = (RelativeLayout) findViewById(R.id.center_rel);
        touchRemoveLayout = (RelativeLayout) findViewById(R.id.lay_touchremove);
        textMainLayout = (RelativeLayout) findViewById(R.id.lay_TextMain);
        stickerMainLayout = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        seekbarMainLayout = (RelativeLayout) findViewById(R.id.lay_SeekbarMain);
        upDownButton = (ImageButton) findViewById(R.id.btn_up_down);
        upDownButton2 = (ImageButton) findViewById(R.id.btn_up_down1);
        upButton = (ImageButton) findViewById(R.id.btn_Up);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        backgroundBlur = (ImageView) findViewById(R.id.background_blur);
        stickerContainer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);

        userImageLayout = (RelativeLayout) findViewById(R.id.user_image);
        backgroundLayout = (RelativeLayout) findViewById(R.id.select_backgnd);
        effectLayout = (RelativeLayout) findViewById(R.id.select_effect);
        stickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        textLayout = (RelativeLayout) findViewById(R.id.add_text);

        effectsLayout = (LinearLayout) findViewById(R.id.lay_effects);
        stickerPanel = (RelativeLayout) findViewById(R.id.lay_sticker);
        handleTailsLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
        seekbarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        seekbarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
        RelativeLayout shapeTypeLayout = (RelativeLayout) findViewById(R.id.shape_rel);

        tailsSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        overlayTrigger = (ImageView) findViewById(R.id.trans_img);
        iconViews[0] = ((ImageView) findViewById(R.id.b1));
        iconViews[1] = ((ImageView) findViewById(R.id.b2));
        iconViews[2] = ((ImageView) findViewById(R.id.b3));
        iconViews[3] = ((ImageView) findViewById(R.id.b4));
        iconViews[4] = ((ImageView) findViewById(R.id.b5));

        iconLabels[0] = ((TextView) findViewById(R.id.txt_add_text));
        iconLabels[1] = ((TextView) findViewById(R.id.txt_add_sticker));
        iconLabels[2] = ((TextView) findViewById(R.id.txt_select_dframe));
        iconLabels[3] = ((TextView) findViewById(R.id.txt_image));
        iconLabels[4] = ((TextView) findViewById(R.id.txt_select_edit));

        tabLabels[0] = ((TextView) findViewById(R.id.txt_controls));
        tabLabels[1] = ((TextView) findViewById(R.id.txt_fonts));
        tabLabels[2] = ((TextView) findViewById(R.id.txt_colors));
        tabLabels[3] = ((TextView) findViewById(R.id.txt_shadow));
        tabLabels[4] = ((TextView) findViewById(R.id.txt_bg));

        styleLabel1 = ((SimpleFontTextview) findViewById(R.id.txt_st1));
        styleLabel2 = ((SimpleFontTextview) findViewById(R.id.txt_st2));

        imageAlphaSeekBar = ((SeekBar) findViewById(R.id.seek));
        filterLayout = ((RelativeLayout) findViewById(R.id.lay_filter));
        duplicateTextButton = ((LinearLayout) findViewById(R.id.lay_dupliText));
        duplicateStickerButton = ((LinearLayout) findViewById(R.id.lay_dupliStkr));
        editButton = ((LinearLayout) findViewById(R.id.lay_edit));

        duplicateTextButton.setOnClickListener(this);
        duplicateStickerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        findViewById(R.id.lay_txtleft).setOnClickListener(this);
        findViewById(R.id.lay_txtcenter).setOnClickListener(this);
        findViewById(R.id.lay_txtright).setOnClickListener(this);

        blurSeekBar = ((SeekBar) findViewById(R.id.seek_blur));
        // Every start value here is set before the bar's listener is attached, so none of them
        // reaches onProgressChanged or changes an item.
        hueSeekBar.setProgress(1);
        imageAlphaSeekBar.setMax(255);
        imageAlphaSeekBar.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(10);
        bgAlphaSeekBar.setProgress(255);

        blurSeekBar.setProgress(blurProgress);
        overlayTrigger.setImageAlpha(imageAlpha);
        imageAlphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);

        // The tails slider runs up to 70% of the screen width and starts halfway; on a 1080px-wide
        // screen that gives a maximum of 756 and a start of 378, which also becomes opacity.
        int maxProgress = (int) ((double) this.screenWidth * 0.7D);
        int defaultProgress = (int) ((double) maxProgress * 0.5D);
        tailsSeekBar.setMax(maxProgress);
        tailsSeekBar.setProgress(defaultProgress);
        opacity = defaultProgress;
        alphaSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);

        doneButton = ((ImageButton) findViewById(R.id.btn_done));
        layControlsButton = ((Button) findViewById(R.id.btn_layControls));
        doneButton.setOnClickListener(this);
        layControlsButton.setOnClickListener(this);

        userImageLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);

        textLayout.setOnClickListener(this);
        touchRemoveLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        textEditLayout = ((LinearLayout) findViewById(R.id.lay_textEdit));
        slideInAnimation = DrawableRenderer.loadInAnimation(PosterActivity.this);
        slideOutAnimation = DrawableRenderer.loadOutAnimation(PosterActivity.this);

        textAlphaSeekBar = ((SeekBar) findViewById(R.id.seekBar2));
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        textColorPicker = ((LineColorPicker) findViewById(R.id.picker));
        stickerColorPicker = ((LineColorPicker) findViewById(R.id.picker1));
        shadowColorPicker = ((LineColorPicker) findViewById(R.id.pickerShadow));
        bgColorPicker = ((LineColorPicker) findViewById(R.id.pickerBg));

        setupOverlays();

        // The panels swallow clicks so they don't reach the views underneath
        effectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        textEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        seekbarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        seekbarHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        fontsShow = (LinearLayout) findViewById(R.id.fontsShow);
        colorShow = (LinearLayout) findViewById(R.id.colorShow);
        shadowShow = (LinearLayout) findViewById(R.id.sadowShow);
        bgShow = (LinearLayout) findViewById(R.id.bgShow);
        controlsShow = (LinearLayout) findViewById(R.id.controlsShow);

        tabViews[0] = ((RelativeLayout) findViewById(R.id.lay_controls));
        tabViews[1] = ((RelativeLayout) findViewById(R.id.lay_fonts));
        tabViews[2] = ((RelativeLayout) findViewById(R.id.lay_colors));
        tabViews[3] = ((RelativeLayout) findViewById(R.id.lay_shadow));
        tabViews[4] = ((RelativeLayout) findViewById(R.id.lay_backgnd));

        // 0 matches no icon id, so highlightIcon(0) paints all five bottom icons white, with none
        // marked.
        highlightTab(R.id.lay_controls);
        highlightIcon(0);

        fontAdapter = new FontListAdapter(PosterActivity.this, getResources().getStringArray(R.array.fonts_array));
        fontAdapter.select(0);
        final GridView fontListView = (GridView) findViewById(R.id.font_gridview);
        fontListView.setAdapter(fontAdapter);

        // Font tap: the font goes to the selected text (and becomes the default for new texts)
        // before the adapter marks the position.
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String newFontName = (String) PosterActivity.this.fontAdapter.getItem(position);
                PosterActivity.this.applyTextFont(newFontName);
                PosterActivity.this.fontAdapter.select(position);
            }
        });

        textBgAdapter = new TextBgAdapter(PosterActivity.this, bgDrawableNames);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.txtBg_recylr);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(textBgAdapter);
        // Picking a background drawable clears the background color picker's mark, since a text
        // shows either a color or a drawable.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PosterActivity.this.bgColorPicker.setColorSelected(false);
                PosterActivity.this.applyBackgroundDrawable(PosterActivity.this.bgDrawableNames[position]);
            }
        }));

        colorOpacityLayout = (RelativeLayout) findViewById(R.id.lay_colorOpacity);
        stickerControlLayout = (RelativeLayout) findViewById(R.id.lay_controlStkr);
        colorOpacityShow = (LinearLayout) findViewById(R.id.lay_colorOacity);
        stickerControlsShow = (LinearLayout) findViewById(R.id.controlsShowStkr);

        colorOpacityLayout.setOnClickListener(this);
        stickerControlLayout.setOnClickListener(this);

        // The controls fragment gets the sticker container and the button and frame it shows and
        // hides, then replaces whatever is in lay_container.
        controlsFragment = new ControlsFragment();
        controlsFragment.initialize(stickerContainer, layControlsButton, fragmentContainer);
        this.addFragment(controlsFragment);
    }

    /**
     * Returns the editor to its idle state: undoes the scroll shift, dims every bottom button,
     * slides the text panel out, brings the background slider panel back, and drops the selection.
     * It runs when the canvas area or the scroll view is touched.
     */
    private void hideAllPanels() {
        resetScrollPosition();

        userImageLayout.setBackgroundResource(R.drawable.overlay);
        backgroundLayout.setBackgroundResource(R.drawable.overlay);
        effectLayout.setBackgroundResource(R.drawable.overlay);
        textLayout.setBackgroundResource(R.drawable.overlay);
        stickerLayout.setBackgroundResource(R.drawable.overlay);
        highlightIcon(0);
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }

        // A texture background keeps its tails slider visible in the idle panel.
        if (textureMode)
            handleTailsLayout.setVisibility(View.VISIBLE);

        if (seekbarMainLayout.getVisibility() == View.GONE) {
            stickerMainLayout.clearAnimation();
            textMainLayout.clearAnimation();
            seekbarMainLayout.setVisibility(View.VISIBLE);
            seekbarMainLayout.startAnimation(slideInAnimation);
        }

        clearSelection();
    }

    /**
     * Opens TextActivity for a new text with request code 908, sending a square box centered in
     * stickerContainer and the current default style. The box side starts at 120dp and is cut down
     * to fit: if it is taller than the container but narrower, it takes the height; if wider but
     * shorter, the width; if larger both ways, the smaller side. Example: 120dp = 360px in a
     * 1080x1350 container fits as is, giving X = 540 - 180 = 360 and Y = 675 - 180 = 495.
     */
    private void openTextActivity() {
        Intent intent = new Intent(PosterActivity.this, TextActivity.class);
        Bundle data = new Bundle();
        int maxDimension;
        int w = (int) BitmapHelper.dpToPx(PosterActivity.this, 120f);
        if ((w > stickerContainer.getHeight()) && (w < stickerContainer.getWidth())) {
            maxDimension = stickerContainer.getHeight();
        } else if ((w > stickerContainer.getWidth()) && (w < stickerContainer.getHeight())) {
            maxDimension = stickerContainer.getWidth();
        } else if ((w > stickerContainer.getWidth()) && (w > stickerContainer.getHeight())) {
            if (stickerContainer.getWidth() > stickerContainer.getHeight()) {
                maxDimension = stickerContainer.getHeight();
            } else {
                maxDimension = stickerContainer.getWidth();
            }
        } else {
            maxDimension = w;
        }

        // Integer division on both halves, so an odd size rounds the position down by at most one
        // pixel.
        float initialX = (stickerContainer.getWidth() / 2) - (maxDimension / 2);
        float initialY = (stickerContainer.getHeight() / 2) - (maxDimension / 2);

        data.putFloat("X", initialX);
        data.putFloat("Y", initialY);
        data.putInt("wi", maxDimension);
        data.putInt("he", maxDimension);
        data.putString("text", "");
        data.putString("fontName", fontName);
        data.putInt("tColor", textColorValue);
        data.putInt("tAlpha", textAlpha);
        data.putInt("shadowColor", shadowColor);
        data.putInt("shadowProg", shadowProgress);
        data.putString("bgDrawable", bgDrawable);
        data.putInt("bgColor", bgColor);
        data.putInt("bgAlpha", bgAlpha);
        data.putFloat("rotation", rotation);
        data.putString("view", "mosaic");
        intent.putExtras(data);
        startActivityForResult(intent, 908);
    }

    /**
     * Undoes what stickerScrollView did. The scroll view's Y goes back to initialY minus 50dp and
     * its layout params return to full width, wrap content and centered, discarding any height it
     * was given. The Y is set again after the next layout pass, because the re-centering layout
     * moves the view; both sets happen only when the on-screen top measured at the start was not
     * exactly 50dp.
     */
    private void resetScrollPosition() {
        final int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        final float screenTop = location[1];
        final float target = BitmapHelper.dpToPx(PosterActivity.this, 50f);
        if (screenTop != target)
            scrollView.setY(initialY - BitmapHelper.dpToPx(PosterActivity.this, 50f));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(params);
        scrollView.postInvalidate();
        scrollView.requestLayout();

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (screenTop != target)
                    scrollView.setY(initialY - BitmapHelper.dpToPx(PosterActivity.this, 50f));
            }
        });
    }

    /**
     * Leave confirmation. Yes finishes this activity; unless the design came from scratch it first
     * opens RendererActivity with templateId and the audio and animation extras, so the user
     * returns to the player rather than leaving the flow. No just closes the dialog.
     */
    private void showLeaveDialog() {
        final Dialog errorDialog = new Dialog(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setCancelable(true);
        errorDialog.setContentView(R.layout.leave_dialog);

        TextView txtapp = (TextView) errorDialog.findViewById(R.id.txtapp);
        TextView txt_free = (TextView) errorDialog.findViewById(R.id.txt_free);
        txtapp.setTypeface(headerTypeface);
        txt_free.setTypeface(buttonTypeface);

        final Button btn_yes = (Button) errorDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                if (fromScratch) {
                    finish();
                } else {
                    Intent intent = new Intent(PosterActivity.this, RendererActivity.class);
                    intent.putExtra("templateId", templateId);
                    intent.putExtra("isRawFile", isRawFile);
                    intent.putExtra("audioResId", audioResId);
                    intent.putExtra("mAnimationType", animationType);
                    intent.putExtra("fromScratch", fromScratch);
                    intent.putExtra("temp_cateName", categoryName);
                    intent.putExtra("showWatermark", showWatermark);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Button btn_no = (Button) errorDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * Lets the user choose camera (request 905) or gallery (request 907) for a photo that will be
     * cropped and added as a sticker; either choice dismisses the dialog.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setTypeface(DrawableRenderer.loadTypeface(this));
        ImageButton imgBtnCamera = (ImageButton) dialog.findViewById(R.id.img_camera);
        imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosterActivity.this.openCamera();
                dialog.dismiss();
            }
        });

        ImageButton imgBtnGallery = ((ImageButton) dialog.findViewById(R.id.img_gallery));
        imgBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosterActivity.this.pickFromGallery();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Non-cancellable error dialog whose only button finishes the activity; used when a background
     * cannot be built, so the user cannot keep editing an empty canvas.
     */
    private void showLoadError() {
        final Dialog errorDialog = new Dialog(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setCancelable(false);
        errorDialog.setContentView(R.layout.save_success_dialog);

        TextView err = (TextView) errorDialog.findViewById(R.id.header);
        err.setText(getResources().getString(R.string.error));

        TextView err_msg = (TextView) errorDialog.findViewById(R.id.txt_free);
        err_msg.setText(getResources().getString(R.string.loading_design_err));

        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                PosterActivity.this.finish();
            }
        });

        errorDialog.show();
    }

    /**
     * Expands the sticker edit area. Its height is known only after the next layout, so
     * stickerScrollView runs in a post on the panel to move the selected item clear of the new
     * panel top.
     */
    private void showStickerPanel() {
        upDownButton.animate().setDuration(500).start();
        upDownButton.setBackgroundResource(R.drawable.textlib_down);
        seekbarContainer.setVisibility(View.VISIBLE);
        stickerMainLayout.startAnimation(slideInAnimation);

        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    private void showHandlePanel() {
        upButton.setBackgroundResource(R.drawable.textlib_down);
        seekbarHandle.setVisibility(View.VISIBLE);
        seekbarMainLayout.startAnimation(slideInAnimation);
    }

    /**
     * Text counterpart of showStickerPanel: opens textEditLayout, then realigns the selected item
     * once the panel has been laid out.
     */
    private void showTextPanel() {
        upDownButton2.animate().setDuration(500).start();
        upDownButton2.setBackgroundResource(R.drawable.textlib_down);
        textEditLayout.setVisibility(View.VISIBLE);
        textMainLayout.startAnimation(slideInAnimation);

        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
        textMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 1018 result goes to the sticker page fragment on screen, whatever the result code, so
        // a page that launched PremiumActivity gets its own answer.
        if (requestCode == 1018 && imagePager != null && imagePager.getChildCount() != 0) {
            if (tabPagerAdapter.getFragment(imagePager.getCurrentItem()) != null)
                tabPagerAdapter.getFragment(imagePager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {

            // Any successful result hides the sticker edit panel; the branches below show the
            // panel the result needs.
            stickerMainLayout.setVisibility(View.GONE);

            // Among the request codes started here, only 907 (gallery) is missing from this list,
            // so this alert appears when the gallery returns OK with no data.
            if (data == null && requestCode != 905 && requestCode != 4 && requestCode != 908 && requestCode != 4567 && requestCode != 1018) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                AlertDialog alert = builder.setMessage(DrawableRenderer.localizedString(PosterActivity.this, Typeface.DEFAULT, R.string.picUpImg)).setPositiveButton(DrawableRenderer.localizedString(PosterActivity.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                }).create();
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                alert.show();
            } else {
                // Result of TextActivity. The returned extras become the text's TextItem and also
                // the default style for the next new text. When editingText is set, only the text
                // of the last child changes; otherwise a new TextSticker is added, selected and
                // given its panel. If the last child is not a TextSticker the cast throws a
                // ClassCastException, which is logged and leaves the container unchanged.
                if (requestCode == 908) {
                    try {
                        Bundle extras = data.getExtras();

                        TextItem textItem = new TextItem();
                        textItem.setX(extras.getFloat("X", 0));
                        textItem.setY(extras.getFloat("Y", 0));
                        textItem.setWidth(extras.getInt("wi", (int) BitmapHelper.dpToPx(PosterActivity.this, 200f)));
                        textItem.setHeight(extras.getInt("he", (int) BitmapHelper.dpToPx(PosterActivity.this, 200f)));
                        textItem.setText(extras.getString("text", ""));
                        textItem.setFontName(extras.getString("fontName", ""));
                        textItem.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                        textItem.setTextAlpha(extras.getInt("tAlpha", 100));
                        textItem.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                        textItem.setShadowProg(extras.getInt("shadowProg", 5));
                        textItem.setBgColor(extras.getInt("bgColor", 0));
                        textItem.setBgDrawable(extras.getString("bgDrawable", "0"));
                        textItem.setBgAlpha(extras.getInt("bgAlpha", 255));
                        textItem.setRotation(extras.getFloat("rotation", 0));
                        textItem.setExtra(extras.getString("field_two", ""));
                        textItem.setGravity(extras.getString(TEXT_FIELD_GRAVITY, "C"));

                        Log.e("double tab 22", extras.getFloat("X", 0) + " ," + extras.getFloat("Y", 0));
                        fontName = extras.getString("fontName", "");
                        textColorValue = extras.getInt("tColor", Color.parseColor("#4149b6"));
                        shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
                        shadowProgress = extras.getInt("shadowProg", 0);
                        textAlpha = extras.getInt("tAlpha", 100);
                        bgDrawable = extras.getString("bgDrawable", "0");
                        bgAlpha = extras.getInt("bgAlpha", 255);
                        rotation = extras.getFloat("rotation", 0f);
                        bgColor = extras.getInt("bgColor", 0);
                        if (editingText) {
                            ((TextSticker) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setText(extras.getString("text", ""));
                            ((TextSticker) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setBorderVisibility(true);
                            editingText = false;
                        } else {
                            TextSticker mTextSticker = new TextSticker(PosterActivity.this);
                            // The sticker is added to the container before setTextInfo and
                            // setParentSize are called on it.
                            stickerContainer.addView(mTextSticker);
                            mTextSticker.setTextInfo(textItem, showTextInfo);
                            mTextSticker.setId(View.generateViewId());
                            mTextSticker.setOnTransformListener(this);
                            mTextSticker.setBorderVisibility(true);
                            mTextSticker.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                            selectItem(mTextSticker, "visible");
                            updateControlsFor(mTextSticker);
                        }
                        // Shows the text panel, with the text button marked, when a text result
                        // arrives while the panel is hidden.
                        if (textMainLayout.getVisibility() == View.GONE) {
                            backgroundLayout.setBackgroundResource(R.drawable.overlay);
                            effectLayout.setBackgroundResource(R.drawable.overlay);
                            stickerLayout.setBackgroundResource(R.drawable.overlay);
                            userImageLayout.setBackgroundResource(R.drawable.overlay);
                            textLayout.setBackgroundResource(R.drawable.trans);
                            highlightIcon(R.id.b1);
                            textMainLayout.setVisibility(View.VISIBLE);
                            textMainLayout.startAnimation(slideInAnimation);
                        }

                    } catch (ClassCastException e) {
                        ErrorLogger.log(e, "Exception");
                        e.printStackTrace();
                    }
                }
                // Gallery result: the picked image is decoded to at most the design area into the
                // static CropActivity.croppedBitmap, which CropActivity reads; the crop then
                // returns as 4567. A decode that yields null shows an error dialog instead.
                if (requestCode == 907) {
                    Uri imageUri1 = data.getData();
                    if (imageUri1 != null) {
                        try {
                            CropActivity.croppedBitmap = DrawableRenderer.decodeUri(PosterActivity.this, imageUri1, screenWidth, viewHeight);
                            if (CropActivity.croppedBitmap != null) {
                                Intent intent = new Intent(PosterActivity.this, CropActivity.class);
                                intent.putExtra("ratio", "");
                                startActivityForResult(intent, 4567);
                            } else {

                                final Dialog errorDialog = new Dialog(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                errorDialog.setCancelable(true);
                                errorDialog.setContentView(R.layout.save_success_dialog);

                                TextView err = (TextView) errorDialog.findViewById(R.id.header);
                                err.setText(getResources().getString(R.string.error));

                                TextView err_msg = (TextView) errorDialog.findViewById(R.id.txt_free);
                                err_msg.setText(getResources().getString(R.string.error_msg));

                                Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
                                btn_ok.setTypeface(buttonTypeface, 1);
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        errorDialog.dismiss();
                                    }
                                });
                                errorDialog.show();
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e, "Exception");
                            e.printStackTrace();
                        }
                    }
                }

                // Camera result, handled only when openCamera created the file in this instance.
                // The file object is rebuilt from the same fixed external-storage name, then goes
                // through the same decode and crop path as a gallery pick.
                if ((requestCode == 905) && cameraFile != null) {

                    cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                    if (cameraFile != null && cameraFile.exists()) {
                        try {
                            Uri photouri = Uri.fromFile(cameraFile);
                            CropActivity.croppedBitmap = DrawableRenderer.decodeUri(PosterActivity.this, photouri, screenWidth, viewHeight);
                            if (CropActivity.croppedBitmap != null) {
                                Intent intent = new Intent(PosterActivity.this, CropActivity.class);
                                intent.putExtra("ratio", "");
                                startActivityForResult(intent, 4567);
                            } else {

                                final Dialog errorDialog = new Dialog(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                errorDialog.setCancelable(true);
                                errorDialog.setContentView(R.layout.save_success_dialog);

                                TextView err = (TextView) errorDialog.findViewById(R.id.header);
                                err.setText(getResources().getString(R.string.error));

                                TextView err_msg = (TextView) errorDialog.findViewById(R.id.txt_free);
                                err_msg.setText(getResources().getString(R.string.error_msg));

                                Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
                                btn_ok.setTypeface(buttonTypeface, 1);
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        errorDialog.dismiss();
                                    }
                                });
                                errorDialog.show();
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e, "Exception");
                            e.printStackTrace();
                        }
                    }
                }

                // A finished crop becomes a new image sticker; onCropResult also frees the shared
                // crop bitmap.
                if (requestCode == 4567) {
                    onCropResult();
                }

                // Background picker result. profile "no" means the user chose their own photo,
                // which loadImageUri decodes and crops; that path records the profile as
                // "Temp_Path" so saving stores the bitmap as a file. Any other profile rebuilds
                // the background from a resource, texture, color or gradient, and "Texture" also
                // shows the tails slider.
                if (requestCode == 4) {
                    backgroundLayout.setBackgroundResource(R.drawable.trans);
                    highlightIcon(R.id.b5);
                    Bundle bundle = data.getExtras();
                    imageUri = data.getData();
                    sourceBounds = data.getSourceBounds();
                    profile = bundle.getString("profile");
                    ratio = bundle.getString("ratio");
                    bitWidth = bundle.getInt("bitWidth");
                    bitHeight = bundle.getInt("bitHeight");

                    if (!profile.equals("no")) {

                        if (!profile.equals("Texture")) {
                            textureMode = false;
                            handleTailsLayout.setVisibility(View.GONE);
                        } else {
                            textureMode = true;
                            handleTailsLayout.setVisibility(View.VISIBLE);
                        }

                        if (seekbarMainLayout.getVisibility() == View.GONE) {
                            seekbarMainLayout.setVisibility(View.VISIBLE);
                            seekbarMainLayout.startAnimation(slideInAnimation);
                        }

                        resourceName = bundle.getString("resourceName");
                        colorHex = bundle.getString("color");
                        gradientColors = bundle.getIntArray("colorArr");
                        gradientType = bundle.getString("typeGradient");
                        gradientOrientation = (GradientDrawable.Orientation) bundle.get("orintation");
                        gradientRadius = bundle.getInt("prog_radious");
                        loadBackground(ratio, resourceName, profile, "nonCreated");

                    } else {
                        textureMode = false;
                        if (seekbarMainLayout.getVisibility() == View.GONE) {
                            seekbarMainLayout.setVisibility(View.VISIBLE);
                            seekbarMainLayout.startAnimation(slideInAnimation);
                        }

                        resourceName = "";
                        profile = "Temp_Path";
                        colorHex = "";
                        loadImageUri(imageUri, false);
                    }
                }

                // PremiumActivity answers with "value"; "purchase" or "watchAds" unlocks whatever
                // pendingType says was requested, and any other value unlocks nothing.
                if (requestCode == 1018) {

                    String value = data.getExtras().getString("value");
                    if (value.equals("purchase") || value.equals("watchAds")) {
                        if (pendingType.equals("stkr"))
                            onResourceChosen(stickerName, stickerColorType, stickerPath);
                        else {
                            showWatermark = false;
                            watermarkLayout.clearAnimation();
                            watermarkLayout.setVisibility(View.GONE);
                        }
                    }

                }
            }
        } else if (requestCode == 908) {
            editingText = false;
        }
        // While the sticker catalogue is open, every result is also passed to the fragment of the
        // current page.
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            if (imagePager.getChildCount() != 0) {
                int current = imagePager.getCurrentItem();
                tabPagerAdapter.getFragment(current).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back closes the innermost open layer first: the text edit area, then the sticker catalogue,
     * then the sticker edit area, then the background slider panel, then the effects panel, then
     * the controls fragment; only when nothing is open, or the text or sticker panel has no
     * expanded area, does it ask to leave.
     */
    @Override
    public void onBackPressed() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            if (textEditLayout.getVisibility() == View.VISIBLE) {
                hideTextEdit();
                resetScrollPosition();
            } else
                showLeaveDialog();
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            stickerLayout.setBackgroundResource(R.drawable.overlay);
            doneButton.setVisibility(View.VISIBLE);
            layControlsButton.setVisibility(View.VISIBLE);

        } else if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            if (seekbarContainer.getVisibility() == View.VISIBLE) {
                hideSeekbarPanel();
                resetScrollPosition();
            } else
                showLeaveDialog();
        } else if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
            seekbarMainLayout.startAnimation(slideOutAnimation);
            seekbarMainLayout.setVisibility(View.GONE);
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(slideOutAnimation);
            effectsLayout.setVisibility(View.GONE);
        } else if (fragmentContainer.getVisibility() == View.VISIBLE) {
            // The fragment slides off to the left over 200ms, and it is hidden and the controls
            // button brought back only after the same 200ms, so the slide-out stays visible.
            fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentContainer.setVisibility(View.GONE);
                    layControlsButton.setVisibility(View.VISIBLE);
                }
            }, 200L);
        } else
            showLeaveDialog();
    }

    /**
     * The guideline callbacks pass two flags to setHighlight: the first marks centering on the X
     * axis, the second on the Y axis.
     */
    @Override
    public void onCenterX(View view) {
        guidelineView.setHighlight(true, false);
    }

    @Override
    public void onCenterXY(View view) {
        guidelineView.setHighlight(true, true);
    }

    @Override
    public void onCenterY(View view) {
        guidelineView.setHighlight(false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the sticker catalogue drops the selection, hides every other panel and hides
            // the done and controls buttons; onBackPressed and onResourceChosen bring those
            // buttons back.
            case R.id.add_sticker:

                resetScrollPosition();
                clearSelection();
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(0);
                doneButton.setVisibility(View.GONE);
                layControlsButton.setVisibility(View.GONE);

                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                stickerPanel.setVisibility(View.VISIBLE);
                break;
            // The text panel stays hidden here; it opens when the 908 result for the new text
            // comes back.
            case R.id.add_text:

                resetScrollPosition();
                clearSelection();
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(0);

                textMainLayout.setVisibility(View.GONE);
                openTextActivity();
                break;
            // Sends the current background settings to SelectImageTwoActivity so it can start from
            // them; its answer returns as request 4.
            case R.id.select_backgnd:

                resetScrollPosition();
                clearSelection();
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(0);

                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }

                Intent intent = new Intent(PosterActivity.this, SelectImageTwoActivity.class);
                intent.putExtra("ratio", ratio);
                intent.putExtra("resourceName", resourceName);
                intent.putExtra("profile", profile);
                intent.putExtra("hex", colorHex);
                intent.putExtra("loadUserFrame", true);
                intent.putExtra("typeGradient", gradientType);
                intent.putExtra("colorArr", gradientColors);
                intent.putExtra("orintation", gradientOrientation);
                intent.putExtra("prog_radious", gradientRadius);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 4);
                break;
            // Shows the overlay effects panel, sliding it in only when it was hidden, and marks
            // the third icon.
            case R.id.select_effect:

                resetScrollPosition();
                clearSelection();
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                if (effectsLayout.getVisibility() != View.VISIBLE) {
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsLayout.startAnimation(slideInAnimation);
                }
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                stickerMainLayout.setVisibility(View.GONE);

                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(R.id.b3);
                break;

            // Records the current item in lastFocusedView before toggling, so the next
            // updateControlsFor for the same item leaves the area as the user set it.
            case R.id.btn_up_down:
                lastFocusedView = currentView;
                resetScrollPosition();
                stickerMainLayout.requestLayout();
                stickerMainLayout.postInvalidate();
                if (seekbarContainer.getVisibility() == View.VISIBLE)
                    hideSeekbarPanel();
                else
                    showStickerPanel();
                break;
            case R.id.btn_up_down1:
                lastFocusedView = currentView;
                resetScrollPosition();
                textMainLayout.requestLayout();
                textMainLayout.postInvalidate();
                if (textEditLayout.getVisibility() == View.VISIBLE)
                    hideTextEdit();
                else
                    showTextPanel();
                break;

            case R.id.lay_txtleft:
                applyTextGravity("L");
                break;
            case R.id.lay_txtcenter:
                applyTextGravity("C");
                break;
            case R.id.lay_txtright:
                applyTextGravity("R");
                break;
            // btnColor starts the color dialog at 0, the others at the current color of their
            // target.
            case R.id.btnColor:
                new AmbilWarnaDialog(PosterActivity.this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PosterActivity.this.applyTextColorValue(color);
                    }
                }).show();
                break;
            case R.id.btn_txtColor:
                // Both this dialog and the sticker one go through applyTextColorValue, which
                // colors whichever bordered child, text or sticker, comes first in the container.
                new AmbilWarnaDialog(PosterActivity.this, PosterActivity.this.textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PosterActivity.this.applyTextColorValue(color);
                    }
                }).show();
                break;

            // The selected index is read before clearSelection hides the borders, so the snapshot
            // has no frames and the picker still knows which child to color. onColorPicked handles
            // the same way values and uses that position to re-select the child. If captureView
            // fails, a toast is shown and nothing starts.
            case R.id.btn_piclColor:
                int currentId = getSelectedIndex();
                clearSelection();
                colorPickBitmap = captureView(mainLayout);
                if (colorPickBitmap != null) {
                    Intent pickIntent = new Intent(PosterActivity.this, PickColorImageActivity.class);
                    pickIntent.putExtra("way", "txtColor");
                    pickIntent.putExtra("visiPosition", currentId);
                    pickIntent.putExtra("color", PosterActivity.this.textColor);
                    PosterActivity.this.startActivity(pickIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), 1).show();
                }
                break;

            case R.id.btn_txtColor1:
                new AmbilWarnaDialog(PosterActivity.this, PosterActivity.this.stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PosterActivity.this.applyTextColorValue(color);
                    }
                }).show();
                break;
            case R.id.btn_piclColorS:
                int visiPosition = getSelectedIndex();
                clearSelection();
                colorPickBitmap = captureView(mainLayout);
                if (colorPickBitmap != null) {
                    Intent pickIntent = new Intent(PosterActivity.this, PickColorImageActivity.class);
                    pickIntent.putExtra("way", "stkr");
                    pickIntent.putExtra("visiPosition", visiPosition);
                    pickIntent.putExtra("color", PosterActivity.this.stickerColor);
                    PosterActivity.this.startActivity(pickIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), 1).show();
                }
                break;

            case R.id.btn_txtColor2:
                // Shadow color from the dialog goes only to the selected text.
                new AmbilWarnaDialog(this, this.shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PosterActivity.this.applyShadowColor(color);
                    }
                }).show();
                break;
            case R.id.btn_piclColor2:
                int visPosition = getSelectedIndex();
                clearSelection();
                colorPickBitmap = captureView(mainLayout);
                if (colorPickBitmap != null) {
                    Intent pickIntent = new Intent(PosterActivity.this, PickColorImageActivity.class);
                    pickIntent.putExtra("way", "txtShadow");
                    pickIntent.putExtra("visiPosition", visPosition);
                    pickIntent.putExtra("color", PosterActivity.this.shadowColor);
                    PosterActivity.this.startActivity(pickIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), 1).show();
                }
                break;

            case R.id.btn_txtColor3:
                new AmbilWarnaDialog(this, this.bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PosterActivity.this.applyBgColor(color);
                    }
                }).show();
                break;
            case R.id.btn_piclColor3:
                int currentIndex = getSelectedIndex();
                clearSelection();
                colorPickBitmap = captureView(mainLayout);
                if (colorPickBitmap != null) {
                    Intent pickIntent = new Intent(PosterActivity.this, PickColorImageActivity.class);
                    pickIntent.putExtra("way", "txtBg");
                    pickIntent.putExtra("visiPosition", currentIndex);
                    pickIntent.putExtra("color", PosterActivity.this.bgColor);
                    PosterActivity.this.startActivity(pickIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), 1).show();
                }
                break;

            case R.id.user_image:

                resetScrollPosition();
                clearSelection();
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(R.id.b4);
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                showPhotoDialog();
                break;
            // Tapping the empty canvas, or the touch-remove layer below, hides the guides and
            // every edit panel and drops the selection.
            case R.id.center_rel:
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                guidelineView.setVisibility(View.GONE);
                hideAllPanels();
                break;

            case R.id.lay_touchremove:
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                guidelineView.setVisibility(View.GONE);
                hideAllPanels();
                break;
            // Toggles the handle area of the background slider panel.
            case R.id.btn_Up:
                if (seekbarHandle.getVisibility() == View.VISIBLE)
                    hideHandleBar();
                else
                    showHandlePanel();
                break;

            // Done: closes every panel and the controls fragment and drops the selection so no
            // item is saved with its border shown, then starts the save task.
            case R.id.btn_done:

                if (fragmentContainer.getVisibility() == View.VISIBLE) {

                    fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.GONE);
                            layControlsButton.setVisibility(View.VISIBLE);

                        }
                    }, 200L);
                }

                resetScrollPosition();
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.overlay);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(0);
                effectsLayout.setVisibility(View.GONE);
                clearSelection();

                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                    stickerMainLayout.startAnimation(slideOutAnimation);
                    stickerMainLayout.setVisibility(View.GONE);
                }
                guidelineView.setVisibility(View.GONE);

                final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
                // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
                // lower, so 0x20000 is OpenGL ES 2.0. On devices below that the button only closes
                // panels and nothing is saved.
                final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

                if (supportsEs2) {
                    new PosterTemplateSaveTaskHolder().execute(new String[]{""});
                }
                break;
            // Steps the shadow bar by 2; SeekBar keeps the value within its range, and the change
            // reaches the selected text through onProgressChanged.
            case R.id.img_dec:
                shadowSeekBar.setProgress(shadowSeekBar.getProgress() - 2);
                break;
            case R.id.img_inc:
                shadowSeekBar.setProgress(shadowSeekBar.getProgress() + 2);
                break;
            // The five text panel tabs each show one section and hide the other four, and
            // highlightTab marks the matching tab.
            case R.id.lay_fonts:
                fontsShow.setVisibility(View.VISIBLE);
                colorShow.setVisibility(View.GONE);
                shadowShow.setVisibility(View.GONE);
                bgShow.setVisibility(View.GONE);
                controlsShow.setVisibility(View.GONE);
                highlightTab(R.id.lay_fonts);
                break;

            case R.id.lay_colors:
                fontsShow.setVisibility(View.GONE);
                colorShow.setVisibility(View.VISIBLE);
                shadowShow.setVisibility(View.GONE);
                bgShow.setVisibility(View.GONE);
                controlsShow.setVisibility(View.GONE);
                highlightTab(R.id.lay_colors);
                break;

            case R.id.lay_shadow:
                fontsShow.setVisibility(View.GONE);
                colorShow.setVisibility(View.GONE);
                shadowShow.setVisibility(View.VISIBLE);
                bgShow.setVisibility(View.GONE);
                controlsShow.setVisibility(View.GONE);
                highlightTab(R.id.lay_shadow);
                break;

            case R.id.lay_backgnd:
                fontsShow.setVisibility(View.GONE);
                colorShow.setVisibility(View.GONE);
                shadowShow.setVisibility(View.GONE);
                bgShow.setVisibility(View.VISIBLE);
                controlsShow.setVisibility(View.GONE);
                highlightTab(R.id.lay_backgnd);
                break;

            case R.id.lay_controls:
                fontsShow.setVisibility(View.GONE);
                colorShow.setVisibility(View.GONE);
                shadowShow.setVisibility(View.GONE);
                bgShow.setVisibility(View.GONE);
                controlsShow.setVisibility(View.VISIBLE);
                highlightTab(R.id.lay_controls);
                break;

            // Removes the overlay: no overlay name is saved and the overlay views are hidden.
            case R.id.o0:
                overlayAdapter.select("");
                overlayName = "";
                filterLayout.setVisibility(View.GONE);
                overlayTrigger.setVisibility(View.GONE);

                break;

            // Clears the background of the first selected text and sets the defaults to no
            // drawable and color 0.
            case R.id.txt_bg_none:
                textBgAdapter.select("");
                int bgCount = stickerContainer.getChildCount();
                for (int i = 0; i < bgCount; i++) {
                    View bgChildView = stickerContainer.getChildAt(i);
                    if (bgChildView instanceof TextSticker) {
                        TextSticker stickerView1 = (TextSticker) bgChildView;
                        if (stickerView1.getBorderVisibility()) {
                            stickerView1.setBgColor(0);
                            bgDrawable = "0";
                            bgColor = 0;
                            break;
                        }
                    }
                }
                break;

            case R.id.btn_bckprass:
                resetScrollPosition();
                onBackPressed();
                break;
            // Reached mostly through performClick in stickerScrollView, which has just computed
            // scrollOffset.
            case R.id.btn_bck1:
                scrollView.smoothScrollTo(0, scrollOffset);
                break;

            // Toggles the controls fragment. Opening hides the controls button and animates the
            // fragment's translation to its left edge; closing slides it off by its right edge and
            // hides it 200ms later, when the animation ends.
            case R.id.btn_layControls:
                resetScrollPosition();
                clearSelection();
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(slideOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(slideOutAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                    stickerMainLayout.startAnimation(slideOutAnimation);
                    stickerMainLayout.setVisibility(View.GONE);
                }
                if (fragmentContainer.getVisibility() == View.GONE) {
                    layControlsButton.setVisibility(View.GONE);
                    controlsFragment.setShown(true);
                    fragmentContainer.setVisibility(View.VISIBLE);
                    fragmentContainer.animate().translationX(fragmentContainer.getLeft()).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();

                } else {
                    fragmentContainer.setVisibility(View.VISIBLE);
                    fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.GONE);
                            layControlsButton.setVisibility(View.VISIBLE);

                        }
                    }, 200L);
                }
                break;
            case R.id.lay_edit:
                openTextEdit();
                break;
            // The two tabs of the sticker panel: one shows color and opacity, the other position
            // controls; colors swap so only the active tab is marked.
            case R.id.lay_colorOpacity:
                colorOpacityShow.setVisibility(View.VISIBLE);
                stickerControlsShow.setVisibility(View.GONE);
                colorOpacityLayout.setBackgroundResource(R.drawable.trans);
                stickerControlLayout.setBackgroundResource(R.drawable.overlay);
                styleLabel2.setTextColor(ContextCompat.getColor(PosterActivity.this, R.color.colorPrimaryDark));
                styleLabel1.setTextColor(ContextCompat.getColor(PosterActivity.this, R.color.white));
                break;
            case R.id.lay_controlStkr:
                colorOpacityShow.setVisibility(View.GONE);
                stickerControlsShow.setVisibility(View.VISIBLE);
                stickerControlLayout.setBackgroundResource(R.drawable.trans);
                colorOpacityLayout.setBackgroundResource(R.drawable.overlay);
                styleLabel1.setTextColor(ContextCompat.getColor(PosterActivity.this, R.color.colorPrimaryDark));
                styleLabel2.setTextColor(ContextCompat.getColor(PosterActivity.this, R.color.white));
                break;
            // Duplicates the first selected text. childCount is read before the copy is added, and
            // the loop stops after one copy, so the copy is never visited and copied again. The
            // copy takes the original's TextItem, position included, and becomes the only bordered
            // child.
            case R.id.lay_dupliText:
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            TextSticker mTextSticker = new TextSticker(PosterActivity.this);
                            stickerContainer.addView(mTextSticker);
                            clearSelection();
                            mTextSticker.setTextInfo(textSticker.getTextInfo(showTextInfo), showTextInfo);
                            mTextSticker.setId(View.generateViewId());
                            mTextSticker.setOnTransformListener(this);
                            mTextSticker.setBorderVisibility(true);
                            mTextSticker.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                            break;
                        }
                    }
                }
                break;

            // Duplicates the first selected image sticker through its StickerItem; the copy is
            // added last, so it is drawn above the rest, and ends up as the only selected child.
            case R.id.lay_dupliStkr:
                childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof StickerView) {
                        StickerView stickerView = (StickerView) childView;
                        if (stickerView.getBorderVisbilty()) {
                            StickerView mStickerView = new StickerView(PosterActivity.this);
                            mStickerView.setOnTransformListener(this);
                            mStickerView.setId(View.generateViewId());
                            mStickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                            mStickerView.setItem(stickerView.toStickerItem(showTextInfo), showTextInfo);
                            stickerContainer.addView(mStickerView);
                            clearSelection();
                            mStickerView.setBorderVisibility(true);
                            break;
                        }
                    }
                }
                break;

            // Tapping the watermark asks PremiumActivity to remove it; a successful 1018 result
            // hides it.
            case R.id.watermark_rel:
                pendingType = "watermark";
                Intent premiumIntent = new Intent(PosterActivity.this, PremiumActivity.class);
                premiumIntent.putExtra("fromActivity", "Poster");
                startActivityForResult(premiumIntent, 1018);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the editor and loads the design. Screen size is read before bindViews, which needs
     * screenWidth. The launching intent must carry extras. A negative templateId starts a new
     * design from the extras; anything else loads a stored template.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poster);
        getSupportActionBar().hide();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // 105dp is taken off the screen height; the rest is the space the design and its bitmaps
        // are sized to.
        viewHeight = metrics.heightPixels - BitmapHelper.dpToPx(PosterActivity.this, 105f);

        bindViews();
        currentActivity = this;

        decodeOptions.inScaled = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        this.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        this.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();

        setupTabs();

        headerTypeface = DrawableRenderer.loadTypeface(((Context) PosterActivity.this));

        ((TextView) findViewById(R.id.txtheader)).setTypeface(headerTypeface);
        ((TextView) findViewById(R.id.txtheader1)).setTypeface(headerTypeface);

        Bundle bundle = getIntent().getExtras();
        templateId = bundle.getInt("templateId");
        categoryName = bundle.getString("temp_cateName");
        fromScratch = bundle.getBoolean("fromScratch");
        showWatermark = bundle.getBoolean("showWatermark");

        // New design. "Temp_Path" means a user photo decoded by loadImageUri with initialLoad
        // true, so a failed decode ends in applyBackground's error dialog. Any other profile is
        // built by loadBackground from the extras.
        if (templateId < 0) {

            ratio = bundle.getString("ratio");
            imageUri = getIntent().getData();
            sourceBounds = getIntent().getSourceBounds();
            bitWidth = bundle.getInt("bitWidth");
            bitHeight = bundle.getInt("bitHeight");

            if (!bundle.get("profile").equals("Temp_Path")) {
                resourceName = bundle.getString("resourceName");
                profile = bundle.getString("profile");
                colorHex = bundle.getString("hex");
                gradientColors = bundle.getIntArray("colorArr");
                gradientType = bundle.getString("typeGradient");
                gradientOrientation = (GradientDrawable.Orientation) bundle.get("orintation");
                gradientRadius = bundle.getInt("prog_radious");
                loadBackground(ratio, resourceName, profile, "nonCreated");
            } else if (bundle.get("profile").equals("Temp_Path")) {
                resourceName = "";
                profile = "Temp_Path";
                colorHex = "";
                loadImageUri(imageUri, true);
            }
        } else {
            isRawFile = bundle.getBoolean("isRawFile", true);
            animationType = bundle.getInt("mAnimationType", 2);
            audioResId = bundle.getString("audioResId");

            // The template load is queued on centerLayout rather than started at once, so it
            // begins after onCreate returns and the views exist.
            centerLayout.post(new Runnable() {
                @Override
                public void run() {
                    new TemplateLoadTask().execute(new String[]{"" + PosterActivity.this.templateId});
                }
            });
        }

        int[] colors = new int[palette.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(palette[i]);
        }

        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        bgColorPicker.setColors(colors);

        textColorPicker.setSelectedColor(textColor);
        stickerColorPicker.setSelectedColor(stickerColor);
        shadowColorPicker.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);

        // stickerContainer has no children yet, so these apply calls change no item; they only run
        // the pickers' start colors through the same path a pick takes.
        int color = textColorPicker.getColor();
        int color1 = stickerColorPicker.getColor();
        int color2 = shadowColorPicker.getColor();
        int color3 = bgColorPicker.getColor();

        applyTextColorValue(color);
        applyTextColorValue(color1);
        applyShadowColor(color2);
        applyBgColor(color3);

        // The sticker picker shares the text listener, because applyTextColorValue colors a
        // selected sticker when no text comes before it.
        OnColorChangedListener textColorListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                applyTextColorValue(c);
            }
        };

        OnColorChangedListener shadowListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                applyShadowColor(c);
            }
        };

        OnColorChangedListener bgListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                applyBgColor(c);
            }
        };

        textColorPicker.setOnColorChangedListener(textColorListener);
        stickerColorPicker.setOnColorChangedListener(textColorListener);
        shadowColorPicker.setOnColorChangedListener(shadowListener);
        bgColorPicker.setOnColorChangedListener(bgListener);

        // guidelineView is assigned only here, after bindViews, so clearSelection and the
        // guideline callbacks work only from this point on.
        guidelineView = (GuidelineImageView) findViewById(R.id.guidelines);
        backgroundLayout.setBackgroundResource(R.drawable.overlay);
        effectLayout.setBackgroundResource(R.drawable.overlay);
        userImageLayout.setBackgroundResource(R.drawable.overlay);
        textLayout.setBackgroundResource(R.drawable.overlay);
        stickerLayout.setBackgroundResource(R.drawable.overlay);

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rellative);
        upButtonBack = (ImageButton) findViewById(R.id.btn_bck1);
        upButtonBack.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.lay_scroll);
        // Any touch on the scroll view resets the editor, and returning true consumes the touch,
        // so the scroll view never scrolls by the user's finger; only the code moves it.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PosterActivity.this.hideAllPanels();
                return true;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(params);
        scrollView.postInvalidate();
        scrollView.requestLayout();

        ((TextView) findViewById(R.id.txt_add_text)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_add_sticker)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_select_dframe)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_image)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_select_edit)).setTypeface(buttonTypeface);

        ((TextView) findViewById(R.id.txt_fonts)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_colors)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_shadow)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_bg)).setTypeface(buttonTypeface);
        ((TextView) findViewById(R.id.txt_controls)).setTypeface(buttonTypeface);
        ImageButton btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        ImageButton btnRight = (ImageButton) findViewById(R.id.btnRight);
        ImageButton btnUp = (ImageButton) findViewById(R.id.btnUp);
        ImageButton btnDown = (ImageButton) findViewById(R.id.btnDown);
        ImageButton btnLeftS = (ImageButton) findViewById(R.id.btnLeftS);
        ImageButton btnRightS = (ImageButton) findViewById(R.id.btnRightS);
        ImageButton btnUpS = (ImageButton) findViewById(R.id.btnUpS);
        ImageButton btnDownS = (ImageButton) findViewById(R.id.btnDownS);

        // Each arrow button, in the text and the sticker panels, moves every selected item in one
        // direction through moveSelected; RepeatTouchListener is given the delay, the step and the
        // guideline view.
        btnLeft.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decX");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decY");
            }
        }));
        btnDown.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrY");
            }
        }));

        btnLeftS.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decX");
            }
        }));
        btnRightS.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrX");
            }
        }));
        btnUpS.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decY");
            }
        }));
        btnDownS.setOnTouchListener(new RepeatTouchListener(repeatDelay, repeatStep, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrY");
            }
        }));

        scrollHandler = new Handler();
        // Runs every scrollInterval ms while an item is held: it lets
        // stickerRemoveScrollViewPosition scroll back when the item is dragged above the scroll
        // view, then posts itself again until onTouchUp removes it.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {

                if (scrollView != null)
                    stickerRemoveScrollViewPosition(currentView);

                scrollHandler.postDelayed(this, scrollInterval);
            }
        };

        // The intent can switch the watermark off before any background is drawn.
        if (!showWatermark) {
            try {
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                ErrorLogger.log(e, "Exception");
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops the watermark flip loop first, so no delayed flip runs on a torn-down activity, then
     * frees caches, views and bitmaps. Glide's disk cache is cleared on a new thread because that
     * call must run off the main thread, while its memory cache is cleared here on the main
     * thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        watermarkHandler.removeCallbacksAndMessages(null);
        if (inAnimator != null) {
            inAnimator.removeAllListeners();
            inAnimator.cancel();
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(PosterActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(PosterActivity.this).clearMemory();
            tabPagerAdapter = null;
            centerLayout = null;
            mainLayout = null;
            touchRemoveLayout = null;
            stickerContainer = null;
            effectsLayout = null;
            stickerPanel = null;
            handleTailsLayout = null;
            textMainLayout = null;
            stickerMainLayout = null;
            slideInAnimation = null;
            slideOutAnimation = null;
            alphaSeekBar = null;
            hueSeekBar = null;
            tailsSeekBar = null;
            bgAlphaSeekBar = null;
            shadowSeekBar = null;
            textEditLayout = null;
            seekbarContainer = null;
            backgroundImage = null;
            overlayTrigger = null;
            guidelineView = null;
            tabStrip = null;
            imagePager = null;
            buttonTypeface = null;
            headerTypeface = null;
            currentView = null;
            lastFocusedView = null;
            palette = null;
            bgDrawableNames = null;
            scrollView = null;
            cachedIds.clear();
            if (loadedItems != null) {
                loadedItems.clear();
            }
            fontsShow = null;
            colorShow = null;
            shadowShow = null;
            bgShow = null;
            controlsShow = null;
            colorOpacityShow = null;
            stickerControlsShow = null;
            colorOpacityLayout = null;
            stickerControlLayout = null;
            duplicateTextButton = null;
            editButton = null;
            duplicateStickerButton = null;
            textBgAdapter = null;
            fontAdapter = null;
            fragmentContainer = null;
            layControlsButton = null;
            controlsFragment = null;
            releaseBitmaps();
        } catch (OutOfMemoryError e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
        // Runs after the try block, so DrawableRenderer is released even when clearing the fields
        // fails.
        DrawableRenderer.release();
    }

    @Override
    public void onOtherXY(View view) {
        guidelineView.setHighlight(false, false);
    }

    /**
     * Every case applies to the first bordered child of the matching type. setProgress from code
     * also arrives here, since fromUser is not checked, so selectItem and TemplateLoadTask reach
     * items and layers through these cases.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

        switch (seekbar.getId()) {
            // Hue input marks the sticker "colored", replacing a flat color given by
            // applyTextColorValue or onColorPicked.
            case R.id.hue_seekBar:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof StickerView) {
                        StickerView stickerView = (StickerView) childView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setHueProg(progress);
                            stickerView.setColorType("colored");
                            break;
                        }
                    }
                }
                break;
            case R.id.alpha_seekBar:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof StickerView) {
                        StickerView stickerView = (StickerView) childView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(progress);
                            break;
                        }
                    }
                }
                break;
            case R.id.seekBar_shadow:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            textSticker.setTextShadowProg(progress);
                            shadowProgress = progress;
                            break;
                        }
                    }
                }
                break;
            case R.id.seekBar3:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            textSticker.setBgAlpha(progress);
                            bgAlpha = progress;
                            break;
                        }
                    }
                }
                break;
            case R.id.seekBar2:

                textAlphaProgress = progress;
                textAlpha = progress;

                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            textSticker.setTextAlpha(progress);
                            break;
                        }
                    }
                }
                break;

            case R.id.seek:

                // The overlay alpha is on the 0–255 scale that bindViews gives this bar.
                imageAlpha = progress;
                overlayTrigger.setImageAlpha(imageAlpha);
                break;

            // Regenerates the texture on every drag step at the new tails value and hides the blur
            // layer meanwhile, because the blur was made from the old background;
            // onStopTrackingTouch rebuilds it.
            case R.id.seek_tailys:

                backgroundBlur.setVisibility(View.GONE);
                opacity = progress;
                applyTextureName(backgroundName);

                break;

            case R.id.seek_blur:
                // A progress of 0 hides the blur layer without updating blurProgress.
                if (progress != 0) {
                    backgroundBlur.setVisibility(View.VISIBLE);
                    blurProgress = progress;
                    backgroundBlur.setImageAlpha(progress);
                } else
                    backgroundBlur.setVisibility(View.GONE);

                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a purchase made in another screen hides the watermark on
        // return.
        if (prefs.getBoolean("isAdsDisabled", false)) {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
            showWatermark = false;
        }

    }

    /**
     * Transform callbacks share one pattern: down selects the item without clearing other borders,
     * move hides the panels and keeps the sticker bars in sync, and up reopens the item's panel.
     */
    @Override
    public void onRotateDown(View view) {
        selectItem(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
        updateTransform(view);
    }

    @Override
    public void onRotateUp(View view) {
        updateControlsFor(view);
    }

    @Override
    public void onScaleDown(View view) {
        selectItem(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        updateTransform(view);
    }

    @Override
    public void onScaleUp(View view) {
        updateControlsFor(view);
    }

    /**
     * Starting to drag the hue bar removes the mark in the sticker color picker, since hue
     * replaces the picked flat color.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        if (seekbar.getId() == R.id.hue_seekBar)
            stickerColorPicker.setColorSelected(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // After the tails drag ends, the blur layer comes back if a blur is set, and ImageLoadTask
        // rebuilds it from the regenerated backgroundBitmap.
        if (seekbar.getId() == R.id.seek_tailys) {
            if (blurProgress != 0) {
                backgroundBlur.setVisibility(View.VISIBLE);
            } else
                backgroundBlur.setVisibility(View.GONE);
            new ImageLoadTask(PosterActivity.this, backgroundBitmap, backgroundBlur).execute(new String[]{""});
        }
    }

    /**
     * A touch selects this item alone and, through a post on the sticker panel, starts
     * scrollRunnable; touchHeld keeps a second touch down from starting another loop while one
     * runs.
     */
    @Override
    public void onTouchDown(View view) {

        selectItem(view, "hideboder");

        if (!touchHeld) {
            stickerMainLayout.post(new Runnable() {
                @Override
                public void run() {
                    touchHeld = true;
                    scrollHandler.post(scrollRunnable);
                }
            });
        }
    }

    @Override
    public void onTouchMove(View view) {
        updateTransform(view);
    }

    /**
     * Stops the drag loop before updateControlsFor opens the item's panel.
     */
    @Override
    public void onTouchUp(View view) {
        touchHeld = false;

        scrollHandler.removeCallbacks(scrollRunnable);

        updateControlsFor(view);

    }

    /**
     * Scrolls the view back when a dragged item rises above the scroll view's top. The item's
     * rectangle, rotated about its center, gives its highest screen point. If that point is above
     * the scroll view and the view is scrolled, the scroll moves back by a quarter of the
     * overshoot and the view grows by the same quarter. Example: top at 300, item top at 220,
     * scrollY 100: overshoot 80, scroll to 80, height +20. When the result would go below 0, the
     * offset and layout params are reset instead.
     */
    public void stickerRemoveScrollViewPosition(View view) {
        final int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        final float screenScrollY = location[1];
        float bottomHeight;
        float width = view.getWidth();
        float height = view.getHeight();
        float x = view.getX();
        float y = view.getY() + screenScrollY - scrollOffset;
        // Any child that is not a StickerView is cast to TextSticker, which holds as long as only
        // these two types are added to stickerContainer.
        float degrees = view instanceof StickerView ? ((StickerView) view).getRotation()
                : ((TextSticker) view).getRotation();

        Matrix matrix = new Matrix();
        RectF rect = new RectF(x, y, x + width, y + height);
        matrix.postRotate(degrees, x + width / 2, y + height / 2);
        matrix.mapRect(rect);

        float top = Math.min(rect.top, rect.bottom);

        if (screenScrollY > top) {

            bottomHeight = screenScrollY - top;
            bottomHeight = (int) bottomHeight;
            try {
                float screenScrollOffset = scrollView.getScrollY();
                if (screenScrollOffset > 0) {
                    screenScrollOffset = screenScrollOffset - (int) bottomHeight / 4;
                    if (screenScrollOffset >= 0) {

                        int convertScrollOffset = (int) screenScrollOffset;
                        scrollView.smoothScrollTo(0, convertScrollOffset);

                        bottomHeight = scrollView.getHeight() + bottomHeight / 4;

                        ViewGroup.LayoutParams params1 = scrollView.getLayoutParams();
                        params1.height = (int) bottomHeight;
                        scrollView.postInvalidate();
                        scrollView.requestLayout();

                    } else {
                        scrollOffset = 0;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        scrollView.setLayoutParams(params);
                        scrollView.postInvalidate();
                        scrollView.requestLayout();

                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e, "Exception");
                e.printStackTrace();
            }
        }

    }

    /**
     * Keeps the selected item above the open edit panel (seekbarContainer for stickers,
     * textEditLayout for texts). It takes the rotated bottom of the item, less the current scroll,
     * capped at the scroll view's bottom. An overlap up to scrollLimit is removed by moving the
     * scroll view up. Example: top 400 and 50dp = 150 give a limit of 250; bottom 1500 over a
     * panel top of 1300 gives 200, so Y becomes 250 - 200 = 50. A bottom of 1700 gives 400; then
     * the view shrinks by 1700 - 250 - 1300 = 150 and scrolls by that much.
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            int[] imageViewLocation = new int[2];
            view.getLocationOnScreen(imageViewLocation);

            float mViewWidth = view.getWidth();
            float mViewHeight = view.getHeight();
            boolean isSticker = view instanceof StickerView;
            float degrees = isSticker ? ((StickerView) view).getRotation() : ((TextSticker) view).getRotation();

            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            scrollTopY = location[1];

            float x = view.getX();
            float y = view.getY() + scrollTopY;

            scrollLimit = scrollTopY - BitmapHelper.dpToPx(PosterActivity.this, 50f);

            Matrix matrix = new Matrix();
            RectF rect = new RectF(x, y, x + mViewWidth, y + mViewHeight);
            matrix.postRotate(degrees, x + mViewWidth / 2, y + mViewHeight / 2);
            matrix.mapRect(rect);

            int topYview = imageViewLocation[1];
            float vy = Math.max(rect.top, rect.bottom);
            float screenScrollOffset = scrollView.getScrollY();
            if (screenScrollOffset > 0)
                vy = vy - screenScrollOffset;

            int[] location1 = new int[2];

            if (isSticker)
                seekbarContainer.getLocationOnScreen(location1);
            else
                textEditLayout.getLocationOnScreen(location1);

            float potopY = location1[1];

            if (scrollTopY + scrollView.getHeight() < vy)
                vy = scrollTopY + scrollView.getHeight();

            if (vy > potopY) {
                scrollOffset = (int) (vy - potopY);
                if (scrollOffset < scrollLimit) {
                    float topY = scrollTopY - BitmapHelper.dpToPx(PosterActivity.this, 50f);
                    scrollView.setY(topY - scrollOffset);
                } else {
                    int presentScroll = scrollView.getScrollY();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    scrollView.setLayoutParams(params);
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                    int actualNeeded = (int) (vy - scrollLimit - potopY);
                    int actualHeight = scrollView.getHeight() - actualNeeded;
                    scrollOffset = presentScroll + actualNeeded;
                    scrollView.getLayoutParams().height = actualHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }

                // Runs after the new layout: the Y is kept from going negative, then the btn_bck1
                // click smooth-scrolls to the scrollOffset just computed.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.getY() < 0)
                            scrollView.setY(0);

                        upButtonBack.performClick();
                    }
                });
            }
        }
    }

    /**
     * Puts the named drawable behind the first selected text at the alpha of the background alpha
     * bar, zeroes the default background color because drawable and color exclude each other, and
     * stores the drawable and alpha as defaults for new texts.
     */
    private void applyBackgroundDrawable(String drawableName) {
        getResources().getIdentifier(drawableName, "drawable", getPackageName());
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setBgDrawable(drawableName);
                    textSticker.setBgAlpha(bgAlphaSeekBar.getProgress());
                    bgColor = 0;
                    textSticker.getTextInfo(showTextInfo).setBgDrawable(drawableName);
                    bgDrawable = textSticker.getBgDrawable();
                    bgAlpha = bgAlphaSeekBar.getProgress();
                    return;
                }
            }
        }
    }

    /**
     * The font becomes the default for new texts even when no text is selected; only the first
     * selected text changes.
     */
    private void applyTextFont(final String fontNameValue) {
        fontName = fontNameValue;
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextFont(fontNameValue);
                    return;
                }
            }
        }
    }

    /**
     * Moves every selected child, text or sticker, one step; unlike most edit methods it does not
     * stop at the first. After each move it lights the guides when the item's integer center is
     * within 1px of the parent's center. On a 1080px-wide parent only a center X of 540 counts
     * (539 < x < 541); on a 1081px-wide parent both 540 and 541 fall in (539.5, 541.5).
     */
    private void moveSelected(String direction) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        textSticker.moveRight();
                    }
                    if (direction.equals("decX")) {
                        textSticker.moveLeft();
                    }
                    if (direction.equals("incrY")) {
                        textSticker.moveDown();
                    }
                    if (direction.equals("decY")) {
                        textSticker.moveUp();
                    }
                }
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    if (direction.equals("incrX")) {
                        stickerView.moveRight();
                    }
                    if (direction.equals("decX")) {
                        stickerView.moveLeft();
                    }
                    if (direction.equals("incrY")) {
                        stickerView.moveDown();
                    }
                    if (direction.equals("decY")) {
                        stickerView.moveUp();
                    }
                }
            }
            if (!(childView instanceof TextSticker && ((TextSticker) childView).getBorderVisibility())
                    && !(childView instanceof StickerView && ((StickerView) childView).getBorderVisbilty())) {
                continue;
            }
            float parentWidth = mainLayout.getWidth();
            float parentHeight = mainLayout.getHeight();
            int width = childView.getWidth();
            int height = childView.getHeight();
            int centerX = (int) (childView.getX() + width / 2);
            int centerY = (int) (childView.getY() + height / 2);
            float halfWidth = parentWidth / 2.0F;
            float tolerance = 1;
            boolean centeredX = centerX > halfWidth - tolerance && centerX < halfWidth + tolerance;
            float halfHeight = parentHeight / 2.0F;
            boolean centeredY = centerY > halfHeight - tolerance && centerY < halfHeight + tolerance;
            if (centeredX && centeredY) {
                guidelineView.setHighlight(true, true);
            } else if (centeredX) {
                guidelineView.setHighlight(true, false);
            } else if (centeredY) {
                guidelineView.setHighlight(false, true);
            } else {
                guidelineView.setHighlight(false, false);
            }
        }
    }

    /**
     * Starts a text edit with request code 908 and sets editingText so the result replaces text
     * instead of adding. The data sent is the TextItem of the container's last child, gravity
     * included; any failure is logged.
     */
    private void openTextEdit() {
        try {
            editingText = true;
            TextItem textItem = ((TextSticker) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getTextInfo(showTextInfo);
            Intent intent = new Intent(this, TextActivity.class);
            Bundle bundle = new Bundle();
            bundle.putFloat("X", textItem.getX());
            bundle.putFloat("Y", textItem.getY());
            bundle.putInt("wi", textItem.getWidth());
            bundle.putInt("he", textItem.getHeight());
            bundle.putString("text", textItem.getText());
            bundle.putString("fontName", textItem.getFontName());
            bundle.putInt("tColor", textItem.getTextColor());
            bundle.putInt("tAlpha", textItem.getTextAlpha());
            bundle.putInt("shadowColor", textItem.getShadowColor());
            bundle.putInt("shadowProg", textItem.getShadowProg());
            bundle.putString("bgDrawable", textItem.getBgDrawable());
            bundle.putInt("bgColor", textItem.getBgColor());
            bundle.putInt("bgAlpha", textItem.getBgAlpha());
            bundle.putFloat("rotation", textItem.getRotation());
            bundle.putString(TEXT_FIELD_GRAVITY, textItem.getGravity());
            intent.putExtras(bundle);
            startActivityForResult(intent, 908);
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Collapses the sticker edit area and, once the shorter panel is laid out, realigns the
     * selected item.
     */
    private void hideSeekbarPanel() {
        upDownButton.animate().setDuration(500L).start();
        upDownButton.setBackgroundResource(R.drawable.textlib_up);
        stickerMainLayout.startAnimation(slideOutAnimation);
        seekbarContainer.setVisibility(View.GONE);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    private void hideHandleBar() {
        upButton.setBackgroundResource(R.drawable.textlib_up);
        seekbarMainLayout.startAnimation(slideOutAnimation);
        seekbarHandle.setVisibility(View.GONE);
    }

    private void hideTextEdit() {
        upDownButton2.animate().setDuration(500L).start();
        upDownButton2.setBackgroundResource(R.drawable.textlib_up);
        textMainLayout.startAnimation(slideOutAnimation);
        textEditLayout.setVisibility(View.GONE);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
        textMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    /**
     * Overlay list: the tapped position picks a name from DrawableRenderer.overlayNames, which is
     * looked up as a drawable and shown as the overlay; the name is kept so it is saved with the
     * template.
     */
    private void setupOverlays() {
        overlayAdapter = new OverlayAdapter(this, DrawableRenderer.overlayNames);
        RecyclerView overlayRecyclerView = (RecyclerView) findViewById(R.id.overlay_recylr);
        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        overlayRecyclerView.setHasFixedSize(true);
        overlayRecyclerView.setHasFixedSize(true);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                overlayName = DrawableRenderer.overlayNames[position];
                Resources resources = getResources();
                int identifier = resources.getIdentifier(overlayName, "drawable", getPackageName());
                setOverlayResource(identifier);
            }
        }));
    }

    /**
     * Writes the crop to a file and adds it as a "colored" path sticker; the shared crop bitmap is
     * recycled only after it is saved, then nulled so no one reads a recycled bitmap.
     */
    public void onCropResult() {
        stickerColorType = "colored";
        addSticker("", DrawableRenderer.saveBitmap(CropActivity.croppedBitmap, false));
        Bitmap croppedBitmap = CropActivity.croppedBitmap;
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            CropActivity.croppedBitmap = null;
        }
    }

    /**
     * Selection lives only in the children's border visibility; hiding every border, the guides
     * and the effects panel is how the editor deselects.
     */
    public void clearSelection() {
        guidelineView.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                ((TextSticker) childView).setBorderVisibility(false);
            }
            if (childView instanceof StickerView) {
                ((StickerView) childView).setBorderVisibility(false);
            }
        }
    }

    private void applyTextGravity(String gravity) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextGravity(gravity);
                    return;
                }
            }
        }
    }

    /**
     * Shows the overlay image. If the full drawable runs out of memory, it reads only the image
     * bounds, then decodes again with a sample size from BitmapHelper.calculateInSampleSize
     * against the shorter side of mainLayout; a second failure is logged and the overlay view
     * stays visible with whatever it holds.
     */
    private void setOverlayResource(int resId) {
        filterLayout.setVisibility(View.VISIBLE);
        overlayTrigger.setVisibility(View.VISIBLE);
        try {
            overlayTrigger.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            try {
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), resId, boundsOptions);
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = BitmapHelper.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight,
                        mainLayout.getWidth() < mainLayout.getHeight() ? mainLayout.getWidth() : mainLayout.getHeight());
                boundsOptions.inJustDecodeBounds = false;
                Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), resId, sampleOptions);
                overlayTrigger.setImageBitmap(overlayBitmap);
            } catch (OutOfMemoryError e2) {
                ErrorLogger.log(e2, "Exception");
                e2.printStackTrace();
            }
        }
    }

    /**
     * Marks the tab whose view id matches and resets the other four, so exactly one text tab looks
     * active when the id is one of them.
     */
    public void highlightTab(int id) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                tabViews[i].setBackgroundResource(R.drawable.trans);
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            } else {
                tabViews[i].setBackgroundResource(R.drawable.overlay);
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Swaps which of the watermark's image and text is animated out and which in. The listener
     * that applyBackground attaches to inAnimator calls this again 1s after each in-animation
     * ends, so the two faces keep alternating until the animator is cancelled or its listeners are
     * removed.
     */
    public void flipWatermark() {
        if (!watermarkFlipped) {
            outAnimator.setTarget(watermarkImage);
            inAnimator.setTarget(watermarkText);
            outAnimator.start();
            inAnimator.start();
            watermarkFlipped = true;
        } else {
            outAnimator.setTarget(watermarkText);
            inAnimator.setTarget(watermarkImage);
            outAnimator.start();
            inAnimator.start();
            watermarkFlipped = false;
        }
    }

    /**
     * Builds the raw background for a profile, then hands it to prepareBackground to crop and
     * scale. "Background" decrypts resource bytes and decodes them twice, first for bounds only,
     * then with a sample size for the shorter of screenWidth and viewHeight. "Texture" starts from
     * a blank design-sized bitmap that prepareBackground covers with the texture. "Color" fills
     * 500x650 with colorHex, which is stored without its leading #. "no" produces no bitmap. Any
     * exception or error shows the load error dialog.
     */
    private void loadBackground(String ratioValue, String name, String profileType, String state) {
        stickerPanel.setVisibility(View.GONE);
        try {
            boolean isNone = profileType.equals("no");
            Bitmap bitmap = null;
            if (!isNone) {
                if (profileType.equals("Background")) {
                    handleTailsLayout.setVisibility(View.GONE);
                    byte[] bytes = JniUtils.decryptResourceJNI(this, name);
                    backgroundName = name;
                    filePath = "";
                    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                    boundsOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, boundsOptions);
                    BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                    int reqSize = (int) (screenWidth < viewHeight ? screenWidth : viewHeight);
                    sampleOptions.inSampleSize = BitmapHelper.calculateInSampleSize(boundsOptions.outWidth,
                            boundsOptions.outHeight, reqSize);
                    boundsOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, sampleOptions);
                } else if (profileType.equals("Texture")) {
                    backgroundName = name;
                    filePath = "";
                    getResources().getIdentifier(name, "drawable", getPackageName());
                    textureMode = true;
                    handleTailsLayout.setVisibility(View.VISIBLE);
                    bitmap = Bitmap.createBitmap((int) screenWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
                } else if (profileType.equals("Color")) {
                    handleTailsLayout.setVisibility(View.GONE);
                    filePath = "";
                    String hex = colorHex;
                    bitmap = Bitmap.createBitmap(500, 650, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.parseColor("#" + hex));
                } else if (profileType.equals("Temp_Path")) {
                    // With more than two ratio parts, the third and fourth are the exact width and
                    // height; otherwise the ratio is fitted to the design area by
                    // BitmapHelper.getFitSize.
                    String[] parts = ratioValue.split(":");
                    int targetWidth;
                    int targetHeight;
                    if (parts.length > 2) {
                        targetWidth = Integer.parseInt(parts[2]);
                        targetHeight = Integer.parseInt(parts[3]);
                    } else {
                        int[] size = BitmapHelper.getFitSize(Integer.parseInt(parts[0]),
                                Integer.parseInt(parts[1]), (int) screenWidth, (int) viewHeight);
                        targetWidth = size[0];
                        targetHeight = size[1];
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        try {
                            sourceBitmap = DrawableRenderer.decodeUri(this, Uri.fromFile(file), targetWidth, targetHeight);
                            bitmap = sourceBitmap;
                        } catch (Exception e) {
                            ErrorLogger.log(e, "Exception");
                            e.printStackTrace();
                        }
                    }
                } else if (profileType.equals("Gradient")) {
                    filePath = "";
                    handleTailsLayout.setVisibility(View.GONE);
                    GradientDrawable drawable = new GradientDrawable(gradientOrientation, gradientColors);
                    drawable.mutate();
                    // A linear gradient is drawn as a screen-wide square. A radial one uses a
                    // 300x300 bitmap cropped to the ratio and resized to the design area, and its
                    // radius is gradientRadius percent of the shorter side: a 864x1080 result at
                    // 50 gives 432.
                    if (gradientType.equals("LINEAR")) {
                        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        bitmap = DrawableRenderer.drawableToBitmap(drawable, (int) screenWidth, (int) screenWidth);
                    } else {
                        Bitmap baseBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                        String[] parts = ratioValue.split(":");
                        Bitmap sizedBitmap = BitmapHelper.resizeBitmap(cropToRatio(baseBitmap, Integer.parseInt(parts[0]),
                                Integer.parseInt(parts[1])), (int) screenWidth, (int) viewHeight);
                        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        if (sizedBitmap.getWidth() > sizedBitmap.getHeight()) {
                            drawable.setGradientRadius(sizedBitmap.getHeight() * gradientRadius / 100);
                        } else {
                            drawable.setGradientRadius(sizedBitmap.getWidth() * gradientRadius / 100);
                        }
                        bitmap = DrawableRenderer.drawableToBitmap(drawable, sizedBitmap.getWidth(), sizedBitmap.getHeight());
                    }
                }
            }
            // Without a bitmap, a stored template (the only case with progressDialog) ends in the
            // missing-background dialog, whose only button finishes; a new design with no bitmap
            // leaves the canvas as it is.
            if (bitmap != null) {
                prepareBackground(ratioValue, profileType, bitmap, state);
            } else if (progressDialog != null) {
                progressDialog.dismiss();
                showMissingFileDialog("Hide");
            }
        } catch (Exception | Error e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            showLoadError();
        }
    }

    /**
     * Colors the first bordered child in container order, text or sticker, and moves the matching
     * picker to the color. For a sticker, hueSeekBar.setProgress(1) comes first because its
     * callback marks the sticker "colored"; the later setColorType("white") then wins.
     */
    private void applyTextColorValue(int color) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextColor(color);
                    textColorValue = color;
                    textColor = color;
                    textColorPicker.setSelectedColor(color);
                    return;
                }
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    hueSeekBar.setProgress(1);
                    stickerView.setColor(color);
                    stickerView.setColorType("white");
                    stickerColor = color;
                    stickerColorPicker.setSelectedColor(color);
                    return;
                }
            }
        }
    }

    /**
     * Makes an empty .temp.jpg in the external storage root (an old one is deleted first) and
     * passes it to the camera through a FileProvider URI under the package name plus ".provider".
     * Read and write access is granted to each activity the capture intent resolves to, so
     * whichever camera app runs can write the file; the photo returns as request 905.
     */
    public void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            try {
                cameraFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (cameraFile != null && cameraFile.exists()) {
                Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", cameraFile);
                for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 65536)) {
                    grantUriPermission(info.activityInfo.packageName, uriForFile, 3);
                }
                intent.putExtra("output", uriForFile);
                intent.addFlags(3);
                startActivityForResult(intent, 905);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * A sticker picked from the catalogue closes the catalogue, restores the done and controls
     * buttons and adds the sticker. An empty path means a built-in resource with the given color
     * type; otherwise the file is used and the sticker is always "colored".
     */
    @Override
    public void onResourceChosen(String name, String colorType, String path) {
        stickerPanel.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        stickerLayout.setBackgroundResource(R.drawable.trans);
        doneButton.setVisibility(View.VISIBLE);
        layControlsButton.setVisibility(View.VISIBLE);
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        if (path.equals("")) {
            stickerColorType = colorType;
            addSticker(name, "");
        } else {
            stickerColorType = "colored";
            addSticker("", path);
        }
    }

    private void applyShadowColor(int color) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextShadowColor(color);
                    shadowColor = color;
                    return;
                }
            }
        }
    }

    /**
     * Gives the first selected text a solid background at the bar's alpha and sets the default
     * drawable to "0", the value used here for no drawable.
     */
    private void applyBgColor(int color) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) childView;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setBgAlpha(bgAlphaSeekBar.getProgress());
                    textSticker.setBgColor(color);
                    bgColor = color;
                    bgDrawable = "0";
                    return;
                }
            }
        }
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size. Any exception or error, such as a
     * view not yet measured (createBitmap rejects a zero size), is logged and null is returned,
     * which the callers check.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap;
        try {
            bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (Exception | Error e) {
                ErrorLogger.log(e, "Exception");
                e.printStackTrace();
            }
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Returns the index of the last bordered child, or 0 when none is bordered, so 0 does not tell
     * "first child" from "nothing selected".
     */
    public int getSelectedIndex() {
        int childCount = stickerContainer.getChildCount();
        int selectedIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker && ((TextSticker) childView).getBorderVisibility()) {
                selectedIndex = i;
            }
            if (childView instanceof StickerView && ((StickerView) childView).getBorderVisbilty()) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Shows the controls that belong to the item just added or released. A text opens the text
     * panel and marks the text button; a sticker does the same with the sticker panel. Each waits
     * a post so the panel is laid out before stickerScrollView moves the item above it. The guides
     * and the background panel are then hidden.
     */
    private void updateControlsFor(final View view) {
        if (lastFocusedView != currentView) {
            seekbarContainer.setVisibility(View.VISIBLE);
            textEditLayout.setVisibility(View.VISIBLE);
        }
        if (view instanceof TextSticker) {
            if (textMainLayout.getVisibility() == View.GONE) {
                backgroundLayout.setBackgroundResource(R.drawable.overlay);
                effectLayout.setBackgroundResource(R.drawable.overlay);
                userImageLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                highlightIcon(R.id.b1);
                textMainLayout.setVisibility(View.VISIBLE);
                textMainLayout.startAnimation(slideInAnimation);
                textMainLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
            int progress = textAlphaProgress;
            if (progress != 0) {
                textAlphaSeekBar.setProgress(progress);
            }
        }
        if (view instanceof StickerView && stickerMainLayout.getVisibility() == View.GONE) {
            backgroundLayout.setBackgroundResource(R.drawable.overlay);
            effectLayout.setBackgroundResource(R.drawable.overlay);
            userImageLayout.setBackgroundResource(R.drawable.overlay);
            textLayout.setBackgroundResource(R.drawable.overlay);
            stickerLayout.setBackgroundResource(R.drawable.trans);
            highlightIcon(R.id.b2);
            stickerMainLayout.setVisibility(View.VISIBLE);
            stickerMainLayout.startAnimation(slideInAnimation);
            stickerMainLayout.post(new Runnable() {
                @Override
                public void run() {
                    stickerScrollView(view);
                }
            });
        }
        if (guidelineView.getVisibility() == View.VISIBLE) {
            guidelineView.setVisibility(View.GONE);
        }
        if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
            seekbarMainLayout.startAnimation(slideOutAnimation);
            seekbarMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Missing-file dialog. OK always finishes the activity. In "Hide" mode the continue button is
     * removed and the text names a missing background; any other mode lets the user go on without
     * the missing stickers.
     */
    private void showMissingFileDialog(String mode) {
        final Dialog errorDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setCancelable(true);
        errorDialog.setContentView(R.layout.error_dialog);
        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        Button btn_conti = (Button) errorDialog.findViewById(R.id.btn_conti);
        btn_ok.setTypeface(buttonTypeface);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                PosterActivity.this.finish();
            }
        });
        if (mode.equals("Hide")) {
            btn_conti.setVisibility(View.GONE);
            btn_ok.setText(getResources().getString(R.string.ok));
            ((TextView) errorDialog.findViewById(R.id.txt))
                    .setText(getResources().getString(R.string.template_Bg_error));
        }
        btn_conti.setTypeface(buttonTypeface);
        btn_conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * Recycles each background and helper bitmap this screen owns and nulls each field, so no
     * later code reaches a recycled bitmap, then asks the runtime to finalize and collect.
     */
    public void releaseBitmaps() {
        try {
            if (tempBitmap != null) {
                tempBitmap.recycle();
                tempBitmap = null;
            }
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (resizedBitmap != null) {
                resizedBitmap.recycle();
                resizedBitmap = null;
            }
            if (colorPickBitmap != null) {
                colorPickBitmap.recycle();
                colorPickBitmap = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Putting the literals first means a null name reaches the null test without throwing; "" and
     * "0" mean no texture and leave the background unchanged.
     */
    private void applyTextureName(String textureName) {
        if (!"".equals(textureName) && !"0".equals(textureName) && textureName != null) {
            setMainBitmap(DrawableRenderer.applyTexture(this, textureName, backgroundBitmap, tailsSeekBar));
        }
    }

    /**
     * Opens a chooser for picking an image; the answer arrives as request 907.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent,
                getResources().getString(R.string.select_picture)), 907);
    }

    @Override
    public void onEditText() {
        openTextEdit();
    }

    /**
     * Crops to the ratio unless the profile is Temp_Path, whose bitmap was already decoded to its
     * target size, then fits the result to the design area. A texture profile has the texture
     * drawn at the current tails value; other profiles go straight to applyBackground. Only
     * OutOfMemoryError and NullPointerException are caught here; other exceptions reach
     * loadBackground's handler.
     */
    private void prepareBackground(String ratioValue, String profileType, Bitmap bitmap, String state) {
        try {
            if (!profileType.equals("Temp_Path")) {
                String[] parts = ratioValue.split(":");
                bitmap = cropToRatio(bitmap, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
            Bitmap scaledBitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) viewHeight);
            if (profileType.equals("Texture")) {
                applyBackground(DrawableRenderer.applyTexture(this, backgroundName, scaledBitmap, tailsSeekBar), state);
            } else {
                applyBackground(scaledBitmap, state);
            }
        } catch (OutOfMemoryError | NullPointerException e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            showLoadError();
        }
    }

    /**
     * Crops the bitmap around its center to ratioWidth:ratioHeight. A 1000x1000 bitmap at 4:5
     * gives a target width of 800, so 100px are cut from each side; at 16:9 the target height is
     * 562.5, so the crop starts at y 218 and keeps 562 rows. When the bitmap already has the
     * ratio, neither target differs and the input is returned unchanged. On failure it shows the
     * load error and returns the width crop, which may be null.
     */
    public Bitmap cropToRatio(Bitmap bitmap, int ratioWidth, int ratioHeight) {
        Bitmap widthCropped = null;
        try {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float targetHeight = getTargetHeight(ratioWidth, ratioHeight, width, height);
            float targetWidth = getTargetWidth(ratioWidth, ratioHeight, width, height);
            if (!(targetWidth > width) && targetWidth < width) {
                widthCropped = Bitmap.createBitmap(bitmap, (int) ((width - targetWidth) / 2.0F), 0, (int) targetWidth, (int) height);
            }
            Bitmap result = targetHeight > height || !(targetHeight < height) ? widthCropped
                    : Bitmap.createBitmap(bitmap, 0, (int) ((height - targetHeight) / 2.0F), (int) width, (int) targetHeight);
            if (targetWidth != width || targetHeight != height) {
                bitmap = result;
            }
        } catch (OutOfMemoryError | Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            showLoadError();
            bitmap = widthCropped;
        }
        return bitmap;
    }

    /**
     * Installs a finished background. A null bitmap ends the activity through a dialog. Otherwise
     * mainLayout takes the bitmap's size, every child is told the new parent size, and the scroll
     * view's screen Y is saved as initialY once mainLayout and then the scroll view have laid out.
     * The watermark is rebuilt at the bottom-right corner. The blur layer comes from
     * BackgroundFilterTask for a loaded template, which then loads the stickers, or from
     * ImageLoadTask otherwise.
     */
    void applyBackground(Bitmap bitmap, String state) {
        if (bitmap == null) {
            final Dialog errorDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setCancelable(false);
            errorDialog.setContentView(R.layout.save_success_dialog);
            ((TextView) errorDialog.findViewById(R.id.header))
                    .setText(getResources().getString(R.string.error));
            ((TextView) errorDialog.findViewById(R.id.txt_free))
                    .setText(getResources().getString(R.string.picUpImg));
            Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
            btn_ok.setTypeface(buttonTypeface, 1);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.dismiss();
                    PosterActivity.this.finish();
                }
            });
            errorDialog.show();
        } else {
            mainLayout.getLayoutParams().width = bitmap.getWidth();
            mainLayout.getLayoutParams().height = bitmap.getHeight();
            mainLayout.postInvalidate();
            mainLayout.requestLayout();
            backgroundImage.setImageBitmap(bitmap);
            backgroundBitmap = bitmap;
            updateParentSize(bitmap.getWidth(), bitmap.getHeight());
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            scrollView.getLocationOnScreen(location);
                            scrollTopY = location[1];
                            initialY = scrollTopY;
                        }
                    });
                }
            });
            if (showWatermark) {
                Bitmap watermarkBitmap = BitmapHelper.createWatermark(this, bitmap.getWidth(), 1.0F);
                watermarkImage.setImageBitmap(watermarkBitmap);
                watermarkText.setText(getResources().getString(R.string.tap_to_remove));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(),
                        watermarkBitmap.getHeight());
                watermarkLayout.setLayoutParams(params);
                watermarkLayout.setX(bitmap.getWidth() - watermarkBitmap.getWidth());
                watermarkLayout.setY(bitmap.getHeight() - watermarkBitmap.getHeight());
                // Pending flips and the old in-animator are stopped before new animators are
                // inflated, so replacing the background never leaves two flip loops running.
                watermarkHandler.removeCallbacksAndMessages(null);
                if (inAnimator != null) {
                    inAnimator.removeAllListeners();
                    inAnimator.cancel();
                }
                outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
                inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
                inAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        watermarkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipWatermark();
                            }
                        }, 1000L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
                flipWatermark();
                watermarkLayout.setOnClickListener(this);
            } else {
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
            }
            if (blurProgress != 0) {
                backgroundBlur.setVisibility(View.VISIBLE);
            } else {
                backgroundBlur.setVisibility(View.GONE);
            }
            if (state.equals("created")) {
                new BackgroundFilterTask(this, bitmap, backgroundBlur).execute(new String[]{""});
            } else {
                new ImageLoadTask(this, bitmap, backgroundBlur).execute(new String[]{""});
            }
        }
    }

    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_container, fragment, "fragment").commit();
    }

    /**
     * Stores each child under the template row with its index as its order, so LoadStickersTask,
     * which sorts by order, restores the stacking. Texts are stored with getTextInfoWithMargin;
     * every other child is treated as a StickerView.
     */
    private void saveComponents(long templateRowId, DatabaseHandler handler) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                TextItem textInfoWithMargin = ((TextSticker) childView).getTextInfoWithMargin();
                textInfoWithMargin.setTemplateId((int) templateRowId);
                textInfoWithMargin.setOrder(i);
                textInfoWithMargin.setType("TEXT");
                handler.insertTextRow(textInfoWithMargin);
            } else {
                StickerItem stickerItem = ((StickerView) stickerContainer.getChildAt(i)).toStickerItem(showTextInfo);
                stickerItem.setTemplateId((int) templateRowId);
                stickerItem.setType("STICKER");
                stickerItem.setOrder(i);
                handler.insertStickerRow(stickerItem);
            }
        }
    }

    /**
     * Colors the icon and label whose view id matches and turns the rest white; an id such as 0
     * that matches none clears all five.
     */
    public void highlightIcon(int id) {
        for (int i = 0; i < iconViews.length; i++) {
            if (iconViews[i].getId() == id) {
                iconViews[i].setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                iconLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            } else {
                iconViews[i].setColorFilter(getResources().getColor(R.color.white));
                iconLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * A premium sticker is held in fields and PremiumActivity is opened; the sticker is added only
     * if the 1018 result reports a purchase or a watched ad.
     */
    @Override
    public void onPremiumStickerSelected(String name, String colorType, String path) {
        stickerName = name;
        stickerColorType = colorType;
        stickerPath = path;
        pendingType = "stkr";
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("fromActivity", "Poster");
        startActivityForResult(intent, 1018);
    }

    /**
     * Swaps the background without the watermark, blur or sticker reload that applyBackground
     * performs; the tails slider uses it for each regenerated texture.
     */
    private void setMainBitmap(Bitmap bitmap) {
        mainLayout.getLayoutParams().width = bitmap.getWidth();
        mainLayout.getLayoutParams().height = bitmap.getHeight();
        mainLayout.postInvalidate();
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
        updateParentSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Children keep their own copy of the parent size, so it must be pushed to each whenever the
     * background size changes.
     */
    public void updateParentSize(int width, int height) {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                ((TextSticker) childView).setParentSize(width, height);
            }
            if (childView instanceof StickerView) {
                ((StickerView) childView).setParentSize(width, height);
            }
        }
    }

    /**
     * Makes the view the current item and loads its properties into the pickers, bars and
     * adapters. "hideboder" clears every other border first; any other mode keeps them. The
     * setProgress calls run onProgressChanged, which writes the same values back to the selected
     * item. The font list falls back to position 0 when the font name matches no entry. A
     * background drawable is marked only when it is set and its alpha is non-zero.
     */
    private void selectItem(View view, String mode) {
        currentView = view;
        if (mode.equals("hideboder")) {
            clearSelection();
        }
        if (view instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            StickerView stickerView = (StickerView) view;
            stickerColor = stickerView.getColor();
            stickerColorPicker.setSelectedColor(stickerColor);
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
        if (view instanceof TextSticker) {
            effectsLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            TextSticker textSticker = (TextSticker) view;
            textColor = textSticker.getTextColor();
            textColorPicker.setSelectedColor(textColor);
            fontName = textSticker.getFontName();
            textColorValue = textSticker.getTextColor();
            shadowColor = textSticker.getTextShadowColor();
            shadowProgress = textSticker.getTextShadowProg();
            textAlpha = textSticker.getTextAlpha();
            bgDrawable = textSticker.getBgDrawable();
            bgAlpha = textSticker.getBgAlpha();
            rotation = view.getRotation();
            bgColor = textSticker.getBgColor();
            String[] fontNames = getResources().getStringArray(R.array.fonts_array);
            fontAdapter.select(0);
            for (int i = 0; i < fontNames.length; i++) {
                if (fontNames[i].equals(fontName)) {
                    fontAdapter.select(i);
                }
            }
            if (!bgDrawable.equals("0") && bgAlpha != 0) {
                textBgAdapter.select(bgDrawable);
            } else {
                textBgAdapter.select("");
            }
            textAlphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            bgAlphaSeekBar.setProgress(bgAlpha);
        }
        if (guidelineView.getVisibility() == View.GONE) {
            guidelineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While an item is dragged, rotated or scaled, every edit panel stays hidden, and a sticker's
     * alpha and hue bars follow the sticker.
     */
    private void updateTransform(View view) {
        boolean isSticker = view instanceof StickerView;
        if (isSticker) {
            StickerView stickerView = (StickerView) view;
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        } else {
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (isSticker) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (view instanceof TextSticker) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes both item panels, undoes the scroll shift and clears the bottom highlights and
     * guides, while the selection itself is left as it is.
     */
    @Override
    public void closeEditPanels() {
        resetScrollPosition();
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideOutAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        backgroundLayout.setBackgroundResource(R.drawable.overlay);
        effectLayout.setBackgroundResource(R.drawable.overlay);
        userImageLayout.setBackgroundResource(R.drawable.overlay);
        textLayout.setBackgroundResource(R.drawable.overlay);
        stickerLayout.setBackgroundResource(R.drawable.overlay);
        highlightIcon(0);
        guidelineView.setVisibility(View.GONE);
    }

    @Override
    public byte[] decryptResource(Context context, String name) {
        return JniUtils.decryptResourceJNI(context, name);
    }

    /**
     * Adds an image sticker centered in stickerContainer, either a named resource or a file path,
     * with alpha 100, color 0 and the hue bar's value of 1. The side starts at 120dp: if that is
     * taller than the container but narrower it takes the height, if wider but shorter it takes
     * the width, and if larger both ways the larger side. 360px in a 1080x1350 container stays 360
     * at (360, 495). The new sticker becomes the only selected child and its panel opens.
     */
    private void addSticker(String name, String path) {
        if (stickerMainLayout.getVisibility() == View.GONE) {
            stickerMainLayout.setVisibility(View.VISIBLE);
            stickerMainLayout.startAnimation(slideInAnimation);
        }
        hueSeekBar.setProgress(1);
        clearSelection();
        StickerItem stickerItem = new StickerItem();
        int size = (int) BitmapHelper.dpToPx(this, 120.0F);
        if (size > stickerContainer.getHeight() && size < stickerContainer.getWidth()) {
            size = stickerContainer.getHeight();
        } else if (size > stickerContainer.getWidth() && size < stickerContainer.getHeight()) {
            size = stickerContainer.getWidth();
        } else if (size > stickerContainer.getWidth() && size > stickerContainer.getHeight()) {
            if (stickerContainer.getWidth() > stickerContainer.getHeight()) {
                size = stickerContainer.getWidth();
            } else {
                size = stickerContainer.getHeight();
            }
        }
        int halfWidth = stickerContainer.getWidth() / 2;
        int halfSize = size / 2;
        stickerItem.setX((float) (halfWidth - halfSize));
        stickerItem.setY((float) (stickerContainer.getHeight() / 2 - halfSize));
        stickerItem.setWidth(size);
        stickerItem.setHeight(size);
        stickerItem.setRotation(0.0F);
        stickerItem.setResourceName(name);
        stickerItem.setColorType(stickerColorType);
        stickerItem.setType("STICKER");
        stickerItem.setAlphaProg(100);
        stickerItem.setColor(0);
        stickerItem.setStickerPath(path);
        stickerItem.setHueProg(hueSeekBar.getProgress());
        stickerItem.setXYRotation("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setOnTransformListener(this);
        stickerView.setScreenSize(screenWidth, viewHeight);
        stickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
        stickerView.setItem(stickerItem, showTextInfo);
        stickerView.setId(View.generateViewId());
        stickerContainer.addView(stickerView);
        stickerView.setBorderVisibility(true);
        selectItem(stickerView, "visible");
        updateControlsFor(stickerView);
    }

    /**
     * Applies a color from PickColorImageActivity to the child at position. "txtShadow" and
     * "txtBg" re-border that child and then color every bordered TextSticker; any other way colors
     * just that child, as text or as a flat-colored sticker. A zero color takes the last branch,
     * which only closes the panels.
     */
    @Override
    public void onColorPicked(int color, String way, int position) {
        if (color != 0) {
            int childCount = stickerContainer.getChildCount();
            if (way.equals("txtShadow")) {
                for (int i = 0; i < childCount; i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        ((TextSticker) stickerContainer.getChildAt(position)).setBorderVisibility(true);
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            shadowColor = color;
                            textSticker.setTextShadowColor(color);
                        }
                    }
                }
            } else if (way.equals("txtBg")) {
                bgColorPicker.setColorSelected(false);
                for (int i = 0; i < childCount; i++) {
                    View childView = stickerContainer.getChildAt(i);
                    if (childView instanceof TextSticker) {
                        ((TextSticker) stickerContainer.getChildAt(position)).setBorderVisibility(true);
                        TextSticker textSticker = (TextSticker) childView;
                        if (textSticker.getBorderVisibility()) {
                            bgColor = color;
                            bgDrawable = "0";
                            textSticker.setBgColor(color);
                            textSticker.setBgAlpha(bgAlphaSeekBar.getProgress());
                        }
                    }
                }
            } else {
                View childView = stickerContainer.getChildAt(position);
                if (childView instanceof TextSticker) {
                    ((TextSticker) stickerContainer.getChildAt(position)).setBorderVisibility(true);
                    TextSticker textSticker = (TextSticker) childView;
                    if (textSticker.getBorderVisibility()) {
                        textColorValue = color;
                        textColor = color;
                        textSticker.setTextColor(color);
                    }
                    textColorPicker.setColorSelected(false);
                }
                if (childView instanceof StickerView) {
                    ((StickerView) stickerContainer.getChildAt(position)).setBorderVisibility(true);
                    StickerView stickerView = (StickerView) childView;
                    if (stickerView.getBorderVisbilty()) {
                        stickerColor = color;
                        // The hue reset comes before setColorType("white"), because its
                        // onProgressChanged callback marks the sticker "colored".
                        hueSeekBar.setProgress(1);
                        stickerView.setColorType("white");
                        stickerView.setColor(color);
                    }
                    stickerColorPicker.setColorSelected(false);
                }
            }
        } else {
            resetScrollPosition();
            if (textMainLayout.getVisibility() == View.VISIBLE) {
                textMainLayout.startAnimation(slideOutAnimation);
                textMainLayout.setVisibility(View.GONE);
            }
            if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                stickerMainLayout.startAnimation(slideOutAnimation);
                stickerMainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a Gaussian-blurred copy made through GPUImage with the filter set to 100 by
     * FilterAdjuster; on any exception or error it returns the input unchanged, so callers always
     * get a bitmap to show.
     */
    public static Bitmap applyFilter(Activity activity, Bitmap bitmap) {
        try {
            GPUImage gpuImage = new GPUImage(activity);
            GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(filter);
            new FilterAdjuster(filter).adjust(100);
            gpuImage.requestRender();
            return gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Exception | Error e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Decodes the user photo on a worker thread behind a non-cancellable wait dialog, then
     * installs it from the dialog's dismiss listener, which runs on the main thread. A failed
     * reload keeps the previous sourceBitmap. With initialLoad, applyBackground runs even for
     * null, so a first load that fails ends in its error dialog.
     */
    private void loadImageUri(final Uri uri, final boolean initialLoad) {
        final Dialog progress = new Dialog(this);
        progress.setContentView(R.layout.progress_dialog);
        progress.setCancelable(false);
        TextView messageView = (TextView) progress.findViewById(R.id.txt_msg);
        ((TextView) progress.findViewById(R.id.header)).setVisibility(View.GONE);
        progress.show();
        messageView.setText(getResources().getString(R.string.plzwait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        if (sourceBitmap != null) {
                            resizedBitmap = BitmapHelper.loadCroppedBitmap(uri, PosterActivity.this, sourceBounds, bitWidth, bitHeight);
                            if (resizedBitmap != null) {
                                sourceBitmap = resizedBitmap;
                            }
                        } else {
                            sourceBitmap = BitmapHelper.loadCroppedBitmap(uri, PosterActivity.this, sourceBounds, bitWidth, bitHeight);
                        }
                    } catch (Exception | Error e) {
                        ErrorLogger.log(e, "Exception");
                        e.printStackTrace();
                    }
                    // The worker always waits 1s after decoding before it closes the dialog.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    ErrorLogger.log(e, "Exception");
                }
                // Dialog.dismiss may be called from any thread; the listener set below does the
                // view work on the main thread.
                progress.dismiss();
            }
        }).start();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sourceBitmap != null || initialLoad) {
                    applyBackground(sourceBitmap, "nonCreated");
                }
            }
        });
    }

    /**
     * Height matching the ratio at the current width: a 1000px-wide bitmap at 4:5 needs 5 × 1000 /
     * 4 = 1250.
     */
    private float getTargetHeight(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioHeight * width / ratioWidth;
    }

    /**
     * Width matching the ratio at the current height: a 1000px-high bitmap at 4:5 needs 4 × 1000 /
     * 5 = 800.
     */
    private float getTargetWidth(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioWidth * height / ratioHeight;
    }

    /**
     * Used only for a stored template. It blurs the background off the main thread, shows the
     * result in the blur view, and only then clears stickerContainer and starts LoadStickersTask,
     * so the saved items are built after the final background size has been applied.
     */
    public class BackgroundFilterTask extends AsyncTask<String, Void, String> {
        Activity activity;
        Bitmap bitmap;
        ImageView imageView;

        public BackgroundFilterTask(PosterActivity activity, Bitmap bitmap, ImageView imageView) {
            this.activity = activity;
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... params) {
            bitmap = PosterActivity.this.applyFilter(activity, bitmap);
            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {
            imageView.setImageBitmap(bitmap);
            PosterActivity.this.stickerContainer.removeAllViews();
            new LoadStickersTask().execute(new String[]{"" + PosterActivity.this.templateId});
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Rebuilds the saved texts and stickers. The database reads run in the background, scaled by
     * ratioX and ratioY; the views are created in onPostExecute on the main thread.
     */
    private class LoadStickersTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            DatabaseHandler handler = DatabaseHandler.getInstance(PosterActivity.this.getApplicationContext());
            handler.getStickerItemList(PosterActivity.this.templateId, "SHAPE");
            ArrayList<TextItem> textItems = handler.getTextItemList(templateId, ratioX, ratioY);
            ArrayList<StickerItem> stickerItems = handler.getStickerItemList(templateId, "STICKER", ratioX, ratioY);
            handler.close();
            PosterActivity.this.loadedItems = new HashMap<>();
            for (TextItem textItem : textItems) {
                PosterActivity.this.loadedItems.put(textItem.getOrder(), textItem);
            }
            for (StickerItem stickerItem : stickerItems) {
                PosterActivity.this.loadedItems.put(stickerItem.getOrder(), stickerItem);
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (loadedItems.size() == 0) {
                progressDialog.dismiss();
            }
            // Sorting the order keys and adding views in that order restores the saved stacking,
            // since later children are drawn above earlier ones.
            List<Integer> keys = new ArrayList<>(loadedItems.keySet());
            Collections.sort(keys);
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                Object item = loadedItems.get(keys.get(i));
                if (item instanceof StickerItem) {
                    StickerItem stickerItem = (StickerItem) item;
                    String path = stickerItem.getStickerPath();
                    // An empty path is a built-in sticker and needs no file. A path sticker is
                    // built only when its file exists, and the first missing file shows one dialog
                    // that lets the user continue without it.
                    if (path.equals("")) {
                        StickerView stickerView = new StickerView(PosterActivity.this);
                        stickerView.setOnTransformListener(PosterActivity.this);
                        stickerContainer.addView(stickerView);
                        stickerView.setScreenSize(screenWidth, viewHeight);
                        stickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                        stickerView.setItem(stickerItem, showTextInfo);
                        stickerView.setId(View.generateViewId());
                        stickerView.setBorderVisibility(false);
                        loadedCount++;
                    } else {
                        File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File stickerDirectory = new File(dcimDirectory, ".Video Invitation Maker Stickers/category1");
                        // If the sticker directory is missing and cannot be created, a toast is
                        // shown and this item is skipped.
                        if (!stickerDirectory.exists() && !stickerDirectory.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            AppCompatActivity activity = PosterActivity.this;
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.create_dir_err), 1).show();
                            loadedCount++;
                            continue;
                        }
                        File dcimDirectory1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        if (new File(dcimDirectory1, ".Video Invitation Maker Stickers/category1").exists()) {
                            if (new File(path).exists()) {
                                StickerView stickerView = new StickerView(PosterActivity.this);
                                stickerView.setOnTransformListener(PosterActivity.this);
                                stickerContainer.addView(stickerView);
                                stickerView.setScreenSize(screenWidth, viewHeight);
                                stickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                                stickerView.setItem(stickerItem, showTextInfo);
                                stickerView.setId(View.generateViewId());
                                stickerView.setBorderVisibility(false);
                                loadedCount++;
                            } else {
                                if (firstMissingWarning) {
                                    canDismissProgress = true;
                                    showMissingFileDialog("");
                                    firstMissingWarning = false;
                                }
                                loadedCount++;
                            }
                        } else if (new File(path).exists()) {
                            StickerView stickerView = new StickerView(PosterActivity.this);
                            stickerView.setOnTransformListener(PosterActivity.this);
                            stickerContainer.addView(stickerView);
                            stickerView.setScreenSize(screenWidth, viewHeight);
                            stickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                            stickerView.setItem(stickerItem, showTextInfo);
                            stickerView.setId(View.generateViewId());
                            stickerView.setBorderVisibility(false);
                            loadedCount++;
                        } else {
                            if (firstMissingWarning) {
                                canDismissProgress = true;
                                showMissingFileDialog("");
                                firstMissingWarning = false;
                            }
                            loadedCount++;
                        }
                    }
                } else {
                    TextItem textItem = (TextItem) item;
                    TextSticker textSticker = new TextSticker(PosterActivity.this);
                    stickerContainer.addView(textSticker);
                    textSticker.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                    textSticker.setTextInfo(textItem, showTextInfo);
                    textSticker.setId(View.generateViewId());
                    textSticker.setOnTransformListener(PosterActivity.this);
                    textSticker.setBorderVisibility(false);
                    // Each loaded text also becomes the default style, so after loading the last
                    // text in order sets what a new text looks like.
                    fontName = textItem.getFontName();
                    textColorValue = textItem.getTextColor();
                    shadowColor = textItem.getShadowColor();
                    shadowProgress = textItem.getShadowProg();
                    textAlpha = textItem.getTextAlpha();
                    bgDrawable = textItem.getBgDrawable();
                    bgAlpha = textItem.getBgAlpha();
                    rotation = textItem.getRotation();
                    bgColor = textItem.getBgColor();
                    loadedCount++;
                }
            }
            // Every item, skipped or not, added to loadedCount, so this dismisses the dialog once
            // the loop has handled them all.
            if (loadedItems.size() == loadedCount && canDismissProgress) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads a stored template. doInBackground reads the row, fills the background fields and scale
     * factors, and decodes the gradient JSON. onPostExecute restores the sliders and overlay on
     * the main thread and then calls loadBackground with state "created", which leads to the blur
     * and sticker tasks.
     */
    private class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            DatabaseHandler handler = DatabaseHandler.getInstance(PosterActivity.this.getApplicationContext());
            TemplateInfo templateInfo = handler.getTemplateByID(PosterActivity.this.templateId);
            handler.close();
            templateId = templateInfo.getTemplateId();
            backgroundName = templateInfo.getFrameName();
            filePath = templateInfo.getTempPath();
            ratio = templateInfo.getRatio();
            profile = templateInfo.getProfileType();
            String[] ratioParts = templateInfo.getRatio().split(":");
            int ratioWidth = Integer.parseInt(ratioParts[0]);
            int ratioHeight = Integer.parseInt(ratioParts[1]);
            int savedWidth = templateInfo.getScreenWidth();
            int savedHeight = templateInfo.getScreenHeight();
            // The saved ratio and screen size let DrawableRenderer.getScaleRatios work out how
            // stored coordinates map to this screen.
            float[] ratios = DrawableRenderer.getScaleRatios(PosterActivity.this, ratioWidth, ratioHeight, savedWidth, savedHeight,
                    (int) screenWidth, (int) viewHeight);
            ratioX = ratios[0];
            ratioY = ratios[1];
            try {
                // A non-numeric seek value is logged and opacity keeps its previous value. A
                // positive value is scaled like the X coordinates: with ratioX 0.5 a saved 378
                // becomes 189.
                opacity = Integer.parseInt(templateInfo.getSeekValue());
                if (opacity > 0) {
                    opacity = (int) (opacity * ratioX);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e, "NumberFormatException.");
            }
            if (profile.equals("Gradient")) {
                try {
                    JSONObject object = new JSONObject(templateInfo.getTempColor());
                    gradientType = object.getString("Type");
                    String orientation = object.getString("Orient");
                    gradientOrientation = GradientDrawable.Orientation.valueOf(orientation);
                    int color1 = object.getInt("Color1");
                    int color2 = object.getInt("Color2");
                    gradientColors = new int[]{color1, color2};
                    gradientRadius = object.getInt("Prog_radius");
                } catch (JSONException e) {
                    ErrorLogger.log(e, "Exception");
                    e.printStackTrace();
                }
            } else {
                colorHex = templateInfo.getTempColor();
            }
            overlayName = templateInfo.getOverlayName();
            overlayOpacity = templateInfo.getOverlayOpacity();
            overlayBlur = templateInfo.getOverlayBlur();
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PosterActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (profile.equals("Texture")) {
                // The listener is detached while the tails bar is set, because onProgressChanged
                // would redraw the texture before any background bitmap exists; it is attached
                // again right after.
                tailsSeekBar.setOnSeekBarChangeListener(null);
                tailsSeekBar.setProgress(opacity);
                tailsSeekBar.setOnSeekBarChangeListener(PosterActivity.this);
            }
            if (!overlayName.equals("")) {
                overlayAdapter.select(overlayName);
                Resources resources = getResources();
                int identifier = resources.getIdentifier(overlayName, "drawable", getPackageName());
                setOverlayResource(identifier);
            }
            // These two setProgress calls do go through onProgressChanged, which applies the
            // overlay alpha and records the blur value before loadBackground runs.
            imageAlphaSeekBar.setProgress(overlayOpacity);
            blurSeekBar.setProgress(overlayBlur);
            loadBackground(ratio, backgroundName, profile, "created");
        }
    }

    /**
     * Saves the current design as the single TEMP template and opens RendererActivity with its new
     * row id. View state is read in onPreExecute on the main thread; the database and file work
     * runs in doInBackground; a result of -1 means the save failed.
     */
    public class PosterTemplateSaveTaskHolder extends AsyncTask<String, Void, Integer> {
        int savedOverlayOpacity;
        int savedOverlayBlur;
        /**
         * Paths of the stickers now in the design, collected before the old TEMP templates are
         * removed so their files are kept even when no remaining template uses them.
         */
        ArrayList<String> currentStickerPaths = new ArrayList<String>();

        @Override
        protected Integer doInBackground(String... params) {
            DatabaseHandler handler = DatabaseHandler.getInstance(PosterActivity.this.getApplicationContext());
            ArrayList<TemplateInfo> templates = handler.getTemplateList("TEMP");
            // Every earlier TEMP template is deleted first. Its background file and sticker files
            // are removed only when countPathUsage reports no other template using the same path
            // and, for stickers, the current design does not use it either.
            if (templates.size() > 0) {
                for (int i = 0; i < templates.size(); i++) {
                    if (templates.get(i).getProfileType().equals("Temp_Path")
                            && handler.countPathUsage(templates.get(i).getTemplateId(), templates.get(i).getTempPath(), true) == 0) {
                        DrawableRenderer.deleteUriFile(Uri.parse(templates.get(i).getTempPath()), PosterActivity.this);
                    }
                    ArrayList<String> stickerPaths = handler.getStickerPaths(templates.get(i).getTemplateId());
                    for (int j = 0; j < stickerPaths.size(); j++) {
                        if (handler.countPathUsage(templates.get(i).getTemplateId(), stickerPaths.get(j), false) == 0
                                && !currentStickerPaths.contains(stickerPaths.get(j))) {
                            DrawableRenderer.deleteUriFile(Uri.parse(stickerPaths.get(j)), PosterActivity.this);
                        }
                    }
                    handler.deleteTemplate(templates.get(i).getTemplateId());
                }
            }
            try {
                // A photo background must be written to a file first; with no bitmap, or no file
                // path back from saveBitmap, the save fails with -1.
                if (profile.equals("Temp_Path")) {
                    if (sourceBitmap == null) {
                        filePath = "";
                        return -1;
                    }
                    filePath = DrawableRenderer.saveBitmap(sourceBitmap, true);
                    if (filePath.equals("")) {
                        return -1;
                    }
                }
                TemplateInfo templateInfo = new TemplateInfo();
                templateInfo.setThumbUri("");
                templateInfo.setFrameName(backgroundName);
                templateInfo.setRatio(ratio);
                templateInfo.setProfileType(profile);
                templateInfo.setSeekValue(String.valueOf(opacity));
                templateInfo.setType("TEMP");
                templateInfo.setTempPath(filePath);
                if (profile.equals("Gradient")) {
                    // The orientation enum is stored in its string form, its constant name, which
                    // TemplateLoadTask turns back into an Orientation with valueOf.
                    JSONObject object = new JSONObject();
                    object.put("Type", gradientType);
                    object.put("Orient", gradientOrientation);
                    object.put("Color1", gradientColors[0]);
                    object.put("Color2", gradientColors[1]);
                    object.put("Prog_radius", gradientRadius);
                    templateInfo.setTempColor(object.toString());
                } else {
                    templateInfo.setTempColor(colorHex);
                }
                templateInfo.setOverlayName(overlayName);
                // The overlay values come from the bars as read in onPreExecute, not from the
                // fields loaded with the template.
                templateInfo.setOverlayOpacity(savedOverlayOpacity);
                templateInfo.setOverlayBlur(savedOverlayBlur);
                templateInfo.setScreenWidth((int) screenWidth);
                templateInfo.setScreenHeight((int) viewHeight);
                long templateRowId = handler.insertTemplateRow(templateInfo);
                PosterActivity.this.saveComponents(templateRowId, handler);
                return (int) templateRowId;
            } catch (Exception | OutOfMemoryError e) {
                ErrorLogger.log(e, "Exception");
                e.printStackTrace();
            } finally {
                if (handler != null) {
                    handler.close();
                }
            }
            return -1;
        }

        /**
         * Runs on the main thread before the background work, so the seek bars and sticker views
         * are read where views may be touched.
         */
        @Override
        protected void onPreExecute() {
            savedOverlayOpacity = imageAlphaSeekBar.getProgress();
            savedOverlayBlur = blurSeekBar.getProgress();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof StickerView) {
                    currentStickerPaths.add(((StickerView) childView).toStickerItem(showTextInfo).getStickerPath());
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A positive row id opens the player for the new template and finishes the editor; a
            // negative result shows an error and keeps the editor open; 0 does neither.
            if (result.intValue() > 0) {
                Intent intent = new Intent(PosterActivity.this, RendererActivity.class);
                intent.putExtra("templateId", result.intValue());
                intent.putExtra("isRawFile", isRawFile);
                intent.putExtra("audioResId", audioResId);
                intent.putExtra("mAnimationType", animationType);
                intent.putExtra("fromScratch", fromScratch);
                intent.putExtra("temp_cateName", categoryName);
                intent.putExtra("showWatermark", showWatermark);
                PosterActivity.this.startActivity(intent);
                PosterActivity.this.finish();
            } else if (result.intValue() < 0) {
                final Dialog errorDialog = new Dialog(PosterActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setCancelable(true);
                errorDialog.setContentView(R.layout.error_dialog);
                ((TextView) errorDialog.findViewById(R.id.txt))
                        .setText(getResources().getString(R.string.memoryerror_save_design));
                errorDialog.findViewById(R.id.btn_ok).setVisibility(View.GONE);
                Button btn_conti = (Button) errorDialog.findViewById(R.id.btn_conti);
                btn_conti.setText(getResources().getString(R.string.ok));
                btn_conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            }
        }
    }
}
