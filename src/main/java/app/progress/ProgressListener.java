/*
 * Callback for a page count and for text messages, reported through two separate methods.
 */
package app.progress;

public interface ProgressListener {
    void onPageCount(int pageCount);

    void onMessage(String message);
}
