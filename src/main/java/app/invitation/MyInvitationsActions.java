/*
 * Callbacks that the invitations list view sends to its presenter on user actions.
 */
package app.invitation;

public interface MyInvitationsActions {

    void onShareClicked(int position);

    void onItemMenuClicked(int listItemPos);

    void onImageTabSelected();

    void onVideoTabSelected();

    void onDeleteClicked(int position);

}
