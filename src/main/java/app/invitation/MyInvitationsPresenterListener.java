package app.invitation;

/**
 * The page that hosts a MyInvitationsPresenterImpl.
 */
public interface MyInvitationsPresenterListener {
}
