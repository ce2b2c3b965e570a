// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener), written for this build; not
// part of the app. Sign-in is not rebuilt: see Tencent.
package com.tencent.tauth;

/** Result callback of Tencent.login and UserInfo.getUserInfo. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
