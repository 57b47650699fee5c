/*
 * Static debug hooks that callers may invoke freely. getLevel always answers -1 and the other
 * hooks have empty bodies, so calls have no effect.
 */
package pools;

/**
 * Logging hooks that do nothing.
 */
public abstract class DebugLog {
    public static int getLevel(String arg) {
        return -1;
    }

    public static void logDebug(String event) {
    }

    public static void logEvent(String event, Object p1, Object p2) {
    }

    public static void logEventWithParams(String event, Object p1, Object p2, Object p3) {
    }

    public static void logCount(String event, int delta) {
    }

    public static void reset() {
    }
}
