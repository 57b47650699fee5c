/*
 * A dialog whose view, a centred progress bar above one text line, is built in code. setMessage
 * may be called before or after that view exists, because the text is kept in a field and applied
 * when the view is made.
 */
package dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/** A modal spinner with a message line that callers update while their work runs. */
public class ProgressDialogFragment extends DialogFragment {

    private TextView messageView;
    private String message;

    public ProgressDialogFragment() {
        // Back presses and outside taps do not close it, so the caller must dismiss it when its
        // work ends.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(requireContext()));
        messageView = new TextView(requireContext());
        messageView.setText(message);
        layout.addView(messageView);
        return layout;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
