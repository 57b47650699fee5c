/*
 * Forwards to Defaults.getDefaults, so callers get the same shared Environment2 instance.
 */
package config;

public abstract class DefaultsAccess {

	public static final Environment2 getDefaults(){
		return Defaults.getDefaults();
	}
}
