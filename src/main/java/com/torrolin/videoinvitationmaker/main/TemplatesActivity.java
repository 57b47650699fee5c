/*
 * Shows the template pages in a ViewPager with a tab host kept in step with it, plus a banner ad,
 * and refreshes the pages when another screen marks them changed. onCreate reads the edit mode
 * from the intent, builds the adapter and tabs in setupTabs, and clears the isChanged flag in the
 * MY_PREFS_NAME preferences. Each onResume reloads the banner unless ads are disabled in the
 * default preferences. If isChanged was set in the meantime, it jumps to the first page, refreshes
 * that page and clears the flag. Results from started activities go to the fragment on the current
 * page.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

import app.templates.pager.adapter.TemplatePagerAdapter;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.lang.reflect.Field;

public class TemplatesActivity extends Activity implements MaterialTabListener
{

    MaterialTabHost tabHost;
    ViewPager pager;
    /**
     * Built in setupTabs with editMode; onResume and onActivityResult fetch the current page's
     * fragment from it.
     */
    TemplatePagerAdapter pagerAdapter;


    AdView adView;

    /**
     * Holds the isChanged flag in the MY_PREFS_NAME file, while defaultPrefs holds isAdsDisabled,
     * which SplashActivity also reads.
     */
    SharedPreferences prefs;
    SharedPreferences defaultPrefs;

    /**
     * Editor on the same MY_PREFS_NAME file as prefs, used to reset isChanged.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Passed to the adapter. When the intent has any extras it is replaced by the "edit" extra,
     * which makes it null if that key is absent.
     */
    String editMode = "USER";

    /**
     * tabTypeface must be set before this runs, since every tab title gets it; onCreate sets it
     * before calling here.
     */
    private void setupTabs()
    {
        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);

        // init view pager
        pager = (ViewPager) findViewById(R.id.pager);

        pager.setOffscreenPageLimit(0);

        pagerAdapter = new TemplatePagerAdapter(this,getFragmentManager(),editMode);

        pagerAdapter.notifyDataSetChanged();

        pager.setAdapter(pagerAdapter);

        // Together with b, this keeps the tab selection and the page selection in step in both
        // directions.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // when user do a swipe the selected tab change
                tabHost.setSelectedNavigationItem(position);

            }
        });

        // insert all tabs from pagerAdapter data
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            MaterialTab tab = new MaterialTab(this, false);
            tab.setText(pagerAdapter.getPageTitle(i)); // title
            tab.setTabListener(this); // callback

            tabHost.addTab(tab);

            // the tab's title view is looked up by its field name
            Field field = null;
            try {

                field = MaterialTab.class.getDeclaredField("c");
                field.setAccessible(true);
                TextView tab_title = (TextView) field.get(tab);

                tab_title.setTypeface(tabTypeface);

            } catch (Exception e) {
                ErrorLogger.log(e,"Exception");
                e.printStackTrace();
            }


        }

        // The tabs are built and kept in sync but hidden, so they cannot be tapped; the pages
        // still change by swiping.
        tabHost.setVisibility(View.GONE);

    }

    /**
     * Loaded in onCreate: tabTypeface goes to the tab titles and titleTypeface to the app name
     * header.
     */
    private Typeface tabTypeface;

    private Typeface titleTypeface;

    @Override
    public void a(MaterialTab tab) {

    }

    /**
     * Moves the pager, with animation, to the position tab.c() returns, and does nothing while the
     * pager is not yet created.
     */
    @Override
    public void b(MaterialTab tab) {
        if(pager != null)
        {
            pager.setCurrentItem(tab.c(), true);

        }
    }

    @Override
    public void c(MaterialTab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded only when the pager has child views; the fragment of the current page receives
        // the call.
        if(pager.getChildCount() != 0) {
            pagerAdapter.getFragment(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Last value of isChanged read in onResume.
     */
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);

        tabTypeface = DrawableRenderer.getSimpleTypeface(this);

        titleTypeface = DrawableRenderer.getHeaderTypeface(this);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        int mode = MODE_PRIVATE;
        String mypreference = "MY_PREFS_NAME";
        prefs = getSharedPreferences(mypreference,mode);

        prefsEditor = getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

        // Clears any leftover isChanged flag at start, so the first onResume does not refresh;
        // commit writes synchronously.
        prefsEditor.putBoolean("isChanged", false);
        prefsEditor.commit();

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            editMode = extras.getString("edit");
        }

        TextView txt_appname = (TextView) findViewById(R.id.txt_appname);

        txt_appname.setTypeface(titleTypeface);

        // Runs after editMode is read, because the adapter is built with it.
        setupTabs();

        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_bck);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an ad view that was loaded in onResume is paused. onResume looks up the view
        // again, resumes it and requests a fresh ad each time.
        if(!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DrawableRenderer.refresh();

        adView = (AdView) findViewById(R.id.adView);

        // With ads on, every resume resumes the view and requests a new ad. The banner is hidden
        // when no network is connected, though the request has already been made.
        if(!defaultPrefs.getBoolean("isAdsDisabled", false))
        {
            adView.resume();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if(!isNetworkAvailable())
            {
                adView.setVisibility(View.GONE);
            }
        }

        // When ads are disabled, the banner is hidden and no ad is loaded.
        if(defaultPrefs.getBoolean("isAdsDisabled", false))
        {
            adView.setVisibility(View.GONE);
        }


        changed = prefs.getBoolean("isChanged", false);

        // Handling a change resets the tab host and the pager to page 0, refreshes that page's
        // fragment if it is a RefreshableFragment, then clears the flag so the refresh runs once.
        if(changed)
        {

            tabHost.setSelectedNavigationItem(0);

            pagerAdapter.notifyDataSetChanged();

            pager.setCurrentItem(0,true);

            Fragment activeFragment = pagerAdapter.getFragment(pager.getCurrentItem());

            // call refresh in your fragment view from pager
            if (activeFragment instanceof RefreshableFragment) {
                ((RefreshableFragment) activeFragment).refresh();
            }

            pager.postInvalidate();

            prefsEditor.putBoolean("isChanged", false);
            prefsEditor.commit();

        }

    }

    /**
     * True only when there is an active network and it reports connected; with no active network
     * the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
