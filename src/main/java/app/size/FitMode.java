/*
 * Two fit choices, FILL and FIT, plus a static lookup built once from all values.
 */
package app.size;

import app.enums.EnumLookups;
import app.enums.EnumValueMap;

public enum FitMode {
  FILL,
  FIT;

  private static final EnumValueMap lookup = EnumLookups.fromValues(FitMode.values());

}
