/*
 * Captures fifteen values and, when invoked with a composer and an Integer, forwards them to
 * TemplateScreens.showTemplateGrid, returning that call's result. These include a raw item List, a
 * MutableState and several OneArgFunction slots. Both the list and the state object are shared
 * with the creator rather than copied, so changes made through either side are visible to the
 * other.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;

import java.util.List;

public final class GridContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String title;
    /**
     * Raw List, so element types are not checked here. An empty or null list is passed on as is,
     * and any handling of it is left to the target.
     */
    public final List items;
    public final OneArgFunction onItemClick;
    public final OneArgFunction columns;
    public final NoArgFunction itemContent;
    public final OneArgFunction header;
    public final OneArgFunction footer;
    public final OneArgFunction emptyContent;
    public final OneArgFunction spacing;
    public final OneArgFunction padding;
    public final boolean scrollable;
    /**
     * Holds the caller's own MutableState instance. Writes to it from the target and from outside
     * this object go to the same state.
     */
    public final MutableState state;
    public final int changed;
    public final int changed1;

    public GridContent(final DataBaseRepositoryInterface host, final String title, final List items, final OneArgFunction onItemClick, final OneArgFunction columns, final NoArgFunction itemContent, final OneArgFunction header, final OneArgFunction footer, final OneArgFunction emptyContent, final OneArgFunction spacing, final OneArgFunction padding, final boolean scrollable, final MutableState state, final int changed, final int changed1) {
        this.host = host;
        this.title = title;
        this.items = items;
        this.onItemClick = onItemClick;
        this.columns = columns;
        this.itemContent = itemContent;
        this.header = header;
        this.footer = footer;
        this.emptyContent = emptyContent;
        this.spacing = spacing;
        this.padding = padding;
        this.scrollable = scrollable;
        this.state = state;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreens.showTemplateGrid(this.host, this.title, this.items, this.onItemClick, this.columns, this.itemContent, this.header, this.footer, this.emptyContent, this.spacing, this.padding, this.scrollable, this.state, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
