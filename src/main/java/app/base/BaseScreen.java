package app.base;

/**
 * Abstract base that declares no members beyond those of ProgressListener.
 */
abstract class BaseScreen extends ProgressListener {
}
