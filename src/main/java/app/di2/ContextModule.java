package app.di2;

import android.content.Context;

import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class ContextModule implements ProvidesFactory {

    /**
     * Returns DatabaseModule's context for the given one, after ProvisionChecks.checkProvided.
     */
    public static Context provideContext(Context context) {
        return (Context) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideContext(context));
    }
}
