package app.database;

import java.util.List;

import app.design.master.LayoutInfo;

/**
 * Minimal read contract for font-style lookups.
 */
public interface FontStyleSource {

    /**
     * Returns font style definitions from the backing store.
     *
     * @return a list of {@link app.design.master.FontStyleMaster} objects
     */
    List<LayoutInfo> getAll();
}
