/*
 * Captures fifteen values, including a text string, a DetailedMediaItem, OneArgFunction and
 * NoArgFunction slots, a boolean and a modifier. When invoked with a composer and an Integer, it
 * passes them to TemplateScreens.showTemplateCardEntry and returns that call's result. The
 * captured values never change after construction, so repeated invokes forward the same set each
 * time.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.model2.DetailedMediaItem;
import app.template.DataBaseRepositoryInterface;

public final class TextContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String text;
    public final DetailedMediaItem style;
    public final OneArgFunction onClick;
    public final OneArgFunction onLongClick;
    public final OneArgFunction color;
    public final OneArgFunction textAlign;
    public final OneArgFunction maxLines;
    public final NoArgFunction overflow;
    public final OneArgFunction softWrap;
    public final NoArgFunction fontWeight;
    /**
     * Declared boolean and forwarded as a boolean. Its name is kept as it stands in the target
     * call.
     */
    public final boolean fontSize;
    public final Modifier modifier;
    public final int changed;
    public final int changed1;

    /**
     * Assigns each argument without copying or validation, so a null text or style is forwarded
     * unchanged.
     */
    public TextContent(final DataBaseRepositoryInterface host, final String text, final DetailedMediaItem style, final OneArgFunction onClick, final OneArgFunction onLongClick, final OneArgFunction color, final OneArgFunction textAlign, final OneArgFunction maxLines, final NoArgFunction overflow, final OneArgFunction softWrap, final NoArgFunction fontWeight, final boolean fontSize, final Modifier modifier, final int changed, final int changed1) {
        this.host = host;
        this.text = text;
        this.style = style;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.color = color;
        this.textAlign = textAlign;
        this.maxLines = maxLines;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.fontWeight = fontWeight;
        this.fontSize = fontSize;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreens.showTemplateCardEntry(this.host, this.text, this.style, this.onClick, this.onLongClick, this.color, this.textAlign, this.maxLines, this.overflow, this.softWrap, this.fontWeight, this.fontSize, this.modifier, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
