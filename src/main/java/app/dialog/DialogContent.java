package app.dialog;

/**
 * Texts of a DialogPresenter dialog: the message is its description, the negative text its cancel
 * button and the positive text its done button.
 */
public class DialogContent {
    private String title;
    private String description;
    private String cancelText;
    private String doneText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setMessage(String message) {
        this.description = message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setNegativeText(String negativeText) {
        this.cancelText = negativeText;
    }

    public String getDoneText() {
        return doneText;
    }

    public void setPositiveText(String positiveText) {
        this.doneText = positiveText;
    }
}
