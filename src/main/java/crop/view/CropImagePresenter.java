/*
 * Connects the crop screen to its caller: the constructor creates a CropViewModel, the
 * CropImageView that shares it, and a ratio list, and loadImage then pushes an image, crop
 * rectangle, orientation and ratio into that view. Button events return through an inner
 * CropViewListener that reports the crop or chosen ratio to the CropPresenterListener, and ratio
 * taps arrive through an ImageGridListener that records the selection. Context and listener are
 * held weakly.
 */
package crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.design.DatabaseFileNames;
import app.design.DesignDbHelper;
import app.file.CrashLogger;
import app.itemlist.ImageGridAdapter;
import app.itemlist.ImageGridListener;
import app.model2.LayoutOptions;
import app.crop.CropRect;
import app.crop2.CropViewModel;

/**
 * CropImagePresenter, it will help you crop your image.
 */
public class CropImagePresenter implements CropPresenter {

    /**
     * Holds 1 or 2; toggling turns 1 into 2 and any other value into 1.
     */
    private int orientation = 1;

    private int imageIndex;
    private LayoutOptions selectedRatio;

    private WeakReference contextRef;
    private CropView view;
    private CropViewListener viewListener;
    private WeakReference<CropPresenterListener> listenerRef;
    private CropViewModel cropState;
    /**
     * Order of the latest ratio chosen by a tap or by loadImage; starts at
     * DatabaseFileNames.unsetVersion.
     */
    private int ratioType = DatabaseFileNames.unsetVersion;

    private ImageGridAdapter ratioAdapter;
    private ImageGridListener ratioListener;

    /**
     * Rejects a null context or listener with a RuntimeException; the view is built before the
     * ratio adapter, which is handed to it last.
     */
    public CropImagePresenter(Context context, CropPresenterListener listener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (listener == null) {
            throw new RuntimeException("cropImagePresenterListener cannot be null");
        }
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        cropState = new CropViewModel();

        viewListener = new CropViewListener() {
            @Override
            public void onCropAreaChanged() {
                if (CropImagePresenter.this.listenerRef.get() != null) {
                    // The view's edges become an origin and a size: left 0.1, top 0.2, right 0.9,
                    // bottom 0.8 give offset (0.1, 0.2) and size (0.8, 0.6). Orientation goes
                    // through setOrientation before the crop is applied.
                    RectF cropRect = CropImagePresenter.this.view.getCropRect();
                    ((CropPresenterListener) CropImagePresenter.this.listenerRef.get())
                            .setOrientation(orientation);

                    ((CropPresenterListener) CropImagePresenter.this.listenerRef.get())
                            .applyCropRect(
                                    imageIndex,
                                    new PointF(cropRect.left, cropRect.top),
                                    new SizeF(
                                            cropRect.right - cropRect.left,
                                            cropRect.bottom - cropRect.top),
                                    orientation);
                }
            }

            @Override
            public void toggleOrientation() {
                if (CropImagePresenter.this.orientation == 1) {
                    CropImagePresenter.this.orientation = 2;
                } else {
                    CropImagePresenter.this.orientation = 1;
                }
                view.setOrientation(orientation);
            }

            @Override
            public void onConfirm() {
                // selectedRatio is set only by a ratio tap, so it is null if the user confirms
                // without tapping one; loadImage does not set it.
                if (CropImagePresenter.this.listenerRef.get() != null) {
                    ((CropPresenterListener) CropImagePresenter.this.listenerRef.get())
                            .confirmRatio(
                                    imageIndex, CropImagePresenter.this.selectedRatio);
                }
            }
        };
        view = new CropImageView(context, viewListener, cropState);

        ratioListener =
                new ImageGridListener() {
                    @Override // app.itemlist.ImageGridListener
                    public void onItemClick(LayoutOptions item, int selectedPos) {
                        // The tap is ignored once the presenter's listener is gone.
                        if (listenerRef.get() != null) {
                            ratioType = item.getOrder();
                            selectedRatio = item;
                            view.setRatio(item, selectedPos);
                            // The item's order is used both as the stored ratio type and to
                            // highlight it in the adapter.
                            ratioAdapter.selectItem(item.getOrder());
                        }
                    }
                };

        ArrayList<LayoutOptions> ratios =
                DesignDbHelper.getInstance((Context) contextRef.get())
                        .getRatioModelsByCategory("ratio_default");
        // A custom entry with order -1 and rows, columns, spacing and padding of -1 goes first;
        // CropImageView.setRatio passes -1 for both sides of its ratio.
        LayoutOptions customRatio = new LayoutOptions();
        customRatio.setOrder(-1);
        customRatio.setPath("poster_1_1");
        customRatio.setTitle("opengl_editor_custom");
        customRatio.setSubtitle("ratio_default");
        customRatio.setRows(-1);
        customRatio.setColumns(-1);
        customRatio.setSpacing(-1);
        customRatio.setPadding(-1);
        ratios.add(0, customRatio);
        ratioAdapter = new ImageGridAdapter((Context) contextRef.get(), ratios, ratioListener);
        view.setAdapter(ratioAdapter);
    }

    @Override
    public void loadImage(
            int imageIndex,
            Bitmap src,
            int ratioType,
            boolean showButtons,
            int orientation,
            CropRect cropRect,
            int videoWidth,
            int videoHeight) {
        this.imageIndex = imageIndex;
        this.ratioType = ratioType;
        this.orientation = orientation;
        view.setButtonsVisible(showButtons);
        view.setOrientation(orientation);
        // With no saved rect the crop defaults to a centered 0.8 by 0.8 area, spanning 0.1 to 0.9
        // on each axis in CropImageView.getCropRect.
        if (cropRect == null) {
            cropRect = new CropRect(0.5f, 0.5f, 0.8f, 0.8f, 0.0f);
        }
        // The ratio list is searched first and the database only when the list has no match.
        LayoutOptions ratio = ratioAdapter.findItemById(ratioType);
        if (ratio == null) {
            ratio =
                    DesignDbHelper.getInstance((Context) contextRef.get())
                            .getRatioModel(ratioType);
        }
        // A positive ratio type replaces the caller's size with the ratio's rows and columns, e.g.
        // rows 16 and columns 9 give 16 by 9; zero or negative types keep videoWidth and
        // videoHeight.
        if (ratio != null && ratioType > 0) {
            videoWidth = ratio.getRows();
            videoHeight = ratio.getColumns();
        }
        view.cropBitmap(
                src,
                (Context) contextRef.get(),
                new CrashLogger(),
                cropRect,
                orientation,
                videoWidth,
                videoHeight);
        // A ratio type found neither in the list nor in the database leaves the crop's ratio as
        // it is.
        if (ratio != null) {
            // The value selectItem returns becomes the ratio list's scroll position.
            view.setRatio(ratio, ratioAdapter.selectItem(ratioType));
        }
    }

    @Override
    public View getView() {
        // The cast holds because view is only ever assigned the CropImageView built in the
        // constructor.
        return (View) view;
    }
}
