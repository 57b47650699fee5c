package com.torrolin.videoinvitationmaker.create;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennotro.demo.view.StickerItem;
import com.fennotro.textmodule.TextItem;

import java.util.ArrayList;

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

    // The older home screen's queries (HomeActivity).

    /** The designer templates' categories (TEMPLATES rows of type DESIGNER), each once. */
    public ArrayList<String> getCategoryList() {
        ArrayList<String> categories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT CATEGORY FROM TEMPLATES WHERE TYPE = ?", new String[] {"DESIGNER"});
        while (cursor.moveToNext()) {
            categories.add(cursor.getString(0));
        }
        cursor.close();
        return categories;
    }

    /** The templates of a type, by id in the given order ("DESC" newest first, else oldest). */
    public ArrayList<InvitationItem> getTemplateList(String type, String order) {
        ArrayList<InvitationItem> templates = new ArrayList<>();
        String direction = "DESC".equals(order) ? "DESC" : "ASC";
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM TEMPLATES WHERE TYPE = ? ORDER BY TEMPLATE_ID " + direction, new String[] {type});
        while (cursor.moveToNext()) {
            InvitationItem item = new InvitationItem();
            item.setTemplateId(cursor.getInt(0));
            item.setThumbUri(cursor.getString(1));
            item.setFrameName(cursor.getString(2));
            item.setRatio(cursor.getString(3));
            item.setProfileType(cursor.getString(4));
            item.setSeekValue(cursor.getString(5));
            item.setTempPath(cursor.getString(7));
            item.setTempColor(cursor.getString(8));
            item.setOverlayName(cursor.getString(9));
            item.setOverlayOpacity(cursor.getInt(10));
            item.setOverlayBlur(cursor.getInt(11));
            item.setScreenWidth(cursor.getInt(13));
            item.setScreenHeight(cursor.getInt(14));
            item.setType(cursor.getString(15));
            templates.add(item);
        }
        cursor.close();
        return templates;
    }

    public ArrayList<InvitationItem> getTemplatesByType(String type) {
        return getTemplateList(type, "ASC");
    }

    /**
     * How many other templates use the path: as their background (TEMP_PATH) when background is
     * true, else as a sticker's image.
     */
    public int getPathCount(int templateId, String path, boolean background) {
        String query = background
                ? "SELECT COUNT(*) FROM TEMPLATES WHERE TEMP_PATH = ? AND TEMPLATE_ID != ?"
                : "SELECT COUNT(*) FROM COMPONENT_INFO WHERE RESOURCE_NAME = ? AND TEMPLATE_ID != ?";
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[] {path, String.valueOf(templateId)});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /** The image paths of a template's stickers. */
    public ArrayList<String> getTemplatePaths(int templateId) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT RESOURCE_NAME FROM COMPONENT_INFO WHERE TEMPLATE_ID = ? AND RESOURCE_NAME != ''", new String[] {String.valueOf(templateId)});
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    /** Deletes a template with its texts and components. */
    public void deleteTemplate(int templateId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(templateId)};
        db.delete("TEXT_INFO", "TEMPLATE_ID = ?", args);
        db.delete("COMPONENT_INFO", "TEMPLATE_ID = ?", args);
        db.delete("TEMPLATES", "TEMPLATE_ID = ?", args);
    }

    public long insertTemplate(InvitationItem item) {
        ContentValues values = new ContentValues();
        values.put("THUMB_URI", item.getThumbUri());
        values.put("FRAME_NAME", item.getFrameName());
        values.put("RATIO", item.getRatio());
        values.put("PROFILE_TYPE", item.getProfileType());
        values.put("SEEK_VALUE", item.getSeekValue());
        values.put("TEMP_PATH", item.getTempPath());
        values.put("TEMP_COLOR", item.getTempColor());
        values.put("OVERLAY_NAME", item.getOverlayName());
        values.put("OVERLAY_OPACITY", item.getOverlayOpacity());
        values.put("OVERLAY_BLUR", item.getOverlayBlur());
        values.put("SCREEN_WIDTH", item.getScreenWidth());
        values.put("SCREEN_HEIGHT", item.getScreenHeight());
        values.put("TYPE", item.getType());
        return getWritableDatabase().insert("TEMPLATES", null, values);
    }

    public ArrayList<TextItem> getTextItems(int templateId) {
        ArrayList<TextItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID = ? ORDER BY ORDER_", new String[] {String.valueOf(templateId)});
        while (cursor.moveToNext()) {
            TextItem item = new TextItem();
            item.setId(cursor.getInt(0));
            item.setTemplateId(cursor.getInt(1));
            item.setText(cursor.getString(2));
            item.setFontName(cursor.getString(3));
            item.setTextColor(cursor.getInt(4));
            item.setTextAlpha(cursor.getInt(5));
            item.setShadowColor(cursor.getInt(6));
            item.setShadowProg(cursor.getInt(7));
            item.setBgDrawable(cursor.getString(8));
            item.setBgColor(cursor.getInt(9));
            item.setBgAlpha(cursor.getInt(10));
            item.setX(cursor.getFloat(11));
            item.setY(cursor.getFloat(12));
            item.setWidth(cursor.getInt(13));
            item.setHeight(cursor.getInt(14));
            item.setRotation(cursor.getFloat(15));
            item.setType(cursor.getString(16));
            item.setOrder(cursor.getInt(17));
            item.setExtra(cursor.getString(24));
            item.setGravity(cursor.getString(25));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public long insertTextItem(TextItem item) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", item.getTemplateId());
        values.put("TEXT", item.getText());
        values.put("FONT_NAME", item.getFontName());
        values.put("TEXT_COLOR", item.getTextColor());
        values.put("TEXT_ALPHA", item.getTextAlpha());
        values.put("SHADOW_COLOR", item.getShadowColor());
        values.put("SHADOW_PROG", item.getShadowProg());
        values.put("BG_DRAWABLE", item.getBgDrawable());
        values.put("BG_COLOR", item.getBgColor());
        values.put("BG_ALPHA", item.getBgAlpha());
        values.put("POS_X", item.getX());
        values.put("POS_Y", item.getY());
        values.put("WIDTH", item.getWidth());
        values.put("HEIGHT", item.getHeight());
        values.put("ROTATION", item.getRotation());
        values.put("TYPE", item.getType());
        values.put("ORDER_", item.getOrder());
        values.put("EXTRA", item.getExtra());
        values.put("GRAVITY", item.getGravity());
        return getWritableDatabase().insert("TEXT_INFO", null, values);
    }

    /**
     * A template's components of a type as stickers: NAME the bundled sticker's name,
     * RESOURCE_NAME its image path, ALPHA its opacity, Z_INDEX its order.
     */
    public ArrayList<StickerItem> getStickerItems(int templateId, String type) {
        ArrayList<StickerItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID = ? AND TYPE = ? ORDER BY Z_INDEX", new String[] {String.valueOf(templateId), type});
        while (cursor.moveToNext()) {
            StickerItem item = new StickerItem();
            item.setId(cursor.getInt(0));
            item.setTemplateId(cursor.getInt(1));
            item.setX(cursor.getFloat(2));
            item.setY(cursor.getFloat(3));
            item.setWidth(cursor.getInt(4));
            item.setHeight(cursor.getInt(5));
            item.setRotation(cursor.getFloat(6));
            item.setAlphaProg((int) cursor.getFloat(7));
            item.setResourceName(cursor.getString(8));
            item.setType(cursor.getString(9));
            item.setOrder(cursor.getInt(13));
            item.setStickerPath(cursor.getString(18));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public long insertStickerItem(StickerItem item) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", item.getTemplateId());
        values.put("POS_X", item.getX());
        values.put("POS_Y", item.getY());
        values.put("WIDTH", item.getWidth());
        values.put("HEIGHT", item.getHeight());
        values.put("ROTATION", item.getRotation());
        values.put("ALPHA", item.getAlphaProg());
        values.put("NAME", item.getResourceName());
        values.put("TYPE", item.getType());
        values.put("Z_INDEX", item.getOrder());
        values.put("RESOURCE_NAME", item.getStickerPath());
        return getWritableDatabase().insert("COMPONENT_INFO", null, values);
    }
}
