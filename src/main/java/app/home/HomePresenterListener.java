package app.home;

/**
 * The host of a HomePresenter.
 */
public interface HomePresenterListener {
}
