/*
 * Stand-in for the APK expansion downloader library's notification for Android 3.0 and later.
 */
package com.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class V3CustomNotification implements DownloadNotification.ICustomNotification
{
	private int mIcon;
	private CharSequence mTitle;
	private CharSequence mTicker;
	private PendingIntent mPendingIntent;

	public void setIcon(int icon)
	{
		mIcon = icon;
	}

	public void setTitle(CharSequence title)
	{
		mTitle = title;
	}

	public void setTicker(CharSequence ticker)
	{
		mTicker = ticker;
	}

	public void setPendingIntent(PendingIntent contentIntent)
	{
		mPendingIntent = contentIntent;
	}

	public Notification updateNotification(Context c)
	{
		// This notification shows no download progress, unlike the library's, which shows a
		// progress bar.
		return new Notification.Builder(c).setSmallIcon(mIcon).setContentTitle(mTitle).setContentText(mTicker)
				.setTicker(mTicker).setContentIntent(mPendingIntent).build();
	}
}
