package app.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hash used by MediaFileUtils.getUniqueFileName as a file name.
 */
public class ProgressListener {
    /**
     * Hex MD5 of the bytes, or null when they are null or the digest is unavailable.
     */
    public static String computeHash(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
