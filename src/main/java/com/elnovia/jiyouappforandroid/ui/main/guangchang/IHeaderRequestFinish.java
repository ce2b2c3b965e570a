/*
 * Callback fired once the square's banner request gets a response.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

public interface IHeaderRequestFinish {
	void onHeaderRequestFinish();
}
