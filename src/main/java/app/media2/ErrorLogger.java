/*
 * Receives a caught throwable plus a text label naming where it arose.
 */
package app.media2;

import androidx.annotation.NonNull;

public interface ErrorLogger {
  void logError(@NonNull Throwable throwable, @NonNull String location);
}
