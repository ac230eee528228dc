/*
 * Stand-in for the APK expansion downloader library: the progress of a download, in bytes.
 */
package com.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
	public long mOverallTotal;
	public long mOverallProgress;

	public DownloadProgressInfo(long overallTotal, long overallProgress)
	{
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
	}
}
