/*
 * Builds and styles a purchase banner. A Builder collects texts, drawable names, colors, sizes and
 * paddings, and build() hands it to the presenter. The presenter's constructor checks the inputs,
 * creates a PremiumBannerView and a FeatureList, applies the style once, and subscribes to the
 * billing source's product flow. Each product emission, and each later render, rebuilds one
 * purchase button per product. Callers build first and then call setItems, which binds the feature
 * list and fills the title, subtitle and footer. The activity is held only through weak
 * references, and a tap on a plan starts the billing flow on that activity.
 */
package app.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwner;

import billing.BillingDataSource;
import app.dialog.DialogContract;

import com.android.billingclient.api.ProductDetails;

import java.lang.ref.WeakReference;
import java.util.List;

public class PremiumBannerPresenter implements BannerPresenter {
   /**
    * The banner view created once in the constructor and returned by getView, so all styling, text
    * and plan updates land on the same instance.
    */
   private PremiumBannerView viewHolder;
   /**
    * Weak, so the presenter does not keep the activity alive; each use reads get(), which returns
    * null once the activity has been collected.
    */
   private WeakReference contextRef;
   /**
    * Title text copied from the builder's heading; when it is null, render calls onOpen instead of
    * setting the text.
    */
   private String titleKey;
   /**
    * Subtitle text from setSubtitle or setSecondaryText; together with footerKey it decides
    * whether render also calls onReset.
    */
   private String bodyKey;
   /**
    * Footer text, from setCaption or setSupportEmail on the builder.
    */
   private String footerKey;
   /**
    * Drawable resource name for the offer image, resolved by name in applyStyle; a name that does
    * not resolve leaves the image as it was.
    */
   private String imageKey;
   /**
    * Title size passed to TextView.setTextSize; the constructor first assigns 22 and then replaces
    * it with the builder's titleSize, which is 18 unless changed.
    */
   private int textSize;
   /**
    * Title text color, replaced in the constructor by the builder's titleColor.
    */
   private int textColor;
   /**
    * Cancelled and cleared in onDestroy when one is present.
    */
   private CountDownTimer autoHideTimer;
   private DialogContract.DialogListener listener;
   private DialogContract.DialogListener dismissListener;
   private DialogContract.DialogListener closeListener;
   private long lastShownTime;
   private DialogContract dataSource;
   private DialogContract settingsSource;
   private DialogContract productSource;
   private int bannerId;
   private String bannerTag;
   /**
    * A second weak reference to the same Activity; plan taps and isAttached check it before
    * acting, so a tap after the activity is gone starts nothing.
    */
   private WeakReference activityRef;
   /**
    * Feature list made from the builder's bullet style, feature text color and size, line spacing
    * and bullet padding; setItems fills it and hands its view to the banner.
    */
   private BannerContent content;
   /**
    * Source of the product flow observed in the constructor, and the target of launchBillingFlow
    * when a plan is tapped.
    */
   private BillingDataSource billingDataSource;
   /**
    * The builder itself, kept so that applyStyle and showPlans can read its fields; showPlans
    * reads them on every call, so setter calls made after build() change plan buttons drawn
    * afterwards.
    */
   private Builder style;

   /**
    * Checks in order that the context is present and is an Activity, then that the billing source
    * and the callback are non-null, and throws RuntimeException at the first failure. The defaults
    * assigned before the checks are then overwritten from the builder.
    */
   private PremiumBannerPresenter(Builder builder) {
      this.titleKey = null;
      this.bodyKey = null;
      this.footerKey = null;
      this.imageKey = null;
      this.textSize = 22;
      this.textColor = -1;
      this.autoHideTimer = null;
      this.dataSource = null;
      this.settingsSource = null;
      this.productSource = null;
      this.lastShownTime = 0L;
      this.bannerId = -1;
      this.bannerTag = null;
      if (builder.context == null) {
         throw new RuntimeException("Context cannot be null");
      } else if (!(builder.context instanceof Activity)) {
         throw new RuntimeException("Context must be an ActivityContext");
      } else if (builder.dataSource == null) {
         throw new RuntimeException("BillingDataSource cannot be null");
      } else if (builder.listener == null) {
         throw new RuntimeException("PremiumPresenterListener cannot be null");
      }
      // Both references point at the same Activity, and neither keeps it from being collected.
      this.contextRef = new WeakReference(builder.context);
      this.activityRef = new WeakReference(builder.context);
      this.billingDataSource = builder.dataSource;
      // Stored before applyStyle runs, because applyStyle reads every style value through this
      // field.
      this.style = builder;
      this.titleKey = builder.heading;
      this.bodyKey = builder.subheading;
      this.footerKey = builder.caption;
      this.imageKey = builder.bannerResource;
      this.textSize = builder.titleSize;
      this.textColor = builder.titleColor;
      // The view and the feature list must exist before applyStyle, which writes into the view's
      // children.
      this.viewHolder = new PremiumBannerView(builder.context);
      // FeatureList receives, in this order, the bullet style, the feature text color, the feature
      // text size, the line spacing and the bullet padding.
      this.content = new FeatureList(builder.context, builder.indicatorStyle, builder.textColor, builder.bodySize, builder.indicatorSpacing, builder.indicatorMargin);
      // The style is applied once here; the texts arrive later through setItems and render.
      this.applyStyle();
      // The products arrive from the store after it connects; each answer redraws the plans.
      FlowLiveDataConversions.asLiveData(builder.dataSource.getProductDetailsFlow())
              .observe((LifecycleOwner) builder.context, products -> this.showPlans((List<ProductDetails>) products));
   }

