/*
 * Lets the user choose a poster background from five pager pages (background, texture, image,
 * gradient, color) and a ratio or custom size, then hands the choice back to the calling activity
 * as a result intent. onCreate reads an optional earlier selection from the launching intent. It
 * then builds the pager and matching tabs, and opens the ratio panel (a ContentFragment inside
 * imageContainer) when the incoming ratio is empty. Fragments report picks through the listener
 * callbacks, which store the selection in fields and call returnResult. Premium picks go through
 * PremiumActivity and picked images through CropActivity, and onActivityResult completes those
 * paths. The ratio string is shared state, in the form "w:h" or, after a custom size, "w:h:W:H".
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.DepthPageTransformer;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.torrolin.videoinvitationmaker.utility.FixedSpeedScroller;

import ratio.selection.ui.fragment.ContentFragment;
import ratio.selection.ui.fragment.RatioSelectionListener;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.lang.reflect.Field;

public class SelectImageTwoActivity extends AppCompatActivity implements MaterialTabListener, View.OnClickListener, BackgroundSelectionListener, RatioSelectionListener {
    ViewPager pager;
    PageAdapter pagerAdapter;
    MaterialTabHost tabHost;
    String resourceName;
    /**
     * Selection state filled by the listener callbacks or the launching intent; returnResult sends
     * profile and color back, and onCreate preloads hex and backgroundName for the color and
     * background pages.
     */
    String profile, color = "", hex = "", backgroundName = "";
    private GradientDrawable.Orientation orientation;
    GradientDrawable.Orientation gradientOrientation;
    /**
     * pickedColors holds colors from the latest pick and is what returnResult sends;
     * gradientColors holds incoming colors and only seeds the gradient page.
     */
    int[] pickedColors = null;
    int[] gradientColors = null;
    /**
     * ratio starts as "1:1" and may be overwritten by the launching intent, onRatioSelected or
     * onCustomSizeSelected, e.g. "16:9" or "16:9:1920:1080".
     */
    String typeGradient = "", ratio = "1:1";
    int progRadius = 0;
    /**
     * Set lazily by PageAdapter.getItem, so each stays null until the pager first builds that
     * page.
     */
    BackgroundFragment backgroundFragment = null;
    TextureFragment textureFragment = null;
    ImageFragment imageFragment = null;
    ColorFragment colorFragment = null;
    ColorFragment2 gradientFragment = null;
    ContentFragment contentFragment = null;
    /**
     * False only while the ratio panel was forced open for an empty ratio; then back leaves the
     * activity instead of hiding the panel, until a ratio or size is chosen.
     */
    private boolean ratioPanelEnabled = true;
    RelativeLayout imageContainer;
    /**
     * Filled from the crop result (request 4) and copied into the result intent; still null or 0
     * when no crop has finished.
     */
    Uri cropUri = null;
    Rect sourceBounds = null;
    int bitWidth = 0, bitHeight = 0;

    private TextView ratioText;
    private Typeface tabTypeface, appTypeface;
    private Animation slideInAnimation, slideOutAnimation;

    AdView adView;

    SharedPreferences prefs;
    File tempFile;

    // Swaps the pager's private scroller for a custom one via reflection
    private void replaceScroller() {
        try {
            // Reaches the pager's private scroller by name; if the field is absent or access
            // fails, the exception is only logged and the pager keeps its default scrolling speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(pager.getContext());
            scrollerField.set(pager, mScroller);
        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
            Log.e("texting", "error of change scroller ", e);
        }
    }

    private void setupPager() {
        // Uses the framework FragmentManager because PageAdapter is built on the legacy
        // FragmentPagerAdapter with android.app.Fragment pages.
        pagerAdapter = new PageAdapter(getFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
                if (imageContainer.getVisibility() == View.VISIBLE) {
                    imageContainer.startAnimation(slideOutAnimation);
                    imageContainer.setVisibility(View.GONE);
                }
            }
        });
        pager.setPageTransformer(true, new DepthPageTransformer());
        // Runs after the adapter is set, replacing the scroller on the same pager instance the
        // listeners were added to.
        replaceScroller();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when no network is active, e.g. in airplane mode getActiveNetworkInfo
        // yields null.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void refreshLists() {
        backgroundFragment.refreshList();
        textureFragment.refreshList();
    }

    /**
     * Drops the references to fragments, tabs and pager, then requests finalization and garbage
     * collection; any exception is only logged.
     */
    public void releaseResources() {
        try {
            backgroundFragment = null;
            textureFragment = null;
            imageFragment = null;
            colorFragment = null;
            gradientFragment = null;
            tabHost = null;
            pager = null;
            contentFragment = null;
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the three fragments first; an exception from any of them is
        // logged and the activity's own handling below still runs.
        try {
            backgroundFragment.onActivityResult(requestCode, resultCode, data);
            textureFragment.onActivityResult(requestCode, resultCode, data);
            contentFragment.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        } catch (RuntimeException e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        }
        if (resultCode == RESULT_OK) {
            // A successful result without data shows an error dialog, except for codes 9062, 4 and
            // 1018, which are handled below.
            if (data == null && requestCode != 9062 && requestCode != 4 && requestCode != 1018) {
                AlertDialog alert_dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(DrawableRenderer.styledText(this, Typeface.DEFAULT, R.string.picUpImg))
                        .setPositiveButton(DrawableRenderer.styledText(this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create();
                // The window animation must be set before show() to take effect on this dialog.
                alert_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                alert_dialog.show();
            } else {
                // A result carrying a content Uri is passed to CropActivity together with the
                // current ratio; the crop result returns as request 4.
                if (requestCode == 9072) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            Intent i = new Intent(this, CropActivity.class);
                            i.putExtra("ratio", ratio);
                            i.setData(uri);
                            startActivityForResult(i, 4);
                        } catch (Exception e) {
                            ErrorLogger.logException(e, "Exception");
                            e.printStackTrace();
                        }
                    }

                }
                if (requestCode == 9062) {
                    // Reads the fixed temp.jpg in external storage and sends it to CropActivity,
                    // but only when that file exists.
                    tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    if (tempFile != null && tempFile.exists()) {
                        try {
                            Uri uri = Uri.fromFile(tempFile);
                            if (uri != null) {
                                Intent i = new Intent(this, CropActivity.class);
                                i.putExtra("ratio", ratio);

                                i.setData(uri);
                                startActivityForResult(i, 4);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e, "Exception");
                            e.printStackTrace();
                        }
                    }
                }
                // Crop result: both the cropped Uri and its source bounds are required; if either
                // is missing an error dialog appears and the activity stays open.
                if (requestCode == 4) {
                    cropUri = data.getData();
                    sourceBounds = data.getSourceBounds();
                    bitWidth = data.getIntExtra("bitWidth", 0);
                    bitHeight = data.getIntExtra("bitHeight", 0);

                    if (cropUri == null || sourceBounds == null) {
                        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.save_success_dialog);
                        TextView header = (TextView) dialog.findViewById(R.id.header);
                        header.setText(SelectImageTwoActivity.this.getResources().getString(R.string.error));
                        TextView text = (TextView) dialog.findViewById(R.id.txt_free);
                        text.setText(SelectImageTwoActivity.this.getResources().getString(R.string.picUpImg));
                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                        btn_ok.setTypeface(tabTypeface, Typeface.BOLD);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else {

                        // Returns the crop directly with profile "no", together with the ratio and
                        // bitmap size, then finishes.
                        Bundle b = new Bundle();
                        b.putString("ratio", ratio);
                        b.putString("profile", "no");
                        b.putInt("bitWidth", bitWidth);
                        b.putInt("bitHeight", bitHeight);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(b);
                        returnIntent.setData(cropUri);
                        returnIntent.setSourceBounds(sourceBounds);
                        setResult(RESULT_OK, returnIntent);

                        finish();
                    }
                }
                // PremiumActivity result: "purchase" and "watchAds" both return the selection
                // stored by onPremiumBackgroundSelected; any other value leaves the activity open.
                if (requestCode == 1018) {
                    Bundle b = data.getExtras();
                    String buyItem = b.getString("value");
                    if (buyItem.equals("purchase")) {
                        returnResult(ratio, profile);
                    } else if (buyItem.equals("watchAds")) {
                        returnResult(ratio, profile);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open ratio panel; when the panel was forced open (ratioPanelEnabled
        // false) back leaves the activity instead.
        if (imageContainer.getVisibility() == View.VISIBLE && ratioPanelEnabled) {
            imageContainer.startAnimation(slideOutAnimation);
            imageContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the ratio text slides the ratio panel in.
            case R.id.textview_rat:
                imageContainer.startAnimation(slideInAnimation);
                imageContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_bck:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_image);
        getSupportActionBar().hide();
        tabTypeface = DrawableRenderer.getMainTypeface(this);
        appTypeface = DrawableRenderer.getTitleTypeface(this);

        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        pager = (ViewPager) findViewById(R.id.pager);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        adView = (AdView) findViewById(R.id.adView);
        // Ads are requested unless the stored preference disables them; the same flag guards
        // pause, resume and destroy below, so adView is touched only when it was loaded.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Offline, the ad view is hidden although the request is still sent.
            if (!isNetworkAvailable()) {
                adView.setVisibility(View.GONE);
            }
        }

        // Must run before the tabs are added, because each tab takes its title from
        // pagerAdapter.getPageTitle.
        setupPager();

        boolean accentedTabs = false;
        MaterialTab tab1 = new MaterialTab(this, accentedTabs);
        MaterialTab tab2 = new MaterialTab(this, accentedTabs);
        MaterialTab tab3 = new MaterialTab(this, accentedTabs);
        MaterialTab tab4 = new MaterialTab(this, accentedTabs);
        MaterialTab tab5 = new MaterialTab(this, accentedTabs);

        // Tabs are added in page order, so tab i matches pager page i (0 background to 4 color).
        tabHost.addTab(
                tab1
                        .setText(pagerAdapter.getPageTitle(0)).setTabListener(this)
        );

        tabHost.addTab(
                tab2
                        .setText(pagerAdapter.getPageTitle(1)).setTabListener(this)
        );

        tabHost.addTab(
                tab3
                        .setText(pagerAdapter.getPageTitle(2)).setTabListener(this)
        );
        tabHost.addTab(
                tab4
                        .setText(pagerAdapter.getPageTitle(3)).setTabListener(this)
        );
        tabHost.addTab(
                tab5
                        .setText(pagerAdapter.getPageTitle(4)).setTabListener(this)
        );
        // Applies the bold typeface to each tab's private text view
        try {
            Field tv = MaterialTab.class.getDeclaredField("c");
            tv.setAccessible(true);
            ((TextView) tv.get(tab1)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) tv.get(tab2)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) tv.get(tab3)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) tv.get(tab4)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) tv.get(tab5)).setTypeface(tabTypeface, Typeface.BOLD);

        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
        }

        slideInAnimation = DrawableRenderer.getSlideInAnimation(this);
        slideOutAnimation = DrawableRenderer.getSlideOutAnimation(this);

        ratioText = (TextView) findViewById(R.id.textview_rat);
        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        RelativeLayout relOptions = (RelativeLayout) findViewById(R.id.lay_crop);
        ratioText.setOnClickListener(this);

        contentFragment = new ContentFragment();
        // Places the ratio selection fragment inside the sliding panel; its callbacks arrive
        // through RatioSelectionListener.
        getFragmentManager().beginTransaction().replace(R.id.image_container, contentFragment, "fragment").commit();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        TextView tName = (TextView) findViewById(R.id.txt_appname);
        tName.setTypeface(appTypeface);

        // Restores an earlier selection: profile chooses the first page, e.g. "Color" to page 4,
        // "Gradient" to 3, "Texture" to 1, "Temp_Path" to 2, "no" stays on 0 and any other value
        // goes to 0.
        if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            Bundle b = getIntent().getExtras();
            ratio = b.getString("ratio");
            // For "Temp_Path" only the ratio is read; otherwise the gradient, color and background
            // values are loaded before any page reads them in getItem.
            if (!b.getString("profile").equals("Temp_Path")) {
                gradientColors = b.getIntArray("colorArr");
                typeGradient = b.getString("typeGradient");
                gradientOrientation = (GradientDrawable.Orientation) b.get("orintation");
                progRadius = b.getInt("prog_radious");
                backgroundName = b.getString("backgroundName");
                hex = b.getString("hex");

                if (b.getString("profile").equals("no")) {

                } else if (b.getString("profile").equals("Color")) {

                    if (pager != null) {
                        pager.setCurrentItem(4, true);
                    }
                } else if (b.getString("profile").equals("Gradient")) {

                    if (pager != null) {
                        pager.setCurrentItem(3, true);
                    }
                } else if (b.getString("profile").equals("Texture")) {

                    if (pager != null) {
                        pager.setCurrentItem(1, true);
                    }
                } else {

                    if (pager != null) {
                        pager.setCurrentItem(0, true);
                    }
                }

            } else {

                if (b.getString("profile").equals("Temp_Path")) {


                    if (pager != null) {
                        pager.setCurrentItem(2, true);
                    }
                }

            }
        }

        ratio = ratio.trim();
        // Setting default ratio
        if ("".equals(ratio)) {
            ratio = "1:1";
            ratioText.setText(
                    getResources().getString(R.string.ratio) + ": (1:1)"
            );
            imageContainer.startAnimation(slideInAnimation);
            imageContainer.setVisibility(View.VISIBLE);
            ratioPanelEnabled = false;

        }

        // "16:9" shows "Ratio: (16:9)", while "16:9:1920:1080" shows "Size: 1920 x 1080" from
        // parts 2 and 3; a three-part or non-numeric ratio throws, is logged, and leaves the text
        // unchanged.
        String[] rat = ratio.split(":");
        try {
            if (rat.length > 2) {
                int tWidth = Integer.parseInt(rat[2]);
                int tHeight = Integer.parseInt(rat[3]);

                ratioText.setText(
                        getResources().getString(R.string.size) + ": " + tWidth + " x " + tHeight);
            } else {
                int tWidth = Integer.parseInt(rat[0]);
                int tHeight = Integer.parseInt(rat[1]);

                ratioText.setText(
                        getResources().getString(R.string.ratio) + ": (" + tWidth + ":" + tHeight + ")");
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        }

        // Consumes touches so they don't reach the views behind the panel
        imageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are released before the ad view is destroyed, which only happens when ads were
        // enabled.
        releaseResources();
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            adView.destroy();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            adView.pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        DrawableRenderer.onActivityResumed();


        // Re-checks the preference each resume, so ads turned off elsewhere hide the view here.
        if (prefs.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.resume();
        }

    }


    @Override
    public void b(MaterialTab tab) {
        if (pager != null) {
            pager.setCurrentItem(tab.c(), true);
        }
    }

    @Override
    public void a(MaterialTab tab) {

    }

    @Override
    public void c(MaterialTab tab) {

    }

    /**
     * Builds the five pages on demand; each call creates a new fragment and overwrites the
     * matching field, so the fields point at the latest instance.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            if (index == 0) {
                backgroundFragment = new BackgroundFragment();

                Bundle mBundle = new Bundle();
                // The background page receives the restored background name under the key
                // "backgrndName".
                mBundle.putString("backgrndName", backgroundName);

                backgroundFragment.setArguments(mBundle);

                return backgroundFragment;
            } else if (index == 1) {
                textureFragment = new TextureFragment();

                return textureFragment;
            } else if (index == 2) {
                imageFragment = new ImageFragment();
                return imageFragment;
            } else if (index == 3) {
                gradientFragment = new ColorFragment2();
                // The gradient page gets the restored gradient both through setters and as
                // arguments, along with the current ratio.
                gradientFragment.setListener(SelectImageTwoActivity.this);
                gradientFragment.setGradient(typeGradient, gradientColors, gradientOrientation, progRadius);

                Bundle b = new Bundle();
                b.putString("ratio", ratio);
                b.putString("typeGradient", typeGradient);
                b.putIntArray("colorArr", gradientColors);
                b.putSerializable("orintation", gradientOrientation);
                b.putInt("prog_radious", progRadius);

                gradientFragment.setArguments(b);

                return gradientFragment;
            } else if (index == 4) {
                colorFragment = new ColorFragment();
                // The color page receives the restored hex color through the setter and through
                // its arguments.
                colorFragment.setListener(SelectImageTwoActivity.this);
                colorFragment.setHexColor(hex);

                Bundle b = new Bundle();
                b.putString("hexColor", hex);

                colorFragment.setArguments(b);

                return colorFragment;
            }
            // Indexes outside 0 to 4 return null; getCount keeps the pager within that range.
            return null;

        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return BitmapHelper.getStyledText(SelectImageTwoActivity.this, tabTypeface, R.string.txt_backgrounds);
            } else if (position == 1) {
                return BitmapHelper.getStyledText(SelectImageTwoActivity.this, tabTypeface, R.string.txt_texture);
            } else if (position == 2) {
                return BitmapHelper.getStyledText(SelectImageTwoActivity.this, tabTypeface, R.string.txt_image);
            } else if (position == 3) {
                return BitmapHelper.getStyledText(SelectImageTwoActivity.this, tabTypeface, R.string.txt_gradient);
            } else if (position == 4) {
                return BitmapHelper.getStyledText(SelectImageTwoActivity.this, tabTypeface, R.string.txt_color);
            }
            // Titles use the tab typeface; positions outside 0 to 4 get an empty title.
            return "";
        }
    }

    /**
     * Packs the stored selection into the result intent under the same keys onCreate reads
     * ("colorArr", "orintation", "prog_radious"), so a caller can pass it back in to restore the
     * screen.
     */
    private void returnResult(String ratio, String profile) {
        Bundle b = new Bundle();

        b.putString("ratio", ratio);
        b.putString("resourceName", resourceName);
        b.putString("profile", profile);
        b.putString("color", color);
        b.putString("typeGradient", typeGradient);

        b.putIntArray("colorArr", pickedColors);
        b.putSerializable("orintation", orientation);
        b.putInt("prog_radious", progRadius);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(b);
        // Crop data is null or 0 unless a crop finished earlier in this activity.
        returnIntent.setData(cropUri);
        returnIntent.setSourceBounds(sourceBounds);
        returnIntent.putExtra("bitWidth", bitWidth);
        returnIntent.putExtra("bitHeight", bitHeight);
        setResult(RESULT_OK, returnIntent);

        finish();
    }


    @Override
    public void onBackgroundSelected(String resourceKey, String profile, String color, GradientDrawable.Orientation orientation, int[] pickedColors, String gradientType, int progRadius, String hexColor) {
        // Stores the pick, then returns at once with the current ratio.
        this.resourceName = resourceKey;
        this.profile = profile;
        this.color = color;
        this.pickedColors = pickedColors;
        this.orientation = orientation;
        this.typeGradient = gradientType;
        this.progRadius = progRadius;

        returnResult(ratio, profile);
    }

    @Override
    public void onPremiumBackgroundSelected(String resourceKey, String profile, String color, GradientDrawable.Orientation orientation, int[] pickedColors, String gradientType, int radius, String hexColor) {
        // The selection is stored before PremiumActivity starts, because the 1018 result calls
        // returnResult with these fields.
        this.resourceName = resourceKey;
        this.profile = profile;
        this.color = color;
        this.pickedColors = pickedColors;
        this.orientation = orientation;
        this.typeGradient = gradientType;
        this.progRadius = radius;

        Intent i = new Intent(this, PremiumActivity.class);
        i.putExtra("fromActivity", "PosterBackground");
        startActivityForResult(i, 1018);
    }


    @Override
    public void onCustomSizeSelected(String SelectedRatio) {

        // Expects "W:H" in whole numbers; a malformed value throws here.
        String[] rat = SelectedRatio.split(":");

        int width = Integer.parseInt(rat[0]);
        int height = Integer.parseInt(rat[1]);

        // Reduces the size to its lowest ratio: "1920:1080" gives gcd 120, rat_ "16:9" and ratio
        // "16:9:1920:1080".
        int gcd = gcd(width, height);
        String rat_ = (width / gcd) + ":" + height / gcd;

        ratio = rat_ + ":" + width + ":" + height;

        ratioText.setText(
                getResources().getString(R.string.size) + ": " + width + " x " + height
        );

        imageContainer.startAnimation(slideOutAnimation);
        imageContainer.setVisibility(View.GONE);

        // The gradient page is updated only if the pager has already built it; otherwise it reads
        // the ratio in getItem.
        if (gradientFragment != null) {
            gradientFragment.setRatio(ratio);
        }
        ratioPanelEnabled = true;
    }

    /**
     * Euclid's algorithm by recursion: gcd(1920,1080) becomes gcd(1080,840), gcd(840,240),
     * gcd(240,120), gcd(120,0), giving 120.
     */
    private int gcd(int a, int b) {

        if (b == 0) {
            return a;
        } else {
            return gcd(b, a % b);
        }
    }

    @Override
    public void onRatioSelected(String ratio) {
        // Stores a plain "w:h" ratio, which replaces any custom-size form, so onCreate-style
        // parsing of it takes the two-part branch.
        this.ratio = ratio;

        ratioText.setText(
                getResources().getString(R.string.ratio) + ": (" + ratio + ")"
        );

        imageContainer.startAnimation(slideOutAnimation);
        imageContainer.setVisibility(View.GONE);
        if (gradientFragment != null) {
            gradientFragment.setRatio(this.ratio);
        }
        ratioPanelEnabled = true;
    }

}
