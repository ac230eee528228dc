/*
 * Stand-in for the APK expansion downloader library's download service. Started, it checks the
 * licence with the application's public key and salt; the licence stand-in always refuses, so no
 * download starts and the service reports the unlicensed state to its client and its notification.
 */
package com.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service
{
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	private DownloadNotification mNotification;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mNotification.setClientMessenger(msg.replyTo);
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE:
				mNotification.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE:
				checkLicence();
				break;
			}
		}
	});

	@Override
	public void onCreate()
	{
		super.onCreate();
		mNotification = new DownloadNotification(this, getApplicationInfo().loadLabel(getPackageManager()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			mNotification.setPendingIntent((PendingIntent) intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT));
		}
		checkLicence();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mServiceMessenger.getBinder();
	}

	/** A download may start only once the licence is granted */
	private void checkLicence()
	{
		new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess(new LicenseChecker.Callback()
		{
			public void dontAllow()
			{
				mNotification.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
		});
	}
}
