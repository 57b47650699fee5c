/* Stand-in for the materialtabs library's tab listener (not served): a is a tap on the selected
 * tab, b a tab becoming selected, c the tab that stops being selected. */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void a(MaterialTab tab);

    void b(MaterialTab tab);

    void c(MaterialTab tab);
}
