package com.torrolin.videoinvitationmaker.utility;

import app.file.CrashLogger;

/** The older screens' name for {@link CrashLogger}. */
public class ErrorLogger {
  public static void log(Throwable th, String message) {
    CrashLogger.logException(th, message);
  }

  public static void logException(Throwable th, String message) {
    CrashLogger.logException(th, message);
  }
}
