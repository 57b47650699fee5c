/*
 * Shows a full-screen two-page pager of MediaGalleryFragment instances, page 0 created with false
 * and page 1 with true, under a MaterialTabHost whose two tabs mirror the pages. Tab taps move the
 * pager through b, and page swipes select the matching tab through the page change listener, so
 * the two stay in step both ways. An ad banner loads unless the default shared preferences hold
 * isAdsDisabled as true, and the intent extra forVideos picks the first page shown.
 */
package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import media.gallery.view.fragment.MediaGalleryFragment;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.lang.reflect.Field;

/**
 * This activity contains two tabs of {@link MediaGalleryFragment}:
 * the first one for saved images, the second one for saved videos
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener,
        MaterialTabListener {
    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;

    AdView adView;
    SharedPreferences preferences;

    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Moves the pager, with smooth scrolling, to the index that tab.c() returns; the null check
     * skips the move while viewPager is unassigned.
     */
    @Override
    public void b(MaterialTab tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.c(), true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only btn_back is handled; clicks from any other view fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adView = (AdView) findViewById(R.id.adView);

        // With ads enabled the request is sent before the offline check, so the load is attempted
        // even without a network and the banner is then hidden; with ads disabled no request is
        // made.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);

            // check for network connection
            if (!isNetworkAvailable()) {
                adView.setVisibility(View.GONE);
            }

        } else {
            adView.setVisibility(View.GONE);
        }

        SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        // find the components
        viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);

        // create the two tabs
        MaterialTab tab1 = new MaterialTab(this, false);
        MaterialTab tab2 = new MaterialTab(this, false);

        // set text and listener to every tab
        tab1.a(BitmapHelper.getStyledText(this, DrawableRenderer.getTypeface(this), R.string.txt_image));
        tab1.a(this);
        tabHost.a(tab1);

        tab2.a(BitmapHelper.getStyledText(this, DrawableRenderer.getTypeface(this), R.string.txt_save_video));
        tab2.a(this);
        tabHost.a(tab2);

        // Reads MaterialTab's declared field named c by reflection, treating its value as a
        // TextView, so the tab labels get the same typeface as the styled text; any exception,
        // such as a missing field or a wrong type, is logged and the rest of this step is skipped.
        try {
            Field field = MaterialTab.class.getDeclaredField("c");
            field.setAccessible(true);
            TextView field1 = (TextView) field.get(tab1);
            TextView field2 = (TextView) field.get(tab2);
            field1.setTypeface(DrawableRenderer.getTypeface(this));
            field2.setTypeface(DrawableRenderer.getTypeface(this));
        } catch (Exception e) {
            ErrorLogger.logException(e, "Exception");
            e.printStackTrace();
        }

        // keep the selected tab in sync with the swiped page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            // Page index i can be used as the tab index because tab1 and tab2 were added in page
            // order.
            @Override
            public void onPageSelected(int i) {
                // on changing fragment manually set the corresponding selected tab
                if (tabHost != null) {
                    tabHost.setSelectedNavigationItem(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // set the appropriate fragment according to whether to open video or image tab
        boolean openVideo = getIntent().getBooleanExtra("forVideos", false);
        // A missing forVideos extra counts as false and opens page 0.
        if (openVideo){
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
        }else {
            if (viewPager != null) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    /**
     * These two MaterialTabListener callbacks take no action here.
     */
    @Override
    public void a(MaterialTab materialTab) {
    }

    @Override
    public void c(MaterialTab materialTab) {
    }

    /**
     * Hides the banner if ads were disabled meanwhile; it never shows the banner again, so one
     * hidden for being offline stays hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (preferences.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
    }

    // Pager adapter for viewPager which contains the two fragments (images/videos)
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Each call builds a new fragment, false for images and true for videos; other indices
         * return null, but getCount of 2 keeps them from being requested.
         */
        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return MediaGalleryFragment.newInstance(false);   // for photos
            } else if (i == 1) {
                return MediaGalleryFragment.newInstance(true);   // for video
            } else {
                return null;
            }

        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
