package com.elnovia.jiyouappforandroid.ui.comm;

/**
 * Reports upload progress as the current photo index out of the total.
 */
public interface IShangchuanZhaopian {

    /**
     * 上传照片进度
     * @param uriIndex 当前数量
     * @param uriSize 总数
     */
    void postShuangchuanZhaopianJindu(int uriIndex, int uriSize);
}
