package injection;

import com.fennotro.openglpresenter.kotlincompose.TemplateGeneratorActivity;

/**
 * Implemented by the activity component; ComponentBaseActivity casts its component to this type
 * to inject TemplateGeneratorActivity.
 */
public interface ActivityInjector {
    void inject(TemplateGeneratorActivity activity);
}
