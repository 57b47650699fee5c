/*
 * Declares a Room database over eight entity tables at schema version 1 and hands out one shared
 * instance through a lazily built, double-checked singleton. Callers reach the tables only through
 * the DAO and source getters, which Room implements at build time.
 */
package com.fennotro.openglpresenter.kotlincompose.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.ColorPaletteMasterDao
import app.database.FontStyleDao
import app.database.FontStyleSource
import app.database.LayoutPackDao
import app.database.StickerDetailsDao
import app.database.StickerPackSource
import app.database.StickerQueryDao
import app.database.TextPackDao
import app.design.master.ColorPaletteMaster
import app.design.master.FontStyleMaster
import app.design.master.LayoutInfo
import app.design.master.LayoutPack
import app.design.master.StickerDetails
import app.design.master.StickerPack
import app.design.master.TemplateGeneratorMaster
import app.design.master.TextPack

/**
 * Any change to this entity list or to an entity's columns changes the schema, so the version must
 * rise with it. With exportSchema false, Room writes no schema file.
 */
@Database(
    entities = [
        TemplateGeneratorMaster::class,
        TextPack::class,
        StickerPack::class,
        ColorPaletteMaster::class,
        LayoutPack::class,
        LayoutInfo::class,
        FontStyleMaster::class,
        StickerDetails::class,
       ], version = 1, exportSchema = false
)

abstract class TemplateGeneratorDataBase: RoomDatabase(){


    abstract fun getColorPaletteMasterDao(): ColorPaletteMasterDao
    abstract fun getFontStyleDao(): FontStyleDao
    abstract fun getFontStyleSource(): FontStyleSource
    abstract fun getLayoutPackDao(): LayoutPackDao
    abstract fun getStickerDetailsDao(): StickerDetailsDao
    abstract fun getStickerQueryDao(): StickerQueryDao
    abstract fun getStickerPackSource(): StickerPackSource
    abstract fun getTextPackDao(): TextPackDao

    companion object {
        /**
         * Volatile makes a write by one thread visible to other threads that read without the
         * lock, so the fast path below sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: TemplateGeneratorDataBase? = null

        fun getDatabase(context: Context): TemplateGeneratorDataBase {

            // The field is read once into a local so that the check and the return use the same
            // value. Once the database is built, this path skips the lock.
            val existing = INSTANCE
            if (existing != null) {
                return existing
            }
            synchronized(this) {
                // A second check inside the lock covers a thread that waited while another thread
                // built the database; it returns that instance, so only one is ever built.
                INSTANCE?.let { return it }
                // The application context keeps the process-wide singleton from holding on to an
                // Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    TemplateGeneratorDataBase::class.java,
                    "TEMPLATE_GENERATOR_MASTER_ROOM_DB"
                )
                    .build()
                INSTANCE = instance
                return instance
            }

        }

    }
}
