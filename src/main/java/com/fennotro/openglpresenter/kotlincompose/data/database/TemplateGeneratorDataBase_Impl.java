/*
 * Implements a Room database over eight tables that describe templates, text, sticker, colour
 * palette, layout, layout item, font style and sticker detail records. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates the tables on a fresh file, drops them for a destructive
 * migration, and checks an existing file's schema column by column on open. The SQLite helper made
 * by the configuration's factory drives these callbacks, and onOpen records the live database,
 * turns on foreign keys and starts the invalidation tracker before any user callbacks run. Eight
 * volatile fields cache DAO instances that the getters create lazily under this object's lock.
 */
package com.fennotro.openglpresenter.kotlincompose.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.ColorPaletteMasterDao;
import app.database.ColorPaletteRoomDao;
import app.database.FontStyleDao;
import app.database.FontStyleRoomDao;
import app.database.FontStyleSource;
import app.database.LayoutInfoDao_Impl;
import app.database.LayoutPackDao;
import app.database.LayoutPackDao_Impl;
import app.database.StickerDetailsDao;
import app.database.StickerDetailsDao_Impl;
import app.database.StickerQueryDao;
import app.database.StickerPackDaoImpl;
import app.database.StickerPackSource;
import app.database.TemplateGeneratorDaoImpl;
import app.database.TextPackDao;
import app.database.TextPackDaoImpl;

/**
 * Concrete subclass of the abstract TemplateGeneratorDataBase, supplying the schema, lifecycle
 * hooks and DAO factories that Room needs at runtime.
 */
