package natives;

import android.content.Context;

import com.fennotro.serverstickermodule.JniUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for native-lib4 behind com.fennotro.serverstickermodule.JniUtils, whose sources are not
 * here: a Robolectric shadow (registered in src/test/resources/robolectric.properties), so the
 * library is never loaded. It decodes nothing: a resource (by id) or the file or asset at a path
 * is handed back as its stored bytes, read the way JniUtils.getBytes reads them (a file at that
 * path first); encode and decode hand the bytes back unchanged. stringFromJNI has no caller and no
 * stand-in.
 */
@Implements(value = JniUtils.class, isInAndroidSdk = false)
public class ShadowJniUtils {

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("native-lib4") is not run.
    }

    @Implementation
    protected static byte[] decryptResByIdJNI(Context context, int resId) {
        return new JniUtils().getBytes(context, resId);
    }

    @Implementation
    protected static byte[] decryptResByNameJNI(Context context, String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new JniUtils().getBytes(context, filePath);
    }

    @Implementation
    protected static byte[] encodeBytesJNI(byte[] bytes) {
        return bytes;
    }

    @Implementation
    protected static byte[] decodeBytesJNI(byte[] bytes) {
        return bytes;
    }
}
