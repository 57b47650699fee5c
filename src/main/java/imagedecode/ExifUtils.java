/*
 * Decides, from the orientation policy and MIME type, whether EXIF orientation should be honored,
 * and classifies parsed rotation values for the bitmap transform step.
 */
package imagedecode;

import app.util.ImmutableListBase;

import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

/**
 * Utils for getting and reading EXIF information
 */
public abstract class ExifUtils {

    /**
     * Under RESPECT_PERFORMANCE only these types pass, and matching is exact and case-sensitive,
     * so "image/JPEG" is rejected.
     */
    private static final Set<String> exifMimeTypes = ImmutableListBase.setOf(new String[] {
            "image/jpeg",
            "image/webp",
            "image/heic",
            "image/heif"
    });

    public static final boolean shouldRespectExif(ExifOrientationPolicy policy, String modualMimeType) {
        switch (policy) {
            case IGNORE:
                return false;
            case RESPECT_ALL:
                return true;

            case RESPECT_PERFORMANCE:
                // A null MIME type cannot be checked against the set, so it counts as unsupported
                // here, while RESPECT_ALL reads EXIF regardless.
                if (modualMimeType == null) {
                    return false;
                } else {
                    boolean supported;
                    if (exifMimeTypes.contains(modualMimeType)) {
                        supported = true;
                    } else {
                        supported = false;
                    }

                    return supported;
                }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final boolean hasRotation(DimenResources exifInfo) {
        return exifInfo.getRotationDegrees() > 0;
    }

    /**
     * Only 90 and 270 swap width and height; 180 counts as a rotation but keeps the dimensions.
     */
    public static final boolean isRotatedQuarterTurn(DimenResources exifInfo) {
        return exifInfo.getRotationDegrees() == 90 || exifInfo.getRotationDegrees() == 270;
    }
}
