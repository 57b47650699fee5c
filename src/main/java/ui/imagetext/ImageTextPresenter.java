/*
 * Binds one MediaItem to an ImageTextView and keeps the two in step with selection, visibility and
 * attach state. A Builder collects sizes in dp, colors, icon names and a required check listener,
 * and the private constructor converts them to pixels and configures the view once. bind() copies
 * the item's index and flags, then calls loadImage, which picks the first available image source
 * in resolveSource's fixed priority order and starts an ImageLoadTask off the main thread.
 * onPostExecute passes whatever that task produced to the view. Click, select and button callbacks
 * flip the selected state, restyle the view and notify listeners through weak references, and
 * onDetach cancels a running load.
 */
package ui.imagetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView.ScaleType;

import app.editor.MediaItem;
import app.media.MediaUtils;
import res.AnimationRes;
import res.DrawableRes;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * A Presenter to abstract MediaItem
 */
public class ImageTextPresenter implements ImageTextContract {

   /**
    * Copied from the builder in the constructor; when true it makes the constructor reset the card
    * and apply cornerRadiusDp as its corner radius.
    */
   private boolean roundedCorners = false;
   /**
    * Despite the name, this holds pixels: the constructor runs the builder's imageMargin through
    * dpToPx. applySelectedStyle uses it directly as the background shape's corner radius.
    */
   private int cornerRadiusDp = 0;
   private MediaItem data = null;
   /**
    * Weak, so the presenter does not keep the context alive. Every use goes through get(), which
    * returns null once the context has been collected.
    */
   private WeakReference<Context> contextRef;
   /**
    * Holds the required check listener; the constructor rejects a null one. It is a raw
    * WeakReference, so each call site casts it to ItemCheckListener.
    */
   private WeakReference listenerRef;
   /**
    * These three stay null unless the builder holds the matching listener, so callers test both
    * the reference and its get() result.
    */
   private WeakReference clickListenerRef = null;
   private WeakReference longClickListenerRef = null;
   private WeakReference actionListenerRef = null;
   /**
    * Created by the constructor as an ImageTextView that receives this presenter; getView casts it
    * back to View.
    */
   private CardViewActions layout;
   /**
    * Taken from MediaItem.getIndex() in bind; it is reported to every listener and also returned
    * by getId.
    */
   private int position;
   private boolean selected;
   /**
    * animation comes from the builder and is replayed by loadImage and onVisibilityChanged.
    * currentAnimation is loaded fresh for each image load, so onVisibilityChanged can cancel the
    * one that is running.
    */
   private Animation animation, currentAnimation = null;
   /**
    * Set from MediaItem.isMuted() in bind. It routes onButtonClick to the action listener instead
    * of toggling selection, and chooses between hideContent and pause.
    */
   private boolean actionable = false;
   private boolean hasColorFilter;
   /**
    * Set to the builder's button bitmap. loadImage and onVisibilityChanged show or clear the image
    * only when it is non-null. ImageLoadTask declares its own bitmap field, which hides this one
    * inside the task.
    */
   private Bitmap bitmap;
   private DisplayMode displayMode;
   /**
    * Cleared by onPause and set by onResume; it decides between showImage and clearImage whenever
    * a bitmap is present.
    */
   private boolean visible = true;

   /**
    * Goes INITIALIZED, then RUNNING in loadImage, then COMPLETE or CANCELLED from the task, or
    * DETACHED_FROM_WINDOW from onDetach. loadImage starts no second task while the state is
    * RUNNING.
    */
   private LoadState2 loadState = LoadState2.INITIALIZED;
   private ImageLoadTask loadTask;
   /**
    * Written only by resolveSource and read by the background task to choose a branch. If no
    * source is found it keeps the value from the previous bind.
    */
   private ImageSourceType sourceType = ImageSourceType.NOT_VALID;

   /**
    * Drawable id resolved from the builder's button icon name; it is 0 when the name is unset or
    * unknown. It is passed to every view loader call, and when it and both sizes are non-zero it
    * enables the loading animation in loadImage.
    */
   private int imageResId = 0;
   /**
    * Drawable id resolved from the builder's image name, or 0. It is passed to each view loader as
    * the placeholder.
    */
   private int placeholderResId = 0;
   /**
    * Either pixels or the WRAP_CONTENT or MATCH_PARENT sentinel. Both sentinels are non-zero, so
    * they still pass the size check in loadImage.
    */
   int imageWidth, imageHeight;

   /**
    * Only passed along to the view when the source is a URI.
    */
   private boolean animateOnBind;
   private int strokeWidth, uncheckedStrokeColor, checkedStrokeColor;
   private int checkedBgColor, uncheckedBgColor;
   private int uncheckedTextColor, checkedTextColor;

   /**
    * Resolved from drawable names in the constructor. If a name is blank or unknown, the
    * constructor falls back to the default checked or unchecked drawable.
    */
   private int uncheckedIconRes, checkedIconRes;

   /**
    * With setColorFilters(a, b, c), the builder's field shuffle followed by the constructor's
    * reassignment leaves checkedColorFilter a, uncheckedColorFilter b and extraColorFilter c.
    */
   private int checkedColorFilter, uncheckedColorFilter, extraColorFilter;
   /**
    * textAllCaps is always set to false by the constructor. checkable enables the check icons.
    * toggleable lets a selected item be deselected again.
    */
   private boolean textAllCaps, checkable, toggleable;

