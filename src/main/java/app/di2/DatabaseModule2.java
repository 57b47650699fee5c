package app.di2;

import android.content.Context;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class DatabaseModule2 implements ProvidesFactory {
    /**
     * Supplies the TemplateGeneratorDataBase from DatabaseModule for this context, passed through
     * ProvisionChecks.checkProvided.
     */
    public static TemplateGeneratorDataBase provideDatabase(Context context) {
        return (TemplateGeneratorDataBase) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideDatabase(context));
    }
}
