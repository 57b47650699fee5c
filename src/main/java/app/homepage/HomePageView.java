package app.homepage;

/**
 * The page that hosts an AppHomePresenterImpl.
 */
public interface HomePageView {
}
