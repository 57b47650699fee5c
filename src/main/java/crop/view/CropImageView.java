/*
 * Implements the crop screen as a RelativeLayout inflated from a layout resource: its confirm,
 * apply and orientation buttons call back into a weakly held CropViewListener, while crop
 * geometry, ratio and the preview bitmap live in a CropViewModel shared with the presenter.
 * cropBitmap posts its work to the preview ComposeView, resizes the bitmap to the preview's size,
 * loads it into the model and shows a CropTask on the preview. Errors from resizing and from the
 * model are sent to CrashLogger.
 */
package crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.platform.ComposeView;

import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;

import java.lang.ref.WeakReference;

import app.file.CrashLogger;
import app.file.LayoutIds;
import app.file.StringIds;
import app.file.ViewIds2;
import app.itemlist.ImageGridAdapter;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;
import app.model2.LayoutOptions;
import app.crop.AspectRatio;
import app.crop.CropRect;
import app.crop2.CropViewModel;
import cropping.CropTask;
import cropping.CropTasks;

class CropImageView extends RelativeLayout implements CropView, ErrorLogger {

    private WeakReference contextRef;
    /**
     * Forwards to CrashLogger.logException, as the class's own logError does; it is passed to the
     * model for ratio and load errors.
     */
    private ErrorLogger errorHandler;

    private WeakReference<CropViewListener> listenerRef;
    private CropViewModel cropState;

    /**
     * Rejects a null context or listener; the layout is inflated into this view before the buttons
     * are looked up by id.
     */
    public CropImageView(Context context, final CropViewListener listener, CropViewModel cropState) {
        super(context);
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (listener == null) {
            throw new RuntimeException("cropImageViewListener cannot be null");
        }
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        this.cropState = cropState;
        errorHandler =
                new ErrorLogger() {
                    @Override // app.media2.ErrorLogger
                    public void logError(Throwable throwable, String stackTrace) {
                        CrashLogger.logException(throwable, stackTrace);
                    }
                };
        ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(LayoutIds.cropImageLayout, this, true);
        // Returning true consumes touches that reach this layout itself, so they do not fall
        // through to views underneath.
        setOnTouchListener(
                new View.OnTouchListener() {
                    @Override // android.view.View.OnTouchListener
                    public boolean onTouch(View view, MotionEvent event) {
                        return true;
                    }
                });
        // Each button forwards only while the weakly held listener is alive; once it is collected,
        // clicks do nothing.
        findViewById(ViewIds2.confirmButton)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                if (listenerRef.get() != null) {
                                    listenerRef.get().onConfirm();
                                }
                            }
                        });
        findViewById(ViewIds2.applyButton)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                if (listenerRef.get() != null) {
                                    listenerRef.get().onCropAreaChanged();
                                }
                            }
                        });
        findViewById(ViewIds2.orientationButton)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                if (listenerRef.get() != null) {
                                    listenerRef.get().toggleOrientation();
                                }
                            }
                        });
    }

    @Override
    public void setOrientation(int orientation) {
        // Orientation 1 shows the default label and any other value the toggled one; either way
        // the value is stored as the model's shape style.
        if (orientation == 1) {
            ((TextView) findViewById(ViewIds2.orientationButton))
                    .setText(((Context) contextRef.get()).getString(StringIds.orientationDefaultLabel));
        } else {
            ((TextView) findViewById(ViewIds2.orientationButton))
                    .setText(
                            ((Context) contextRef.get()).getString(StringIds.orientationToggledLabel));
        }
        cropState.setShapeStyle(orientation);
    }

    @Override
    public RectF getCropRect() {
        // The model stores a center and size: x 0.5, y 0.5, width 0.8, height 0.6 give left 0.1,
        // top 0.2, right 0.9, bottom 0.8. Without crop state an all-zero rect is returned.
        CropRect cropStyle = cropState.getCropState();
        if (cropStyle == null) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        return new RectF(
                cropStyle.getX() - (cropStyle.getWidth() / 2.0f),
                cropStyle.getY() - (cropStyle.getHeight() / 2.0f),
                cropStyle.getX() + (cropStyle.getWidth() / 2.0f),
                cropStyle.getY() + (cropStyle.getHeight() / 2.0f));
    }

    @Override
    public void setRatio(LayoutOptions ratio, int position) {
        int widthRatio;
        int heightRatio;
        // Both branches pass rows as the width ratio and columns as the height ratio; the -1, -1
        // pair of the presenter's custom entry is also logged.
        if (ratio.getRows() == -1 && ratio.getColumns() == -1) {
            Log.i("cropImageView_log", "setAspect Ratio");
            widthRatio = -1;
            heightRatio = -1;
        } else {
            widthRatio = ratio.getRows();
            heightRatio = ratio.getColumns();
        }
        cropState.applyRatio(
                new AspectRatio(0, widthRatio, heightRatio, 0),
                errorHandler);
        ((LinearHorizontalRecycler) findViewById(ViewIds2.ratioList))
                .scrollToPosition(position);
    }

    @Override
    public void logError(Throwable cause, String message) {
        CrashLogger.logException(cause, message);
    }

    /**
     * Installs the presenter's ratio adapter on the horizontal ratio list.
     */
    @Override
    public void setAdapter(ImageGridAdapter adapter) {
        ((LinearHorizontalRecycler) findViewById(ViewIds2.ratioList))
                .setupAdapter(adapter);
    }

    @Override
    public void setButtonsVisible(boolean show) {
        // The confirm and apply buttons are not affected; only the ratio list and the orientation
        // button change.
        if (show) {
            // Hidden controls are GONE, so they take no layout space.
            findViewById(ViewIds2.ratioList).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.orientationButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.ratioList).setVisibility(View.GONE);
            findViewById(ViewIds2.orientationButton).setVisibility(View.GONE);
        }
    }

    @Override
    public void cropBitmap(
            final Bitmap src,
            final Context context,
            final CrashLogger crashlogger,
            final CropRect cropStyle,
            final int orientation,
            final int widthRatio,
            final int heightRatio) {
        // The work is posted to the preview so that its width and height are read when the
        // runnable runs, not when cropBitmap is called.
        final ComposeView image = (ComposeView) findViewById(ViewIds2.cropPreview);
        image.post(
                new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // The source is resized to the preview's current size, with resize errors
                        // reported through this view's logError.
                        Bitmap bitmap =
                                MediaUtils.resizeBitmap(
                                        src,
                                        image.getWidth(),
                                        image.getHeight(),
                                        CropImageView.this);
                        if (bitmap != null) {
                            // The bitmap is published to the model before loadImage, which
                            // receives the original crop rect and orientation, the preview size
                            // and the ratio as floats.
                            cropState.getBitmapFlow().setValue(AndroidImageBitmap_androidKt.asImageBitmap(bitmap));
                            cropState.loadImage(
                                    "",
                                    cropStyle,
                                    orientation,
                                    image.getWidth(),
                                    image.getHeight(),
                                    false,
                                    (float) widthRatio,
                                    (float) heightRatio,
                                    0.0f,
                                    false,
                                    errorHandler);
                            // A CropTask bound to the same model and the resized bitmap is then
                            // shown on the preview.
                            CropTasks.INSTANCE.show(
                                    image,
                                    new CropTask(cropState, context, bitmap, false));
                            return;
                        }
                        // When resizing gives null the model is left unchanged and only an
                        // exception is logged.
                        CrashLogger.logException(
                                new RuntimeException("Resized Bitmap is null"),
                                "CropImageViewImpl");
                    }
                });
    }
}