   /**
    * Used by onSelect when no long-click listener is set, and by onButtonClick when the item is
    * not actionable. An unselected item always becomes selected, while a selected one is
    * deselected only if toggleable, so a non-toggleable item stays selected. If the check listener
    * has been collected, nothing changes at all.
    */
   private void toggleSelection() {
      Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + position);
      if (listenerRef.get() != null) {
         if (!selected || toggleable) {
            selected = !selected;
            applySelectedStyle(selected);
         }
         ((ImageTextContract.ItemCheckListener) listenerRef.get()).onItemChecked(position, selected);
      }
   }

   /**
    * Copies the stream into memory in 1 KB chunks until read returns -1. For example, 2500 bytes
    * arrive as reads of 1024, 1024 and 452. An empty stream gives a zero-length array. The input
    * stream is left open, so callers close it themselves.
    */
   public static byte[] readStreamBytes(InputStream is) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] readerBytes = new byte[1024];
      int length;
      while ((length = is.read(readerBytes)) != -1) {
         baos.write(readerBytes, 0, length);
      }
      byte[] arrayBytes = baos.toByteArray();
      baos.flush();
      baos.close();
      return arrayBytes;
   }

   /**
    * Starts each display pass. It first sets the title text, or refreshes the view when the title
    * is null or empty, and then either starts an async load or, when no source exists, settles the
    * text-only state.
    */
   private void loadImage() {
      boolean textLoaded = false;

      layout.clearSelection();

      if (data.getTitle() != null && !data.getTitle().equals("")) {
         layout.setText2(data.getTitle());
         textLoaded = true;
      } else {
         layout.refresh();
      }
      // A source was found. While a task is already RUNNING, repeated calls only redo the text and
      // start no second task.
      if (resolveSource()) {
         if (loadState != LoadState2.RUNNING) {
            loadState = LoadState2.RUNNING;

            // The loading animation runs only when a button icon with a resolved id and non-zero
            // sizes was configured in the builder.
            if (imageWidth != 0 && imageHeight != 0 && imageResId != 0) {
               layout.setTextPosition(imageResId, imageWidth, imageHeight);

               currentAnimation = AnimationUtils.loadAnimation(contextRef.get(), AnimationRes.imageLoading);
               layout.animateOut(currentAnimation);
            }

            if (displayMode == DisplayMode.ONLY_TEXT) {
               layout.animateIn(animation);
            }

            // Assigned before execute, because doInBackground checks loadTask.isCancelled(). The
            // "" argument is never read.
            loadTask = new ImageLoadTask();
            loadTask.execute("");
         }
      } else {
         // no image source, but there may be text
         layout.reset();
         // No source was found: the checked toggle and the entry animation run only when a title
         // was set above.
         if (textLoaded) {
            layout.toggleChecked();
            if (animation != null &&
                    (displayMode == DisplayMode.ONLY_TEXT ||
                            displayMode == DisplayMode.BOTH_IMAGE_TEXT)) {
               layout.animateIn(animation);
            }
         }

         // The field bitmap is the builder's button bitmap, not a loaded image. It is shown or
         // cleared according to the pause/resume flag.
         if (bitmap != null) {
            if (visible) {
               layout.showImage();
            } else {
               layout.clearImage();
            }
         }
      }
   }

   // Checks which resource still has data so it can determine which resource to use
   private boolean resolveSource() {
      // Each later test requires !result, so the first match wins in the fixed order subtitle,
      // bitmap, URI, caption, label, description, thumbnail URL. For example, an item with both a
      // bitmap and a URI resolves to BITMAP. The last two sources also need a live context.
      boolean result = false;
      if (data.getSubtitle() != null && !data.getSubtitle().equals("")) {
         sourceType = ImageSourceType.DRAWABLE;
         result = true;
      }

      if (!result && data.getBitmap() != null) {
         sourceType = ImageSourceType.BITMAP;
         result = true;
      }

      if (!result && data.getUri() != null) {
         sourceType = ImageSourceType.URI;
         result = true;
      }

      if (!result && data.getCaption() != null && !data.getCaption().equals("")) {
         sourceType = ImageSourceType.SERVER_PATH;
         result = true;
      }

      if (!result && data.getLabel() != null && !data.getLabel().equals("")) {
         sourceType = ImageSourceType.LOCAL_PATH;
         result = true;
      }

      if (!result && data.getDescription() != null &&
              !data.getDescription().equals("") && contextRef.get() != null) {
         sourceType = ImageSourceType.RAW_FOLDER;
         result = true;
      }

      if (!result && data.getThumbnailUrl() != null &&
              !data.getThumbnailUrl().equals("") && contextRef.get() != null) {
         sourceType = ImageSourceType.ASSETS_FOLDER;
         result = true;
      }

      return result;
   }

   /**
    * Sizes the buffer from File.length() and fills it with one read call. A missing file gives
    * length 0, and then FileInputStream throws FileNotFoundException, so the method prints the
    * trace and returns null. Any other IOException also ends in null.
    */
   private byte[] readFileBytes(String filename) {
      File file = new File(filename);
      int size = (int) file.length();
      byte[] bytes = new byte[size];
      try {
         BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
         buf.read(bytes, 0, bytes.length);
         buf.close();
         return bytes;
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * The only way to get a Builder, since its constructor is private. Building it then requires a
    * non-null check listener.
    */
   public static final Builder builder(Context context) {
      return new Builder(context);
   }

   //changes style as per selection
   public void applySelectedStyle(boolean s) {
      // Stores the flag even when layout is null, but restyles the view only when layout exists.
      selected = s;
      if (selected) {
         if (layout != null) {
            // mutate() gives this instance its own drawable state, so setting stroke, color and
            // radius does not change other users of the same resource. The stroke width is
            // converted from dp here, while the corner radius is already in pixels.
            GradientDrawable shape = (GradientDrawable) contextRef.get().getResources().
                    getDrawable(DrawableRes.itemBackground).mutate();
            shape.setStroke(MediaUtils.dpToPx(contextRef.get(), strokeWidth), checkedStrokeColor);
            shape.setColor(checkedBgColor);
            shape.setCornerRadius(cornerRadiusDp);
            layout.setViewBackgroundDrawable(shape);

            layout.setTextColor(checkedTextColor);

            // The icons are swapped only for checkable items, and the icon tint only when color
            // filters were set in the builder.
            if (checkable) {
               layout.setCheckedImage(checkedIconRes);
            }

            if (hasColorFilter) {
               layout.setCheckedImageColorFilter(checkedColorFilter);
            }
         }
      } else {
         if (layout != null) {
            GradientDrawable shape = (GradientDrawable) contextRef.get().getResources().
                    getDrawable(DrawableRes.itemBackground).mutate();
            shape.setStroke(MediaUtils.dpToPx(contextRef.get(), strokeWidth), uncheckedStrokeColor);
            shape.setColor(uncheckedBgColor);
            shape.setCornerRadius(cornerRadiusDp);
            layout.setViewBackgroundDrawable(shape);

            layout.setTextColor(uncheckedTextColor);

            if (checkable) {
               layout.setUnCheckedImage(uncheckedIconRes);
            }

            if (hasColorFilter) {
               layout.setUnCheckedImageColorFilter(uncheckedColorFilter);
            }
         }
      }
   }

   @Override
   public void onPause() {
      // Only records the flag and clears the image. loadImage and onVisibilityChanged read the
      // flag later to decide between showing and clearing.
      visible = false;
      if (layout != null) {
         layout.clearImage();
      }
   }

   @Override
   public void onResume() {
      visible = true;
      if (layout != null) {
         layout.showImage();
      }
   }

   @Override
   public void onItemClick() {
      // Uses the same flip rule as toggleSelection but notifies the click listener. When no click
      // listener is alive, the selection does not change.
      Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + position);
      if (this.clickListenerRef != null && this.clickListenerRef.get() != null) {
         if (!selected || toggleable) {
            selected = !selected;
            applySelectedStyle(selected);
         }
         ((ImageTextContract.ItemClickListener) this.clickListenerRef.get()).onItemClicked(position, selected);
      }
   }

   @Override
   public void onDetach() {
      // cancel(true) asks the framework to interrupt the background work. onCancelled is then
      // called directly so loadState changes at once. The following assignment overwrites that
      // with DETACHED_FROM_WINDOW, and since the state is no longer RUNNING, the next onAttach
      // starts a new load.
      if (loadTask != null) {
         loadTask.cancel(true);
         loadTask.onCancelled();
      }

      loadState = LoadState2.DETACHED_FROM_WINDOW;
   }

   @Override
   public void onAttach() {
      // Runs a full display pass again, including the title and source resolution, from the data
      // stored by the last bind.
      loadImage();
   }

   @Override
   public void onActionClick() {
      // Reports only the position; the selected state does not change.
      if (this.actionListenerRef != null && this.actionListenerRef.get() != null) {
         ((ImageTextContract.ItemActionListener) this.actionListenerRef.get()).onItemAction(position);
      }
   }

   @Override
   public void onSelect() {
      Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + position);
      if (this.longClickListenerRef != null && this.longClickListenerRef.get() != null) {
         ((ImageTextContract.ItemLongClickListener) this.longClickListenerRef.get()).onItemLongClicked(position);
      } else {
         toggleSelection();
      }
   }

   @Override
   public int getId() {
      return position;
   }

   @Override
   public View getView() {
      return (View) layout;
   }

   @Override
   public void onButtonClick() {
      // Actionable items send the press to the action listener and never toggle. If that listener
      // is absent, nothing happens.
      if (actionable) {
         if (this.actionListenerRef != null && this.actionListenerRef.get() != null) {
            ((ImageTextContract.ItemActionListener) this.actionListenerRef.get()).onItemAction(position);
         }
      } else {
         toggleSelection();
      }
   }

   @Override
   public void bind(MediaItem data) {
      // The fields are set before loadImage, because loadImage and the background task read data,
      // position and selected.
      position = data.getIndex();
      selected = data.isHidden();

      this.data = data;
      actionable = data.isMuted();

      loadImage();
      // Runs after loadImage, so the style matching the item's hidden flag is what remains after
      // loadImage's clearSelection call.
      applySelectedStyle(selected);

      // Each branch makes exactly one of hideContent and pause run on every bind.
      if (actionable) {
         layout.hideContent();
      } else {
         layout.pause();
      }
   }

   @Override
   public void onActionRelease() {
      if (this.actionListenerRef != null && this.actionListenerRef.get() != null) {
         ((ImageTextContract.ItemActionListener) this.actionListenerRef.get()).onItemAction(position);
      }
   }

   @Override
   public void onVisibilityChanged(boolean visible) {
      // The parameter visible hides the field. This method uses the parameter only to gate the
      // animations, and the last block reads this.visible, the pause/resume flag.
      if (layout != null && currentAnimation != null) {
         currentAnimation.cancel();
         layout.showPlaceholder();
      }

      // Only ONLY_IMAGE and BOTH_IMAGE_TEXT replay an animation here; ONLY_TEXT is animated in
      // loadImage instead.
      if (animation != null && visible) {
         if (displayMode == DisplayMode.ONLY_IMAGE) {
            layout.startAnimation2(animation);
         }
         if (displayMode == DisplayMode.BOTH_IMAGE_TEXT) {
            layout.startExitAnimation(animation);
         }
      }

      if (bitmap != null) {
         if (this.visible) {
            layout.showImage();
         } else {
            layout.clearImage();
         }
      }
   }

   /**
    * Builder to be used for constructing {@link ImageTextPresenter} objects.
    * A Builder object allows for customization before instantiating a ImageText object.
    */
   public static final class Builder {
      /**
       * Every size is in dp unless it is WRAP_CONTENT or MATCH_PARENT; the constructor converts
       * all of them to pixels.
       */
      private final Context context;

      private int textSize = 12;
      private int textGravity = 14;

      private int heightRaw = ViewGroup.LayoutParams.MATCH_PARENT;
      private int widthRaw = ViewGroup.LayoutParams.MATCH_PARENT;

      private int padding = 0;

      private int checkedTextColor = Color.BLACK;
      private int uncheckedTextColor = Color.BLACK;
      private int checkedBgColor = Color.TRANSPARENT;
      private int uncheckedBgColor = Color.TRANSPARENT;
      private int checkedStrokeColor = Color.WHITE;
      private int uncheckedStrokeColor = Color.WHITE;
      private int strokeWidth = 0;
      private String fontPath = "";

      private boolean checkable = false;
      private boolean toggleable = false;

      private String checkedIconName = "";
      private String uncheckedIconName = "";
      private int checkedIconWidth = WRAP_CONTENT;
      private int checkedIconHeight = WRAP_CONTENT;
      /**
       * Corner radius and padding for the check icon. The padding is converted from dp, while the
       * radius is passed to the view as it stands.
       */
      private int iconRadius = 11, iconPadding = 5;

      private boolean visible = true;
      /**
       * Boxed and left null until setColorFilters fills all three at the same moment it sets
       * hasColorFilter. The constructor unboxes them only in that case, so it never unboxes null.
       */
      private Integer colorFilter, extraColorFilter, checkedColorFilter;
      private int margin = 0, imageMargin = 0;
      private ScaleType scaleType = ScaleType.FIT_CENTER;

      //Button
      private int buttonWidth = WRAP_CONTENT;
      /**
       * The button image is used only when both sizes are non-zero and a bitmap is set. A gravity
       * offset of -1 means the gravity is applied alone.
       */
      private int buttonHeight = WRAP_CONTENT;
      private int buttonMargin = 5;
      private Bitmap buttonBitmap = null;
      private int buttonGravity = 9;
      private int buttonGravityOffset = -1;
      private Animation animation = null;
      private String imageName = "";
      private ItemCheckListener checkListener;

      private ItemClickListener clickListener = null;
      private ItemLongClickListener longClickListener = null;
      private ItemActionListener actionListener = null;

      private String buttonIconName = "";
      private int buttonIconWidth = WRAP_CONTENT;
      private int buttonIconHeight = WRAP_CONTENT;

      private DisplayMode displayMode = DisplayMode.ONLY_IMAGE;

      private Bitmap extraBitmap = null;
      private int extraWidth = WRAP_CONTENT, extraHeight = WRAP_CONTENT,
              extraRadius = 13;
      private float extraAlpha = 1;

      private boolean hasExtraImage = false;
      private Bitmap extraImageBitmap = null;
      private int extraImageWidth = WRAP_CONTENT, extraImageHeight = WRAP_CONTENT,
              extraImageMargin = 13, extraImageGravity = -1;
      private float extraImageAlpha = 1;

      private Boolean hasColorFilter = false;

      private boolean animateOnBind = false;
      private boolean roundedCorners = false;

      public Builder setTextGravity(int textGravity) {
         this.textGravity = textGravity;
         return this;
      }

      public Builder setTextSize(int textSize) {
         this.textSize = textSize;
         return this;
      }

      /**
       * Replaces every button setting at once, so any value not meant to change must be passed in
       * again.
       */
      public Builder setButtonBitmap(int buttonWidth, int buttonHeight, int buttonMargin,
                                     Bitmap bitmap, int buttonGravity, int buttonGravityOffset) {
         this.buttonWidth = buttonWidth;
         this.buttonHeight = buttonHeight;
         this.buttonMargin = buttonMargin;
         this.buttonBitmap = bitmap;
         this.buttonGravity = buttonGravity;
         this.buttonGravityOffset = buttonGravityOffset;
         return this;
      }

      /**
       * Specify the height of the ImageText (in dp, or MATCH_PARENT / WRAP_CONTENT).
       * <p>The default layoutDimension is MATCH_PARENT.</p>
       *
       * @param raw the height
       */
      public Builder setHeight(int raw) {
         // A value other than WRAP_CONTENT or MATCH_PARENT is treated as dp; for example, 48
         // becomes dpToPx(48) in the constructor.
         heightRaw = raw;
         return this;
      }

      /**
       * Set an extra margin around the ImageText (in dp).
       * <p>The default value is 0, i.e. no margin.</p>
       *
       * @param margin the value by which to inset the view from all the edges of
       *               its parent
       */
      public Builder setMargin(int margin) {
         this.margin = margin;
         return this;
      }

      /**
       * Set an extra padding around the ImageText (in dp).
       * <p>The default value is 0, i.e. no padding.</p>
       *
       * @param padding the value for the padding
       */
      public Builder setPadding(int padding) {
         this.padding = padding;
         return this;
      }

      /**
       * Specify the width of the ImageText (in dp, or MATCH_PARENT / WRAP_CONTENT).
       * <p>The default layoutDimension is MATCH_PARENT.</p>
       *
       * @param raw the width
       */
      public Builder setWidth(int raw) {
         widthRaw = raw;
         return this;
      }

      /**
       * Build the {@link ImageTextPresenter} object and return it
       */
      public ImageTextPresenter build(ImageTextContract.ItemCheckListener checkListener) {
         // The listener is stored before the constructor runs, because the constructor throws a
         // RuntimeException when it is null.
         this.checkListener = checkListener;
         return new ImageTextPresenter(this);
      }

      /**
       * The display mode decides which animation calls loadImage and onVisibilityChanged make.
       */
      public Builder setAnimation(Animation animation, DisplayMode displayMode) {
         this.animation = animation;
         this.displayMode = displayMode;
         return this;
      }

      public Builder setBackgroundColors(int chkBgClr, int unchkBgClr) {
         this.checkedBgColor = chkBgClr;
         this.uncheckedBgColor = unchkBgClr;
         return this;
      }

      /**
       * w is in dp; applySelectedStyle converts it on every restyle.
       */
      public Builder setStrokeColors(int chkStrkClr, int unchkStrkClr, int w) {
         this.checkedStrokeColor = chkStrkClr;
         this.uncheckedStrokeColor = unchkStrkClr;
         this.strokeWidth = w;
         return this;
      }

      /**
       * The names are looked up as drawable resources. They take effect only with
       * setCheckable(true), and a name that does not resolve falls back to the default icons.
       */
      public Builder setCheckedIcons(boolean toggleable, String chkdIcon, String unCheckdIcon,
                                     int width, int height, int iconPadding, int iconRadius) {

         this.toggleable = toggleable;
         this.checkedIconName = chkdIcon;
         this.uncheckedIconName = unCheckdIcon;
         this.checkedIconWidth = width;
         this.checkedIconHeight = height;
         this.iconPadding = iconPadding;
         this.iconRadius = iconRadius;
         return this;
      }

      /**
       * This dp value is converted and used as the background corner radius, stored in
       * cornerRadiusDp.
       */
      public Builder setImageMargin(int margin) {
         this.imageMargin = margin;
         return this;
      }

      /**
       * The name is resolved as a drawable for the placeholder; an unknown name gives id 0.
       */
      public Builder setImageName(String name) {
         imageName = name;
         return this;
      }

      /**
       * Applied only when hasExtraImage is true, both sizes are non-zero and the bitmap is
       * non-null. A gravity of -1 passes the margin to setExtraImageGravity instead.
       */
      public Builder setExtraImage(boolean hasExtraImage, Bitmap extraImageBitmap,
                                   int extraImageWidth, int extraImageHeight, int extraImageMargin,
                                   int extraImageGravity, float extraImageAlpha) {
         this.hasExtraImage = hasExtraImage;
         this.extraImageBitmap = extraImageBitmap;
         this.extraImageWidth = extraImageWidth;
         this.extraImageHeight = extraImageHeight;
         this.extraImageMargin = extraImageMargin;
         this.extraImageGravity = extraImageGravity;
         this.extraImageAlpha = extraImageAlpha;
         return this;
      }

      /**
       * Can only turn the flag on. The flag reaches the view only when the source is a URI.
       */
      public Builder setAnimateOnBind() {
         this.animateOnBind = true;
         return this;
      }

      public Builder setScaleType(ScaleType scaleType) {
         this.scaleType = scaleType;
         return this;
      }

      public Builder setVisible(boolean visible) {
         this.visible = visible;
         return this;
      }

      /**
       * Despite the parameter name, the icon is looked up as a drawable resource, not an asset. A
       * resolved icon with non-zero sizes enables the loading animation in loadImage.
       */
      public Builder setButtonIcon(String assetName, int width, int height) {
         this.buttonIconName = assetName;
         this.buttonIconWidth = width;
         this.buttonIconHeight = height;
         return this;
      }

      /**
       * The value passed as extraTint is stored and later passed to the view as the alpha.
       */
      public Builder setExtraBitmap(Bitmap extraBitmap, int extraWidth, int extraHeight,
                                    int extraRadius, float extraTint) {
         this.extraBitmap = extraBitmap;
         this.extraWidth = extraWidth;
         this.extraHeight = extraHeight;
         this.extraRadius = extraRadius;
         this.extraAlpha = extraTint;
         return this;
      }

      /**
       * Also sets hasColorFilter. The constructor then tints the button and the extra image with
       * the first argument.
       */
      public Builder setColorFilters(int checkedColorFilter, int extraColorFilter,
                                     int uncheckedColorFilter) {
         this.hasColorFilter = true;
         this.colorFilter = checkedColorFilter;
         this.extraColorFilter = extraColorFilter;
         this.checkedColorFilter = uncheckedColorFilter;
         return this;
      }

      public Builder setCheckable(boolean checkable) {
         this.checkable = checkable;
         return this;
      }

      public Builder setTextColors(int checkedColor, int uncheckedColor) {
         this.checkedTextColor = checkedColor;
         this.uncheckedTextColor = uncheckedColor;
         return this;
      }

      /**
       * The path is read from the app's assets with Typeface.createFromAsset. An empty string
       * keeps the default font.
       */
      public Builder setFontPath(String path) {
         this.fontPath = path;
         return this;
      }

      private Builder(Context context) {
         this.context = context;
      }
   }

   /**
    * The RuntimeExceptions here stop any presenter from being built without a context or a check
    * listener. The rest of the method configures the view once, in an order in which the
    * dp-to-pixel conversions always happen before the matching layout call.
    */
   private ImageTextPresenter(final Builder builder) {
      if (builder.context == null) {
         throw new RuntimeException("context cannot be null");
      } else if (builder.checkListener == null) {
         throw new RuntimeException("imageTextListener cannot be null");
      }

      this.contextRef = new WeakReference<>(builder.context);
      this.listenerRef = new WeakReference<>(builder.checkListener);
      if (builder.clickListener != null) {
         this.clickListenerRef = new WeakReference<>(builder.clickListener);
      }
      if (builder.longClickListener != null) {
         this.longClickListenerRef = new WeakReference<>(builder.longClickListener);
      }
      if (builder.actionListener != null) {
         this.actionListenerRef = new WeakReference<>(builder.actionListener);
      }

      // Created before any layout call below, and given this presenter as its second argument.
      this.layout = new ImageTextView(contextRef.get(), this);

      checkedBgColor = builder.checkedBgColor;
      uncheckedBgColor = builder.uncheckedBgColor;
      strokeWidth = builder.strokeWidth;
      uncheckedStrokeColor = builder.uncheckedStrokeColor;
      checkedStrokeColor = builder.checkedStrokeColor;

      uncheckedTextColor = builder.uncheckedTextColor;
      checkedTextColor = builder.checkedTextColor;

      textAllCaps = false;
      checkable = builder.checkable;
      toggleable = builder.toggleable;

      displayMode = builder.displayMode;

      bitmap = builder.buttonBitmap;
      animation = builder.animation;
      animateOnBind = builder.animateOnBind;

      cornerRadiusDp = MediaUtils.dpToPx(contextRef.get(), builder.imageMargin);
      roundedCorners = builder.roundedCorners;

      // Skipped unless setColorFilters was called; the checked filter then tints both the button
      // and the extra image.
      if (builder.hasColorFilter != null && builder.hasColorFilter) {
         hasColorFilter = builder.hasColorFilter;
         checkedColorFilter = builder.colorFilter;
         uncheckedColorFilter = builder.extraColorFilter;
         extraColorFilter = builder.checkedColorFilter;

         layout.setViewButtonColorFilter(checkedColorFilter);
         layout.setExtraImageColorFilter(checkedColorFilter);
      }

      layout.setTextSize(builder.textSize);
      layout.setTextViewGravity(builder.textGravity);

      // The sentinels pass through unchanged; any other value is treated as dp and converted.
      if (builder.heightRaw == ViewGroup.LayoutParams.WRAP_CONTENT ||
              builder.heightRaw == ViewGroup.LayoutParams.MATCH_PARENT) {
         layout.setViewDimensionHeight(builder.heightRaw);
      } else {
         layout.setViewDimensionHeight(MediaUtils.dpToPx(contextRef.get(), builder.heightRaw));
      }

      if (builder.widthRaw == ViewGroup.LayoutParams.WRAP_CONTENT ||
              builder.widthRaw == ViewGroup.LayoutParams.MATCH_PARENT) {
         layout.setViewDimensionWidth(builder.widthRaw);
      } else {
         layout.setViewDimensionWidth(MediaUtils.dpToPx(contextRef.get(), builder.widthRaw));
      }

      layout.setViewPadding(MediaUtils.dpToPx(contextRef.get(), builder.padding));

      layout.setViewMargin(MediaUtils.dpToPx(contextRef.get(), builder.margin));

      layout.setImageScaleType(builder.scaleType);

      // check presence of buttonImage
      if (builder.buttonWidth != 0 && builder.buttonHeight != 0 && builder.buttonBitmap != null) {
         int width = builder.buttonWidth;
         if (!(builder.buttonWidth == WRAP_CONTENT || builder.buttonWidth == MATCH_PARENT)) {
            width = MediaUtils.dpToPx(contextRef.get(), builder.buttonWidth);
         }

         int height = builder.buttonHeight;
         if (!(builder.buttonHeight == WRAP_CONTENT || builder.buttonHeight == MATCH_PARENT)) {
            height = MediaUtils.dpToPx(contextRef.get(), builder.buttonHeight);
         }

         int margin = MediaUtils.dpToPx(contextRef.get(), builder.buttonMargin);
         layout.setSize(width, height, margin);

         layout.setViewButtonBitmap(builder.buttonBitmap);

         if (builder.buttonGravityOffset != -1) {
            layout.setDimensions(builder.buttonGravity, builder.buttonGravityOffset);
         } else {
            layout.setViewButtonGravity(builder.buttonGravity);
         }
      }

      if (builder.imageName != null && !builder.imageName.equals("")) {
         if (contextRef.get() != null) {
            placeholderResId = contextRef.get().getResources().
                    getIdentifier(builder.imageName, "drawable",
                            contextRef.get().getPackageName());
         }
      }

      // check presence of button icon
      if (builder.buttonIconWidth != 0 && builder.buttonIconHeight != 0 && builder.buttonIconName != null && !builder.buttonIconName.equals("")) {
         if (builder.buttonIconWidth == WRAP_CONTENT || builder.buttonIconWidth == MATCH_PARENT) {
            imageWidth = builder.buttonIconWidth;
         } else {
            imageWidth = MediaUtils.dpToPx(contextRef.get(), builder.buttonIconWidth);
         }

         if (builder.buttonIconHeight == WRAP_CONTENT || builder.buttonIconHeight == MATCH_PARENT) {
            imageHeight = builder.buttonIconHeight;
         } else {
            imageHeight = MediaUtils.dpToPx(contextRef.get(), builder.buttonIconHeight);
         }

         if (contextRef.get() != null) {
            imageResId = contextRef.get().getResources().
                    getIdentifier(builder.buttonIconName, "drawable",
                            contextRef.get().getPackageName());
         }
      }

      layout.setTextAllCaps(textAllCaps);

      if (builder.fontPath != null && !builder.fontPath.equals("")) {
         layout.setTextFont(Typeface.createFromAsset(contextRef.get().getAssets(), builder.fontPath));
      }

      // roundedCorners comes from the builder's field, which defaults to false.
      if (roundedCorners) {
         layout.resetState();
         layout.setCardCornerRadiusInDP(cornerRadiusDp);
      }

      // check presence of extraImage
      if (builder.extraWidth != 0 && builder.extraHeight != 0 && builder.extraBitmap != null) {
         int width = builder.extraWidth;
         if (!(builder.extraWidth == WRAP_CONTENT || builder.extraWidth == MATCH_PARENT)) {
            width = MediaUtils.dpToPx(contextRef.get(), builder.extraWidth);
         }

         int height = builder.extraHeight;
         if (!(builder.extraHeight == WRAP_CONTENT || builder.extraHeight == MATCH_PARENT)) {
            height = MediaUtils.dpToPx(contextRef.get(), builder.extraHeight);
         }

         layout.applyBitmap(builder.extraBitmap, width, height, builder.extraRadius, builder.extraAlpha);
      }

      // Checkable items always hide the image view, even when the icon sizes are zero and no icons
      // are resolved.
      if (checkable) {
         if (builder.checkedIconWidth != 0 && builder.checkedIconHeight != 0) {
            int width = builder.checkedIconWidth;
            if (!(builder.checkedIconWidth == WRAP_CONTENT || builder.checkedIconWidth == MATCH_PARENT)) {
               width = MediaUtils.dpToPx(contextRef.get(), builder.checkedIconWidth);
            }

            int height = builder.checkedIconHeight;
            if (!(builder.checkedIconHeight == WRAP_CONTENT || builder.checkedIconHeight == MATCH_PARENT)) {
               height = MediaUtils.dpToPx(contextRef.get(), builder.checkedIconHeight);
            }

            int padding = MediaUtils.dpToPx(contextRef.get(), builder.iconPadding);
            layout.setMargins2(width, height, padding, builder.iconRadius);

            if (builder.checkedIconName != null && !builder.checkedIconName.equals("")) {
               checkedIconRes = contextRef.get().getResources().
                       getIdentifier(builder.checkedIconName, "drawable",
                               contextRef.get().getPackageName());
            }
            if (builder.uncheckedIconName != null && !builder.uncheckedIconName.equals("")) {
               uncheckedIconRes = contextRef.get().getResources().
                       getIdentifier(builder.uncheckedIconName, "drawable",
                               contextRef.get().getPackageName());
            }

            // getIdentifier returns 0 for an unknown name, so both icons always end up with a
            // usable default.
            if (checkedIconRes == 0) {
               checkedIconRes = DrawableRes.checkedIcon;
            }
            if (uncheckedIconRes == 0) {
               uncheckedIconRes = DrawableRes.uncheckedIcon;
            }
         }

         layout.hideImage();
      }

      // check presence of extraImage
      if (builder.hasExtraImage && builder.extraImageWidth != 0 && builder.extraImageHeight != 0 && builder.extraImageBitmap != null) {
         int width = builder.extraImageWidth;
         if (!(builder.extraImageWidth == WRAP_CONTENT || builder.extraImageWidth == MATCH_PARENT)) {
            width = MediaUtils.dpToPx(contextRef.get(), builder.extraImageWidth);
         }

         int height = builder.extraImageHeight;
         if (!(builder.extraImageHeight == WRAP_CONTENT || builder.extraImageHeight == MATCH_PARENT)) {
            height = MediaUtils.dpToPx(contextRef.get(), builder.extraImageHeight);
         }

         layout.setBitmapWithRadius(builder.extraImageBitmap, width, height, builder.extraImageAlpha);


         if (builder.extraImageGravity != -1) {
            layout.setSizeRange(builder.extraImageMargin, builder.extraImageGravity);
         } else {
            layout.setExtraImageGravity(builder.extraImageMargin);
         }

         layout.hide();
      }
   }

   /**
    * Chooses which animate calls loadImage and onVisibilityChanged make.
    */
   public enum DisplayMode {
      ONLY_IMAGE, ONLY_TEXT, BOTH_IMAGE_TEXT,
   }

   /**
    * CANCELLED also covers a failed or context-less load, since applyResult sets it whenever the
    * result is false or the context is gone.
    */
   public enum LoadState2 {
      INITIALIZED, RUNNING, CANCELLED, COMPLETE, DETACHED_FROM_WINDOW
   }

   /**
    * Each value maps to one MediaItem getter: DRAWABLE subtitle, BITMAP getBitmap, URI getUri,
    * SERVER_PATH caption, LOCAL_PATH label, RAW_FOLDER description, ASSETS_FOLDER thumbnail URL.
    * NOT_VALID is only the initial value.
    */
   public enum ImageSourceType {
      NOT_VALID, DRAWABLE, BITMAP, URI, SERVER_PATH, LOCAL_PATH, RAW_FOLDER, ASSETS_FOLDER
   }

   // Async task to fetch the data to load image
   private class ImageLoadTask extends AsyncTask<String, Void, Boolean> {
      /**
       * Written in the background and read in applyResult on the main thread; usually only the
       * field matching sourceType is filled. drawableId and rawId are boxed, so null means the
       * lookup failed or never ran.
       */
      byte[] fileBytes = null;
      Bitmap bitmap = null;
      Uri uri = null;
      String serverPath = null, localPath = null;
      Integer drawableId, rawId;

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected Boolean doInBackground(String... params) {
         // Checks cancellation before every stage and returns false as soon as it sees it. Only
         // the stage matching sourceType does any work.
         boolean result = true;

         if (loadTask.isCancelled()) {
            return false;
         }
         if (sourceType == ImageSourceType.DRAWABLE && contextRef.get() != null) {
            // When the item is not selected, the subtitle is resolved as a drawable name. A
            // selected item only logs a line, so no source reaches the view.
            if (!data.isSelected()) {
               int id = contextRef.get().getResources().
                       getIdentifier(data.getSubtitle(), "drawable",
                               contextRef.get().getPackageName());
               if (id != 0) {
                  drawableId = id;
               }
            } else {
               Log.e("ImageText", "Jni Native Interface is Null");
            }
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         if (sourceType == ImageSourceType.BITMAP) {
            bitmap = data.getBitmap();
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         if (sourceType == ImageSourceType.URI) {
            // When the item is not selected, the URI is passed on to the view. A selected item
            // reads the content stream into memory and only logs; a read failure makes the result
            // false.
            if (!data.isSelected()) {
               uri = data.getUri();
            } else if (contextRef.get() != null) {
               try {
                  InputStream uriStream = contextRef.get().getContentResolver().openInputStream(data.getUri());
                  byte[] readerBytes;
                  try {
                     readerBytes = readStreamBytes(uriStream);
                  } finally {
                     uriStream.close();
                  }
                  if (readerBytes != null && readerBytes.length > 0) {
                     Log.e("ImageText", "Jni Native Interface is Null");
                  }
               } catch (Exception e) {
                  result = false;
                  e.printStackTrace();
               }
            }
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         // A selected item makes this throw from the background thread; otherwise the caption is
         // passed on as a path.
         if (sourceType == ImageSourceType.SERVER_PATH) {
            if (data.isSelected()) {
               throw new RuntimeException("Glide image have Cache problem so we can fix in next release");
            }
            serverPath = data.getCaption();
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         // A selected item's file is read with readFileBytes and only logged. Otherwise the label
         // is passed on as a path.
         if (sourceType == ImageSourceType.LOCAL_PATH) {
            if (data.isSelected()) {
               try {
                  byte[] readerBytes = readFileBytes(data.getLabel());
                  if (readerBytes != null && readerBytes.length > 0) {
                     Log.e("ImageText", "Jni Native Interface is Null");
                  }
               } catch (Exception e) {
                  result = false;
                  e.printStackTrace();
               }
            } else {
               localPath = data.getLabel();
            }
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         // Resolves the description as a raw resource name; id 0 leaves rawId null, so nothing is
         // applied.
         if (sourceType == ImageSourceType.RAW_FOLDER && contextRef.get() != null) {
            if (!data.isSelected()) {
               int id = contextRef.get().getResources().
                       getIdentifier(data.getDescription(), "raw",
                               contextRef.get().getPackageName());
               if (id != 0) {
                  rawId = id;
               }
            } else {
               Log.e("ImageText", "Jni Native Interface is Null");
            }
         }

         if (loadTask.isCancelled()) {
            return false;
         }
         if (sourceType == ImageSourceType.ASSETS_FOLDER && contextRef.get() != null) {
            // Decodes the asset into a bitmap. If the data cannot be decoded, decodeStream returns
            // null and bitmap stays unset while the result stays true. A missing asset raises an
            // IOException and makes the result false.
            if (!data.isSelected()) {
               try {
                  InputStream is = contextRef.get().getAssets().open(data.getThumbnailUrl());
                  if (is != null) {
                     Bitmap tempB;
                     try {
                        tempB = BitmapFactory.decodeStream(is);
                     } finally {
                        is.close();
                     }
                     if (tempB != null) {
                        bitmap = tempB;
                     }
                  }
               } catch (IOException e) {
                  result = false;
                  e.printStackTrace();
               }
            } else {
               try {
                  InputStream inputStream = contextRef.get().getAssets().open(data.getThumbnailUrl());
                  if (inputStream != null) {
                     byte[] readerBytes;
                     try {
                        readerBytes = readStreamBytes(inputStream);
                     } finally {
                        inputStream.close();
                     }
                     if (readerBytes != null && readerBytes.length > 0) {
                        Log.e("ImageText", "Jni Native Interface is Null");
                     }
                  }
               } catch (IOException e) {
                  result = false;
                  e.printStackTrace();
               }
            }
         }

         return result;
      }

      @Override
      protected void onCancelled() {
         super.onCancelled();
         // Also called directly from onDetach, so the state is updated without waiting for the
         // framework callback.
         loadState = LoadState2.CANCELLED;
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
         // Runs on the main thread after a load that was not cancelled.
         applyResult(aBoolean);
      }

      /**
       * Every non-null field is passed to its own view call, together with the icon and
       * placeholder ids. With no live context, or a false result, nothing is applied and the state
       * becomes CANCELLED.
       */
      protected void applyResult(boolean aBoolean) {
         // Hand the loaded source over to the view
         if (contextRef.get() != null && aBoolean) {
            if (drawableId != null) {
               layout.setColorFilter2(drawableId, imageResId, placeholderResId);
            }

            if (bitmap != null) {
               layout.setBitmap(bitmap, imageResId, placeholderResId);
            }

            if (uri != null) {
               layout.loadImage(uri, imageResId, placeholderResId, animateOnBind, data.getText());
            }

            if (serverPath != null) {
               layout.setLabel(serverPath, imageResId, placeholderResId);
            }

            if (localPath != null) {
               layout.setTextStyle(localPath, imageResId, placeholderResId);
            }

            if (rawId != null) {
               layout.setGravity2(rawId, imageResId, placeholderResId);
            }

            if (fileBytes != null) {
               layout.setImageBytes(fileBytes, imageResId, placeholderResId);
            }

            loadState = LoadState2.COMPLETE;
         } else {
            loadState = LoadState2.CANCELLED;
         }
      }
   }
}
