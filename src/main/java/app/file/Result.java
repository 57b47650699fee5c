/*
 * Mutable outcome record: the success flag, error code and message start as false, 0 and empty,
 * and toString prints all three.
 */
package app.file;

public class Result {
    public boolean didSucceed = false;
    public int errorCode = 0;
    public String message = "";

    @Override
    public String toString() {
        return "Result{" +
                "didSucceed=" + didSucceed +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
