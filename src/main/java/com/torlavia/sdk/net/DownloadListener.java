/*
 * Callbacks for ApiClient.download: onStart before writing, running byte totals against the
 * content length, the saved path, or an error text.
 */
package com.torlavia.sdk.net;

public interface DownloadListener {
	
	public void onStart();
	
	public void onProgress(long progress, long max);
	
	public void onSuccess(String path);
	
	public void onFail(String error);

}
