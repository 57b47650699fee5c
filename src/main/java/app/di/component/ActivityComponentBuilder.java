/*
 * Builder contract: pass an Activity through setActivity, then build returns a Hilt
 * ActivityComponent.
 */
package app.di.component;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;

/**
 * ActivityComponent的Builder
 */
public interface ActivityComponentBuilder {
    ActivityComponentBuilder setActivity(Activity activity);

    ActivityComponent build();
}
