/*
 * Static wrappers around native methods in the native-lib4 library: they return a string, decrypt
 * resources by id or by path, and encode or decode byte arrays. Instance helpers read raw
 * resources or assets into byte arrays. The library is loaded in the static initializer, so the
 * first use of the class fails if it can't be loaded. getEncryptedBitmap passes the output of the
 * path-based decrypt to BitmapFactory.
 */
package com.fennotro.serverstickermodule;

import app.file.CrashLogger;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class JniUtils {

    static {
        System.loadLibrary("native-lib4");
    }
    private static native String stringFromJNI();
    public static String stringFromJni(){
        return stringFromJNI();
    }


    private static native byte[] decryptResByIdJNI(Context context, int resId);
    /**
     * The two overloads differ only in how the resource is named, by id or by path, and each goes
     * to its own native method.
     */
    public static byte[] decryptResourceJNI(Context context, int resId) {
        return decryptResByIdJNI(context, resId);
    }

    private static native byte[] decryptResByNameJNI(Context context, String filePath);
    public static byte[] decryptResourceJNI(Context context, String filePath) {
        return decryptResByNameJNI(context, filePath);
    }

    /**
     * Decrypts the file by its path and decodes it. Null when nothing comes back or the bytes are
     * no image.
     */
    public static Bitmap getEncryptedBitmap(Context context, String filePath) {
        byte[] bytes = decryptResourceJNI(context, filePath);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static native byte[] encodeBytesJNI(byte[] bytes);
    public static byte[] encodeBytesArrayJNI(byte[] bytes){
        return encodeBytesJNI(bytes);
    }

    private static native byte[] decodeBytesJNI(byte[] bytes);
    public static byte[] decodeBytesArrayJNI(byte[] bytes){
        return decodeBytesJNI(bytes);
    }

    /**
     * Returns an empty array if opening fails. Otherwise the buffer is sized from available() and
     * filled by a single read; failures are also sent to CrashLogger.
     */
    public byte[] getBytes(Context context,int imageId) {
        byte [] mybytearray= new byte[0];
        try (InputStream inputStream = context.getResources().openRawResource(imageId)) {
            mybytearray = new byte[inputStream.available()];
            inputStream.read(mybytearray);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e, "IOException");
        }
        return mybytearray;
    }

    /**
     * Any failure, including a null name, is caught, and the method returns whatever array was
     * last assigned, which starts out empty.
     */
    public byte[] getBytes(Context context,String image) {
        byte [] mybytearray= new byte[0];
        try {
            // Names containing a path separator are read from assets, others from raw resources
            if (image.contains("/")) {
                AssetManager am = context.getAssets();
                try {
                    InputStream inputStream = am.open(image);
                    mybytearray = new byte[inputStream.available()];
                    inputStream.read(mybytearray);
                    inputStream.close();
                } catch (IOException e) {
                    // Asset errors are caught here, leaving the empty array as the result.
                    e.printStackTrace();
                }
            }
            else {
                // getIdentifier returns 0 when no raw resource has this name. openRawResource then
                // throws, and the outer catch returns the empty array.
                int imgId = context.getResources().getIdentifier(
                        image, "raw", context.getPackageName());
                InputStream inputStream = context.getResources().openRawResource(
                        imgId);
                mybytearray = new byte[inputStream.available()];
                inputStream.read(mybytearray);
                inputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mybytearray;
    }


}
