package app.di.component;

import app.di.fragment.FragmentScope;

import app.di.graph.FragmentComponent;

/**
 * FragmentComponent的Builder
 */
public interface FragmentComponentBuilder {
    /**
     * Returns the builder so calls chain before build().
     */
    FragmentComponentBuilder setFragment(FragmentScope fragment);

    FragmentComponent build();
}
