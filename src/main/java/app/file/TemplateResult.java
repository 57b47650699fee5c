/*
 * Mutable outcome record like Result plus templateId, which stays -1 until set; toString lists
 * templateId first, then flag, code and message.
 */
package app.file;

public class TemplateResult {
    public boolean didSucceed = false;
    public int errorCode = 0;
    public String message = "";
    public int templateId = -1;

    @Override
    public String toString() {
        return "TemplateResult{" +
                "templateId=" + templateId +
                ", didSucceed=" + didSucceed +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
