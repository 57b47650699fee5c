/*
 * Shows a grid of other apps. load turns each MoreAppItem into a locked MediaItem with its image,
 * title and caption, and hands the list to an ImageTextRecyclerPresenter inside a MoreAppsView.
 * The builder gathers header styling, background color, columns and grid settings. The constructor
 * applies a value to the view only when it differs from its -1 or null default. The recycler
 * presenter is built lazily on the first load and reused on later loads, which only swap its
 * items. Taps reach the listener through a weak reference, together with the item's position.
 */
package app.ads2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import admodel.MoreAppItem;
import anim.AnimRes;
import app.ads3.MoreAppsContract;
import app.ads3.MoreAppsView;
import app.editor.MediaItem;
import app.imagetext.FloatSize;
import app.imagetext.ImageTextRecyclerPresenter;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import ui.imagetext.ImageTextPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreAppsPresenterImpl implements MoreAppsPresenter {
    private ImageTextRecyclerPresenter.ItemCallback adListener;
    /**
     * Null until the first load; once set, it is what sends later loads down the short path.
     */
    private ImageTextRecyclerPresenter adView;
    private final WeakReference contextRef;
    private final WeakReference listenerRef;
    private final MoreAppsContract view;
    /**
     * Replaced on each load call, so only the latest list is shown.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * Grid column count, copied from the builder in the constructor; it is 3 unless setColumns was
     * called.
     */
    private int columns = 3;
    /**
     * Passed as both arguments of setPadding2 when the grid is built.
     */
    private final int textColor;
    /**
     * Used as the grid's content description; it is an empty string by default.
     */
    private final String title;
    /**
     * Passed to setIconRes when the grid is built; it is 12 unless setTextSize was called.
     */
    private final int textSize;

    public static MoreAppsPresenterImplBuilder builder(Context context, MoreAppsPresenter.MoreAppsPresenterListener moreAppsPresenterListener) {
        return new MoreAppsPresenterImplBuilder(context, moreAppsPresenterListener);
    }

    /**
     * Each call rebuilds the item list from scratch, so items from an earlier call are not kept.
     * An empty list still builds the grid on the first call and makes the view visible.
     */
    @Override
    public void load(List list) {
        this.items = new ArrayList<>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Every element must be a MoreAppItem, since any other type fails this cast with
            // ClassCastException.
            MoreAppItem appItem = (MoreAppItem) it.next();
            MediaItem mediaItem = new MediaItem(appItem.getImage());
            mediaItem.setTitle(appItem.getTitle());
            mediaItem.setCaption(appItem.getCaption());
            mediaItem.setLocked(true);
            this.items.add(mediaItem);
        }
        // On later loads the grid already exists and is already in the view, so only its items are
        // replaced and the view is shown again.
        if (this.adView != null) {
            this.adView.setItems(this.items);
            this.view.setVisibility(View.VISIBLE);
            return;
        }
        // The callback is made on the first load. A tap is dropped once the listener has been
        // collected.
        this.adListener = new ImageTextRecyclerPresenter.ItemCallback() {
            @Override
            public void notifyPosition(int i) {
                if (MoreAppsPresenterImpl.this.listenerRef != null && MoreAppsPresenterImpl.this.listenerRef.get() != null) {
                    ((MoreAppsPresenter.MoreAppsPresenterListener) MoreAppsPresenterImpl.this.listenerRef.get()).onItemClicked(i);
                }
            }
        };
        // Both the animation and the grid builder read the context from the weak reference at the
        // time of the first load.
        Animation loadAnimation = AnimationUtils.loadAnimation((Context) this.contextRef.get(), AnimRes.itemAnimation);
        // Of these settings, only columns, textColor, title and textSize come from the builder;
        // every other argument is fixed here.
        ImageTextRecyclerPresenterImpl.Builder iconRes = ImageTextRecyclerPresenterImpl.builder((Context) this.contextRef.get(), this.adListener).setGridLayout(this.columns, new FloatSize(1.0f, 1.0f)).setErrorRes(3).setTextStyle("ad_loading", 30, 30).setTextFont("ad_gift").setTextPadding(2).setTextSize(2).setAnimation(loadAnimation, ImageTextPresenter.DisplayMode.ONLY_IMAGE).setDraggable(false).setPadding2(this.textColor, this.textColor).setContentDescription(this.title).setIconRes(this.textSize);
        this.adView = iconRes.setPlaceholderRes(17).setRecyclerMargin(3).setRecyclerCentering(false).build();
        this.adView.setItems(this.items);
        // The first load adds the header view to the container before showing it.
        this.view.addContent(this.adView.getHeaderView());
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return (View) this.view;
    }

    private MoreAppsPresenterImpl(MoreAppsPresenterImplBuilder builder) {
        // Requires a non-null context and listener and otherwise throws RuntimeException naming
        // the missing one. The context is checked first.
        if (builder.context != null) {
            this.contextRef = new WeakReference(builder.context);
            if (builder.listener != null) {
                this.listenerRef = new WeakReference(builder.listener);
                // The view is created here with the loading flag, so setLoadingEnabled and the
                // other builder setters only take effect if they are called before build.
                this.view = new MoreAppsView((Context) this.contextRef.get(), builder.showLoading, this);
                // A value of -1 means unset, so, for example, setBackgroundColor(-1) leaves the
                // view's own background untouched.
                if (builder.backgroundColor != -1) {
                    this.view.setBackgroundColor(builder.backgroundColor);
                }
                if (builder.headerText != null) {
                    this.view.setHeaderText(builder.headerText);
                }
                if (builder.headerBackgroundColor != -1) {
                    this.view.setHeaderBackgroundColor(builder.headerBackgroundColor);
                }
                if (builder.headerTextColor != -1) {
                    this.view.setHeaderTextColor(builder.headerTextColor);
                }
                if (builder.headerTextSize != -1.0f) {
                    this.view.setHeaderTextSize(builder.headerTextSize);
                }
                // The typeface is loaded from the app's assets at that path; a null or empty path
                // skips it.
                if (builder.headerTypefacePath != null && !builder.headerTypefacePath.equals("")) {
                    this.view.setHeaderTextTypeface(Typeface.createFromAsset(((Context) this.contextRef.get()).getAssets(), builder.headerTypefacePath));
                }
                // Visibility is always applied, unlike the optional values above; the builder
                // default 0 equals View.VISIBLE.
                this.view.setHeaderVisibility(builder.headerVisibility);
                this.columns = builder.columns;
                this.textColor = builder.textColor;
                this.title = builder.title;
                this.textSize = builder.textSize;
                return;
            }
            throw new RuntimeException("MoreAppsPresenterListener can not be null.");
        }
        throw new RuntimeException("Context can not be null.");
    }

    public static class MoreAppsPresenterImplBuilder {
        Context context;
        MoreAppsPresenter.MoreAppsPresenterListener listener;
        /**
         * Read only when the constructor creates MoreAppsView.
         */
        boolean showLoading = false;
        private String headerText = null;
        private int headerBackgroundColor = -1;
        private int headerTextColor = -1;
        private float headerTextSize = -1.0f;
        private String headerTypefacePath = null;
        private int backgroundColor = -1;
        private int headerVisibility = 0;
        private int columns = 3;
        private int textColor = -16777216;
        private String title = "";
        private int textSize = 12;

        public MoreAppsPresenterImpl build() {
            return new MoreAppsPresenterImpl(this);
        }

        public MoreAppsPresenterImplBuilder setBackgroundColor(int i) {
            this.backgroundColor = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setColumns(int i) {
            this.columns = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderBackgroundColor(int i) {
            this.headerBackgroundColor = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderText(String str) {
            this.headerText = str;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderTextColor(int i) {
            this.headerTextColor = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderTextSize(float f) {
            this.headerTextSize = f;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderTypefacePath(String str) {
            this.headerTypefacePath = str;
            return this;
        }

        public MoreAppsPresenterImplBuilder setHeaderVisibility(int i) {
            this.headerVisibility = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setLoadingEnabled(boolean z) {
            this.showLoading = z;
            return this;
        }

        public MoreAppsPresenterImplBuilder setTextColor(int i) {
            this.textColor = i;
            return this;
        }

        public MoreAppsPresenterImplBuilder setTitle(String str) {
            this.title = str;
            return this;
        }

        public MoreAppsPresenterImplBuilder setTextSize(int i) {
            this.textSize = i;
            return this;
        }

        /**
         * Private, so it is reached only through MoreAppsPresenterImpl.builder.
         */
        private MoreAppsPresenterImplBuilder(Context context, MoreAppsPresenter.MoreAppsPresenterListener moreAppsPresenterListener) {
            this.context = context;
            this.listener = moreAppsPresenterListener;
        }
    }
}
