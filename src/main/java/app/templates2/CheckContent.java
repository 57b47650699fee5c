/*
 * Holds sixteen values and, when invoked with a composer and an Integer, passes them to
 * TemplateScreensKt.templateCardWrapper and returns that call's result. The constructor only
 * captures, and the stored values are public, final and never changed afterward. Repeated invokes
 * therefore pass the same set each time, and only the two invoke arguments differ between calls.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.model2.DetailedMediaItem;
import app.template.DataBaseRepositoryInterface;

public final class CheckContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final DetailedMediaItem icon;
    public final OneArgFunction onCheckedChange;
    public final OneArgFunction onFocus;
    public final OneArgFunction onBlur;
    public final OneArgFunction onHover;
    public final OneArgFunction onRelease;
    public final OneArgFunction onDrag;
    public final NoArgFunction content;
    public final NoArgFunction background;
    public final Modifier modifier;
    public final String label;
    public final boolean checked;
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Assigns every argument directly with no validation, so nulls are carried through to the
     * target untouched. The checked flag is stored as given and is not derived from anything.
     */
    public CheckContent(final DataBaseRepositoryInterface host, final DetailedMediaItem icon, final OneArgFunction onCheckedChange, final OneArgFunction onFocus, final OneArgFunction onBlur, final OneArgFunction onHover, final OneArgFunction onRelease, final OneArgFunction onDrag, final NoArgFunction content, final NoArgFunction background, final Modifier modifier, final String label, final boolean checked, final int changed, final int changed1, final int changed2) {
        this.host = host;
        this.icon = icon;
        this.onCheckedChange = onCheckedChange;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onHover = onHover;
        this.onRelease = onRelease;
        this.onDrag = onDrag;
        this.content = content;
        this.background = background;
        this.modifier = modifier;
        this.label = label;
        this.checked = checked;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreensKt.templateCardWrapper(this.host, this.icon, this.onCheckedChange, this.onFocus, this.onBlur, this.onHover, this.onRelease, this.onDrag, this.content, this.background, this.modifier, this.label, this.checked, this.changed, this.changed1, this.changed2, (Composer) composer, (Integer) changedFlags);
    }
}
