package app.network3;

/**
 * Callback interface for reporting errors.
 */
public interface ErrorLogger {

    /**
     * Reports an error.
     *
     * @param throwable the {@link Throwable} that caused the error
     * @param context   a message describing the error
     */
    void logError(Throwable throwable, String context);
}
