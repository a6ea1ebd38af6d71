package com.galtenex.touxiangba.util.network.download;

/**
 * 下载回调（都在主线程调用），按需覆盖。
 */
public class DownLoadCallback {

    /** 进度：已写入字节数和总字节数（总数未知时为 -1） */
    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    /** 下载完成，filePath 为保存的本地文件 */
    public void onSuccess(String url, String filePath) {
    }

    /** 下载失败，message 为给用户看的原因 */
    public void onFailure(String url, String message) {
    }
}
