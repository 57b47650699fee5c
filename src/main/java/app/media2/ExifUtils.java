/*
 * Reads the EXIF Orientation tag from an open file descriptor and maps it to a rotation in
 * degrees. A missing tag is logged and yields 0, and so does any read or parse failure.
 */
package app.media2;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileDescriptor;

public abstract class ExifUtils {

  public static int getExifRotation(FileDescriptor fileDescriptor, ErrorLogger errorLogger) {
    int rotationAngle = 0;

    try {
      ExifInterface exifInterface = new ExifInterface(fileDescriptor);
      String rotationAmount = exifInterface.getAttribute("Orientation");
      if (!TextUtils.isEmpty(rotationAmount)) {
        // Values 3, 6 and 8 give 180, 90 and 270; case 3 falls through only to the shared break.
        // Every other value leaves 0.
        switch(Integer.parseInt(rotationAmount)) {
          case 3:
            rotationAngle = 180;
          case 4:
          case 5:
          case 7:
          default:
            break;
          case 6:
            rotationAngle = 90;
            break;
          case 8:
            rotationAngle = 270;
        }
      } else if (errorLogger != null) {
        errorLogger.logError(new Exception("TextUtils.isEmpty(rotationAmount) is true"), "In getExifRotation FileDescriptor method");
      }
    } catch (Exception e) {
      if (errorLogger != null) {
        errorLogger.logError(e, "Exception");
      }

      rotationAngle = 0;
    }

    return rotationAngle;
  }
}
