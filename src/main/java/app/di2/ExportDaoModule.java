/*
 * Dagger factory holder exposing one static provider for the StickerPackSource of a given
 * database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerPackSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ExportDaoModule implements Factory {
        /**
         * Supplies the StickerPackSource from provideTemplateGeneratorMasterDao, passed through
         * Preconditions.checkNotNullFromProvides before the cast.
         */
        public static StickerPackSource provideExportDao (TemplateGeneratorDataBase dataBase){
            // The object comes from DatabaseModule's template generator master DAO method; a null
            // result stops at the Preconditions check.
            return (StickerPackSource) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTemplateGeneratorMasterDao(dataBase));
        }
    }
