/*
 * Receives template tile taps, delete requests, and attach and detach positions.
 */
package template.ui;

public interface TemplateClickListener {
    void onItemClick(int position);
    boolean onDeleteClick(int position);
    void onItemAttached(int position);
    void onItemDetached(int position);
}
