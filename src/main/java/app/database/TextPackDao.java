/*
 * Declares the single lookup that returns one randomly chosen text pack matching four filters.
 */
package app.database;

import app.design.master.TextPack;

import java.util.List;

public interface TextPackDao {
    public List<TextPack> getRandomTextPack(String type, String mainCategory, String theme, String gender);
}
