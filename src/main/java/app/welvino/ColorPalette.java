package app.welvino;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ColorPalette {

    // Hue ranges and color names
    private static final float[][] hueRanges = {
            {0, 15},   // Red
            {15, 45},  // Orange
            {45, 75},  // Yellow
            {75, 150}, // Green
            {150, 225}, // Blue
            {225, 270}, // Purple
            {270, 315}, // Pink
            {315, 360}
    };
    private static final String[] colorNames = {
        "Red", "Orange", "Yellow", "Green", "Blue", "Purple", "Pink", "Brown", "Gray", "Black", "White"
    };


    // Hex values by color name
    private static Map<String, String> colorHexByName = new HashMap<>();

    static {
        colorHexByName.put("Red", "#FF0000");      // Red
        colorHexByName.put("Orange", "#FFA500");   // Orange
        colorHexByName.put("Yellow", "#FFFF00");   // Yellow
        colorHexByName.put("Green", "#008000");    // Green
        colorHexByName.put("Cyan", "#00FFFF");     // Cyan
        colorHexByName.put("Blue", "#0000FF");     // Blue
        colorHexByName.put("Purple", "#800080");   // Purple
        colorHexByName.put("Pink", "#FFC0CB");     // Pink
        colorHexByName.put("Brown", "#A52A2A");    // Brown
        colorHexByName.put("White", "#FFFFFF");    // Pure White
        colorHexByName.put("Black", "#000000");    // Pure Black
    }

    // LAB values for each color, derived from the hex values
    private static Map<String, double[]> colorLabByName = new HashMap<>();
    static {
        // Static blocks run in source order, so this one must stay below the hex table; moved
        // above it, the loop would see an empty map.
        for (Map.Entry<String, String> entry : colorHexByName.entrySet()) {
            colorLabByName.put(entry.getKey(), hexToLab(entry.getValue()));
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. #0A0A0A has s = 0 and v ≈ 0.04, so
     * it comes back black, because the gray test skips very dark values. Every branch assigns one of
     * the fixed swatches, so the input string itself is never returned. Color.parseColor throws
     * IllegalArgumentException for strings it cannot parse.
     */
    public static String classifyColor(String hex) {
        // Convert the color to HSV
        int Rgb = Color.parseColor(hex);

        float[] hsv = new float[3];
        Color.colorToHSV(Rgb, hsv);

        // Get hue (h), saturation (s), and value (v) from the converted color
        float h = hsv[0]; // Hue: 0-360
        float s = hsv[1]; // Saturation: 0-1
        float v = hsv[2]; // Value (Brightness): 0-1

        // **Check for grayscale colors (low saturation)**

        // 1. If the color is mostly white: high value (>= 0.95) and low saturation (<= 0.15)
        if (v >= 0.95 && s <= 0.15) {
            hex = "#FFFFFF";  // White
        } else {

            // 2. If the color is mostly gray: low saturation (<= 0.1)
            if (s <= 0.1 && v > 0.1) {
                hex = "#808080";  // Gray
            } else {

                // 3. If the color is mostly black: very low value (<= 0.1)
                if (v <= 0.1) {
                    hex = "#000000";  // Black
                } else {

                    // **Brown detection logic** (based on HSV values)
                    // Brown:
                    // - Hue: 15° to 45° (similar to orange but darker value)
                    // - Saturation: below 0.6
                    // - Value: low to medium (< 0.6)
                    if (h > 15 && h <= 45 && s < 0.6 && v < 0.6) {
                        hex = "#A52A2A";  // Brown
                    } else {
                        // 4. Apply tone based on brightness and saturation (Dark, Light, Bright)
                        String tone = "";
                        // The tone depends only on v and s. Dark wins whenever v <= 0.3, even for
                        // saturated colors. Light (s <= 0.3) and Bright (s > 0.7) cannot both
                        // hold. An empty tone leaves the base color unchanged.
                        if (v <= 0.3) {
                            tone = "Dark";   // Dark variant
                        } else if (v >= 0.85 && s <= 0.3) {
                            tone = "Light";  // Light variant
                        } else if (v >= 0.7 && s > 0.7) {
                            tone = "Bright"; // Bright variant
                        }
                        // ROYGBIV classification based on hue
                        // 1. Red: Hue range (0° - 10°) or (350° - 360°)
                        if ((h >= 0 && h <= 10) || (h >= 350 && h <= 360)) {
                            hex = applyTone(tone, "#FF0000");  // Red

                        }
                        // 2. Orange: Hue range (10° - 45°)
                        else if (h > 10 && h <= 45) {
                            hex = applyTone(tone, "#FFA500");  // Orange

                        }
                        // 3. Yellow: Hue range (45° - 70°)
                        else if (h > 45 && h <= 70) {
                            hex = applyTone(tone, "#FFFF00");  // Yellow

                        }
                        // 4. Green: Hue range (70° - 170°)
                        else if (h > 70 && h <= 170) {
                            hex = applyTone(tone, "#00FF00");  // Green

                        }
                        // 5. Cyan: Hue range (170° - 200°)
                        else if (h > 170 && h <= 200) {
                            hex = applyTone(tone, "#00FFFF");  // Cyan

                        }
                        // 6. Blue: Hue range (200° - 240°)
                        else if (h > 200 && h <= 240) {
                            hex = applyTone(tone, "#0000FF");  // Blue

                        }
                        // 7. Purple: Hue range (240° - 280°) (Violet)
                        else if (h > 240 && h <= 280) {
                            hex = applyTone(tone, "#800080");  // Purple (Violet)

                        }
                        // 8. Pink: Hue range (280° - 320°)
                        else if (h > 280 && h <= 320) {
                            hex = applyTone(tone, "#FF69B4");  // Pink (Hot Pink)

                        }
                        // 9. Default Red (for remaining hues from 320° - 350°)
                        else if (h > 320 && h < 350) {
                            hex = applyTone(tone, "#FF0000");  // Red
                        }
                        // Any hue left unmatched falls back to cyan
                        else {
                            hex = "#00FFFF";
                        }

                    }
                }
            }
        }
        return hex;
    }

    // Method to convert Hex color to LAB values
    private static double[] hexToLab(String hex) {
        // Expects exactly "#RRGGBB". The pairs at offsets 1, 3 and 5 are read as hex, so
        // "#AARRGGBB" would be read with the wrong pairs. Only the seven-character table values
        // are passed here.
        int r = Integer.valueOf(hex.substring(1, 3), 16);
        int g = Integer.valueOf(hex.substring(3, 5), 16);
        int b = Integer.valueOf(hex.substring(5, 7), 16);
        return rgbToLab(r, g, b);
    }

    // Helper method to apply the tone to the color
    private static String applyTone(String tone, String baseColor) {
        // The base color is matched by exact string. A color with no entry returns the brown
        // default. A null tone would throw in the switch, but callers always
        // pass at least "".
        switch (tone) {
            case "Dark":
                // Apply dark tone (darker shades of the base color)
                switch (baseColor) {
                    case "#FF0000": return "#8B0000";   // Dark Red
                    case "#FFA500": return "#FF8C00";   // Dark Orange
                    case "#FFFF00": return "#CCCC00";   // Dark Yellow
                    case "#00FF00": return "#006400";   // Dark Green
                    case "#00FFFF": return "#008B8B";   // Dark Cyan
                    case "#0000FF": return "#00008B";   // Dark Blue
                    case "#800080": return "#4B0082";   // Indigo
                    case "#FF69B4": return "#C71585";   // Dark Pink
                    default: return "#8B4513";   // Dark Brown
                }
            case "Light":
                // Apply light tone (pastel or lighter shade of the base color)
                switch (baseColor) {
                    case "#FF0000": return "#FF6666";   // Light Red
                    case "#FFA500": return "#FFD580";   // Light Orange
                    case "#FFFF00": return "#FFFFE0";   // Light Yellow
                    case "#00FF00": return "#90EE90";   // Light Green
                    case "#00FFFF": return "#E0FFFF";   // Light Cyan
                    case "#0000FF": return "#ADD8E6";   // Light Blue
                    case "#800080": return "#D8BFD8";   // Light Purple
                    case "#FF69B4": return "#FFB6C1";   // Light Pink
                    default: return "#D2B48C";   // Light Brown
                }
            case "Bright":
                // Apply bright tone (keep the base color as is)
                return baseColor;
        }
        return baseColor; // Default case if tone is unknown
    }

    // Method to convert RGB to LAB
    private static double[] rgbToLab(int r, int g, int b) {
        double[] xyz = rgbToXyz(r, g, b);
        return xyzToLab(xyz[0], xyz[1], xyz[2]);
    }

    // Helper to convert RGB to XYZ
    private static double[] rgbToXyz(int r, int g, int b) {
        // sRGB gamma expansion. Channels at or below 0.04045 use the linear segment. For 0x80: 128
        // / 255 ≈ 0.502, and ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
        double rNorm = r / 255.0;
        double gNorm = g / 255.0;
        double bNorm = b / 255.0;

        rNorm = (rNorm > 0.04045) ? Math.pow((rNorm + 0.055) / 1.055, 2.4) : rNorm / 12.92;
        gNorm = (gNorm > 0.04045) ? Math.pow((gNorm + 0.055) / 1.055, 2.4) : gNorm / 12.92;
        bNorm = (bNorm > 0.04045) ? Math.pow((bNorm + 0.055) / 1.055, 2.4) : bNorm / 12.92;

        // sRGB-to-XYZ matrix for the D65 white point. Each row sums to the white reference, e.g.
        // 0.4124564 + 0.3575761 + 0.1804375 = 0.95047, which matches xRef once scaled by 100.
        double x = rNorm * 0.4124564 + gNorm * 0.3575761 + bNorm * 0.1804375;
        double y = rNorm * 0.2126729 + gNorm * 0.7151522 + bNorm * 0.0721750;
        double z = rNorm * 0.0193339 + gNorm * 0.1191920 + bNorm * 0.9503041;

        return new double[]{x * 100, y * 100, z * 100};
    }    // Helper to convert XYZ to LAB
    /**
     * CIE Lab. Values at or below 0.008856 take the linear 7.787·t + 16/116 branch instead of the
     * cube root. White gives L = 100, a = 0, b = 0; black gives L = 116·16/116 − 16 = 0.
     */
    private static double[] xyzToLab(double x, double y, double z) {
        double xRef = 95.047, yRef = 100.000, zRef = 108.883;

        x /= xRef;
        y /= yRef;
        z /= zRef;

        x = (x > 0.008856) ? Math.pow(x, 1 / 3.0) : (7.787 * x) + (16 / 116.0);
        y = (y > 0.008856) ? Math.pow(y, 1 / 3.0) : (7.787 * y) + (16 / 116.0);
        z = (z > 0.008856) ? Math.pow(z, 1 / 3.0) : (7.787 * z) + (16 / 116.0);

        double l = (116 * y) - 16;
        double a = 500 * (x - y);
        double b = 200 * (y - z);

        return new double[]{l, a, b};
    }
}
