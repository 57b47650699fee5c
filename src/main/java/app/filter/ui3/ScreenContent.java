/*
 * Captures the state a filter row needs and, when invoked with a Composer and change flags,
 * renders the row by passing all nine captured values plus both arguments to
 * FilterRow.createFilterRow. It implements TwoArgFunction so it can be handed around as a
 * two-argument function, and every field is final and set once in the constructor.
 */
package app.filter.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;

import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.template2.FilterViewModel;
import app.template2.TemplateViewModel;
import app.templates2.AppState;

import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter;

import java.util.List;

public final class ScreenContent implements TwoArgFunction {
    public final AppState state;
    public final List items;
    public final SubFilter filter;
    public final OneArgFunction callbacks;
    public final NavController navController;
    public final FilterViewModel session;
    public final TemplateViewModel settings;
    public final MutableState selection;
    public final int index;

    public ScreenContent(AppState state, List items, SubFilter filter, OneArgFunction callbacks, NavController navController, FilterViewModel session, TemplateViewModel settings, MutableState selection, int index) {
        this.state = state;
        this.items = items;
        this.filter = filter;
        this.callbacks = callbacks;
        this.navController = navController;
        this.session = session;
        this.settings = settings;
        this.selection = selection;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The arguments are cast to Composer and Integer, and any other type fails with
        // ClassCastException; the return value is whatever createFilterRow returns.
        return FilterRow.createFilterRow(state, items, filter, callbacks, navController, session, settings, selection, this.index, (Composer) composer, (Integer) changed);
    }
}
