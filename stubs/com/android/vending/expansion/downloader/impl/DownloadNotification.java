/*
 * Stand-in for the APK expansion downloader library's download notification: shows the service's
 * state in the status bar and passes it on to the connected client.
 */
package com.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.android.vending.expansion.downloader.IDownloaderClient;

public class DownloadNotification
{
	/** The notification a download shows */
	public interface ICustomNotification
	{
		void setIcon(int icon);

		void setTitle(CharSequence title);

		void setTicker(CharSequence ticker);

		void setPendingIntent(PendingIntent contentIntent);

		Notification updateNotification(Context c);
	}

	private static final int NOTIFICATION_ID = 1;

	private final Context mContext;
	private final ICustomNotification mNotification = CustomNotificationFactory.createCustomNotification();
	private Messenger mClientMessenger = null;
	private int mState = -1;

	DownloadNotification(Context context, CharSequence applicationLabel)
	{
		mContext = context;
		mNotification.setIcon(android.R.drawable.stat_sys_download);
		mNotification.setTitle(applicationLabel);
	}

	void setPendingIntent(PendingIntent contentIntent)
	{
		mNotification.setPendingIntent(contentIntent);
	}

	/** The client gets the current state at once, then each change */
	void setClientMessenger(Messenger clientMessenger)
	{
		mClientMessenger = clientMessenger;
		sendState();
	}

	void onDownloadStateChanged(int newState)
	{
		mState = newState;
		// Any state but paused-by-request gets the unlicensed text here, while the library's
		// notification picks a text for each state.
		mNotification.setTicker(newState == IDownloaderClient.STATE_PAUSED_BY_REQUEST ? "Download paused"
				: "Download failed: unlicensed");
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, mNotification.updateNotification(mContext));
		sendState();
	}

	private void sendState()
	{
		if (mClientMessenger == null || mState == -1)
		{
			return;
		}
		try
		{
			mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
