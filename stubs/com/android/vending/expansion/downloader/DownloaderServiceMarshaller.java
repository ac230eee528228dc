/*
 * Stand-in for the APK expansion downloader library: turns a client's requests into messages to the
 * download service's messenger.
 */
package com.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Each request sends one message; only client updates set replyTo, and a failed send is just
 * printed.
 */
public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
	public static final int MSG_REQUEST_PAUSE = 2;
	public static final int MSG_REQUEST_CONTINUE = 3;

	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return new IDownloaderService()
		{
			private void send(int what, Messenger replyTo)
			{
				Message message = Message.obtain(null, what);
				message.replyTo = replyTo;
				try
				{
					service.send(message);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}

			public void onClientUpdated(Messenger clientMessenger)
			{
				send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
			}

			public void requestPauseDownload()
			{
				send(MSG_REQUEST_PAUSE, null);
			}

			public void requestContinueDownload()
			{
				send(MSG_REQUEST_CONTINUE, null);
			}
		};
	}
}
