/*
 * Captures sixteen values so that a later invoke with a composer and an Integer can pass them to
 * TemplateScreensKt.templateWithMenuEntry. The result of that call is returned unchanged.
 * Construction only stores the values, and nothing is forwarded until invoke runs. invoke can run
 * any number of times and reuses the same captured values each time.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.model2.DetailedMediaItem;
import app.template.DataBaseRepositoryInterface;

public final class ButtonContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final DetailedMediaItem icon;
    public final OneArgFunction onClick;
    public final OneArgFunction onLongClick;
    public final OneArgFunction onFocus;
    public final OneArgFunction onBlur;
    public final OneArgFunction onHover;
    public final OneArgFunction onRelease;
    public final NoArgFunction content;
    public final NoArgFunction background;
    public final Modifier modifier;
    public final String label;
    public final boolean enabled;
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Stores each argument by reference with no null or range checks, so a null callback, item or
     * modifier reaches the target as given.
     */
    public ButtonContent(final DataBaseRepositoryInterface host, final DetailedMediaItem icon, final OneArgFunction onClick, final OneArgFunction onLongClick, final OneArgFunction onFocus, final OneArgFunction onBlur, final OneArgFunction onHover, final OneArgFunction onRelease, final NoArgFunction content, final NoArgFunction background, final Modifier modifier, final String label, final boolean enabled, final int changed, final int changed1, final int changed2) {
        this.host = host;
        this.icon = icon;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onHover = onHover;
        this.onRelease = onRelease;
        this.content = content;
        this.background = background;
        this.modifier = modifier;
        this.label = label;
        this.enabled = enabled;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreensKt.templateWithMenuEntry(this.host, this.icon, this.onClick, this.onLongClick, this.onFocus, this.onBlur, this.onHover, this.onRelease, this.content, this.background, this.modifier, this.label, this.enabled, this.changed, this.changed1, this.changed2, (Composer) composer, (Integer) changedFlags);
    }
}
