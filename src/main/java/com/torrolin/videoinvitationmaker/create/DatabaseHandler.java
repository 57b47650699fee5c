/*
 * Opens one SQLite file through a lazily created shared helper and creates the four design tables
 * the first time the file is opened. Templates, their texts and their stickers are separate tables
 * tied by TEMPLATE_ID: inserts leave the id to AUTOINCREMENT, reads filter by TEMPLATE_ID and
 * type, and deleteTemplate clears three tables by that id. Every read maps cursor columns by
 * position, so the column order in onCreate is part of the contract with readTemplateInfo,
 * getTextItemList and getStickerItemList. The methods from getPathCount onward delegate to the
 * same queries under the names other screens call.
 */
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
 *
 * A sticker is a COMPONENT_INFO row in the columns TemplateImporter reads it from: NAME its resource
 * name, TYPE its type, SUB_TYPE its order, ANIMATION_ID its tint colour, LAYER its opacity (0 to 100),
 * TEXT_CONTENT its image path, RESOURCE_NAME its colour type, ANIM_INDEX its hue and ALPHA its flip.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_FILE = "TEMPLATES_DB.db";
    /**
     * onUpgrade changes no table, so raising this number alters nothing in an existing file.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared by every getInstance caller; it is created by the first call and later contexts are
     * ignored.
     */
    private static DatabaseHandler instance;

    public DatabaseHandler(Context context) {
        // Holding the application context keeps the helper from tying an Activity to the static
        // instance.
        super(context.getApplicationContext(), context.getDatabasePath(DATABASE_FILE).getPath(), null, DATABASE_VERSION);
    }

    /**
     * synchronized so two threads calling at once cannot create two helpers on the same file.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Positions matter: readTemplateInfo reads 0..15 by index, skipping CATEGORY (6) and SHADE
        // (12), so new columns belong at the end.
        db.execSQL("CREATE TABLE TEMPLATES (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_URI TEXT,"
                + " FRAME_NAME TEXT, RATIO TEXT, PROFILE_TYPE TEXT, SEEK_VALUE TEXT, CATEGORY TEXT, TEMP_PATH TEXT,"
                + " TEMP_COLOR TEXT, OVERLAY_NAME TEXT, OVERLAY_OPACITY INTEGER, OVERLAY_BLUR INTEGER, SHADE INTEGER,"
                + " SCREEN_WIDTH INTEGER, SCREEN_HEIGHT INTEGER, TYPE TEXT)");
        // ORDER is an SQL keyword, hence ORDER_. getTextItemList reads 0..17, then EXTRA at 24 and
        // GRAVITY at 25; the six columns between are neither read nor written here.
        db.execSQL("CREATE TABLE TEXT_INFO (TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " TEXT TEXT, FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_ALPHA INTEGER, SHADOW_COLOR INTEGER,"
                + " SHADOW_PROG INTEGER, BG_DRAWABLE TEXT, BG_COLOR INTEGER, BG_ALPHA INTEGER, POS_X REAL, POS_Y REAL,"
                + " WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL, TYPE TEXT, ORDER_ INTEGER, XROTATE_PROG INTEGER,"
                + " YROTATE_PROG INTEGER, ZROTATE_PROG INTEGER, CURVE_PROG INTEGER, FLAGS INTEGER, LOCK_STATUS TEXT,"
                + " EXTRA TEXT, GRAVITY TEXT)");
        // Read by getStickerItemList at fixed positions: ALPHA (7) carries the flip, TEXT_CONTENT
        // (17) the image path and RESOURCE_NAME (18) the colour type.
        db.execSQL("CREATE TABLE COMPONENT_INFO (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " POS_X REAL, POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL, ALPHA REAL, NAME TEXT,"
                + " TYPE TEXT, SUB_TYPE INTEGER, ANIMATION_ID INTEGER, LAYER INTEGER, Z_INDEX INTEGER, LOCK_STATE INTEGER,"
                + " GROUP_INDEX INTEGER, VISIBILITY INTEGER, TEXT_CONTENT TEXT, RESOURCE_NAME TEXT, ANIM_INDEX INTEGER,"
                + " FLAGS INTEGER, FONT_FAMILY TEXT, FONT_NAME TEXT, EXTRA TEXT)");
        db.execSQL("CREATE TABLE TEMPLATE_IDENTIFIER (START_INDEX INTEGER, END_INDEX INTEGER, LABEL TEXT,"
                + " TEMPLATE_ID INTEGER)");
    }

    public TemplateInfo getTemplateByID(int templateId) {
        // Stays null when no row has the id, so callers must check the result.
        TemplateInfo templateInfo = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM TEMPLATES WHERE TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)});
        // moveToFirst is false on an empty result; at most one row can match, TEMPLATE_ID being
        // the key.
        if (cursor.moveToFirst()) {
            templateInfo = readTemplateInfo(cursor, new TemplateInfo());
        }
        cursor.close();
        return templateInfo;
    }

    public ArrayList<TemplateInfo> getTemplateList(String type) {
        ArrayList<TemplateInfo> templates = new ArrayList<>();
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM TEMPLATES WHERE TYPE = ?", new String[]{type});
        while (cursor.moveToNext()) {
            templates.add(readTemplateInfo(cursor, new TemplateInfo()));
        }
        cursor.close();
        return templates;
    }

    /**
     * Generic so the older home screen's InvitationItem, a TemplateInfo subtype, is filled by the
     * same index mapping and keeps its own type.
     */
    private <T extends TemplateInfo> T readTemplateInfo(Cursor cursor, T templateInfo) {
        templateInfo.setTemplateId(cursor.getInt(0));
        templateInfo.setThumbUri(cursor.getString(1));
        templateInfo.setFrameName(cursor.getString(2));
        templateInfo.setRatio(cursor.getString(3));
        templateInfo.setProfileType(cursor.getString(4));
        templateInfo.setSeekValue(cursor.getString(5));
        // Index 6 is CATEGORY, which is not copied to the object.
        templateInfo.setTempPath(cursor.getString(7));
        templateInfo.setTempColor(cursor.getString(8));
        templateInfo.setOverlayName(cursor.getString(9));
        templateInfo.setOverlayOpacity(cursor.getInt(10));
        templateInfo.setOverlayBlur(cursor.getInt(11));
        // Index 12 (SHADE) is skipped between the overlay blur and the screen width.
        templateInfo.setScreenWidth(cursor.getInt(13));
        templateInfo.setScreenHeight(cursor.getInt(14));
        templateInfo.setType(cursor.getString(15));
        return templateInfo;
    }

    /**
     * TEMPLATE_ID is left out so AUTOINCREMENT picks it, and that new id is the return value;
     * CATEGORY and SHADE stay NULL. SQLiteDatabase.insert returns -1 when the row cannot be
     * inserted.
     */
    public long insertTemplateRow(TemplateInfo templateInfo) {
        ContentValues values = new ContentValues();
        values.put("THUMB_URI", templateInfo.getThumbUri());
        values.put("FRAME_NAME", templateInfo.getFrameName());
        values.put("RATIO", templateInfo.getRatio());
        values.put("PROFILE_TYPE", templateInfo.getProfileType());
        values.put("SEEK_VALUE", templateInfo.getSeekValue());
        values.put("TEMP_PATH", templateInfo.getTempPath());
        values.put("TEMP_COLOR", templateInfo.getTempColor());
        values.put("OVERLAY_NAME", templateInfo.getOverlayName());
        values.put("OVERLAY_OPACITY", templateInfo.getOverlayOpacity());
        values.put("OVERLAY_BLUR", templateInfo.getOverlayBlur());
        values.put("SCREEN_WIDTH", templateInfo.getScreenWidth());
        values.put("SCREEN_HEIGHT", templateInfo.getScreenHeight());
        values.put("TYPE", templateInfo.getType());
        return getWritableDatabase().insert("TEMPLATES", null, values);
    }

    /** Removes the template with its texts and stickers. */
    public void deleteTemplate(int templateId) {
        // The child rows are deleted by TEMPLATE_ID explicitly, because no table declares a
        // foreign key that would remove them.
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(templateId)};
        db.delete("TEMPLATES", "TEMPLATE_ID = ?", args);
        db.delete("TEXT_INFO", "TEMPLATE_ID = ?", args);
        db.delete("COMPONENT_INFO", "TEMPLATE_ID = ?", args);
    }

    /**
     * How many other templates use the path: as their background (TEMP_PATH) when isBackground,
     * else as a sticker's image.
     */
    public int countPathUsage(int templateId, String path, boolean isBackground) {
        // The template itself is excluded, so 0 means no other template refers to the path.
        String query = isBackground
                ? "SELECT COUNT(*) FROM TEMPLATES WHERE TEMP_PATH = ? AND TEMPLATE_ID != ?"
                : "SELECT COUNT(*) FROM COMPONENT_INFO WHERE TEXT_CONTENT = ? AND TEMPLATE_ID != ?";
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{path, String.valueOf(templateId)});
        // COUNT(*) always yields one row; the 0 fallback only covers a cursor that cannot move.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /** The image paths of the template's stickers drawn from files. */
    public ArrayList<String> getStickerPaths(int templateId) {
        ArrayList<String> paths = new ArrayList<>();
        // In SQL, NULL != '' is not true, so rows whose path is NULL are dropped along with empty
        // ones.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT TEXT_CONTENT FROM COMPONENT_INFO WHERE TEMPLATE_ID = ? AND TEXT_CONTENT != ''",
                new String[]{String.valueOf(templateId)});
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    /**
     * TEXT_ID is left to AUTOINCREMENT; the rotation, curve, FLAGS and LOCK_STATUS columns stay
     * NULL.
     */
    public long insertTextRow(TextItem textItem) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", textItem.getTemplateId());
        values.put("TEXT", textItem.getText());
        values.put("FONT_NAME", textItem.getFontName());
        values.put("TEXT_COLOR", textItem.getTextColor());
        values.put("TEXT_ALPHA", textItem.getTextAlpha());
        values.put("SHADOW_COLOR", textItem.getShadowColor());
        values.put("SHADOW_PROG", textItem.getShadowProg());
        values.put("BG_DRAWABLE", textItem.getBgDrawable());
        values.put("BG_COLOR", textItem.getBgColor());
        values.put("BG_ALPHA", textItem.getBgAlpha());
        values.put("POS_X", textItem.getX());
        values.put("POS_Y", textItem.getY());
        values.put("WIDTH", textItem.getWidth());
        values.put("HEIGHT", textItem.getHeight());
        values.put("ROTATION", textItem.getRotation());
        values.put("TYPE", textItem.getType());
        values.put("ORDER_", textItem.getOrder());
        values.put("EXTRA", textItem.getExtra());
        values.put("GRAVITY", textItem.getGravity());
        return getWritableDatabase().insert("TEXT_INFO", null, values);
    }

    /** The template's texts, their places and sizes scaled by ratioX and ratioY. */
    public ArrayList<TextItem> getTextItemList(int templateId, float ratioX, float ratioY) {
        ArrayList<TextItem> textItems = new ArrayList<>();
        // Rows come back in no set order; sorting by ORDER_ is left to the caller.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)});
        while (cursor.moveToNext()) {
            TextItem textItem = new TextItem();
            textItem.setId(cursor.getInt(0));
            textItem.setTemplateId(cursor.getInt(1));
            textItem.setText(cursor.getString(2));
            textItem.setFontName(cursor.getString(3));
            textItem.setTextColor(cursor.getInt(4));
            textItem.setTextAlpha(cursor.getInt(5));
            textItem.setShadowColor(cursor.getInt(6));
            textItem.setShadowProg(cursor.getInt(7));
            textItem.setBgDrawable(cursor.getString(8));
            textItem.setBgColor(cursor.getInt(9));
            textItem.setBgAlpha(cursor.getInt(10));
            // Example: POS_X 300 at ratioX 0.5 gives 150; WIDTH 201 gives (int) 100.5 = 100, since
            // the cast truncates.
            textItem.setX(cursor.getFloat(11) * ratioX);
            textItem.setY(cursor.getFloat(12) * ratioY);
            textItem.setWidth((int) (cursor.getInt(13) * ratioX));
            textItem.setHeight((int) (cursor.getInt(14) * ratioY));
            // Rotation is not scaled, as the ratios only stretch positions and sizes.
            textItem.setRotation(cursor.getFloat(15));
            textItem.setType(cursor.getString(16));
            textItem.setOrder(cursor.getInt(17));
            // Indices 18..23 are skipped; 24 and 25 are EXTRA and GRAVITY.
            textItem.setExtra(cursor.getString(24));
            textItem.setGravity(cursor.getString(25));
            textItems.add(textItem);
        }
        cursor.close();
        return textItems;
    }

    /**
     * COMPONENT_ID is left to AUTOINCREMENT; Z_INDEX through VISIBILITY, FLAGS, FONT_FAMILY,
     * FONT_NAME and EXTRA stay NULL.
     */
    public long insertStickerRow(StickerItem stickerItem) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", stickerItem.getTemplateId());
        values.put("POS_X", stickerItem.getX());
        values.put("POS_Y", stickerItem.getY());
        values.put("WIDTH", stickerItem.getWidth());
        values.put("HEIGHT", stickerItem.getHeight());
        values.put("ROTATION", stickerItem.getRotation());
        // ALPHA is a REAL column but holds the flip; getStickerItemList reads it back with getInt.
        values.put("ALPHA", stickerItem.getFlip());
        values.put("NAME", stickerItem.getResourceName());
        values.put("TYPE", stickerItem.getType());
        values.put("SUB_TYPE", stickerItem.getOrder());
        values.put("ANIMATION_ID", stickerItem.getColor());
        values.put("LAYER", stickerItem.getAlphaProg());
        values.put("TEXT_CONTENT", stickerItem.getStickerPath());
        values.put("RESOURCE_NAME", stickerItem.getColorType());
        values.put("ANIM_INDEX", stickerItem.getHueProg());
        return getWritableDatabase().insert("COMPONENT_INFO", null, values);
    }

    public ArrayList<StickerItem> getStickerItemList(int templateId, String type) {
        // Ratios of 1 return positions and sizes as stored.
        return getStickerItemList(templateId, type, 1f, 1f);
    }

    /** The template's stickers of the type, their places and sizes scaled by ratioX and ratioY. */
    public ArrayList<StickerItem> getStickerItemList(int templateId, String type, float ratioX, float ratioY) {
        ArrayList<StickerItem> stickerItems = new ArrayList<>();
        // Both TEMPLATE_ID and TYPE must match, so one template's stickers of another type are not
        // returned.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID = ? AND TYPE = ?",
                new String[]{String.valueOf(templateId), type});
        while (cursor.moveToNext()) {
            StickerItem stickerItem = new StickerItem();
            stickerItem.setId(cursor.getInt(0));
            stickerItem.setTemplateId(cursor.getInt(1));
            stickerItem.setX(cursor.getFloat(2) * ratioX);
            stickerItem.setY(cursor.getFloat(3) * ratioY);
            stickerItem.setWidth((int) (cursor.getInt(4) * ratioX));
            stickerItem.setHeight((int) (cursor.getInt(5) * ratioY));
            stickerItem.setRotation(cursor.getFloat(6));
            stickerItem.setFlip(cursor.getInt(7));
            stickerItem.setResourceName(cursor.getString(8));
            stickerItem.setType(cursor.getString(9));
            stickerItem.setOrder(cursor.getInt(10));
            stickerItem.setColor(cursor.getInt(11));
            stickerItem.setAlphaProg(cursor.getInt(12));
            // Index 17 is TEXT_CONTENT, the image path that getStickerPaths and countPathUsage
            // also query.
            stickerItem.setStickerPath(cursor.getString(17));
            stickerItem.setColorType(cursor.getString(18));
            stickerItem.setHueProg(cursor.getInt(19));
            stickerItems.add(stickerItem);
        }
        cursor.close();
        return stickerItems;
    }

    // The home screen, its design previews and the renderer ask for the same rows by these names.

    public int getPathCount(int templateId, String path, boolean isBackground) {
        // Same query and result as countPathUsage.
        return countPathUsage(templateId, path, isBackground);
    }

    public ArrayList<String> getTemplatePaths(int templateId) {
        // Returns only sticker image paths, not the template's background TEMP_PATH.
        return getStickerPaths(templateId);
    }

    public long insertTextItem(TextItem textItem) {
        return insertTextRow(textItem);
    }

    public long insertStickerItem(StickerItem stickerItem) {
        return insertStickerRow(stickerItem);
    }

    public ArrayList<TextItem> getTextItems(int templateId) {
        // getTextItems and getTextList both return the texts unscaled, at ratio 1.
        return getTextItemList(templateId, 1f, 1f);
    }

    public ArrayList<TextItem> getTextList(int templateId) {
        return getTextItemList(templateId, 1f, 1f);
    }

    public ArrayList<StickerItem> getStickerItems(int templateId, String type) {
        // getStickerItems, getStickers and getComponentList are three names for the same unscaled
        // query.
        return getStickerItemList(templateId, type);
    }

    public ArrayList<StickerItem> getStickers(int templateId, String type) {
        return getStickerItemList(templateId, type);
    }

    public ArrayList<StickerItem> getComponentList(int templateId, String type) {
        return getStickerItemList(templateId, type);
    }

    /**
     * Runs only when DATABASE_VERSION rises above the file's version; as written it leaves every
     * table as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The older home screen's queries (HomeActivity).

    /** The designer templates' categories (TEMPLATES rows of type DESIGNER), each once. */
    public ArrayList<String> getCategoryList() {
        // DISTINCT gives each category once; a null CATEGORY, which insertTemplateRow leaves on
        // every row it writes, shows up as one null entry.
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
        // An empty category is read below as every category.
        return getTemplateList(type, "", order);
    }

    /** The templates of a type and category (every category when it is empty), as above. */
    public ArrayList<InvitationItem> getTemplateList(String type, String category, String order) {
        ArrayList<InvitationItem> templates = new ArrayList<>();
        // Only one of two fixed words is concatenated into the SQL; any other value, null
        // included, gives ASC.
        String direction = "DESC".equals(order) ? "DESC" : "ASC";
        // category must not be null, since isEmpty is called on it directly.
        Cursor cursor = category.isEmpty()
                ? getReadableDatabase().rawQuery("SELECT * FROM TEMPLATES WHERE TYPE = ? ORDER BY TEMPLATE_ID " + direction, new String[] {type})
                : getReadableDatabase().rawQuery("SELECT * FROM TEMPLATES WHERE TYPE = ? AND CATEGORY = ? ORDER BY TEMPLATE_ID " + direction, new String[] {type, category});
        while (cursor.moveToNext()) {
            // readTemplateInfo fills the InvitationItem in place and returns it.
            templates.add(readTemplateInfo(cursor, new InvitationItem()));
        }
        cursor.close();
        return templates;
    }

    public ArrayList<InvitationItem> getTemplatesByType(String type) {
        // Ascending by TEMPLATE_ID, which puts the oldest inserted first.
        return getTemplateList(type, "ASC");
    }

    public long insertTemplate(InvitationItem item) {
        // The new row's id is returned and is not written back into item.
        return insertTemplateRow(item);
    }

}
