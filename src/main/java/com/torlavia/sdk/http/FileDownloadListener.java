/*
 * Callbacks for a file download: start, byte progress, the saved file path, or an error message.
 */
package com.torlavia.sdk.http;

public interface FileDownloadListener {

    void onStart();

    void onProgress(long downloadSize, long totalSize);

    void onComplete(String filepath);

    void onError(String msg);
}
