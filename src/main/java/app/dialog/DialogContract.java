/*
 * Dialog operations a view calls back into, plus caller callbacks for Done and Cancel.
 */
package app.dialog;

public interface DialogContract {


    void show();

    void dismiss();

    void onDoneClick();

    void onCancelClick();

    void setContent(DialogContent dialogContent);

    interface DialogListener {
        public void onDone();
        public void onCancel();
    }


}
