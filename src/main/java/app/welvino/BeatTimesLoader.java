/*
 * Reads the bundled asset beat_times.json and parses it with Gson into a map from string keys to
 * lists of doubles, returning null when the asset cannot be read.
 */
package app.welvino;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class BeatTimesLoader {

    private Context context;

    public BeatTimesLoader(Context context) {
        this.context = context;
    }

    public Map<String, List<Double>> loadBeatTimes() {
        String json = readBeatJson();
        if (json != null) {
            Gson gson = new Gson();
            TypeToken<Map<String, List<Double>>> typeToken = new TypeToken<Map<String, List<Double>>>() {};
            // The anonymous TypeToken subclass keeps the generic Map<String, List<Double>> type at
            // runtime, so Gson builds typed lists of Double values.
            return gson.fromJson(json, typeToken.getType());
        }
        return null;
    }

    public String readBeatJson() {
        String json = null;
        try {
            InputStream input = context.getAssets().open("beat_times.json");

            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            // The exception is only printed, so json stays null and loadBeatTimes returns null
            // instead of a map.
            ex.printStackTrace();
        }
        return json;
    }
}
