/*
 * Captures fifteen values for a selectable list: a label, a raw entries List, selection and
 * dismiss callbacks, a confirm action, five content functions, an enabled flag and a MutableState
 * for the selection. When invoked with a composer and an Integer, it passes them to
 * TemplateScreens.showListStateContent and returns that call's result. The state and list are
 * shared with the creator by reference.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;

import java.util.List;

public final class ListStateContent implements TwoArgFunction {
    public final DataBaseRepositoryInterface host;
    public final String label;
    public final List entries;
    public final OneArgFunction onSelect;
    public final OneArgFunction onDismiss;
    public final NoArgFunction onConfirm;
    public final OneArgFunction leadingContent;
    public final OneArgFunction trailingContent;
    public final OneArgFunction supportingContent;
    public final OneArgFunction helperContent;
    public final OneArgFunction errorContent;
    public final boolean enabled;
    /**
     * The same MutableState instance the caller holds. A value written to it by the target is
     * visible to the caller, and a value the caller writes is visible to the target.
     */
    public final MutableState selectedState;
    public final int changed;
    public final int changed1;

    /**
     * Stores arguments without validation or copying, so a null entries list or state is forwarded
     * as null.
     */
    public ListStateContent(final DataBaseRepositoryInterface host, final String label, final List entries, final OneArgFunction onSelect, final OneArgFunction onDismiss, final NoArgFunction onConfirm, final OneArgFunction leadingContent, final OneArgFunction trailingContent, final OneArgFunction supportingContent, final OneArgFunction helperContent, final OneArgFunction errorContent, final boolean enabled, final MutableState selectedState, final int changed, final int changed1) {
        this.host = host;
        this.label = label;
        this.entries = entries;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.supportingContent = supportingContent;
        this.helperContent = helperContent;
        this.errorContent = errorContent;
        this.enabled = enabled;
        this.selectedState = selectedState;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateScreens.showListStateContent(this.host, this.label, this.entries, this.onSelect, this.onDismiss, this.onConfirm, this.leadingContent, this.trailingContent, this.supportingContent, this.helperContent, this.errorContent, this.enabled, this.selectedState, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
