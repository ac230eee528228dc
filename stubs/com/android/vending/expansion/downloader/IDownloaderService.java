/*
 * Stand-in for the APK expansion downloader library: the requests a client makes of the download service.
 */
package com.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	/** Gives the service the client's messenger, to which it sends its state */
	void onClientUpdated(Messenger clientMessenger);

	void requestPauseDownload();

	void requestContinueDownload();
}