public final class TemplateGeneratorDataBase_Impl extends TemplateGeneratorDataBase {
    /**
     * Each of these eight volatile fields caches one DAO instance and stays null until its getter
     * first runs. The field names do not match the types they hold, so go by the getter that
     * assigns each one: this field is the FontStyleDao returned by getFontStyleDao. Volatile is
     * needed for the unlocked null check in every getter to see a fully built instance.
     */
    private volatile FontStyleDao _stickerDetailsDao;
    /**
     * Holds the FontStyleSource built by getFontStyleSource, which creates a LayoutInfoDao_Impl.
     */
    private volatile FontStyleSource _colorPaletteDao;
    /**
     * Holds the ColorPaletteMasterDao built by getColorPaletteMasterDao, which creates a
     * ColorPaletteRoomDao.
     */
    private volatile ColorPaletteMasterDao _textPackDao;
    /**
     * Holds the LayoutPackDao built by getLayoutPackDao.
     */
    private volatile LayoutPackDao _fontStyleDao;
    /**
     * Holds the StickerDetailsDao built by getStickerDetailsDao.
     */
    private volatile StickerDetailsDao _layoutInfoDao;
    /**
     * Holds the StickerQueryDao built by getStickerQueryDao, which creates a StickerPackDaoImpl.
     */
    private volatile StickerQueryDao _layoutPackDao;
    /**
     * Holds the StickerPackSource built by getStickerPackSource, which creates a
     * TemplateGeneratorDaoImpl.
     */
    private volatile StickerPackSource _templateGeneratorDao;
    /**
     * Holds the TextPackDao built by getTextPackDao.
     */
    private volatile TextPackDao _stickerPackDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is constructed with schema version 1, and RoomOpenHelper calls its methods
        // as the underlying SQLite helper creates, opens, upgrades or downgrades the database
        // file.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every statement uses IF NOT EXISTS, so running createAllTables against a file
                // that already holds a table leaves that table untouched. Here every descriptive
                // column is TEXT NOT NULL, including withPhoto, which LAYOUT_PACK stores as
                // INTEGER instead.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TEMPLATE_GENERATOR_MASTER` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `mainCategory` TEXT NOT NULL, `subCategory` TEXT NOT NULL, `subSubCategory` TEXT NOT NULL, `gender` TEXT NOT NULL, `theme` TEXT NOT NULL, `subTheme` TEXT NOT NULL, `designStyle` TEXT NOT NULL, `outputType` TEXT NOT NULL, `withPhoto` TEXT NOT NULL)");
                // The five textTypeN columns are INTEGER while the matching textN columns are
                // TEXT; each column's declared type must also match the TableInfo built in
                // onValidateSchema, or opening fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TEXT_PACK` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `mainCategory` TEXT NOT NULL, `subCategory` TEXT NOT NULL, `subSubCategory` TEXT NOT NULL, `gender` TEXT NOT NULL, `theme` TEXT NOT NULL, `subTheme` TEXT NOT NULL, `name1` TEXT NOT NULL, `name2` TEXT NOT NULL, `text1` TEXT NOT NULL, `text2` TEXT NOT NULL, `text3` TEXT NOT NULL, `text4` TEXT NOT NULL, `text5` TEXT NOT NULL, `rsvp` TEXT NOT NULL, `textType1` INTEGER NOT NULL, `textType2` INTEGER NOT NULL, `textType3` INTEGER NOT NULL, `textType4` INTEGER NOT NULL, `textType5` INTEGER NOT NULL)");
                // fontStyleId, layoutId and colorPaletteId are plain INTEGER columns with no
                // FOREIGN KEY clause, so SQLite does not check that they point at existing rows in
                // other tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `STICKER_PACK` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `mainCategory` TEXT NOT NULL, `subCategory` TEXT NOT NULL, `subSubCategory` TEXT NOT NULL, `gender` TEXT NOT NULL, `theme` TEXT NOT NULL, `subTheme` TEXT NOT NULL, `designStyle` TEXT NOT NULL, `colorType` TEXT NOT NULL, `fontStyleId` INTEGER NOT NULL, `primarySticker` TEXT NOT NULL, `secondarySticker` TEXT NOT NULL, `tertiarySticker` TEXT NOT NULL, `fourthSticker` TEXT NOT NULL, `fifthSticker` TEXT NOT NULL, `frameColor` TEXT NOT NULL, `background` TEXT NOT NULL, `backgroundColor` TEXT NOT NULL, `headingTextColor` TEXT NOT NULL, `subHeadingTextColor` TEXT NOT NULL, `normalTextColor` TEXT NOT NULL, `accentTextColor` TEXT NOT NULL, `superTextColor` TEXT NOT NULL, `layoutId` INTEGER NOT NULL, `colorPaletteId` INTEGER NOT NULL)");
                // subType is the only column here without NOT NULL, so it may hold null, and
                // onValidateSchema expects it as nullable too.
                db.execSQL("CREATE TABLE IF NOT EXISTS `COLOR_PALETTE_MASTER` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `subType` TEXT, `baseColorCategory` TEXT NOT NULL, `colorType` TEXT NOT NULL, `hueDegrees` REAL NOT NULL, `backgroundColor` TEXT NOT NULL, `headingTextColor` TEXT NOT NULL, `subHeadingTextColor` TEXT NOT NULL, `normalTextColor` TEXT NOT NULL, `accentTextColor` TEXT NOT NULL, `superTextColor` TEXT NOT NULL, `primaryStickerColorCode` TEXT NOT NULL, `secondaryStickerColorCode` TEXT NOT NULL, `tertiaryStickerColorCode` TEXT NOT NULL, `fourthStickerColorCode` TEXT NOT NULL, `fifthStickerColorCode` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LAYOUT_PACK` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `designStyle` TEXT NOT NULL, `withPhoto` INTEGER NOT NULL, `output` TEXT NOT NULL, `ratio` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LAYOUT_INFO` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `layoutPackId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `align` TEXT NOT NULL, `centerX` REAL NOT NULL, `centerY` REAL NOT NULL, `width` REAL NOT NULL, `height` REAL NOT NULL, `angle` REAL NOT NULL, `flipHorizontal` INTEGER NOT NULL, `flipVertical` INTEGER NOT NULL, `opacity` REAL NOT NULL, FOREIGN KEY(`layoutPackId`) REFERENCES `LAYOUT_PACK`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // name is nullable here, unlike the font file name and size columns, and the
                // validation map marks it the same way.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FONT_STYLE_MASTER` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `designStyle` TEXT NOT NULL, `name` TEXT, `headingFontFileName` TEXT NOT NULL, `headingFontSize` INTEGER NOT NULL, `subHeadingFontFileName` TEXT NOT NULL, `subHeadingFontSize` INTEGER NOT NULL, `normalFontFileName` TEXT NOT NULL, `normalFontSize` INTEGER NOT NULL, `accentFontFileName` TEXT NOT NULL, `accentFontSize` INTEGER NOT NULL, `superFontFileName` TEXT NOT NULL, `superFontSize` INTEGER NOT NULL)");
                // Sizes and crop values are stored as TEXT, so any numeric use needs parsing by
                // the code that reads them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `STICKER_DETAILS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stickerName` TEXT NOT NULL, `tags` TEXT NOT NULL, `width` TEXT NOT NULL, `height` TEXT NOT NULL, `cropX` TEXT NOT NULL, `cropY` TEXT NOT NULL, `cropW` TEXT NOT NULL, `cropH` TEXT NOT NULL, `baseColor` TEXT NOT NULL, `headingTextColor` TEXT NOT NULL, `subHeadingTextColor` TEXT NOT NULL, `normalTextColor` TEXT NOT NULL, `accentTextColor` TEXT NOT NULL, `superTextColor` TEXT NOT NULL)");
                // room_master_table holds the schema identity Room checks when an existing file is
                // opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps exactly one row. The hash written
                // here is the same literal passed as the first hash to the RoomOpenHelper
                // constructor below, and the two must stay equal or Room will reject the file as
                // having a different schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1df8efd1cc28cc928e96c1670adc27f6')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops all eight tables that createAllTables makes, so a later createAllTables
                // can rebuild them from scratch; IF EXISTS lets this run on a partly created file.
                db.execSQL("DROP TABLE IF EXISTS `TEMPLATE_GENERATOR_MASTER`");
                db.execSQL("DROP TABLE IF EXISTS `TEXT_PACK`");
                db.execSQL("DROP TABLE IF EXISTS `STICKER_PACK`");
                db.execSQL("DROP TABLE IF EXISTS `COLOR_PALETTE_MASTER`");
                db.execSQL("DROP TABLE IF EXISTS `LAYOUT_PACK`");
                db.execSQL("DROP TABLE IF EXISTS `LAYOUT_INFO`");
                db.execSQL("DROP TABLE IF EXISTS `FONT_STYLE_MASTER`");
                db.execSQL("DROP TABLE IF EXISTS `STICKER_DETAILS`");
                // Callbacks hear about the destructive migration only after every table is gone. A
                // null list simply skips notification.
                List<? extends RoomDatabase.Callback> list = TemplateGeneratorDataBase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                // No work of its own: it only forwards first-time creation to any registered
                // callbacks, after the tables exist.
                List<? extends RoomDatabase.Callback> list = TemplateGeneratorDataBase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored before the tracker is set up and before callbacks
                // run, since both work through this instance. Foreign key enforcement is a
                // per-connection SQLite setting that is off by default, so it is switched on at
                // every open to keep LAYOUT_INFO's cascade working.
                TemplateGeneratorDataBase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                TemplateGeneratorDataBase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = TemplateGeneratorDataBase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step and removes full-text search sync triggers
                // through Room's helper.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing needs to happen after a migration, since no triggers or data fix-ups are
            // rebuilt here.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected shape of each table, reads the actual shape from the file
                // with TableInfo.read, and compares them with equals. Checking stops at the first
                // table that differs, so the failure message names only that table. Each map's
                // initial capacity equals its column count, 11 in this case.
                HashMap<String, TableInfo.Column> _columnsTemplateGeneratorMaster = new HashMap<>(11);
                // Column arguments give the name, declared SQL type, whether it is NOT NULL, and
                // its position in the primary key; id is position 1, and every other column is 0
                // because it is not part of the key.
                _columnsTemplateGeneratorMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTemplateGeneratorMaster.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("mainCategory", new TableInfo.Column("mainCategory", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("subCategory", new TableInfo.Column("subCategory", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("subSubCategory", new TableInfo.Column("subSubCategory", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("subTheme", new TableInfo.Column("subTheme", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("designStyle", new TableInfo.Column("designStyle", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("outputType", new TableInfo.Column("outputType", "TEXT", true, 0, null, 1));
                _columnsTemplateGeneratorMaster.put("withPhoto", new TableInfo.Column("withPhoto", "TEXT", true, 0, null, 1));
                // The empty foreign key and index sets mean the file's table must have no foreign
                // keys or indices for the comparison to succeed.
                HashSet<TableInfo.ForeignKey> _foreignKeysTemplateGeneratorMaster = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTemplateGeneratorMaster = new HashSet<>(0);
                TableInfo _infoTemplateGeneratorMaster = new TableInfo("TEMPLATE_GENERATOR_MASTER", _columnsTemplateGeneratorMaster, _foreignKeysTemplateGeneratorMaster, _indicesTemplateGeneratorMaster);
                // Reads the column, foreign key and index definitions that actually exist in the
                // opened file under this table name.
                TableInfo _existingTemplateGeneratorMaster = TableInfo.read(db, "TEMPLATE_GENERATOR_MASTER");
                // On a mismatch, a ValidationResult of false carries a message showing the
                // expected and found definitions, and Room reports the schema as invalid instead
                // of using the table.
                if (!_infoTemplateGeneratorMaster.equals(_existingTemplateGeneratorMaster)) {
                    return new RoomOpenHelper.ValidationResult(false, "TEMPLATE_GENERATOR_MASTER(com.fennotro.openglpresenter.kotlincompose.data.model.TemplateGeneratorMaster).\n Expected:\n" + _infoTemplateGeneratorMaster + "\n Found:\n" + _existingTemplateGeneratorMaster);
                }
                // TEXT_PACK expects 21 columns, matching the CREATE statement: 16 TEXT columns,
                // the id and the five textTypeN INTEGER columns.
                HashMap<String, TableInfo.Column> _columnsTextPack = new HashMap<>(21);
                _columnsTextPack.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTextPack.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("mainCategory", new TableInfo.Column("mainCategory", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("subCategory", new TableInfo.Column("subCategory", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("subSubCategory", new TableInfo.Column("subSubCategory", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("subTheme", new TableInfo.Column("subTheme", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("name1", new TableInfo.Column("name1", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("name2", new TableInfo.Column("name2", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("text1", new TableInfo.Column("text1", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("text2", new TableInfo.Column("text2", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("text3", new TableInfo.Column("text3", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("text4", new TableInfo.Column("text4", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("text5", new TableInfo.Column("text5", "TEXT", true, 0, null, 1));
                _columnsTextPack.put("rsvp", new TableInfo.Column("rsvp", "TEXT", true, 0, null, 1));
                // textType1 through textType5 must be INTEGER; changing one to TEXT in the table
                // but not here, or the reverse, fails validation.
                _columnsTextPack.put("textType1", new TableInfo.Column("textType1", "INTEGER", true, 0, null, 1));
                _columnsTextPack.put("textType2", new TableInfo.Column("textType2", "INTEGER", true, 0, null, 1));
                _columnsTextPack.put("textType3", new TableInfo.Column("textType3", "INTEGER", true, 0, null, 1));
                _columnsTextPack.put("textType4", new TableInfo.Column("textType4", "INTEGER", true, 0, null, 1));
                _columnsTextPack.put("textType5", new TableInfo.Column("textType5", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTextPack = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTextPack = new HashSet<>(0);
                TableInfo _infoTextPack = new TableInfo("TEXT_PACK", _columnsTextPack, _foreignKeysTextPack, _indicesTextPack);
                TableInfo _existingTextPack = TableInfo.read(db, "TEXT_PACK");
                if (!_infoTextPack.equals(_existingTextPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "TEXT_PACK(com.fennotro.openglpresenter.kotlincompose.data.model.TextPack).\n Expected:\n" + _infoTextPack + "\n Found:\n" + _existingTextPack);
                }
                // STICKER_PACK expects 26 columns and, as with the CREATE statement, no foreign
                // keys on its id reference columns.
                HashMap<String, TableInfo.Column> _columnsStickerPack = new HashMap<>(26);
                _columnsStickerPack.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsStickerPack.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("mainCategory", new TableInfo.Column("mainCategory", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("subCategory", new TableInfo.Column("subCategory", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("subSubCategory", new TableInfo.Column("subSubCategory", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("subTheme", new TableInfo.Column("subTheme", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("designStyle", new TableInfo.Column("designStyle", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("colorType", new TableInfo.Column("colorType", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("fontStyleId", new TableInfo.Column("fontStyleId", "INTEGER", true, 0, null, 1));
                _columnsStickerPack.put("primarySticker", new TableInfo.Column("primarySticker", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("secondarySticker", new TableInfo.Column("secondarySticker", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("tertiarySticker", new TableInfo.Column("tertiarySticker", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("fourthSticker", new TableInfo.Column("fourthSticker", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("fifthSticker", new TableInfo.Column("fifthSticker", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("frameColor", new TableInfo.Column("frameColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("background", new TableInfo.Column("background", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("headingTextColor", new TableInfo.Column("headingTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("subHeadingTextColor", new TableInfo.Column("subHeadingTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("normalTextColor", new TableInfo.Column("normalTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("accentTextColor", new TableInfo.Column("accentTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("superTextColor", new TableInfo.Column("superTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerPack.put("layoutId", new TableInfo.Column("layoutId", "INTEGER", true, 0, null, 1));
                _columnsStickerPack.put("colorPaletteId", new TableInfo.Column("colorPaletteId", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysStickerPack = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStickerPack = new HashSet<>(0);
                TableInfo _infoStickerPack = new TableInfo("STICKER_PACK", _columnsStickerPack, _foreignKeysStickerPack, _indicesStickerPack);
                TableInfo _existingStickerPack = TableInfo.read(db, "STICKER_PACK");
                if (!_infoStickerPack.equals(_existingStickerPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "STICKER_PACK(com.fennotro.openglpresenter.kotlincompose.data.model.StickerPack).\n Expected:\n" + _infoStickerPack + "\n Found:\n" + _existingStickerPack);
                }
                // COLOR_PALETTE_MASTER expects 17 columns, one of them REAL for hueDegrees.
                HashMap<String, TableInfo.Column> _columnsColorPaletteMaster = new HashMap<>(17);
                _columnsColorPaletteMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsColorPaletteMaster.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // The false notNull flag must match the missing NOT NULL on subType in the CREATE
                // statement; if either side changed alone, equals would fail.
                _columnsColorPaletteMaster.put("subType", new TableInfo.Column("subType", "TEXT", false, 0, null, 1));
                _columnsColorPaletteMaster.put("baseColorCategory", new TableInfo.Column("baseColorCategory", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("colorType", new TableInfo.Column("colorType", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("hueDegrees", new TableInfo.Column("hueDegrees", "REAL", true, 0, null, 1));
                _columnsColorPaletteMaster.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("headingTextColor", new TableInfo.Column("headingTextColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("subHeadingTextColor", new TableInfo.Column("subHeadingTextColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("normalTextColor", new TableInfo.Column("normalTextColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("accentTextColor", new TableInfo.Column("accentTextColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("superTextColor", new TableInfo.Column("superTextColor", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("primaryStickerColorCode", new TableInfo.Column("primaryStickerColorCode", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("secondaryStickerColorCode", new TableInfo.Column("secondaryStickerColorCode", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("tertiaryStickerColorCode", new TableInfo.Column("tertiaryStickerColorCode", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("fourthStickerColorCode", new TableInfo.Column("fourthStickerColorCode", "TEXT", true, 0, null, 1));
                _columnsColorPaletteMaster.put("fifthStickerColorCode", new TableInfo.Column("fifthStickerColorCode", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysColorPaletteMaster = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesColorPaletteMaster = new HashSet<>(0);
                TableInfo _infoColorPaletteMaster = new TableInfo("COLOR_PALETTE_MASTER", _columnsColorPaletteMaster, _foreignKeysColorPaletteMaster, _indicesColorPaletteMaster);
                TableInfo _existingColorPaletteMaster = TableInfo.read(db, "COLOR_PALETTE_MASTER");
                if (!_infoColorPaletteMaster.equals(_existingColorPaletteMaster)) {
                    return new RoomOpenHelper.ValidationResult(false, "COLOR_PALETTE_MASTER(com.fennotro.openglpresenter.kotlincompose.data.model.ColorPaletteMaster).\n Expected:\n" + _infoColorPaletteMaster + "\n Found:\n" + _existingColorPaletteMaster);
                }
                // LAYOUT_PACK expects six columns and no foreign keys of its own, although
                // LAYOUT_INFO refers to it.
                HashMap<String, TableInfo.Column> _columnsLayoutPack = new HashMap<>(6);
                _columnsLayoutPack.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLayoutPack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsLayoutPack.put("designStyle", new TableInfo.Column("designStyle", "TEXT", true, 0, null, 1));
                // withPhoto is INTEGER in this table but TEXT in TEMPLATE_GENERATOR_MASTER, and
                // each table's validation expects its own type.
                _columnsLayoutPack.put("withPhoto", new TableInfo.Column("withPhoto", "INTEGER", true, 0, null, 1));
                _columnsLayoutPack.put("output", new TableInfo.Column("output", "TEXT", true, 0, null, 1));
                _columnsLayoutPack.put("ratio", new TableInfo.Column("ratio", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysLayoutPack = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLayoutPack = new HashSet<>(0);
                TableInfo _infoLayoutPack = new TableInfo("LAYOUT_PACK", _columnsLayoutPack, _foreignKeysLayoutPack, _indicesLayoutPack);
                TableInfo _existingLayoutPack = TableInfo.read(db, "LAYOUT_PACK");
                if (!_infoLayoutPack.equals(_existingLayoutPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "LAYOUT_PACK(com.fennotro.openglpresenter.kotlincompose.data.model.LayoutPack).\n Expected:\n" + _infoLayoutPack + "\n Found:\n" + _existingLayoutPack);
                }
                // LAYOUT_INFO expects 12 columns: five REAL geometry values, REAL opacity and two
                // INTEGER flip flags among them.
                HashMap<String, TableInfo.Column> _columnsLayoutInfo = new HashMap<>(12);
                _columnsLayoutInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLayoutInfo.put("layoutPackId", new TableInfo.Column("layoutPackId", "INTEGER", true, 0, null, 1));
                _columnsLayoutInfo.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
                _columnsLayoutInfo.put("align", new TableInfo.Column("align", "TEXT", true, 0, null, 1));
                _columnsLayoutInfo.put("centerX", new TableInfo.Column("centerX", "REAL", true, 0, null, 1));
                _columnsLayoutInfo.put("centerY", new TableInfo.Column("centerY", "REAL", true, 0, null, 1));
                _columnsLayoutInfo.put("width", new TableInfo.Column("width", "REAL", true, 0, null, 1));
                _columnsLayoutInfo.put("height", new TableInfo.Column("height", "REAL", true, 0, null, 1));
                _columnsLayoutInfo.put("angle", new TableInfo.Column("angle", "REAL", true, 0, null, 1));
                _columnsLayoutInfo.put("flipHorizontal", new TableInfo.Column("flipHorizontal", "INTEGER", true, 0, null, 1));
                _columnsLayoutInfo.put("flipVertical", new TableInfo.Column("flipVertical", "INTEGER", true, 0, null, 1));
                _columnsLayoutInfo.put("opacity", new TableInfo.Column("opacity", "REAL", true, 0, null, 1));
                // This set holds exactly one entry, so the file's table must carry exactly this
                // one foreign key.
                HashSet<TableInfo.ForeignKey> _foreignKeysLayoutInfo = new HashSet<>(1);
                // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action,
                // the local columns and the referenced columns, matching the clause in the CREATE
                // statement: layoutPackId refers to LAYOUT_PACK.id with cascade on delete and no
                // action on update.
                _foreignKeysLayoutInfo.add(new TableInfo.ForeignKey("LAYOUT_PACK", "CASCADE", "NO ACTION", Arrays.asList("layoutPackId"), Arrays.asList("id")));
                HashSet<TableInfo.Index> _indicesLayoutInfo = new HashSet<>(0);
                TableInfo _infoLayoutInfo = new TableInfo("LAYOUT_INFO", _columnsLayoutInfo, _foreignKeysLayoutInfo, _indicesLayoutInfo);
                TableInfo _existingLayoutInfo = TableInfo.read(db, "LAYOUT_INFO");
                if (!_infoLayoutInfo.equals(_existingLayoutInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "LAYOUT_INFO(com.fennotro.openglpresenter.kotlincompose.data.model.LayoutInfo).\n Expected:\n" + _infoLayoutInfo + "\n Found:\n" + _existingLayoutInfo);
                }
                // FONT_STYLE_MASTER expects 13 columns: the id, designStyle, a nullable name, and
                // a file name plus INTEGER size for each of five text roles.
                HashMap<String, TableInfo.Column> _columnsFontStyleMaster = new HashMap<>(13);
                _columnsFontStyleMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsFontStyleMaster.put("designStyle", new TableInfo.Column("designStyle", "TEXT", true, 0, null, 1));
                // name is the only nullable column in this table, matching its CREATE statement.
                _columnsFontStyleMaster.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsFontStyleMaster.put("headingFontFileName", new TableInfo.Column("headingFontFileName", "TEXT", true, 0, null, 1));
                _columnsFontStyleMaster.put("headingFontSize", new TableInfo.Column("headingFontSize", "INTEGER", true, 0, null, 1));
                _columnsFontStyleMaster.put("subHeadingFontFileName", new TableInfo.Column("subHeadingFontFileName", "TEXT", true, 0, null, 1));
                _columnsFontStyleMaster.put("subHeadingFontSize", new TableInfo.Column("subHeadingFontSize", "INTEGER", true, 0, null, 1));
                _columnsFontStyleMaster.put("normalFontFileName", new TableInfo.Column("normalFontFileName", "TEXT", true, 0, null, 1));
                _columnsFontStyleMaster.put("normalFontSize", new TableInfo.Column("normalFontSize", "INTEGER", true, 0, null, 1));
                _columnsFontStyleMaster.put("accentFontFileName", new TableInfo.Column("accentFontFileName", "TEXT", true, 0, null, 1));
                _columnsFontStyleMaster.put("accentFontSize", new TableInfo.Column("accentFontSize", "INTEGER", true, 0, null, 1));
                _columnsFontStyleMaster.put("superFontFileName", new TableInfo.Column("superFontFileName", "TEXT", true, 0, null, 1));
                _columnsFontStyleMaster.put("superFontSize", new TableInfo.Column("superFontSize", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysFontStyleMaster = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesFontStyleMaster = new HashSet<>(0);
                TableInfo _infoFontStyleMaster = new TableInfo("FONT_STYLE_MASTER", _columnsFontStyleMaster, _foreignKeysFontStyleMaster, _indicesFontStyleMaster);
                TableInfo _existingFontStyleMaster = TableInfo.read(db, "FONT_STYLE_MASTER");
                if (!_infoFontStyleMaster.equals(_existingFontStyleMaster)) {
                    return new RoomOpenHelper.ValidationResult(false, "FONT_STYLE_MASTER(com.fennotro.openglpresenter.kotlincompose.data.model.FontStyleMaster).\n Expected:\n" + _infoFontStyleMaster + "\n Found:\n" + _existingFontStyleMaster);
                }
                // STICKER_DETAILS expects 15 columns, all TEXT apart from the id.
                HashMap<String, TableInfo.Column> _columnsStickerDetails = new HashMap<>(15);
                _columnsStickerDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsStickerDetails.put("stickerName", new TableInfo.Column("stickerName", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("width", new TableInfo.Column("width", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("height", new TableInfo.Column("height", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("cropX", new TableInfo.Column("cropX", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("cropY", new TableInfo.Column("cropY", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("cropW", new TableInfo.Column("cropW", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("cropH", new TableInfo.Column("cropH", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("baseColor", new TableInfo.Column("baseColor", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("headingTextColor", new TableInfo.Column("headingTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("subHeadingTextColor", new TableInfo.Column("subHeadingTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("normalTextColor", new TableInfo.Column("normalTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("accentTextColor", new TableInfo.Column("accentTextColor", "TEXT", true, 0, null, 1));
                _columnsStickerDetails.put("superTextColor", new TableInfo.Column("superTextColor", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysStickerDetails = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStickerDetails = new HashSet<>(0);
                TableInfo _infoStickerDetails = new TableInfo("STICKER_DETAILS", _columnsStickerDetails, _foreignKeysStickerDetails, _indicesStickerDetails);
                TableInfo _existingStickerDetails = TableInfo.read(db, "STICKER_DETAILS");
                if (!_infoStickerDetails.equals(_existingStickerDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "STICKER_DETAILS(com.fennotro.openglpresenter.kotlincompose.data.model.StickerDetails).\n Expected:\n" + _infoStickerDetails + "\n Found:\n" + _existingStickerDetails);
                }
                // Reached only when all eight tables match, letting Room go on to open the
                // database.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1df8efd1cc28cc928e96c1670adc27f6", "e6a08e2f2e24a79ae992555b127d9b63");
        // The SQLite configuration takes its context and file name from Room's configuration and
        // routes SQLite lifecycle events to the RoomOpenHelper built above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        // The factory from the configuration decides the concrete SQLite helper, and this method
        // returns it to RoomDatabase, which opens the file through it.
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table here has a shadow table and no views are declared.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // The tracker watches these eight table names, which must match the created tables exactly
        // for observers of a table to be told about writes to it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TEMPLATE_GENERATOR_MASTER", "TEXT_PACK", "STICKER_PACK", "COLOR_PALETTE_MASTER", "LAYOUT_PACK", "LAYOUT_INFO", "FONT_STYLE_MASTER", "STICKER_DETAILS");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, because deleting every row and vacuuming can take a
        // long time.
        super.assertNotMainThread();
        // Getting the writable database opens the file if it is not already open, running the
        // delegate's create or validate steps first.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes run in one transaction, so a failure part way leaves every table
            // as it was.
            super.beginTransaction();
            // Deferring foreign key checks to commit lets the deletes run in any order;
            // LAYOUT_PACK rows can go before their LAYOUT_INFO rows without a check failing
            // mid-transaction.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // DELETE without WHERE empties each table but keeps its definition, so the schema in
            // room_master_table stays valid.
            _db.execSQL("DELETE FROM `TEMPLATE_GENERATOR_MASTER`");
            _db.execSQL("DELETE FROM `TEXT_PACK`");
            _db.execSQL("DELETE FROM `STICKER_PACK`");
            _db.execSQL("DELETE FROM `COLOR_PALETTE_MASTER`");
            _db.execSQL("DELETE FROM `LAYOUT_PACK`");
            _db.execSQL("DELETE FROM `LAYOUT_INFO`");
            _db.execSQL("DELETE FROM `FONT_STYLE_MASTER`");
            _db.execSQL("DELETE FROM `STICKER_DETAILS`");
            // Marks the transaction for commit; if any delete throws, this is skipped and
            // endTransaction rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction is always closed and
            // the checkpoint and vacuum below also run after a rollback.
            super.endTransaction();
            // A full WAL checkpoint copies logged changes into the main file; the returned cursor
            // is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection and the space is then not reclaimed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public StickerPackSource getStickerPackSource() {
        StickerPackSource stickerPackSource;
        if (this._templateGeneratorDao != null) {
            return this._templateGeneratorDao;
        }
        synchronized (this) {
            // The second null check is needed because another thread may have built the DAO while
            // this one waited for the lock; without it two instances could be created.
            if (this._templateGeneratorDao == null) {
                this._templateGeneratorDao = new TemplateGeneratorDaoImpl(this);
            }
            // Reads the field while still holding the lock, so the returned value is the one this
            // or another thread just stored.
            stickerPackSource = this._templateGeneratorDao;
        }
        return stickerPackSource;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public TextPackDao getTextPackDao() {
        TextPackDao textPackDao;
        if (this._stickerPackDao != null) {
            return this._stickerPackDao;
        }
        synchronized (this) {
            if (this._stickerPackDao == null) {
                this._stickerPackDao = new TextPackDaoImpl(this);
            }
            textPackDao = this._stickerPackDao;
        }
        return textPackDao;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public StickerQueryDao getStickerQueryDao() {
        StickerQueryDao stickerQueryDao;
        if (this._layoutPackDao != null) {
            return this._layoutPackDao;
        }
        synchronized (this) {
            if (this._layoutPackDao == null) {
                this._layoutPackDao = new StickerPackDaoImpl(this);
            }
            stickerQueryDao = this._layoutPackDao;
        }
        return stickerQueryDao;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public ColorPaletteMasterDao getColorPaletteMasterDao() {
        ColorPaletteMasterDao colorPaletteMasterDao;
        if (this._textPackDao != null) {
            return this._textPackDao;
        }
        synchronized (this) {
            if (this._textPackDao == null) {
                this._textPackDao = new ColorPaletteRoomDao(this);
            }
            colorPaletteMasterDao = this._textPackDao;
        }
        return colorPaletteMasterDao;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public FontStyleSource getFontStyleSource() {
        FontStyleSource fontStyleSource;
        if (this._colorPaletteDao != null) {
            return this._colorPaletteDao;
        }
        synchronized (this) {
            if (this._colorPaletteDao == null) {
                this._colorPaletteDao = new LayoutInfoDao_Impl(this);
            }
            fontStyleSource = this._colorPaletteDao;
        }
        return fontStyleSource;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public LayoutPackDao getLayoutPackDao() {
        LayoutPackDao layoutPackDao;
        if (this._fontStyleDao != null) {
            return this._fontStyleDao;
        }
        synchronized (this) {
            if (this._fontStyleDao == null) {
                this._fontStyleDao = new LayoutPackDao_Impl(this);
            }
            layoutPackDao = this._fontStyleDao;
        }
        return layoutPackDao;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public FontStyleDao getFontStyleDao() {
        FontStyleDao fontStyleDao;
        if (this._stickerDetailsDao != null) {
            return this._stickerDetailsDao;
        }
        synchronized (this) {
            if (this._stickerDetailsDao == null) {
                this._stickerDetailsDao = new FontStyleRoomDao(this);
            }
            fontStyleDao = this._stickerDetailsDao;
        }
        return fontStyleDao;
    }

    @Override // com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
    public StickerDetailsDao getStickerDetailsDao() {
        StickerDetailsDao stickerDetailsDao;
        if (this._layoutInfoDao != null) {
            return this._layoutInfoDao;
        }
        synchronized (this) {
            if (this._layoutInfoDao == null) {
                this._layoutInfoDao = new StickerDetailsDao_Impl(this);
            }
            stickerDetailsDao = this._layoutInfoDao;
        }
        return stickerDetailsDao;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(StickerPackSource.class, TemplateGeneratorDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(TextPackDao.class, TextPackDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(StickerQueryDao.class, StickerPackDaoImpl.getRequiredConverters());
        // ColorPaletteMasterDao and FontStyleDao take their lists from getEmptyList on their
        // implementations rather than getRequiredConverters.
        _typeConvertersMap.put(ColorPaletteMasterDao.class, ColorPaletteRoomDao.getEmptyList());
        _typeConvertersMap.put(LayoutPackDao.class, LayoutPackDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FontStyleSource.class, LayoutInfoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FontStyleDao.class, FontStyleRoomDao.getEmptyList());
        _typeConvertersMap.put(StickerDetailsDao.class, StickerDetailsDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
