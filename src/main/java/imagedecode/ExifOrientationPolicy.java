package imagedecode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Controls respecting <code>ExifInterface#TAG_ORIENTATION</code> when loading images.
 */
public enum ExifOrientationPolicy {

  /**
   * Don't apply any image rotation based on any EXIF orientation metadata.
   */
  IGNORE,

  /**
   * Apply the image rotation based on any EXIF orientation metadata inside the image
   * for only supported MIME types.
   */
  RESPECT_PERFORMANCE,

  /**
   * Apply the image rotation based on any EXIF orientation metadata inside the image.
   */
  RESPECT_ALL;

  /**
   * shouldRespectExif in ExifUtils switches on every constant; a new constant with no case there
   * throws NoWhenBranchMatchedException.
   */
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