   /**
    * Copies the builder's colors, sizes, fonts and drawables onto the banner's child views. Its
    * only caller is the constructor, so builder changes made after build() do not restyle these
    * views. Header height and close icon size go through DimenResources.dpToPx, while margins and
    * paddings are passed unchanged to the view methods, which take pixels.
    */
   private void applyStyle() {
      // Read without a null check; the reference was set a moment earlier from the builder's
      // context, which the builder still holds.
      Context context = (Context) this.contextRef.get();
      Builder b = this.style;
      PremiumBannerView v = this.viewHolder;
      v.column.setBackgroundColor(b.backgroundColor);
      v.header.setBackgroundColor(b.headerBackgroundColor);
      v.header.setMinimumHeight(app.media2.DimenResources.dpToPx(context, b.headerHeight));
      // A result of 0 means there is no name or no drawable with that name, so the icon keeps the
      // image the view already has.
      int close = drawableId(context, b.closeIcon);
      if (close != 0) {
         v.closeIcon.setImageResource(close);
      }
      // Replaces the icon's layout params; the margins on the next line are set on this new
      // object, so these two steps must stay in this order.
      v.closeIcon.setLayoutParams(new LinearLayout.LayoutParams(app.media2.DimenResources.dpToPx(context, b.iconWidth), app.media2.DimenResources.dpToPx(context, b.iconHeight)));
      ((LinearLayout.LayoutParams) v.closeIcon.getLayoutParams()).setMargins(b.marginLeft, b.marginTop, b.marginRight, b.marginBottom);
      v.closeIcon.setPadding(b.imagePadding, b.imagePadding, b.imagePadding, b.imagePadding);
      // Back handling is triggered on the clicked view's context cast to Activity; the constructor
      // creates the view with the Activity it checked.
      v.closeIcon.setOnClickListener(view -> ((android.app.Activity) view.getContext()).onBackPressed());
      int offer = drawableId(context, this.imageKey);
      if (offer != 0) {
         v.offerBanner.setImageResource(offer);
      }
      v.offerBanner.setScaleType(b.imageScaleType);
      v.title.setTextColor(this.textColor);
      v.title.setTextSize(this.textSize);
      // The title and the feature header use the bold font name, the subtitle and the footer the
      // regular one; boldFontName has no default, so it stays null unless setBoldFont is called.
      PremiumBannerView.setFont(v.title, b.boldFontName);
      v.subtitle.setTextColor(b.bodyColor);
      PremiumBannerView.setFont(v.subtitle, b.fontName);
      v.featureBlock.setBackgroundColor(b.featureBackgroundColor);
      // The top padding is fixed at 0; only left, right and bottom come from the builder.
      v.featureBlock.setPadding(b.featureMarginLeft, 0, b.featureMarginRight, b.featureMarginBottom);
      v.featureHeader.setText(b.featureHeader);
      v.featureHeader.setTextColor(b.featureHeaderColor);
      v.featureHeader.setTextSize(b.featureHeaderSize);
      PremiumBannerView.setFont(v.featureHeader, b.boldFontName);
      // The Builder constructor never assigns plansVisible, so it starts false and the plan row
      // stays GONE until setPlansVisible(true) is called.
      v.plans.setVisibility(b.plansVisible ? View.VISIBLE : View.GONE);
      v.footer.setTextColor(b.footerTextColor);
      v.footer.setTextSize(b.footerSize);
      PremiumBannerView.setFont(v.footer, b.fontName);
   }

