/*
 * Home screen: a HomePresenter builds the view placed in home_container and the fragment pager,
 * and it receives back presses and activity results. The floating button opens
 * TemplateGeneratorActivity. A launch from a notification removes that notification. Saved state
 * is dropped twice: super.onCreate gets null, and onRestoreInstanceState clears its bundle.
 */
package com.torrolin.videoinvitationmaker.main;

import app.home.HomePresenterListener;
import app.home.HomePresenter;
import app.home.HomeScreen;

import app.file.CrashLogger;

import app.file.ResourceCatalog;

import app.media2.ErrorLogger;
import app.media2.MediaStoreUtils;

import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.openglpresenter.kotlincompose.TemplateGeneratorActivity;

public class AppHomeActivity extends AppCompatActivity implements HomePresenterListener, ErrorLogger {

    private HomeScreen presenter;
    private FloatingActionButton addButton;
    private VideoInvitationApplication app = null;

    /**
     * Sends errors, with their extra text, to CrashLogger.
     */
    @Override
    public void logError(Throwable error, String extra) {
        CrashLogger.logException(error, extra);
    }

    @Override protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MediaStoreUtils handles only request code 1234, but the presenter below still receives
        // every result, including that one.
        if( requestCode == 1234) {
            MediaStoreUtils.handleActivityResult(requestCode, resultCode, data, this);
        }
        if( presenter != null ) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // presenter is null only before onCreate has built it, so the default back handling
        // applies only then.
        if( presenter != null ) {
            presenter.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs true for a fresh start, and the fragment count before super.onCreate runs.
        Log.i("AHA_LOG", String.format("onCreate : %b", (savedInstanceState == null)));
        Log.i("AHA_LOG", String.format("onCreate : " + getSupportFragmentManager().getFragments().size()));
        // Passing null keeps the framework from restoring saved fragments, so setupPager always
        // starts from an empty fragment manager.
        super.onCreate(null);

        setContentView(LayoutRes.activity_app_home);

        presenter = new HomePresenter(this, this);
        // The container exists only after setContentView, so the presenter's view can be added
        // only from this point on.
        ViewGroup container = (ViewGroup) findViewById( ViewIdRes.home_container);
        container.addView(presenter.getView());

        boolean fromNotification = getIntent().getBooleanExtra("fromNotification",false);
        presenter.setupPager(getSupportFragmentManager(), getLifecycle(), fromNotification);

        //deleting notification already shown
        if (fromNotification) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag "video" and ResourceCatalog.defaultId must match the pair used when the
            // notification was posted, or nothing is cancelled.
            notificationManager.cancel("video", ResourceCatalog.defaultId);
        }

        if (app != null && !app.isPremium()) {
            app.ads.loadConsentForm(this);
        }

        addButton = findViewById(ViewIdRes.fab_create);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startTemplateGeneratorActivity = new Intent(AppHomeActivity.this, TemplateGeneratorActivity.class);
                startActivity(startTemplateGeneratorActivity);
            }
        });
    }

    /**
     * The bundle is emptied before super sees it, so no view state comes back.
     */
    @Override protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }


}
