/*
 * Sends the app's backend requests through one shared Volley queue and unwraps the server's answer
 * envelope. init must run once before get or post, because both read the base URL and the queue
 * that init sets. get appends params to the query string and post sends them as a JSON body; both
 * build an EnvelopeRequest, which add tags and queues. parseNetworkResponse checks the envelope's
 * code and converts data with convert. Volley then calls deliverResponse, or the error listener,
 * which shows a toast and forwards the error to the caller's IVolleyResponse.
 */
package com.elnovia.jiyouappforandroid.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The backend's calls: the server's base URL (the string resource server_url) plus the
 * "_c=..&_a=.." action. GET sends params in the query, POST as a JSON body. The answer is an
 * envelope {code, msg, data}: code 0 hands data, turned into the class asked for, to onResponse;
 * any other code, a network failure or a timeout is toasted and reaches onErrorListener.
 */
public class GetDataManager {
    private static final int TIMEOUT_MS = 15000;
    private static final String ENCODING = "UTF-8";
    private static RequestQueue mQueue;
    private static Context mContext;
    private static String mBaseUrl;

    public static void init(Context context) {
        // The application context is kept instead of the caller's, because the static field
        // outlives any one screen and the error toast uses it.
        mContext = context.getApplicationContext();
        mBaseUrl = mContext.getString(R.string.server_url);
        mQueue = Volley.newRequestQueue(mContext);
    }

    public static RequestQueue getQueue() {
        return mQueue;
    }

    public static <T> void get(String action, JSONObject params, IVolleyResponse<T> l, Class<T> clazz, Object tag) {
        // action already carries its own query parameters, so each param is joined with '&' and
        // not '?'; for example, params {"page":2} add &page=2 to the action.
        StringBuilder url = new StringBuilder(mBaseUrl).append(action);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys and values are URL-encoded. A JSON null value becomes the text null. If
                // encoding fails, the text is used unencoded.
                url.append('&').append(encode(key)).append('=').append(encode(String.valueOf(params.opt(key))));
            }
        }
        add(new EnvelopeRequest<T>(Request.Method.GET, url.toString(), null, l, clazz), tag);
    }

    public static <T> void post(String action, JSONObject params, IVolleyResponse<T> l, Class<T> clazz, Object tag) {
        // A null params object still sends the empty object {}, so the body is always JSON.
        String body = params == null ? "{}" : params.toString();
        add(new EnvelopeRequest<T>(Request.Method.POST, mBaseUrl + action, body, l, clazz), tag);
    }

    private static void add(Request<?> request, Object tag) {
        // The tag lets callers cancel their own requests with getQueue().cancelAll(tag).
        request.setTag(tag);
        // The socket timeout is 15 s, with zero retries and a backoff multiplier of 1. A slow call
        // therefore fails once after about 15 s and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        mQueue.add(request);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * data as the callers take it: String as it stands, Boolean, Object, JSONObject, else Gson.
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object data, Class<T> clazz) throws JSONException {
        // Missing data and JSON null both give null, whatever class was asked for.
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        if (clazz == String.class) {
            return (T) data.toString();
        }
        if (clazz == Boolean.class) {
            // The text is parsed, so "true" in any letter case gives true, and anything else, such
            // as "1" or "yes", gives false.
            return (T) Boolean.valueOf(data.toString());
        }
        if (clazz == Object.class) {
            return (T) data;
        }
        if (clazz == JSONObject.class) {
            // A nested object is returned as it is. A string that holds JSON is parsed; one that
            // does not throws JSONException, which parseNetworkResponse turns into a ParseError.
            return (T) (data instanceof JSONObject ? data : new JSONObject(data.toString()));
        }
        // Every other class is read from the data's JSON text by a new Gson instance, so no Gson
        // state is shared between calls.
        return new Gson().fromJson(data.toString(), clazz);
    }

    private static class EnvelopeRequest<T> extends Request<T> {
        private final String mBody;
        private final IVolleyResponse<T> mListener;
        private final Class<T> mClazz;

        EnvelopeRequest(int method, String url, String body, final IVolleyResponse<T> l, Class<T> clazz) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = error.getMessage();
                    // Timeout is checked first. A ServerMessageError keeps the server's msg. Every
                    // other failure, ParseError included, shows the generic network text.
                    if (error instanceof TimeoutError) {
                        msg = MApplication.netWorkTimeOut;
                    } else if (!(error instanceof ServerMessageError)) {
                        msg = MApplication.netWorkError;
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    // The toast appears even when no listener was given.
                    if (l != null) {
                        l.onErrorListener(error);
                    }
                }
            });
            mBody = body;
            mListener = l;
            mClazz = clazz;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            try {
                // GET requests are built with a null body, so nothing is sent for them.
                return mBody == null ? null : mBody.getBytes(ENCODING);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The whole body is decoded as UTF-8, whatever charset the response headers name.
                JSONObject envelope = new JSONObject(new String(response.data, ENCODING));
                // optInt also accepts the string "0". A missing or non-numeric code falls back to
                // -1 and counts as a failure; for example, {"msg":"x"} becomes a
                // ServerMessageError whose message is x.
                if (envelope.optInt("code", -1) != 0) {
                    return Response.error(new ServerMessageError(envelope.optString("msg")));
                }
                return Response.success(convert(envelope.opt("data"), mClazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Catches JSON errors and Gson's runtime exceptions alike, so a body that cannot
                // be read always ends in the error listener.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (mListener != null) {
                // Volley calls this after a successful parse; with a null listener the result is
                // dropped.
                mListener.onResponse(response);
            }
        }
    }

    /**
     * An answer whose envelope says the call failed; its message is the server's msg.
     */
    static class ServerMessageError extends VolleyError {
        ServerMessageError(String msg) {
            super(msg);
        }
    }
}
