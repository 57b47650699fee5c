/*
 * Captures a view model, modifier, NavController, repository, an int id, route and title strings,
 * an AiFieldDataTable and a BillingRepositoryImpl. When invoked with a composer and an Integer, it
 * passes them to TemplatePreviewScreen.templatePreview and returns that call's result. The
 * captured values are fixed at construction, and every invoke reuses them.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavController;

import app.billing2.BillingRepositoryImpl;
import app.functions.TwoArgFunction;
import app.model2.AiFieldDataTable;
import app.template.DataBaseRepositoryInterface;

public final class NavControllerContent implements TwoArgFunction {
    public final AppState viewModel;
    public final Modifier modifier;
    public final NavController navController;
    public final DataBaseRepositoryInterface host;
    public final int destinationId;
    public final String route;
    public final String title;
    public final AiFieldDataTable backStack;
    public final BillingRepositoryImpl colors;
    public final int changed;
    public final int changed1;

    /**
     * Keeps every argument by reference, so the target works with the caller's own NavController
     * and view model.
     */
    public NavControllerContent(final AppState viewModel, final Modifier modifier, final NavController navController, final DataBaseRepositoryInterface host, final int destinationId, final String route, final String title, final AiFieldDataTable backStack, final BillingRepositoryImpl colors, final int changed, final int changed1) {
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.navController = navController;
        this.host = host;
        this.destinationId = destinationId;
        this.route = route;
        this.title = title;
        this.backStack = backStack;
        this.colors = colors;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplatePreviewScreen.templatePreview(this.viewModel, this.modifier, this.navController, this.host, this.destinationId, this.route, this.title, this.backStack, this.colors, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
