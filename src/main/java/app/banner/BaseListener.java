/*
 * Abstract base for dialog listeners in this package; it adds no members.
 */
package app.banner;

import app.dialog.DialogContract;

abstract class BaseListener implements DialogContract.DialogListener {
}
