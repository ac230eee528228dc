/*
 * Stand-in for the APK expansion downloader library: what the download service tells its client.
 */
package com.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient
{
	int STATE_PAUSED_BY_REQUEST = 7;
	int STATE_FAILED_UNLICENSED = 15;

	/** The service is bound; its messenger takes the client's requests */
	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
