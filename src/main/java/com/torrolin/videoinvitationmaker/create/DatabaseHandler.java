package com.torrolin.videoinvitationmaker.create;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older versions' design database: TEMPLATES, TEXT_INFO, COMPONENT_INFO and
 * TEMPLATE_IDENTIFIER, in the column order app.design.TemplateImporter reads them. The name is the
 * file's full path, so getDatabaseName() tells the migration where to look. The tree does not
 * name the older file; DATABASE_FILE is the name chosen here.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_FILE = "TEMPLATES_DB.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHandler instance;

    public DatabaseHandler(Context context) {
        super(context.getApplicationContext(), context.getDatabasePath(DATABASE_FILE).getPath(), null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TEMPLATES (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_URI TEXT,"
                + " FRAME_NAME TEXT, RATIO TEXT, PROFILE_TYPE TEXT, SEEK_VALUE TEXT, CATEGORY TEXT, TEMP_PATH TEXT,"
                + " TEMP_COLOR TEXT, OVERLAY_NAME TEXT, OVERLAY_OPACITY INTEGER, OVERLAY_BLUR INTEGER, SHADE INTEGER,"
                + " SCREEN_WIDTH INTEGER, SCREEN_HEIGHT INTEGER, TYPE TEXT)");
        db.execSQL("CREATE TABLE TEXT_INFO (TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " TEXT TEXT, FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_ALPHA INTEGER, SHADOW_COLOR INTEGER,"
                + " SHADOW_PROG INTEGER, BG_DRAWABLE TEXT, BG_COLOR INTEGER, BG_ALPHA INTEGER, POS_X REAL, POS_Y REAL,"
                + " WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL, TYPE TEXT, ORDER_ INTEGER, XROTATE_PROG INTEGER,"
                + " YROTATE_PROG INTEGER, ZROTATE_PROG INTEGER, CURVE_PROG INTEGER, FLAGS INTEGER, LOCK_STATUS TEXT,"
                + " EXTRA TEXT, GRAVITY TEXT)");
        db.execSQL("CREATE TABLE COMPONENT_INFO (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " POS_X REAL, POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL, ALPHA REAL, NAME TEXT,"
                + " TYPE TEXT, SUB_TYPE INTEGER, ANIMATION_ID INTEGER, LAYER INTEGER, Z_INDEX INTEGER, LOCK_STATE INTEGER,"
                + " GROUP_INDEX INTEGER, VISIBILITY INTEGER, TEXT_CONTENT TEXT, RESOURCE_NAME TEXT, ANIM_INDEX INTEGER,"
                + " FLAGS INTEGER, FONT_FAMILY TEXT, FONT_NAME TEXT, EXTRA TEXT)");
        db.execSQL("CREATE TABLE TEMPLATE_IDENTIFIER (START_INDEX INTEGER, END_INDEX INTEGER, LABEL TEXT,"
                + " TEMPLATE_ID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