   /**
    * Looks a drawable up by resource name in the app's own package. A null name short-circuits to
    * 0, and getIdentifier also returns 0 when nothing matches, so callers treat 0 as "leave the
    * image alone". Example: "offer_banner" gives a nonzero id only if a drawable with that name
    * exists.
    */
   private static int drawableId(Context context, String name) {
      return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
   }

   /**
    * One button per product the store offers, with its price; a tap starts the store's purchase.
    */
   private void showPlans(List<ProductDetails> products) {
      Builder b = this.style;
      // Old buttons are cleared first, so repeated flow emissions and render calls replace the
      // plans instead of adding duplicates.
      this.viewHolder.plans.removeAllViews();
      for (ProductDetails product : products) {
         // The price comes from the one-time offer when the product has one. Otherwise it comes
         // from the first pricing phase of the first subscription offer; for example, a
         // subscription-only product shows the formatted price of offers[0].phases[0].
         String price = product.getOneTimePurchaseOfferDetails() != null
                 ? product.getOneTimePurchaseOfferDetails().getFormattedPrice()
                 : product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
         // addPlan returns the new button, so it can be styled below with the builder's plan
         // color, background, text size and padding.
         android.widget.Button plan = this.viewHolder.addPlan(product.getName(), price, view -> {
            // The handler reads the weak reference again when tapped, not when the button is
            // created.
            if (this.activityRef.get() != null) {
               this.billingDataSource.launchBillingFlow((android.app.Activity) this.activityRef.get(), product);
            }
         });
         plan.setTextColor(b.planTextColor);
         plan.setBackgroundColor(b.buttonColor);
         plan.setTextSize(b.buttonTextSize);
         // Turns all-caps off so the product name and the price keep their own case.
         plan.setAllCaps(false);
         // The button padding comes from setButtonPadding or setPadding, which write the same four
         // fields.
         plan.setPadding(b.paddingLeft, b.paddingTop, b.paddingRight, b.paddingBottom);
      }
   }

   /**
    * Fills the three text views from the builder values. For each null text it calls onOpen,
    * onClose or onScroll on the view with 8, and when both subtitle and footer are null it also
    * calls onReset. It then redraws the plans. Its only caller is setItems, after that method has
    * checked the context.
    */
   private void render() {
      ((Context) this.contextRef.get()).getResources();
      if (this.titleKey != null) {
         this.viewHolder.title.setText(this.titleKey);
      } else {
         this.viewHolder.onOpen(8);
      }
      if (this.bodyKey != null) {
         this.viewHolder.subtitle.setText(this.bodyKey);
      } else {
         this.viewHolder.onClose(8);
      }
      if (this.footerKey != null) {
         this.viewHolder.footer.setText(this.footerKey);
      } else {
         this.viewHolder.onScroll(8);
      }
      // Checked after the single cases, so when both are null the view gets onClose, then
      // onScroll, then onReset.
      if (this.bodyKey == null && this.footerKey == null) {
         this.viewHolder.onReset();
      }

      // Rebuilds the plan buttons from the flow's current value and replaces any that the observer
      // has already added.
      this.checkReference();
   }

