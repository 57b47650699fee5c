package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerPackSource;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class ExportDaoModule implements ProvidesFactory {
        /**
         * Supplies the StickerPackSource from provideTemplateGeneratorMasterDao, passed through
         * ProvisionChecks.checkProvided before the cast.
         */
        public static StickerPackSource provideExportDao (TemplateGeneratorDataBase dataBase){
            return (StickerPackSource) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideTemplateGeneratorMasterDao(dataBase));
        }
    }
