/*
 * An empty class with no fields and no methods beyond the default constructor.
 */
package app.model;

public class Placeholder {
}