    /**
     * Does nothing once the activity reference is empty; otherwise it passes the flow's current
     * product list to showPlans.
     */
    private void checkReference() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            this.showPlans(this.billingDataSource.getProductDetailsFlow().getValue());
        }
    }

    /**
     * Does nothing when the context has been collected. A null or empty list leaves the feature
     * list unbound, but the texts and plans are still rendered. Example: setItems(emptyList) sets
     * the title, subtitle and footer and rebuilds the plan buttons, with no feature view added.
     */
    @Override
   public void setItems(List items) {
      if (this.contextRef.get() != null) {
         if (items != null && !items.isEmpty()) {
            this.content.setItems(items);
            // The feature list is filled before its view is handed to onBind, so the items are in
            // place when the view is bound.
            this.viewHolder.onBind(this.content.getView());
         }

         this.render();
      }

   }

   @Override
   public void show() {
      this.isAttached();
   }

   /**
    * True while the activity reference exists and has not been collected.
    */
   private boolean isAttached() {
      return this.activityRef != null && this.activityRef.get() != null;
   }

   /**
    * Returns the single view created in the constructor; its texts stay unset until setItems runs.
    */
   @Override
   public View getView() {
      return (View)this.viewHolder;
   }

   /**
    * Stops the timer if there is one and drops the listener references. The product observer is
    * not removed here, because LiveData detaches it when the activity's lifecycle reaches
    * DESTROYED.
    */
   @Override
   public void onDestroy() {
      if (this.autoHideTimer != null) {
         this.autoHideTimer.cancel();
         this.autoHideTimer = null;
      }

      this.listener = null;
      this.dismissListener = null;
      this.closeListener = null;
   }

   /**
    * All three arguments are only stored here; they are checked when build() runs the presenter
    * constructor, so a null or non-Activity context fails there with a RuntimeException.
    */
   public static Builder builder(Context context, BannerPresenter.Callback listener, BillingDataSource dataSource) {
      return new Builder(context, listener, dataSource);
   }


   /**
    * Collects the banner settings. Several pairs of setters write the same field, for example
    * setCaption and setSupportEmail or setBodyColor and setSubtitleColor, so the last call made
    * wins.
    */
   public static class Builder {


      private String heading;
      private String subheading;
      private String caption;
      private int accentColor;
      private String closeIcon;
      private int closeColor;
      private int closeSize;
      private int titleSize;
      private String actionText;
      private String ctaLabel;
      private int backgroundColor;
      private int imagePadding;
      private int imageHeight;
      private ImageView.ScaleType imageScaleType;
      private String indicatorStyle;
      private int indicatorColor;
      private int textColor;
      private String bannerResource;
      private int borderColor;
      private int buttonTextColor;
      private int buttonColor;
      private int ctaColor;
      private int iconWidth;
      private int iconHeight;
      private int marginLeft;
      private int marginTop;
      private int marginRight;
      private int marginBottom;
      private int paddingLeft;
      private int paddingTop;
      private int paddingRight;
      private int paddingBottom;
      private int subtitleSize;
      private int dividerColor;
      private int borderWidth;
      private String fontName;
      /**
       * Checked only in the presenter constructor, where it must be non-null and an Activity and
       * is also cast to LifecycleOwner for the product observer.
       */
      private final Context context;
      private final BannerPresenter.Callback listener;
      private String imageUrl;
      private String imageAltText;
      private String extraText;
      private int gravity;
      private int bodySize;
      private int captionSize;
      private int footerSize;
      private int titleColor;
      private int bodyColor;
      private int highlightColor;
      private int shadowRadius;
      private int shadowDx;
      private int shadowDy;
      private String backgroundUrl;
      private int ctaHeight;
      private int progressColor;
      private int indicatorSpacing;
      private int indicatorSize;
      private int indicatorMargin;
      private int indicatorCount;
      private String videoSource;
      private int titleMaxLines;
      private int borderRadius;
      private boolean autoPlay;
      private int ctaBackgroundColor;
      private int ctaBorderColor;
      private int ctaShadowColor;
      private int ctaTintColor;
      private String ctaAction;
      private String ctaLink;
      /**
       * Must be non-null when build() runs; it supplies the product flow and the billing launch.
       */
      private final BillingDataSource dataSource;
      private String boldFontName;
      private int featureBackgroundColor;
      private String featureHeader;
      private int featureHeaderColor;
      private int featureHeaderSize;
      private int featureMarginLeft;
      private int featureMarginRight;
      private int featureMarginBottom;
      private int priceTextColor;
      private int offerTextColor;
      private int planSelectedColor;
      private boolean plansVisible;
      private int planTextColor;
      private int planDisabledColor;
      private int planPriceColor;
      private String planBadge;
      private int headerBackgroundColor;
      private int headerHeight;
      private int buttonTextSize;
      private String secondaryButtonBackground;
      private int secondaryButtonTextColor;
      private int secondaryButtonTextSize;
      private int footerTextColor;
      /**
       * Each call creates a new presenter with its own view and its own product observer, and
       * every such presenter shares this builder.
       */
      public PremiumBannerPresenter build() {
         return new PremiumBannerPresenter(this);
      }


      /**
       * Sets the defaults, for example the close icon drawable "ic_close", the offer drawable
       * "offer_banner", the bullet style "dot", title size 18, feature text size 16 and footer
       * size 12. Fields it leaves alone, such as headerHeight, buttonTextSize and
       * featureHeaderSize, start at Java's 0, null or false.
       */
      private Builder(Context context, BannerPresenter.Callback listener, BillingDataSource dataSource) {
         this.heading = null;
         this.subheading = null;
         this.caption = null;
         this.accentColor = Color.parseColor("#ffb400");
         this.closeIcon = "ic_close";
         this.closeColor = Color.parseColor("#000000");
         this.closeSize = -1;
         this.titleSize = 18;
         this.actionText = null;
         this.ctaLabel = null;
         this.backgroundColor = Color.parseColor("#ffffff");
         this.imagePadding = 0;
         this.imageHeight = -1;
         this.imageScaleType = ImageView.ScaleType.CENTER_CROP;
         this.indicatorStyle = "dot";
         this.indicatorColor = Color.parseColor("#000000");
         this.textColor = Color.parseColor("#ffffff");
         this.bannerResource = "offer_banner";
         this.borderColor = Color.parseColor("#000000");
         this.buttonTextColor = Color.parseColor("#ffffff");
         this.buttonColor = Color.parseColor("#848484");
         this.ctaColor = -1;
         this.iconWidth = 30;
         this.iconHeight = 30;
         this.marginLeft = 0;
         this.marginTop = 0;
         this.marginRight = 0;
         this.marginBottom = 0;
         this.paddingLeft = 0;
         this.paddingTop = 0;
         this.paddingRight = 0;
         this.paddingBottom = 0;
         this.subtitleSize = 0;
         this.dividerColor = -1;
         this.borderWidth = 0;
         this.fontName = null;
         this.imageUrl = null;
         this.imageAltText = null;
         this.extraText = null;
         this.gravity = 0;
         this.bodySize = 16;
         this.captionSize = 12;
         this.footerSize = 12;
         this.titleColor = -16777216;
         this.bodyColor = -16777216;
         this.highlightColor = -256;
         this.shadowRadius = 0;
         this.shadowDx = 0;
         this.shadowDy = 0;
         this.backgroundUrl = null;
         this.ctaHeight = 18;
         this.progressColor = 0;
         this.indicatorSpacing = 0;
         this.indicatorSize = 0;
         this.indicatorMargin = 0;
         this.indicatorCount = 3;
         this.videoSource = null;
         this.titleMaxLines = 22;
         this.borderRadius = -1;
         this.autoPlay = false;
         this.ctaBackgroundColor = Color.parseColor("#ffb400");
         this.ctaBorderColor = -1;
         this.ctaShadowColor = -16777216;
         this.ctaTintColor = -1;
         this.ctaAction = null;
         this.ctaLink = null;
         this.context = context;
         this.listener = listener;
         this.dataSource = dataSource;
      }

      /**
       * The title text set by render; its color and size come from setTitleColor and setTitleSize.
       */
      public Builder setTitle(String heading) {
         this.heading = heading;
         return this;
      }

      /**
       * Same field as setSecondaryText; render shows it as the subtitle.
       */
      public Builder setSubtitle(String subheading) {
         this.subheading = subheading;
         return this;
      }

      /**
       * Stores the footer text in the same field as setCaption.
       */
      public Builder setSupportEmail(String caption) {
         this.caption = caption;
         return this;
      }

      public Builder setHighlightColor(int highlightColor) {
         this.highlightColor = highlightColor;
         return this;
      }

      /**
       * Font name for the subtitle and the footer.
       */
      public Builder setRegularFont(String fontName) {
         this.fontName = fontName;
         return this;
      }

      /**
       * Font name for the title and the feature header.
       */
      public Builder setBoldFont(String boldFontName) {
         this.boldFontName = boldFontName;
         return this;
      }

      /**
       * Shares bodyColor with setBodyColor; it is applied to the subtitle.
       */
      public Builder setSubtitleColor(int bodyColor) {
         this.bodyColor = bodyColor;
         return this;
      }

      /**
       * Same field as setImagePadding; applied in pixels to all four sides of the close icon.
       */
      public Builder setCloseIconPadding(int imagePadding) {
         this.imagePadding = imagePadding;
         return this;
      }

      public Builder setFeatureBackgroundColor(int featureBackgroundColor) {
         this.featureBackgroundColor = featureBackgroundColor;
         return this;
      }

      public Builder setFeatureHeader(String featureHeader) {
         this.featureHeader = featureHeader;
         return this;
      }

      public Builder setFeatureHeaderColor(int featureHeaderColor) {
         this.featureHeaderColor = featureHeaderColor;
         return this;
      }

      public Builder setFeatureHeaderSize(int featureHeaderSize) {
         this.featureHeaderSize = featureHeaderSize;
         return this;
      }

      /**
       * Same field as setIndicatorStyle; passed to FeatureList, with a default of "dot".
       */
      public Builder setFeatureBullet(String indicatorStyle) {
         this.indicatorStyle = indicatorStyle;
         return this;
      }

      /**
       * Same field as setTextColor; it goes to FeatureList, not to the title.
       */
      public Builder setFeatureTextColor(int textColor) {
         this.textColor = textColor;
         return this;
      }

      /**
       * Same field as setBodySize; it sets the text size in FeatureList.
       */
      public Builder setFeatureTextSize(int bodySize) {
         this.bodySize = bodySize;
         return this;
      }

      /**
       * Same field as setIndicatorSpacing; passed to FeatureList.
       */
      public Builder setFeatureLineSpacing(int indicatorSpacing) {
         this.indicatorSpacing = indicatorSpacing;
         return this;
      }

      public Builder setFeatureMarginLeft(int featureMarginLeft) {
         this.featureMarginLeft = featureMarginLeft;
         return this;
      }

      /**
       * Same field as setIndicatorMargin; passed to FeatureList.
       */
      public Builder setFeatureBulletPadding(int indicatorMargin) {
         this.indicatorMargin = indicatorMargin;
         return this;
      }

      public Builder setFeatureMarginRight(int featureMarginRight) {
         this.featureMarginRight = featureMarginRight;
         return this;
      }

      public Builder setFeatureMarginBottom(int featureMarginBottom) {
         this.featureMarginBottom = featureMarginBottom;
         return this;
      }

      public Builder setPriceTextColor(int priceTextColor) {
         this.priceTextColor = priceTextColor;
         return this;
      }

      /**
       * Same field as setBannerResource; a drawable name resolved in applyStyle.
       */
      public Builder setOfferBanner(String bannerResource) {
         this.bannerResource = bannerResource;
         return this;
      }

      public Builder setOfferTextColor(int offerTextColor) {
         this.offerTextColor = offerTextColor;
         return this;
      }

      public Builder setPlanSelectedColor(int planSelectedColor) {
         this.planSelectedColor = planSelectedColor;
         return this;
      }

      /**
       * Same field as setBorderColor.
       */
      public Builder setPlanBorderColor(int borderColor) {
         this.borderColor = borderColor;
         return this;
      }

      /**
       * Same field as setButtonColor; the background of each plan button.
       */
      public Builder setPlanBackgroundColor(int buttonColor) {
         this.buttonColor = buttonColor;
         return this;
      }

      /**
       * Must be set to true for the plan row to be visible.
       */
      public Builder setPlansVisible(boolean plansVisible) {
         this.plansVisible = plansVisible;
         return this;
      }

      /**
       * The text color of each plan button; it starts at 0 because the constructor leaves it
       * unset.
       */
      public Builder setPlanTextColor(int planTextColor) {
         this.planTextColor = planTextColor;
         return this;
      }

      /**
       * Same field as setAccentColor.
       */
      public Builder setPlanHighlightColor(int accentColor) {
         this.accentColor = accentColor;
         return this;
      }

      public Builder setPlanDisabledColor(int planDisabledColor) {
         this.planDisabledColor = planDisabledColor;
         return this;
      }

      public Builder setPlanPriceColor(int planPriceColor) {
         this.planPriceColor = planPriceColor;
         return this;
      }

      public Builder setPlanBadge(String planBadge) {
         this.planBadge = planBadge;
         return this;
      }

      public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
         this.headerBackgroundColor = headerBackgroundColor;
         return this;
      }

      public Builder setHeaderBackground(String backgroundUrl) {
         this.backgroundUrl = backgroundUrl;
         return this;
      }

      /**
       * Passed through DimenResources.dpToPx and used as the header's minimum height; it starts at
       * 0.
       */
      public Builder setHeaderHeight(int headerHeight) {
         this.headerHeight = headerHeight;
         return this;
      }

      /**
       * The text size of the plan buttons; it starts at 0 unless set.
       */
      public Builder setButtonTextSize(int buttonTextSize) {
         this.buttonTextSize = buttonTextSize;
         return this;
      }

      public Builder setSecondaryButtonBackground(String secondaryButtonBackground) {
         this.secondaryButtonBackground = secondaryButtonBackground;
         return this;
      }

      public Builder setSecondaryButtonTextColor(int secondaryButtonTextColor) {
         this.secondaryButtonTextColor = secondaryButtonTextColor;
         return this;
      }

      public Builder setSecondaryButtonTextSize(int secondaryButtonTextSize) {
         this.secondaryButtonTextSize = secondaryButtonTextSize;
         return this;
      }

      public Builder setFooterTextColor(int footerTextColor) {
         this.footerTextColor = footerTextColor;
         return this;
      }

      /**
       * Same field as setFooterSize.
       */
      public Builder setFooterTextSize(int footerSize) {
         this.footerSize = footerSize;
         return this;
      }

      /**
       * Takes width then height, and both go through dpToPx; setIconSize takes the same two values
       * in the opposite order.
       */
      public Builder setCloseIconSize(int iconWidth, int iconHeight) {
         this.iconWidth = iconWidth;
         this.iconHeight = iconHeight;
         return this;
      }

      /**
       * Same fields as setMargin; the values are passed as pixels to setMargins on the close icon.
       */
      public Builder setCloseIconMargins(int left, int top, int right, int bottom) {
         this.marginLeft = left;
         this.marginTop = top;
         this.marginRight = right;
         this.marginBottom = bottom;
         return this;
      }

      /**
       * Same fields as setPadding; the padding of each plan button.
       */
      public Builder setButtonPadding(int left, int top, int right, int bottom) {
         this.paddingLeft = left;
         this.paddingTop = top;
         this.paddingRight = right;
         this.paddingBottom = bottom;
         return this;
      }

      /**
       * Stores the color in dividerColor.
       */
      public Builder setShadowColor(int color) {
         this.dividerColor = color;
         return this;
      }

      public Builder setFooterSize(int footerSize) {
         this.footerSize = footerSize;
         return this;
      }

      public Builder setActionText(String text) {
         this.actionText = text;
         return this;
      }

      public Builder setBorderRadius(int radius) {
         this.borderRadius = radius;
         return this;
      }

      /**
       * Same field as setFeatureBulletPadding.
       */
      public Builder setIndicatorMargin(int margin) {
         this.indicatorMargin = margin;
         return this;
      }

      public Builder setGravity(int gravity) {
         this.gravity = gravity;
         return this;
      }

      /**
       * Same field as setPlanBorderColor.
       */
      public Builder setBorderColor(int color) {
         this.borderColor = color;
         return this;
      }

      /**
       * Same fields as setButtonPadding.
       */
      public Builder setPadding(int left, int top, int right, int bottom) {
         this.paddingLeft = left;
         this.paddingTop = top;
         this.paddingRight = right;
         this.paddingBottom = bottom;
         return this;
      }

      public Builder setProgressColor(int color) {
         this.progressColor = color;
         return this;
      }

      public Builder setCtaShadowColor(int color) {
         this.ctaShadowColor = color;
         return this;
      }

      public Builder setImageAltText(String altText) {
         this.imageAltText = altText;
         return this;
      }

      public Builder setBorderWidth(int width) {
         this.borderWidth = width;
         return this;
      }

      public Builder setAutoPlay(boolean autoPlay) {
         this.autoPlay = autoPlay;
         return this;
      }

      public Builder setCtaTintColor(int color) {
         this.ctaTintColor = color;
         return this;
      }

      /**
       * Same field as setSubtitleColor.
       */
      public Builder setBodyColor(int bodyColor) {
         this.bodyColor = bodyColor;
         return this;
      }

      /**
       * Same field as setFeatureTextColor.
       */
      public Builder setTextColor(int textColor) {
         this.textColor = textColor;
         return this;
      }

      public Builder setCloseSize(int closeSize) {
         this.closeSize = closeSize;
         return this;
      }

      /**
       * Same fields as setCloseIconMargins.
       */
      public Builder setMargin(int left, int top, int right, int bottom) {
         this.marginLeft = left;
         this.marginTop = top;
         this.marginRight = right;
         this.marginBottom = bottom;
         return this;
      }

      public Builder setTitleColor(int titleColor) {
         this.titleColor = titleColor;
         return this;
      }

      /**
       * Same field as setFeatureTextSize.
       */
      public Builder setBodySize(int bodySize) {
         this.bodySize = bodySize;
         return this;
      }

      public Builder setCaptionSize(int captionSize) {
         this.captionSize = captionSize;
         return this;
      }

      public Builder setCtaHeight(int ctaHeight) {
         this.ctaHeight = ctaHeight;
         return this;
      }

      /**
       * The scale type of the offer image; the default is CENTER_CROP.
       */
      public Builder setImageScaleType(ImageView.ScaleType scaleType) {
         this.imageScaleType = scaleType;
         return this;
      }

      public Builder setCtaColor(int ctaColor) {
         this.ctaColor = ctaColor;
         return this;
      }

      /**
       * Same field as setFeatureBullet.
       */
      public Builder setIndicatorStyle(String style) {
         this.indicatorStyle = style;
         return this;
      }

      /**
       * Stores the value in imageUrl, while setVideoSource writes videoSource.
       */
      public Builder setVideoUrl(String videoSource) {
         this.imageUrl = videoSource;
         return this;
      }

      /**
       * Same field as setFeatureLineSpacing.
       */
      public Builder setIndicatorSpacing(int spacing) {
         this.indicatorSpacing = spacing;
         return this;
      }

      /**
       * The height comes first here; for example, setIconSize(40, 30) gives width 30 and height
       * 40.
       */
      public Builder setIconSize(int iconHeight, int iconWidth) {
         this.iconWidth = iconWidth;
         this.iconHeight = iconHeight;
         return this;
      }

      public Builder setTitleSize(int titleSize) {
         this.titleSize = titleSize;
         return this;
      }

      public Builder setCtaBackgroundColor(int backgroundColor) {
         this.ctaBackgroundColor = backgroundColor;
         return this;
      }

      public Builder setCtaAction(String actionText) {
         this.ctaAction = actionText;
         return this;
      }

      /**
       * Same field as setSubtitle.
       */
      public Builder setSecondaryText(String secondaryText) {
         this.subheading = secondaryText;
         return this;
      }

      /**
       * Same field as setOfferBanner.
       */
      public Builder setBannerResource(String bannerResource) {
         this.bannerResource = bannerResource;
         return this;
      }

      /**
       * Footer text, in the same field as setSupportEmail.
       */
      public Builder setCaption(String caption) {
         this.caption = caption;
         return this;
      }

      public Builder setSubtitleSize(int subtitleSize) {
         this.subtitleSize = subtitleSize;
         return this;
      }

      public Builder setCtaLink(String linkUrl) {
         this.ctaLink = linkUrl;
         return this;
      }

      public Builder setIndicatorSize(int indicatorSize) {
         this.indicatorSize = indicatorSize;
         return this;
      }

      /**
       * Same field as setPlanHighlightColor.
       */
      public Builder setAccentColor(int accentColor) {
         this.accentColor = accentColor;
         return this;
      }

      public Builder setIndicatorCount(int indicatorCount) {
         this.indicatorCount = indicatorCount;
         return this;
      }

      public Builder setCtaLabel(String ctaLabel) {
         this.ctaLabel = ctaLabel;
         return this;
      }

      /**
       * Same field as setPlanBackgroundColor.
       */
      public Builder setButtonColor(int buttonColor) {
         this.buttonColor = buttonColor;
         return this;
      }

      /**
       * The drawable name for the close icon, "ic_close" by default; a name with no matching
       * drawable leaves the view's image in place.
       */
      public Builder setCloseIcon(String closeIcon) {
         this.closeIcon = closeIcon;
         return this;
      }

      public Builder setCloseColor(int closeColor) {
         this.closeColor = closeColor;
         return this;
      }

      /**
       * Same field as setCloseIconPadding.
       */
      public Builder setImagePadding(int imagePadding) {
         this.imagePadding = imagePadding;
         return this;
      }

      public Builder setCtaBorderColor(int borderColor) {
         this.ctaBorderColor = borderColor;
         return this;
      }

      public Builder setTitleMaxLines(int maxLines) {
         this.titleMaxLines = maxLines;
         return this;
      }

      public Builder setVideoSource(String videoSource) {
         this.videoSource = videoSource;
         return this;
      }

      public Builder setIndicatorColor(int indicatorColor) {
         this.indicatorColor = indicatorColor;
         return this;
      }

      public Builder setButtonTextColor(int buttonTextColor) {
         this.buttonTextColor = buttonTextColor;
         return this;
      }

      /**
       * The background color of the banner's main column.
       */
      public Builder setBackgroundColor(int backgroundColor) {
         this.backgroundColor = backgroundColor;
         return this;
      }
   }
}
