/*
 * Abstract base that adds nothing to ProgressListener and is visible only within app.base.
 */
package app.base;

import app.file.ProgressListener;

abstract class BaseScreen extends ProgressListener {
}
