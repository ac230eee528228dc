/*
 * When an alarm broadcast arrives, asks DownloaderClientMarshaller to start
 * ExtraDataDownloaderService if a download is still required, passing on the received intent.
 */
package com.prinenor.LittleAmazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Alarm receiver for the expansion file downloader service.
 *
 */
public class ExtraDataDownloaderAlarmReceiver extends BroadcastReceiver 
{ 
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExtraDataDownloaderService.class);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// A NameNotFoundException only prints its stack trace, and the broadcast is dropped.
			e.printStackTrace();
		}
	}
}
