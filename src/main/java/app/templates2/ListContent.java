/*
 * Captures sixteen values describing a list section: header and subtitle strings, a raw List of
 * items, eight OneArgFunction slots, a scrollable flag and a modifier. When invoked with a
 * composer and an Integer, it passes them to TemplateScreensKt.designListSection and returns that
 * call's result. Construction does no work beyond storing, so the object can be built once and
 * invoked repeatedly.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;

import java.util.List;

public final class ListContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String header;
    public final String subtitle;
    /**
     * The caller's list reference is kept, not copied. Adding or removing elements after
     * construction changes what the target receives on the next invoke.
     */
    public final List items;
    public final OneArgFunction itemContent;
    public final OneArgFunction onItemClick;
    public final OneArgFunction onItemLongClick;
    public final OneArgFunction leadingContent;
    public final OneArgFunction trailingContent;
    public final OneArgFunction footer;
    public final OneArgFunction emptyContent;
    public final OneArgFunction divider;
    public final boolean scrollable;
    public final Modifier modifier;
    public final int changed;
    public final int changed1;

    /**
     * Assigns each argument directly. There is no null, emptiness or range check on any of them.
     */
    public ListContent(final DataBaseRepositoryInterface host, final String header, final String subtitle, final List items, final OneArgFunction itemContent, final OneArgFunction onItemClick, final OneArgFunction onItemLongClick, final OneArgFunction leadingContent, final OneArgFunction trailingContent, final OneArgFunction footer, final OneArgFunction emptyContent, final OneArgFunction divider, final boolean scrollable, final Modifier modifier, final int changed, final int changed1) {
        this.host = host;
        this.header = header;
        this.subtitle = subtitle;
        this.items = items;
        this.itemContent = itemContent;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.footer = footer;
        this.emptyContent = emptyContent;
        this.divider = divider;
        this.scrollable = scrollable;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreensKt.designListSection(this.host, this.header, this.subtitle, this.items, this.itemContent, this.onItemClick, this.onItemLongClick, this.leadingContent, this.trailingContent, this.footer, this.emptyContent, this.divider, this.scrollable, this.modifier, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
