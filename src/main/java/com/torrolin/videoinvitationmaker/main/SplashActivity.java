/*
 * Shows the splash screen, makes sure the camera and storage permissions are granted, then opens
 * the home screen. On API 23 and above onCreate checks all three permissions. If any is missing,
 * showPermissionDialog asks for them, and the answer comes back through onRequestPermissionsResult
 * under code 1100. That method either opens home or shows the dialog again, now with a settings
 * button. The settings page reports back through onActivityResult under code 1101, and openHome
 * waits three seconds before starting HomeActivity.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.create.DatabaseHandler;
import com.torrolin.videoinvitationmaker.test.SimpleFontTextview;

public class SplashActivity extends Activity {

    /**
     * Default shared preferences, read in onCreate for the isAdsDisabled flag that
     * TemplatesActivity also reads.
     */
    SharedPreferences prefs;

    /**
     * Gets the shared DatabaseHandler with the application context and closes it, then schedules
     * HomeActivity to start 3000 ms later on the looper of the calling thread, which is the main
     * thread for every call shown here.
     */
    private void openHome()
    {

        DatabaseHandler dbhandler = DatabaseHandler.getInstance(getApplicationContext());
        dbhandler.close();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this,HomeActivity.class);
                startActivity(i);
                // Finishing takes the splash off the back stack, so Back from home does not return
                // here.
                finish();
            }
        }, 3000);

    }

    /**
     * Set when a permission request ends with any of the three permissions still missing; from
     * then on the dialog also shows the settings button. Nothing shown here resets it.
     */
    private boolean permissionDenied = false;

    public void showPermissionDialog()
    {
        // The dialog is not cancelable, so it closes only through its buttons, and each button
        // dismisses it after starting its request.
        final Dialog dialog = new Dialog(SplashActivity.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setCancelable(false);
        Button yestxt = (Button) dialog.findViewById(R.id.ok);
        TextView permissionText = (SimpleFontTextview) dialog.findViewById(R.id.permission_des1);

        TextView camereReasonTxt = (TextView) dialog.findViewById(R.id.camera_access_reason);
        // Each reason string is shown wrapped in parentheses.
        camereReasonTxt.setText("("+getResources().getString(R.string.camera_access_reason)+")");

        TextView storageReasonTxt = (TextView) dialog.findViewById(R.id.storage_access_reason);
        storageReasonTxt.setText("("+getResources().getString(R.string.storage_access_reason)+")");

        // The message is permission_des1, a space, the app name, a space, then permission_des2.
        String formatedTxt = getResources().getString(R.string.permission_des1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.permission_des2);
        permissionText.setText(formatedTxt);

        yestxt.setOnClickListener(new View.OnClickListener() {
            // Only reached on API 23 and above, because every call to showPermissionDialog sits
            // behind an SDK_INT >= 23 check.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                // Asks for all three permissions at once; the result arrives in
                // onRequestPermissionsResult under request code 1100.
                requestPermissions(new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1100);

                dialog.dismiss();

            }
        });

        // The settings button is made visible only after the user has denied a request at least
        // once.
        if(permissionDenied)
        {
            Button settingsTxt = (Button) dialog.findViewById(R.id.settings);
            settingsTxt.setVisibility(View.VISIBLE);

            settingsTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this app's system details page, where the user can grant permissions
                    // by hand; the result returns to onActivityResult under code 1101.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivityForResult(intent, 1101);

                    dialog.dismiss();

                }
            });

        }

        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the settings page, the three permissions are checked again, and the dialog
        // reappears while any of them is still missing.
        if(requestCode == 1101) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();

                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Ads stay on unless the isAdsDisabled flag has been stored as true.
        final boolean isAdDisabled = prefs.getBoolean("isAdsDisabled", false);

        if(!isAdDisabled) {
            // Preloads an interstitial with the ad unit id taken from resources.
            PremiumChecker.loadInterstitial(getApplicationContext(), getResources().getString(R.string.interstitial_ad_unit_id));
        }

        Typeface simpleTypeface = DrawableRenderer.getTextTypeface(this);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt3);

        txt1.setTypeface(simpleTypeface);
        txt2.setTypeface(simpleTypeface);

        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtVersion.setText("V 1.1");

        // Below API 23 permissions are granted at install, so home opens at once; from API 23 up,
        // home opens only when all three permissions are already held.
        if(Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();

            }
            else {
                openHome();
            }
        }

        else {
            openHome();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1100 is handled; any other code falls to default and does nothing.
        switch (requestCode) {
            case 1100:

                if (Build.VERSION.SDK_INT >= 23) {
                    // grantResults is not read; each permission's current state is checked
                    // instead, so a partial grant still counts as a denial and sets
                    // permissionDenied.
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        permissionDenied = true;

                        showPermissionDialog();


                    }
                    else {
                        openHome();
                    }
                }
                else {
                    openHome();
                }

                break;

            default:
                break;

        }


    }
}
