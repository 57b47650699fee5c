/* Stand-in for the materialtabs library's tab listener (not served): a is a tap on the selected
 * tab, b a tab becoming selected, c the tab that stops being selected. A screen overrides either
 * the short names or the library's names (onTabReselected, onTabSelected, onTabUnselected); the
 * short ones hand over to the library's. */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    default void a(MaterialTab tab) {
        onTabReselected(tab);
    }

    default void b(MaterialTab tab) {
        onTabSelected(tab);
    }

    default void c(MaterialTab tab) {
        onTabUnselected(tab);
    }

    default void onTabReselected(MaterialTab tab) {
    }

    default void onTabSelected(MaterialTab tab) {
    }

    default void onTabUnselected(MaterialTab tab) {
    }
}
