/*
 * Captures drawer settings, a DrawerState, a CoroutineScope and several NoArgFunction slots, plus
 * screenContent, which is itself a TwoArgFunction. On invoke, all of them go to
 * MainComposables.AppDrawerWrapper together with the composer and flags, and that call's result is
 * returned. Because screenContent has the same interface as this class, one of these wrappers can
 * be nested inside another.
 */
package app.templates2;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.Composer;

import app.functions.NoArgFunction;
import app.functions.TwoArgFunction;

public final class DrawerContent implements TwoArgFunction {
    public final boolean gesturesEnabled;
    public final DrawerState drawerState;
    /**
     * Stored as given; this class never launches work in it itself.
     */
    public final CoroutineScope scope;
    public final boolean closeOnBack;
    public final NoArgFunction onOpen;
    public final NoArgFunction onClose;
    public final NoArgFunction drawerContent;
    public final NoArgFunction topBar;
    public final NoArgFunction bottomBar;
    public final NoArgFunction content;
    public final TwoArgFunction screenContent;
    public final int changed;
    public final int changed1;

    /**
     * Each argument is kept by reference, so the DrawerState and scope seen by the target are the
     * caller's own objects, not copies.
     */
    public DrawerContent(final boolean gesturesEnabled, final DrawerState drawerState, final CoroutineScope scope, final boolean closeOnBack, final NoArgFunction onOpen, final NoArgFunction onClose, final NoArgFunction drawerContent, final NoArgFunction topBar, final NoArgFunction bottomBar, final NoArgFunction content, final TwoArgFunction screenContent, final int changed, final int changed1) {
        this.gesturesEnabled = gesturesEnabled;
        this.drawerState = drawerState;
        this.scope = scope;
        this.closeOnBack = closeOnBack;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.drawerContent = drawerContent;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.content = content;
        this.screenContent = screenContent;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object composer, final Object changedFlags) {
        return MainComposables.AppDrawerWrapper(this.gesturesEnabled, this.drawerState, this.scope, this.closeOnBack, this.onOpen, this.onClose, this.drawerContent, this.topBar, this.bottomBar, this.content, this.screenContent, this.changed, this.changed1, (Composer) composer, (Integer) changedFlags);
    }
}
