/*
 * Lets the user pick a color by touching a resized copy of PosterActivity.colorPickBitmap, and
 * sends the result to PosterActivity.currentActivity as a ColorPickerCallback. The intent extras
 * way and visiPosition go back unchanged with every result. Touch down or move samples the pixel
 * under the finger into selectedColor and a swatch; done reports selectedColor, back reports 0.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

/**
 * Activity that picks a color by touching the poster image
 */

public class PickColorImageActivity extends Activity {
    int selectedColor = Color.WHITE;
    float touchX;
    float touchY;
    float screenWidth;
    float viewHeight;
    int reservedHeight;
    // Receives the picked color
    ColorPickerCallback listener;
    String way;
    int visiPosition = 0;

    Bitmap sourceBitmap;

    @Override
    public void onBackPressed() {
        // Reports 0 as the color with the same way and position, so leaving by back, including the
        // on-screen back button, never returns the touched color.
        super.onBackPressed();
        listener.onColorPicked(0, way, visiPosition);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_color);

        // The callback comes from a static field, not the intent, so currentActivity must already
        // be set and must implement ColorPickerCallback, or this cast throws.
        listener = (ColorPickerCallback) PosterActivity.currentActivity;
        way = getIntent().getStringExtra("way");
        visiPosition = getIntent().getIntExtra("visiPosition", 0);
        // Without a color extra the swatch starts at 0, replacing the field's WHITE default.
        selectedColor = getIntent().getIntExtra("color", 0);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        reservedHeight = 60;

        viewHeight = displayMetrics.heightPixels - BitmapHelper.dpToPx(this,
                reservedHeight);

        final ImageView baseImage = (ImageView) findViewById(R.id.img_base);
        final TextView headerText = (TextView) findViewById(R.id.txt_head);

        sourceBitmap = BitmapHelper.resizeBitmap(PosterActivity.colorPickBitmap,
                (int) screenWidth, (int) viewHeight);

        // The view takes the resized bitmap's exact size, so touch coordinates in the view are
        // passed straight to getPixel as pixel coordinates.
        baseImage.getLayoutParams().width = sourceBitmap.getWidth();
        baseImage.getLayoutParams().height = sourceBitmap.getHeight();
        baseImage.setImageBitmap(sourceBitmap);

        final ImageView colorSwatch = (ImageView) findViewById(R.id.img_putcolor);
        colorSwatch.setBackgroundColor(selectedColor);
        ImageView doneButton = (ImageView) findViewById(R.id.img_done);
        ImageView backButton = (ImageView) findViewById(R.id.img_back);


        baseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        touchX = event.getX();
                        touchY = event.getY();
                        try {

                            // getPixel throws IllegalArgumentException when x or y lies outside
                            // the bitmap, for example after dragging past its edge; the catch
                            // keeps the previous color. The int cast truncates toward zero, so a
                            // touch at x = -0.5 reads column 0.
                            selectedColor = sourceBitmap.getPixel((int) touchX,
                                    (int) touchY);

                            colorSwatch.setBackgroundColor(selectedColor);
                        } catch (IllegalArgumentException e) {
                            ErrorLogger.logException(e, "Exception");
                            e.printStackTrace();
                        }

                        break;


                    case MotionEvent.ACTION_MOVE:

                        touchX = event.getX();
                        touchY = event.getY();
                        try {

                            selectedColor = sourceBitmap.getPixel((int) touchX,
                                    (int) touchY);
                            colorSwatch.setBackgroundColor(selectedColor);
                        } catch (IllegalArgumentException e) {
                            ErrorLogger.logException(e, "Exception");
                            e.printStackTrace();
                        }

                        break;
                }
                // Returning true consumes ACTION_DOWN, which keeps the move events of the same
                // gesture coming to this listener.
                return true;
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(selectedColor, way, visiPosition);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
