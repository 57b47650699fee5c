/*
 * Unchecked exception that puts a fixed attention prefix in front of the caller's message.
 */
package com.fennotro.openglpresenter.views.dialogs;

public class DialogFragmentException extends RuntimeException {
    public DialogFragmentException(String message) {
        super("Need Attention : " + message);
    }
}
