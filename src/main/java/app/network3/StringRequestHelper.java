package app.network3;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Executes an HTTP request through a Volley {@link RequestQueue} and delivers the
 * response as a {@link String} via the {@link ResponseCallback} interface.
 *
 * <p>The underlying {@link RequestQueue} is lazily initialised on the first
 * call to {@link #sendRequest(Context, String, ResponseCallback)} and reused across
 * subsequent calls.
 *
 * <p><strong>Not thread-safe:</strong> {@code queue} is initialised lazily without
 * synchronisation.
 */
public class StringRequestHelper {

    /**
     * Receives the outcome of a {@link #sendRequest(Context, String, ResponseCallback)} call.
     */
    public interface ResponseCallback {

        /**
         * Called when the response is received successfully.
         *
         * @param response the response body
         */
        void onSuccess(String response);

        /**
         * Called when the request fails.
         */
        void onFailure();
    }

    /** Lazily initialised request queue, created on first use. */
    private RequestQueue queue = null;

    /**
     * Sends a request to the specified URL and delivers the outcome
     * to the supplied callback.
     *
     * @param context  a {@link Context} used to initialise the request queue on first call
     * @param url      the URL to fetch
     * @param callback the {@link ResponseCallback} that receives success or failure
     */
    public void sendRequest(Context context, String url, final ResponseCallback callback) {

        // Only the context from the first call builds the queue; contexts passed on later calls
        // are ignored.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        // Method 0 request with a custom retry policy.
        Request<String> strRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    // The body is handed to the callback unchanged.
                    @Override
                    public void onResponse(String response) {
                        // Request succeeded — forward response body to the callback
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    // The error object is dropped here; the callback only learns that the request
                    // failed, not why.
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Request failed — notify the callback
                        callback.onFailure();
                    }
                });
        // A new policy object is built for every request, so no policy instance is shared between
        // requests.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        queue.add(strRequest);
    }
}
