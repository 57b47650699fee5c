/*
 * Contract for looking up TemplateGeneratorMaster entries by one subject string.
 */
package app.database;

import app.design.master.TemplateGeneratorMaster;

import java.util.List;

public interface StickerPackSource {

    List<TemplateGeneratorMaster> findByKey(String subject);
}
