/*
 * Exposes three functions and one value that describe a selection.
 */
package app.request;

import app.functions.ThreeArgFunction;

public interface SelectionData {

    ThreeArgFunction getPrimary();

    ThreeArgFunction getTertiary();

    ThreeArgFunction getSecondary();

    Object getValue();
}
