/*
 * Callback pair that a GetDataManager request reports to: the converted data on success, or the
 * VolleyError otherwise.
 */
package com.elnovia.jiyouappforandroid.net;

import com.android.volley.VolleyError;

/**
 * Answer of one GetDataManager request, always delivered on the main thread.
 */
public interface IVolleyResponse<T> {
    void onResponse(T response);

    void onErrorListener(VolleyError error);
}
