package app.delete;

/**
 * Told whether a media delete request went through.
 */
public interface DeleteListener {
    void onDeleted();

    void onDeleteFailed(String message);
}
