/*
 * Maps a PermissionType to the Android runtime permissions that apply on the running API level,
 * and uses that mapping to check grants, decide on a rationale and launch requests through a
 * caller-supplied ActivityResultLauncher. showPermissionDialog builds an explanatory dialog whose
 * OK button launches the request and whose optional settings button opens the app's system
 * settings page. Below API 30 storage access means both read and write external storage, on API 30
 * to 32 read only, and from API 33, among the media types, only AUDIO maps to a permission in the
 * check, rationale and plain request paths.
 */
package app.media2;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class PermissionHelper {

    /**
     * CAMERA and NOTIFICATION are handled apart from the API checks; MEDIA, IMAGE and VIDEO behave
     * alike except in launchMediaPermissionRequest and in the dialog's title and note texts.
     */
    public enum PermissionType {
        CAMERA,
        MEDIA,
        IMAGE,
        MEDIA_VISUAL_USER_SELECTED,
        VIDEO,
        AUDIO,
        NOTIFICATION
    }

    /**
     * Returns whether the permissions behind permissionType are held. NOTIFICATION counts as
     * granted below API 33, since POST_NOTIFICATIONS only exists from that level on.
     */
    public static boolean isPermissionGranted(Context context, PermissionType permissionType) {
        if(permissionType == PermissionType.CAMERA) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        else if(permissionType == PermissionType.NOTIFICATION) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                return true;
            }
        }
        // From API 33 every media type except AUDIO returns true without any check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(permissionType == PermissionType.AUDIO) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            }
            return true;
        }
        // API 30 to 32 need only read access; below API 30 both read and write storage must be
        // held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the explanation dialog in plain-request mode, so its OK button calls
     * launchPermissionRequest rather than launchMediaPermissionRequest; context must be one that
     * can show a window, such as an activity.
     */
    public static void showPermissionDialog(Context context, String PERMISSION_text, boolean isShowSettings, PermissionType permissionType, ActivityResultLauncher<String[]> activityResultLauncher) {
        buildPermissionDialog(context, PERMISSION_text, isShowSettings, permissionType, activityResultLauncher, false);
    }

    /**
     * Launches the runtime request for permissionType. On API 33 and up only CAMERA and AUDIO
     * launch anything; any other type returns without launching, so the launcher's callback does
     * not fire. Below API 33 every non-camera type requests storage access: read only on API 30 to
     * 32, read and write below.
     */
    public static void launchPermissionRequest(ActivityResultLauncher<String[]> activityResultLauncher, PermissionType permissionType) {
        if(permissionType == PermissionType.CAMERA) {
            activityResultLauncher.launch(new String[] {Manifest.permission.CAMERA});
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(permissionType == PermissionType.AUDIO) {
                activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_AUDIO});
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activityResultLauncher.launch(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        else {
            activityResultLauncher.launch(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Same shape as launchPermissionRequest, but on API 33 and up MEDIA asks for images and video
     * together and IMAGE and VIDEO ask for their own permission, while NOTIFICATION and
     * MEDIA_VISUAL_USER_SELECTED launch nothing.
     */
    public static void launchMediaPermissionRequest(ActivityResultLauncher<String[]> activityResultLauncher, PermissionType permissionType) {
        if(permissionType == PermissionType.CAMERA) {
            activityResultLauncher.launch(new String[] {Manifest.permission.CAMERA});
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(permissionType == PermissionType.MEDIA) {
                activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
            }
            else if(permissionType == PermissionType.IMAGE) {
                // API 34 introduced READ_MEDIA_VISUAL_USER_SELECTED, which lets the user grant
                // access to a chosen subset of items; on API 33 only the full permission is
                // requested.
                if(Build.VERSION.SDK_INT >= 34) {
                    activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED});
                }
                else {
                    activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_IMAGES});
                }
            }
            else if(permissionType == PermissionType.VIDEO) {
                if(Build.VERSION.SDK_INT >= 34) {
                    activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED});
                }
                else {
                    activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_VIDEO});
                }
            }
            else if(permissionType == PermissionType.AUDIO) {
                activityResultLauncher.launch(new String[] {Manifest.permission.READ_MEDIA_AUDIO});
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activityResultLauncher.launch(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        else {
            activityResultLauncher.launch(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Mirrors isPermissionGranted's mapping for the rationale flag, returning false wherever that
     * method returns true without a check. Below API 30 it is true only when both storage
     * permissions want a rationale. Throws RuntimeException when context is not an
     * AppCompatActivity, because the rationale query is an activity method.
     */
    public static boolean shouldShowRationale(Context context, PermissionType permissionType) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if(permissionType == PermissionType.CAMERA) {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            }
            else if(permissionType == PermissionType.NOTIFICATION) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                }
                else {
                    return false;
                }
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(permissionType == PermissionType.AUDIO) {
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO);
                }
                return false;
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            else {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            throw new RuntimeException("Context should be instanceof AppCompatActivity.");
        }
    }

    /**
     * Builds and shows the permission dialog from the layout in DialogLayoutIds. The message is
     * the prefix string, PERMISSION_text and the suffix string joined by single spaces; title and
     * detail default to the media strings and are replaced only for IMAGE and VIDEO. isMediaOnly
     * picks which request method the OK button calls.
     */
    private static void buildPermissionDialog(Context context, String PERMISSION_text, boolean isShowSettings, PermissionType permissionType, ActivityResultLauncher<String[]> activityResultLauncher, boolean isMediaOnly) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(DialogLayoutIds.dialogLayout);
        dialog.setTitle(context.getResources().getString(StringIds.dialogTitle));
        // Not cancelable, so the back key and outside taps do not close it; only the buttons
        // dismiss it.
        dialog.setCancelable(false);

        // These lookups expect the layout to contain every id used from DialogViewIds; a missing
        // view fails when its text or listener is set.
        Button okButton = (Button) dialog.findViewById(DialogViewIds.confirmButton);
        Button cancelButton = (Button) dialog.findViewById(DialogViewIds.cancelButton);
        TextView dialogMessage = (TextView) dialog.findViewById(DialogViewIds.messageText);

        String text = context.getResources().getString(StringIds.dialogMessagePrefix) + " " + PERMISSION_text + " "
                + context.getResources().getString(StringIds.dialogMessageSuffix);

        // These defaults stay in place for MEDIA, AUDIO, CAMERA, NOTIFICATION and
        // MEDIA_VISUAL_USER_SELECTED; the detail note is always wrapped in parentheses.
        String deterministicPermissionHeader = context.getResources().getString(StringIds.mediaPermissionTitle);
        String permissionDetermining_PERMISSION_detailHeader = "(" + context.getResources().getString(StringIds.mediaPermissionNote) + ")";

        // MEDIA, IMAGE and VIDEO hide the hint and secondary buttons, AUDIO hides the hint and
        // third, CAMERA hides the third and secondary, and NOTIFICATION and
        // MEDIA_VISUAL_USER_SELECTED hide none.
        if(permissionType == PermissionType.MEDIA) {
            dialog.findViewById(DialogViewIds.hintButton).setVisibility(View.GONE);
            dialog.findViewById(DialogViewIds.secondaryButton).setVisibility(View.GONE);

            deterministicPermissionHeader = context.getResources().getString(StringIds.mediaPermissionTitle);
            permissionDetermining_PERMISSION_detailHeader = "(" + context.getResources().getString(StringIds.mediaPermissionNote) + ")";
        }
        else if(permissionType == PermissionType.IMAGE) {
            dialog.findViewById(DialogViewIds.hintButton).setVisibility(View.GONE);
            dialog.findViewById(DialogViewIds.secondaryButton).setVisibility(View.GONE);

            deterministicPermissionHeader = context.getResources().getString(StringIds.imagePermissionTitle);
            permissionDetermining_PERMISSION_detailHeader = "(" + context.getResources().getString(StringIds.imagePermissionNote) + ")";
        }
        else if(permissionType == PermissionType.VIDEO) {
            dialog.findViewById(DialogViewIds.hintButton).setVisibility(View.GONE);
            dialog.findViewById(DialogViewIds.secondaryButton).setVisibility(View.GONE);

            deterministicPermissionHeader = context.getResources().getString(StringIds.videoPermissionTitle);
            permissionDetermining_PERMISSION_detailHeader = "(" + context.getResources().getString(StringIds.videoPermissionNote) + ")";
        }
        else if(permissionType == PermissionType.AUDIO) {
            dialog.findViewById(DialogViewIds.hintButton).setVisibility(View.GONE);
            dialog.findViewById(DialogViewIds.thirdButton).setVisibility(View.GONE);
        }
        else if(permissionType == PermissionType.CAMERA) {
            dialog.findViewById(DialogViewIds.thirdButton).setVisibility(View.GONE);
            dialog.findViewById(DialogViewIds.secondaryButton).setVisibility(View.GONE);
        }

        String optionalNoteFooter = "(" + context.getResources().getString(StringIds.optionalNoteText) + ")";
        TextView footer = (TextView) dialog.findViewById(DialogViewIds.footerText);
        footer.setText(optionalNoteFooter);

        TextView titleTextView = (TextView) dialog.findViewById(DialogViewIds.titleText);
        titleTextView.setText(deterministicPermissionHeader);
        TextView detailTextView = (TextView) dialog.findViewById(DialogViewIds.detailText);
        detailTextView.setText(permissionDetermining_PERMISSION_detailHeader);
        dialogMessage.setText(text);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The request is launched before the dialog closes; its result arrives through the
        // callback the caller registered with the launcher.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMediaOnly) {
                    PermissionHelper.launchMediaPermissionRequest(activityResultLauncher, permissionType);
                }
                else {
                    PermissionHelper.launchPermissionRequest(activityResultLauncher, permissionType);
                }
                dialog.dismiss();
            }
        });

        // Without isShowSettings the settings button keeps the visibility set in the layout and
        // gets no listener.
        if(isShowSettings) {
            Button settingsButton = (Button) dialog.findViewById(DialogViewIds.settingsButton);
            settingsButton.setVisibility(View.VISIBLE);

            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this app's system details page through a package URI;
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

}
