/*
 * Lets the user build a two-colour gradient background and sends it to a listener when Apply is
 * tapped. The gradient's type, colours, orientation, radius and the preview ratio live in fields
 * that setGradient, setRatio and the fragment arguments can fill before the view exists. Every
 * control writes one field and then calls updatePreview, which redraws the preview only once
 * onCreateView has found it. Apply hands the fields to the listener, or to the host activity when
 * no listener was set.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.torrolin.videoinvitationmaker.R;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The gradient backgrounds: a start and an end colour from the editor's palette, the type
 * ("LINEAR" or "RADIAL"), the orientation (turned a step at a time) and the radial radius in
 * percent of the shorter side, shown on a preview of the poster's ratio. Apply tells the listener
 * the gradient as profile "Gradient". The arguments "typeGradient", "colorArr", "orintation",
 * "prog_radious" (or setGradient) give the gradient in use, "ratio" (or setRatio) the preview's.
 */
public class ColorFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Target of Apply; when null, the host activity is cast to BackgroundSelectionListener
     * instead, so one of the two must be there by the time Apply is tapped.
     */
    private BackgroundSelectionListener listener;
    private String gradientType = "LINEAR";
    /**
     * Holds at least two entries: setGradient refuses shorter arrays, and the pickers and
     * GradientDrawable read indices 0 and 1.
     */
    private int[] colors = {Color.parseColor("#ffb400"), Color.parseColor("#f50c0c")};
    private Orientation orientation = Orientation.TOP_BOTTOM;
    /**
     * Percent of the preview's shorter side, used only for RADIAL; the seek bar writes its
     * progress here.
     */
    private int radius = 50;
    private String ratio = "1:1";

    private View preview;
    private Button typeButton;
    private SeekBar radiusSeekBar;

    public void setListener(BackgroundSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty values keep the ones in use.
     */
    public void setGradient(String gradientType, int[] colors, Orientation orientation, int radius) {
        // The radius is taken only together with a type, so arguments without "typeGradient" keep
        // the radius in use even when "prog_radious" is present.
        if (gradientType != null && !gradientType.equals("")) {
            this.gradientType = gradientType;
            this.radius = radius;
        }
        if (colors != null && colors.length >= 2) {
            this.colors = colors;
        }
        if (orientation != null) {
            this.orientation = orientation;
        }
        // Before onCreateView has found the preview, this only stores the values; onCreateView
        // draws them with its last call.
        updatePreview();
    }

    /**
     * The ratio as "w:h" or "w:h:width:height"; the preview keeps its width and takes the ratio's
     * height.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
        updatePreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color2, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Runs before the views are found, so the updatePreview inside setGradient returns
            // early here; Bundle.getInt gives 0 for a missing "prog_radious".
            setGradient(args.getString("typeGradient"), args.getIntArray("colorArr"),
                    (Orientation) args.getSerializable("orintation"), args.getInt("prog_radious"));
            // Assigned directly rather than through setRatio, since the updatePreview at the end
            // of this method draws it.
            if (args.getString("ratio") != null && !args.getString("ratio").equals("")) {
                ratio = args.getString("ratio");
            }
        }
        preview = view.findViewById(R.id.gradient_preview);
        typeButton = (Button) view.findViewById(R.id.btn_gradient_type);
        radiusSeekBar = (SeekBar) view.findViewById(R.id.seek_radius);
        LineColorPicker startPicker = (LineColorPicker) view.findViewById(R.id.start_color_picker);
        LineColorPicker endPicker = (LineColorPicker) view.findViewById(R.id.end_color_picker);
        // Both pickers get the same colours, parsed from the shared PALETTE strings.
        int[] palette = new int[ColorFragment.PALETTE.length];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = Color.parseColor(ColorFragment.PALETTE[i]);
        }
        startPicker.setColors(palette);
        endPicker.setColors(palette);
        startPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // A new array is built rather than writing into the old one, so an array passed in
                // through setGradient or the arguments is left unchanged.
                colors = new int[]{color, colors[1]};
                updatePreview();
            }
        });
        endPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                colors = new int[]{colors[0], color};
                updatePreview();
            }
        });
        // Set before the listener is attached, so this first value does not call back into
        // updatePreview.
        radiusSeekBar.setProgress(radius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = progress;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        typeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_orientation).setOnClickListener(this);
        view.findViewById(R.id.btn_apply).setOnClickListener(this);
        updatePreview();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gradient_type:
                // Any type other than "LINEAR", not only "RADIAL", becomes "LINEAR" on a tap.
                gradientType = gradientType.equals("LINEAR") ? "RADIAL" : "LINEAR";
                updatePreview();
                break;
            case R.id.btn_orientation:
                Orientation[] orientations = Orientation.values();
                // Steps to the next Orientation value and wraps from the last back to the first.
                orientation = orientations[(orientation.ordinal() + 1) % orientations.length];
                updatePreview();
                break;
            case R.id.btn_apply:
                BackgroundSelectionListener target = listener != null ? listener
                        : (BackgroundSelectionListener) getActivity();
                // Only the profile, orientation, colours, type and radius carry values; the other
                // arguments are empty strings.
                target.onBackgroundSelected("", "Gradient", "", orientation, colors, gradientType, radius, "");
                break;
            default:
                break;
        }
    }

    /**
     * Brings the button label, the seek bar and the preview's size and drawable in line with the
     * current fields.
     */
    private void updatePreview() {
        if (preview == null) {
            return;
        }
        typeButton.setText(gradientType.equals("LINEAR") ? R.string.gradient_linear : R.string.gradient_radial);
        // INVISIBLE rather than GONE keeps the seek bar's space, so the layout does not shift when
        // the type changes.
        radiusSeekBar.setVisibility(gradientType.equals("LINEAR") ? View.INVISIBLE : View.VISIBLE);
        String[] parts = ratio.split(":");
        int width = preview.getLayoutParams().width;
        // Only the first two parts of the ratio are used. For a width of 600 and ratio "4:5", the
        // height is 600 * 5 / 4 = 750, in integer arithmetic.
        int height = width * Integer.parseInt(parts[1]) / Integer.parseInt(parts[0]);
        preview.getLayoutParams().height = height;
        preview.requestLayout();
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (gradientType.equals("LINEAR")) {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // With the sizes above and radius 50, the radius is min(600, 750) * 50 / 100 = 300
            // pixels.
            drawable.setGradientRadius(Math.min(width, height) * radius / 100f);
        }
        preview.setBackground(drawable);
    }
}
