/*
 * Holds one literal integer id in a field named remote_config_defaults.
 */
package app.resources2;

public abstract class PluralsRes {
    public static int remote_config_defaults = 2132148230;
}
