/*
 * Captures sixteen values, including a raw List of sections and eight OneArgFunction callbacks.
 * When invoked with a composer and an Integer, it forwards them to TemplateScreensKt.designSection
 * and returns that call's result. The object does no work of its own beyond storing the values and
 * passing them on. It can be invoked repeatedly with the same captured state.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;

import java.util.List;

public final class DetailContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String title;
    public final String subtitle;
    /**
     * Raw List with no element type, so nothing here checks what the sections contain. The list
     * reference is shared with whoever built this object, so later changes to that list are
     * visible to the target.
     */
    public final List sections;
    public final OneArgFunction onAction;
    public final OneArgFunction onBack;
    public final OneArgFunction onShare;
    public final OneArgFunction onEdit;
    public final OneArgFunction onDelete;
    public final OneArgFunction footer;
    public final OneArgFunction header;
    public final OneArgFunction banner;
    public final boolean scrollable;
    public final Modifier modifier;
    public final int changed;
    public final int changed1;

    public DetailContent(final DataBaseRepositoryInterface host, final String title, final String subtitle, final List sections, final OneArgFunction onAction, final OneArgFunction onBack, final OneArgFunction onShare, final OneArgFunction onEdit, final OneArgFunction onDelete, final OneArgFunction footer, final OneArgFunction header, final OneArgFunction banner, final boolean scrollable, final Modifier modifier, final int changed, final int changed1) {
        this.host = host;
        this.title = title;
        this.subtitle = subtitle;
        this.sections = sections;
        this.onAction = onAction;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.footer = footer;
        this.header = header;
        this.banner = banner;
        this.scrollable = scrollable;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreensKt.designSection(this.host, this.title, this.subtitle, this.sections, this.onAction, this.onBack, this.onShare, this.onEdit, this.onDelete, this.footer, this.header, this.banner, this.scrollable, this.modifier, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
