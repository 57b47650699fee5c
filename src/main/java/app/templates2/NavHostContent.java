/*
 * Captures the wiring for a navigation host: a view model, a repository, a NavHostController, two
 * MutableState holders, back and navigate actions, four screen view models and a
 * BillingRepository. When invoked with a composer and an Integer, it passes all of them with three
 * int values to NavigationScreensKt.appNavHost and returns that call's result. Every reference is
 * shared with the creator, so the controller, states and view models are the same objects the
 * caller holds.
 */
package app.templates2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import app.repository.BillingRepository;
import app.functions.NoArgFunction;
import app.functions.TwoArgFunction;
import app.template.DataBaseRepositoryInterface;
import app.template2.ArticlesViewModel;
import app.template2.CategoryViewModel;
import app.template2.MyDesignViewModel;
import app.template2.TrendingViewModel;

public final class NavHostContent implements TwoArgFunction {
    public final AppState viewModel;
    public final DataBaseRepositoryInterface navigator;
    public final Modifier modifier;
    public final NavHostController navController;
    /**
     * The two MutableState fields hold the caller's instances. Writes by the host or by the caller
     * are seen by both sides.
     */
    public final MutableState titleState;
    public final MutableState stateHolder;
    /**
     * Stored as given. This class never calls onBack or onNavigate itself; only the target can.
     */
    public final NoArgFunction onBack;
    public final NoArgFunction onNavigate;
    public final CategoryViewModel item;
    public final MyDesignViewModel screenArgs;
    public final ArticlesViewModel theme;
    public final TrendingViewModel provider;
    public final BillingRepository colors;
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Assigns all sixteen arguments directly with no checks, so nulls pass through to appNavHost
     * unchanged.
     */
    public NavHostContent(final AppState viewModel, final DataBaseRepositoryInterface navigator, final Modifier modifier, final NavHostController navController, final MutableState titleState, final MutableState stateHolder, final NoArgFunction onBack, final NoArgFunction onNavigate, final CategoryViewModel item, final MyDesignViewModel screenArgs, final ArticlesViewModel theme, final TrendingViewModel provider, final BillingRepository colors, final int changed, final int changed1, final int changed2) {
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.modifier = modifier;
        this.navController = navController;
        this.titleState = titleState;
        this.stateHolder = stateHolder;
        this.onBack = onBack;
        this.onNavigate = onNavigate;
        this.item = item;
        this.screenArgs = screenArgs;
        this.theme = theme;
        this.provider = provider;
        this.colors = colors;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return NavigationScreensKt.appNavHost(this.viewModel, this.navigator, this.modifier, this.navController, this.titleState, this.stateHolder, this.onBack, this.onNavigate, this.item, this.screenArgs, this.theme, this.provider, this.colors, this.changed, this.changed1, this.changed2, (Composer) composer, (Integer) changedFlags);
    }
}
