package tordevan;

/**
 * The page that hosts a TordeVanPresenter.
 */
public interface TordeVanPresenterListener {
}
