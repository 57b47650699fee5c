/*
 * Captures fifteen values and, when invoked with a composer and an Integer, passes them to
 * TemplateScreens.showTemplateCardOuter and returns that call's result. Five OneArgFunction click
 * handlers, two NoArgFunction actions and a placeholder function travel together with the title,
 * state item, enabled flag and modifier. The captured set is fixed at construction and reused on
 * each invoke.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.model2.DetailedMediaItem;
import app.template.DataBaseRepositoryInterface;

public final class FormContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String title;
    public final DetailedMediaItem state;
    /**
     * The five click handlers share one type and are told apart only by their position in the
     * forwarded call.
     */
    public final OneArgFunction onFirstClick;
    public final OneArgFunction onSecondClick;
    public final OneArgFunction onThirdClick;
    public final OneArgFunction onFourthClick;
    public final OneArgFunction onFifthClick;
    public final NoArgFunction onChange;
    public final OneArgFunction placeholder;
    public final NoArgFunction onSubmit;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changed;
    public final int changed1;

    /**
     * Stores every argument by reference with no null checks. Whatever the caller passes,
     * including null, reaches the target unchanged.
     */
    public FormContent(final DataBaseRepositoryInterface host, final String title, final DetailedMediaItem state, final OneArgFunction onFirstClick, final OneArgFunction onSecondClick, final OneArgFunction onThirdClick, final OneArgFunction onFourthClick, final OneArgFunction onFifthClick, final NoArgFunction onChange, final OneArgFunction placeholder, final NoArgFunction onSubmit, final boolean enabled, final Modifier modifier, final int changed, final int changed1) {
        this.host = host;
        this.title = title;
        this.state = state;
        this.onFirstClick = onFirstClick;
        this.onSecondClick = onSecondClick;
        this.onThirdClick = onThirdClick;
        this.onFourthClick = onFourthClick;
        this.onFifthClick = onFifthClick;
        this.onChange = onChange;
        this.placeholder = placeholder;
        this.onSubmit = onSubmit;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreens.showTemplateCardOuter(this.host, this.title, this.state, this.onFirstClick, this.onSecondClick, this.onThirdClick, this.onFourthClick, this.onFifthClick, this.onChange, this.placeholder, this.onSubmit, this.enabled, this.modifier, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
