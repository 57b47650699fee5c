/*
 * Static helpers that keep no state. Two read the API base URL and the asset URL from the private
 * "app_prefs" preferences and fall back to built-in defaults. The other two load bundled fonts
 * from the app's assets.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

public abstract class AppUrls {

    public static String getBaseUrl(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // The default is used only when this key is absent from the preferences.
        String baseUrl = sharedpreferences.getString("last_successful_base_url", "https://api.videoapp.example/webservices/VideoApp_Prod/");
        return baseUrl;

    }
    public static String getAssetsUrl(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        String baseUrl = sharedpreferences.getString("last_successful_assets_url", "https://cdn.videoapp.example/");
        return baseUrl;

    }
    public static Typeface getBoldFont(Context context) {
     // Nothing is cached here, so each call asks Typeface for the asset again.
     Typeface font= Typeface.createFromAsset(context.getAssets(), "Acumin-BdPro.otf");
        return font;

    }
    public static Typeface getRegularFont(Context context) {
        Typeface font= Typeface.createFromAsset(context.getAssets(), "opensans_regular.TTF");
        return font;

    }
}
