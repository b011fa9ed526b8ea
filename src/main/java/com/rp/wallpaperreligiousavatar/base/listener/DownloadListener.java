package com.rp.wallpaperreligiousavatar.base.listener;

/**
 * ImageDownloader's callbacks. fileName is the saved file's path, or empty when the download failed.
 */
public interface DownloadListener {
    void onDownloadComplete(String fileName);

    void onProgress(int percent);
}
