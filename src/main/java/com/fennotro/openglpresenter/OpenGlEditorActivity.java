/*
 * Opens the OpenGL editor for the template named in the launch intent. It reads four extras, puts
 * an EditorPresenter's view in a full-screen FrameLayout, and forwards activity results,
 * permission results, back presses and lifecycle events to that presenter. Only the template id
 * reaches the presenter's constructor. On resume, the framework runs before the presenter. On
 * pause, stop and destroy, the presenter runs first.
 */
package com.fennotro.openglpresenter;

import app.editor2.PresenterView;

import com.fennotro.openglpresenter.OpenGL.View.EditorPresenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens a template in the OpenGL editor. Every caller passes TemplateId and OriginalTemplateId
 * (the same id) and IsEditAsNew; the home screen also passes serverTemplateId. No result is
 * returned. The editor presenter's view fills the screen, and the activity hands its lifecycle
 * to the presenter.
 */
public class OpenGlEditorActivity extends AppCompatActivity {

    int templateId;
    int originalTemplateId;
    int serverTemplateId;
    boolean isEditAsNew;
    FrameLayout container;
    /** The editor presenter, made for the design the intent names. */
    private PresenterView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each missing int extra becomes -1, so a missing template id reaches the presenter as -1.
        templateId = intent.getIntExtra("TemplateId", -1);
        originalTemplateId = intent.getIntExtra("OriginalTemplateId", -1);
        serverTemplateId = intent.getIntExtra("serverTemplateId", -1);
        isEditAsNew = intent.getBooleanExtra("IsEditAsNew", false);

        container = new FrameLayout(this);
        setContentView(container);
        presenter = new EditorPresenter(this, templateId);
        if (presenter != null) {
            container.addView(presenter.getView());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            // Collapses the results into one flag. An empty result array gives false. Otherwise
            // every entry must be PERMISSION_GRANTED, so {GRANTED, DENIED} gives false and
            // {GRANTED, GRANTED} gives true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            presenter.onPermissionResult(requestCode, granted);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when there is no
        // presenter; otherwise the presenter decides.
        if (presenter != null) {
            presenter.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the framework does, the reverse of the order in onResume.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
