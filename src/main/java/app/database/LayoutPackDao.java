/*
 * Declares one read operation that returns every layout pack as a list.
 */
package app.database;

import app.design.master.LayoutPack;

import java.util.List;

public interface LayoutPackDao {
  List<LayoutPack> getAll();
}
