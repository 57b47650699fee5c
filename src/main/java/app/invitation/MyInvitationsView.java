/*
 * Display operations that the presenter calls to update the invitations list.
 */
package app.invitation;

public interface MyInvitationsView {

    void showDeleteDialog(int position);

    void onItemRemoved(int position);

    void refreshList();

    void setLoading(boolean flag);

}
