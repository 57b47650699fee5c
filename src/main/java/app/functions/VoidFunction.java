package app.functions;

import app.stdlib.ActionBlock;

/**
 * Marker type with no invoke method of its own.
 */
public interface VoidFunction extends ActionBlock {}
