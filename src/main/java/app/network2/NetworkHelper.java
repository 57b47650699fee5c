/*
 * Performs blocking HTTP GET requests that both treat 200 and 201 as success and share the static
 * timeout. fetchText reads the whole response body as text, returns null on any failure, and
 * always disconnects. openStream returns the live response stream and reports failures through a
 * callback whose message comes from string resources. It disconnects only when it has no stream to
 * return. Other statuses, malformed URLs and I/O exceptions are logged and never rethrown.
 */
package app.network2;

import app.resources.StringResources;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class NetworkHelper {

    /**
     * Connect and read timeout in milliseconds, used as is by fetchText. openStream doubles it to
     * 20000 ms. Being static, it applies to all calls.
     */
    private static int timeoutMillis = 10000;

    /**
     * Receives the message built by openStream on failure, for example the httpError text followed
     * by " 404".
     */
    public interface ErrorCallback {
        void onError(String error);
    }

    /**
     * Returns the body only on 200 or 201. Every other status and every malformed URL or I/O error
     * yields null after a log line, so callers can test for null but cannot learn the cause.
     */
    public static String fetchText(String urlString) {
        String response = null;

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-length", "0");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.connect();

            int status = conn.getResponseCode();

            switch (status) {

                case 200:
                case 201:

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // readLine strips line endings and each line gets "\n" appended, so a body of
                    // "a", CRLF, "b" comes back as "a\nb\n", and an empty body comes back as an
                    // empty string.
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    response = sb.toString();
                    break;

                case 400:
                    Log.e("NetworkHelper", "400 Server Error :( ");
                    break;
                case 401:
                    Log.e("NetworkHelper", "request has not been applied " +
                            "because it lacks valid authentication credentials ");
                    break;
                case 404:
                    Log.e("NetworkHelper", "404 error :< ");
                    break;
                case 502:
                    Log.e("NetworkHelper", "502 Error :( ");
                    break;
                default:
                    Log.e("NetworkHelper", "Other Network error is occurred");
                    break;
            }

        } catch (
                MalformedURLException e) {
            Log.i("NetworkHelper", " Exception :" + e.getMessage());
        } catch (IOException e) {
            Log.i("NetworkHelper", " Exception: " + e.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    Log.i("NetworkHelper", " Exception While Disconnecting : " + ex.getMessage());
                }
            }
        }
        return response;
    }

    /**
     * Returns an empty string when context is null or the lookup throws, so an error message then
     * shrinks to its status suffix, such as " 404".
     */
    private static String getStringResource(Context context, int id) {
        String res = "";
        try {
            if (context == null) return res;
            res = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the open stream on 200/201. Otherwise it returns null after exactly one onError
     * call, so errorCallback must be non-null. The caller owns and must close the stream. On
     * success the connection is not disconnected here because that would close the stream.
     */
    public static InputStream openStream(Context context, String urlString, ErrorCallback errorCallback) {
        InputStream inputStream = null;

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            // Twice the shared timeout, 10000 ms becoming 20000 ms, for both connecting and
            // reading.
            conn.setConnectTimeout(timeoutMillis * 2);
            conn.setReadTimeout(timeoutMillis * 2);
            conn.connect();

            int status = conn.getResponseCode();

            switch (status) {

                case 200:
                case 201:
                    // If getInputStream throws an IOException, the catch reports networkError and
                    // finally disconnects, because inputStream is still null.
                    inputStream = conn.getInputStream();
                    break;

                case 400:
                    Log.e("NetworkHelper", "400 Server Error :( ");
                    // Listed statuses append their code to the httpError text. Unlisted ones, such
                    // as 500, get the networkError text with no code.
                    errorCallback.onError(getStringResource(context, StringResources.httpError) + " 400");
                    break;
                case 401:
                    Log.e("NetworkHelper", "request has not been applied " +
                            "because it lacks valid authentication credentials ");
                    errorCallback.onError(getStringResource(context, StringResources.httpError) + " 401");
                    break;
                case 404:
                    Log.e("NetworkHelper", "404 error :<  ");
                    errorCallback.onError(getStringResource(context, StringResources.httpError) + " 404");
                    break;
                case 502:
                    Log.e("NetworkHelper", "502 Error :( ");
                    errorCallback.onError(getStringResource(context, StringResources.httpError) + " 502");
                    break;
                default:
                    Log.e("NetworkHelper", "Other Network error is occurred");
                    errorCallback.onError(getStringResource(context, StringResources.networkError));
                    break;
            }

        } catch (
                MalformedURLException e) {
            Log.i("Network Helper ", " Exception :" + e.getMessage());
            errorCallback.onError(getStringResource(context, StringResources.networkError));
        } catch (IOException e) {
            Log.i("Network Helper ", " Exception : " + e.getMessage());
            errorCallback.onError(getStringResource(context, StringResources.networkError));
        } finally {
            if (inputStream == null && conn != null) {
                conn.disconnect();
            }
        }

        return inputStream;
    }
}
