package com.torrolin.videoinvitationmaker.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

/**
 * The crop screen. It shows the image and a frame in the "ratio" extra ("w:h", or "w:h:W:H"; empty
 * for any shape, the whole image), as large as the image allows and centred; a drag moves the frame.
 * The image comes two ways, and Done answers each its way:
 * - the intent's data Uri (the background pickers): the image is decoded to fit the screen, and the
 *   answer carries the same Uri, the frame as source bounds in the pixels of the image as shown,
 *   and that image's size as the extras bitWidth and bitHeight (BitmapHelper.loadCroppedBitmap
 *   carries them over to the image as it decodes it);
 * - no Uri (the poster editor): the image is the static croppedBitmap, and Done puts the framed
 *   part in its place.
 * Cancel or back answer RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {

    public static Bitmap croppedBitmap;

    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private View cropFrame;
    private float touchX, touchY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        float height = metrics.heightPixels - BitmapHelper.dpToPx(this, 60f);
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                bitmap = DrawableRenderer.decodeUri(this, uri, width, height);
            } catch (Exception e) {
                ErrorLogger.log(e, "Exception");
                e.printStackTrace();
            }
        } else if (croppedBitmap != null) {
            bitmap = BitmapHelper.resizeBitmap(croppedBitmap, (int) width, (int) height);
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ImageView photo = (ImageView) findViewById(R.id.crop_photo);
        photo.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        photo.setImageBitmap(bitmap);

        int[] size = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        String[] parts = getIntent().getStringExtra("ratio") == null ? new String[0] : getIntent().getStringExtra("ratio").split(":");
        if (parts.length >= 2) {
            size = BitmapHelper.getFitSize(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), bitmap.getWidth(), bitmap.getHeight());
        }
        int left = (bitmap.getWidth() - size[0]) / 2;
        int top = (bitmap.getHeight() - size[1]) / 2;
        cropRect.set(left, top, left + size[0], top + size[1]);
        cropFrame = findViewById(R.id.crop_frame);
        cropFrame.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1]));
        placeFrame();
        cropFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, (int) (event.getRawX() - touchX)));
                    int dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, (int) (event.getRawY() - touchY)));
                    cropRect.offset(dx, dy);
                    placeFrame();
                }
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void placeFrame() {
        cropFrame.setX(cropRect.left);
        cropFrame.setY(cropRect.top);
    }

    private void done() {
        Uri uri = getIntent().getData();
        Intent result = new Intent();
        if (uri != null) {
            result.setData(uri);
            result.setSourceBounds(new Rect(cropRect));
            result.putExtra("bitWidth", bitmap.getWidth());
            result.putExtra("bitHeight", bitmap.getHeight());
        } else {
            croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
