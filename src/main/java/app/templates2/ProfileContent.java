/*
 * Captures a view model, modifier, repository, an int id, name and email strings, a
 * NavHostController, a BillingRepository and a MutableState. When invoked with a composer and an
 * Integer, it passes them to TemplateDownloadScreenKt.showTemplateDownloadScreen and returns that
 * call's result. The MutableState and controller are shared with the creator, not copied.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import app.repository.BillingRepository;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;

public final class ProfileContent implements TwoArgFunction {
    public final AppState viewModel;
    public final Modifier modifier;
    public final DataBaseRepositoryInterface host;
    public final int userId;
    public final String name;
    public final String email;
    public final NavHostController navController;
    public final BillingRepository colors;
    public final MutableState avatarState;
    public final int changed;
    public final int changed1;

    /**
     * Stores each argument by reference without null checks. The name and email strings are passed
     * on exactly as given.
     */
    public ProfileContent(final AppState viewModel, final Modifier modifier, final DataBaseRepositoryInterface host, final int userId, final String name, final String email, final NavHostController navController, final BillingRepository colors, final MutableState avatarState, final int changed, final int changed1) {
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.host = host;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.navController = navController;
        this.colors = colors;
        this.avatarState = avatarState;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return TemplateDownloadScreenKt.showTemplateDownloadScreen(this.viewModel, this.modifier, this.host, this.userId, this.name, this.email, this.navController, this.colors, this.avatarState, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
