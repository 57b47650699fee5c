package app.viewmodel;

/**
 * Declares no members of its own beyond ScopedViewModelFactory.EntryPoint.
 */
public interface ScopedComponent extends ScopedViewModelFactory.EntryPoint {
}
