/*
 * Callbacks through which IO.putFile reports upload progress, success or failure.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import com.qiniu.android.http.ResponseInfo;

public interface IIOCallBack {
    void onFailure(ResponseInfo info);

    void onSuccess(ResponseInfo info);

    void onProcess(String key, double percent);
}
