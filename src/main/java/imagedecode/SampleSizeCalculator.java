/*
 * Computes how far to shrink a source image to meet a target size, giving either a power-of-two
 * subsampling factor for decoding or exact scale multipliers in int or double form. FILL picks the
 * value that still covers the target in both dimensions. FIT picks the value that fits inside it.
 */
package imagedecode;

import app.size.FitMode;

import kotlin.NoWhenBranchMatchedException;

import ranges.RangeUtils;

/*
    This is a helper class for calculating the sample size for the bitmap.
 */
public final class SampleSizeCalculator {
    public static final SampleSizeCalculator INSTANCE = new SampleSizeCalculator();


    private SampleSizeCalculator() {
    }

    public static final int calculateInSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, FitMode scale) {

        // Round each ratio down to a power of two.
        int widthInSampleSize = Integer.highestOneBit(srcWidth / dstWidth);
        // Integer division truncates first, then highestOneBit rounds down to a power of two, so
        // 1000/300 = 3 becomes 2. A source smaller than the target gives 0, and a zero target
        // dimension throws ArithmeticException.
        int heightInSampleSize = Integer.highestOneBit(srcHeight / dstHeight);


        int inSampleSize;
        switch (scale) {
            case FILL:
                inSampleSize = Math.min(widthInSampleSize, heightInSampleSize);
                break;
            case FIT:
                inSampleSize = Math.max(widthInSampleSize, heightInSampleSize);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Clamped to at least 1 so an upscale request decodes at full size; for example, 100x100
        // to 400x400 gives 0 and returns 1.
        return RangeUtils.coerceAtLeast(inSampleSize, 1);
    }

    public static final double calculateScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight, FitMode scale) {
        // Division is done in double, so a zero source gives Infinity instead of throwing.
        // Example: 1000x500 to 300x300 gives 0.3 and 0.6, so FILL returns 0.6 and FIT returns 0.3.
        double widthPercent = (double) dstWidth / srcWidth;
        double heightPercent = (double) dstHeight / srcHeight;

        double multiplier;
        switch (scale) {
            case FILL:
                multiplier = Math.max(widthPercent, heightPercent);
                break;
            case FIT:
                multiplier = Math.min(widthPercent, heightPercent);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return multiplier;
    }

    public static final double calculateDoubleScale(double srcWidth, double srcHeight, double dstWidth, double dstHeight, FitMode scale) {
        double widthPercent = dstWidth / srcWidth;
        double heightPercent = dstHeight / srcHeight;

        double multiplier;
        switch (scale) {
            case FILL:
                multiplier = Math.max(widthPercent, heightPercent);
                break;
            case FIT:
                multiplier = Math.min(widthPercent, heightPercent);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return multiplier;
    }
}
