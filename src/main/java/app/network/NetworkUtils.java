/*
 * Performs blocking HTTP GETs against a base URL kept in shared preferences: it returns text,
 * writes images and fonts to local files, and adds small toast, share and connectivity helpers.
 * Each download builds its URL as base plus a relative path and uses the same timeouts. Each
 * accepts only success codes and mostly logs failing statuses and exceptions rather than throwing
 * them. Failed text and image requests pause half a second before returning, which slows
 * back-to-back failures.
 */
package app.network;

import app.file.CrashLogger;
import app.file.MediaFileUtils;
import app.file.Result;

import app.design.DesignDbHelper;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class NetworkUtils
{

    /**
     * Applied separately to connecting and to each read, so a whole request can take longer than
     * this.
     */
    private static int TIMEOUT_MS = 10_000; // 10 seconds default

    /**
     * Returns the last stored assets URL, or a fixed default when none is saved. Paths are
     * appended with no separator, so a stored value needs its own trailing slash, as the default
     * has.
     */
    public static String getBaseUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        return prefs.getString(
                "last_successful_assets_url",
                "https://prod-cdn.example/"
        );
    }

    /**
     * Simple GET for text
     */
    public static String fetchText(Context ctx, String relativePath)
    {
        // The result is null on any failure. On success every body line ends in \n, so a one-line
        // body "ok" comes back as "ok\n".
        boolean success = false;
        String response_string = null;
        String fullURL = getBaseUrl(ctx) + relativePath;

            HttpURLConnection conn = null;
            try
            {
                URL url = new URL(fullURL);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-length", "0");
                conn.setUseCaches(false);
                conn.setAllowUserInteraction(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.connect();

                int status = conn.getResponseCode();

                switch (status) {
                    case 200:
                    // 201 is read the same as 200. Every other status leaves response_string null.
                    case 201:
                        // Read response
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;

                        // readLine strips line terminators, so CRLF line endings come back as \n.
                        while ((line = br.readLine()) != null)
                        {
                                sb.append(line + "\n");
                        }

                        br.close();
                        response_string = sb.toString();
                        success = true;
                        break;
                     case 400:
                        Log.e("NetworkUtils","400 Server Error :( ");
                        break;
                    case 404:
                        Log.e("NetworkUtils","404 error :< ");
                        break; // 404: Not found
                     case 401:
                        Log.e("NetworkUtils","request has not been applied because it lacks valid authentication credentials ");
                        break;
                    case 502:
                        Log.e("NetworkUtils","502 Error :( ");
                        break;
                    default:
                        Log.e("NetworkUtils","Other Network error is occurred");
                         }
            }
            catch (MalformedURLException ex)
            {
                Log.i("NetworkUtils"," Exception :" + ex.getMessage());
            }
            catch (IOException ex)
            {
                Log.i("NetworkUtils"," Exception: " + ex.getMessage());
            }
            catch (Exception ex) {
                Log.i("NetworkUtils"," Exception: " + ex.getMessage());
            }
            finally
            {
                // Disconnect errors are only logged and never change the returned value.
                try
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
                catch (Exception ex)
                {
                    Log.i("NetworkUtils"," Exception While Disconnecting : " + ex.getMessage());
                }
            }

        // A successful read returns at once; failures wait before returning
        if (success)
        {
            return response_string;
        }

        // Only failures reach this pause. An interrupt ends the sleep early and restores the
        // thread's interrupt flag for the caller.
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }

        return response_string;
    }

    /**
     * Download an image into the given local file through a temporary file
     */
    public static boolean downloadImage(Context ctx, String path, String local_file_name) throws IOException
    {
        // Returns true only when the whole body is written to a temporary file that is then
        // renamed onto local_file_name. Failing statuses and caught exceptions give false, but an
        // IOException from closing streams in finally is thrown to the caller.
        boolean success = false;
        String fullURL = getBaseUrl(ctx) + path;

        Log.i("Download_image_Url", fullURL + " Server " + path);
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;

            try {
                URL url = new URL(fullURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-length", "0");
                conn.setUseCaches(false);
                conn.setAllowUserInteraction(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.connect();
                int status = conn.getResponseCode();

                switch (status) {
                    case 200:
                    case 201:
                        // This is -1 when the server sends no length, and the size check below
                        // then always passes.
                        int file_length = conn.getContentLength();
                            Log.i("DownloadImage", "Downloading Image" + fullURL + " file length" + file_length);
                        in = conn.getInputStream();
                        File nmFile = new File(local_file_name);
                        // The temp directory sits beside the target and is named after the current
                        // thread, so downloads on different threads never share a temp file. For
                        // target /a/b.png on thread T, it writes /a/TEMPT/b.png.
                        File tempFile = new File(nmFile.getParentFile(), "TEMP" + Thread.currentThread().getName());
                        if (tempFile.exists() || tempFile.mkdirs())
                        {
                            tempFile = new File(tempFile, nmFile.getName());
                        }
                        else
                        {
                            return false;
                        }

                        // Removing a leftover file lets createNewFile succeed, since that method
                        // returns false when the file already exists.
                        if (tempFile.exists())
                        {
                            tempFile.delete();
                        }
                        if (!tempFile.createNewFile())
                        {
                            Log.e("NetworkUtils", "Unable to create file : " + tempFile.getPath());
                            return false;
                        }


                        out = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[4096];
                        int len1 = 0;
                        // total counts the bytes actually written so it can be compared with the
                        // advertised length.
                        int total = len1;
                        while ((len1 = in.read(buffer)) != -1) {
                            total = total + len1;
                            out.write(buffer, 0, len1);
                        }
                        out.flush();
                        out.close();
                        in.close();

                        // A short body, such as 800 of 1000 bytes, returns false without renaming,
                        // so the target file is left as it was.
                        if (total < file_length)
                        {
                            Log.e("NetworkUtils", "HOW DID We do this" + nmFile.getPath());
                            return false;
                        }

                        // renameTo reports failure by returning false rather than throwing, so the
                        // result is checked and logged here.
                        success = tempFile.renameTo(nmFile);
                        if (!success)
                        {
                            Log.e("NetworkUtils", "Rename file " + nmFile.getPath() + " from file " + tempFile.getPath() + " not successful");
                        }
                        // Returning inside the switch skips the pause below, though the finally
                        // block still runs.
                        return success;
                    case 400:
                        Log.e("NetworkUtils", "400 Server Error :( ");
                        break;
                    case 404:
                        Log.e("NetworkUtils", "404 error :< ");
                        break; // 404: Not found
                    case 401:
                        Log.e("NetworkUtils", "request has not been applied because it lacks valid authentication credentials ");
                        break;
                    case 502:
                        Log.e("NetworkUtils", "502 Error :( ");
                        break;
                    default:
                        Log.e("NetworkUtils", "Other Network error is occurred");
                }
            } catch (MalformedURLException ex) {
                Log.i("NetworkUtils", " Exception :" + ex.getMessage());
            } catch (IOException ex) {
                Log.i("NetworkUtils", " Exception: " + ex.getMessage());
            } catch (Exception ex) {
                Log.i("NetworkUtils", " Exception: " + ex.getMessage());
            } finally {
                // This runs on every exit from the try. Close errors here are not caught and leave
                // the method as an IOException.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception ex) {
                        Log.i("NetworkUtils", " Exception While Disconnecting : " + ex.getMessage());
                    }
                }
            }

        // Reached only after a failing status or a caught exception, so success is still false
        // here.
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }

        return success;
    }

    public static Result downloadFont(String fontName, Context ctx) {
        // The result starts as a failure with an empty message. Each early return keeps didSucceed
        // false and sets message to the reason.
        Result template_info = new Result();
        template_info.didSucceed = false;
        template_info.message = "";

        // fontDir may be null. In that case the font file and the containment check both resolve
        // against the process working directory.
        File fontDir =MediaFileUtils.getExternalDir(ctx, "fonts");
        String fullURL = getBaseUrl(ctx) + "Fonts/" + fontName;

        // The directory is created only when it is missing. If mkdirs fails, the method returns
        // before any network call.
        if(fontDir != null && !fontDir.exists() && !fontDir.mkdirs())
        {
            template_info.message = "Failed to create directory: " + fontDir.getAbsolutePath();
            return template_info;
        }

        File localFile = new File(fontDir, fontName);

        HttpURLConnection conn = null;
        try
        {
            // Rejects names that escape the font directory once canonicalized, such as "../x.ttf",
            // before anything is requested or written.
            if (!isInsideDir(fontDir, localFile))
            {
                template_info.message = "Error downloading font: " + fontName;
                return template_info;
            }

            URL url = new URL(fullURL);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.connect();

            int status = conn.getResponseCode();

            // Only 200 is accepted here, whereas the text and image downloads also take 201.
            if(status != HttpURLConnection.HTTP_OK)
            {
                template_info.message = "Error downloading font: HTTP response code " + status;
                return template_info;
            }

            // Both streams close when the block ends. The font is written straight to its final
            // path, and FileOutputStream truncates any existing file of that name.
            try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                 FileOutputStream out = new FileOutputStream(localFile))
            {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, bytesRead);
                }
            }

            Log.i("NetworkUtils", "Font downloaded successfully: " + localFile.getAbsolutePath());

            template_info.didSucceed = true;
            template_info.message = "Font downloaded successfully: " + localFile.getAbsolutePath();
        }
        catch (IOException e)
        {
            // Only IOException is caught here. It is logged through CrashLogger and the result
            // stays a failure.
            template_info.message = "Error downloading font: " + fontName;

            CrashLogger.logException(e, "Exception");
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return template_info;
    }

    /**
     * Compares canonical paths and adds a separator to the base, so a sibling like /data/fonts2/a
     * does not match /data/fonts. The directory itself also fails the test, since its own path
     * lacks the trailing separator.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Hands templateID and jReq to the design database helper, then returns didSucceed false with
     * a fixed no-authority message on every call.
     */
    public static Result requestUpload(Context ctx, int templateID, String jReq)
    {
        Result template_info = new Result();
        template_info.didSucceed = false;  // false by default
        template_info.message = "";  // no message by default

        DesignDbHelper.getInstance(ctx).loadTemplateData(templateID,jReq);

        template_info.message = "You do not have authority to upload";

        return template_info;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return MediaFileUtils.isNetworkConnected(ctx);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread or another
     * looper thread.
     */
    public static void showToast(String message, Context ctx) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /** Offers the text to the apps that can send it. */
    public static void shareText(String message, Context ctx) {
        // createChooser shows the app picker every time rather than using a remembered default.
        // NEW_TASK is added so that a Context that is not an Activity can start it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        ctx.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
