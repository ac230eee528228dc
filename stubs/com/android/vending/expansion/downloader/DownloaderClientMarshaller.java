/*
 * Stand-in for the APK expansion downloader library: starts the download service, and carries the
 * service's messages to the client. It keeps no record of a finished download, since its licence
 * check never lets one start: a download is always required.
 */
package com.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	/** Messages to the client: a new state in arg1, or the progress in the data */
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	public static final String PARAM_OVERALL_TOTAL = "overallTotal";
	public static final String PARAM_OVERALL_PROGRESS = "overallProgress";

	/** The extra of the service's intent that holds the notification's PendingIntent */
	public static final String EXTRA_PENDING_INTENT = "EPI";

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException
	{
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		return startDownloadService(context, intent);
	}

	/** Restarts the service from an alarm, with the alarm's extras */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException
	{
		Intent intent = new Intent(context, serviceClass);
		intent.putExtras(notificationClient);
		return startDownloadService(context, intent);
	}

	private static int startDownloadService(Context context, Intent intent)
	{
		context.startService(intent);
		return LVL_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
	{
		return new IStub()
		{
			private boolean mBound = false;

			private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case MSG_ONDOWNLOADSTATE_CHANGED:
						client.onDownloadStateChanged(msg.arg1);
						break;
					case MSG_ONDOWNLOADPROGRESS:
						Bundle data = msg.getData();
						client.onDownloadProgress(new DownloadProgressInfo(data.getLong(PARAM_OVERALL_TOTAL),
								data.getLong(PARAM_OVERALL_PROGRESS)));
						break;
					}
				}
			});

			private final ServiceConnection mConnection = new ServiceConnection()
			{
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					client.onServiceConnected(new Messenger(service));
				}

				public void onServiceDisconnected(ComponentName name)
				{
				}
			};

			public Messenger getMessenger()
			{
				return mMessenger;
			}

			public void connect(Context c)
			{
				mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_DEBUG_UNBIND);
			}

			public void disconnect(Context c)
			{
				if (mBound)
				{
					c.unbindService(mConnection);
					mBound = false;
				}
			}
		};
	}
}
