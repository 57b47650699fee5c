/*
 * Texts and icon travel in the arguments Bundle, which Builder fills and onCreateView reads back,
 * so they come back when the system recreates the fragment. The two listeners live in plain
 * fields, set after build(); a recreated dialog has none until they are set again, and its buttons
 * then do nothing.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Title, message and two buttons in a dialog fragment. The confirm button calls the confirm
 * listener and the cancel button the dismiss listener; each listener decides whether to dismiss.
 * A type other than 0 is a drawable shown above the title.
 */
public class CommonDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(CommonDialog dialog);
    }

    public interface DismissListener {
        void onDismiss(CommonDialog dialog);
    }

    private ConfirmListener confirmListener;
    private DismissListener dismissListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(res.ResLayout.dialogView, container, false);
        // requireArguments throws when no Bundle was set, so instances need to come from
        // Builder.build or have arguments set some other way.
        Bundle args = requireArguments();
        TextView title = view.findViewById(res.ResId.title);
        title.setText(args.getString("title"));
        // The type is a drawable resource id drawn above the title; when setType was never called
        // getInt gives 0 and no drawable is shown.
        title.setCompoundDrawablesWithIntrinsicBounds(0, args.getInt("type"), 0, 0);
        ((TextView) view.findViewById(res.ResId.description)).setText(args.getString("message"));
        TextView confirmButton = view.findViewById(res.ResId.doneButton);
        confirmButton.setText(args.getString("confirmText"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog never dismisses itself; the listener gets the dialog so it can call
                // dismiss when it chooses.
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonDialog.this);
                }
            }
        });
        TextView cancelButton = view.findViewById(res.ResId.cancelButton);
        cancelButton.setText(args.getString("cancelText"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when no dismiss listener was set, in which case the cancel button does
                // nothing.
                if (dismissListener != null) {
                    dismissListener.onDismiss(CommonDialog.this);
                }
            }
        });
        return view;
    }

    public static class Builder {
        /**
         * Each setter stores one key that onCreateView reads; a text that was never set reads back
         * as null and its view shows empty text.
         */
        private final Bundle args = new Bundle();

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            args.putString("confirmText", confirmText);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            args.putString("cancelText", cancelText);
            return this;
        }

        public Builder setType(int type) {
            args.putInt("type", type);
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            // Passing the Bundle as arguments, not through a constructor, lets the system rebuild
            // the dialog with the same texts.
            dialog.setArguments(args);
            return dialog;
        }
    }
}
