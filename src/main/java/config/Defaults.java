/*
 * Holds one Environment2, built once from five ImmutableMapBase.create() results, and hands out
 * that same instance to every caller.
 */
package config;

import app.util.ImmutableMapBase;

public abstract class Defaults {

	private static final Environment2 defaults = 
			new AppDataBaseRepositoryInterface(ImmutableMapBase.create(),
					ImmutableMapBase.create(),
					ImmutableMapBase.create(),
					ImmutableMapBase.create(),
					ImmutableMapBase.create()
			);

	public static final Environment2 getDefaults(){
		return defaults;
	}
}
