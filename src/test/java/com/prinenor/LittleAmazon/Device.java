package com.prinenor.LittleAmazon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Plays the device for the app, and reads what reached the engine stand-in */
final class Device
{
	static final String PACKAGE = "com.prinenor.LittleAmazon";
	private static final String LOG = System.getenv("KUNGFURABBIT_LOG");
	private long mMark = new File(LOG).length();

	/** The engine's lines since the last call */
	String calls() throws IOException
	{
		byte[] all = engineLog();
		String calls = new String(all, (int) mMark, (int) (all.length - mMark), StandardCharsets.UTF_8);
		mMark = all.length;
		return calls;
	}

	private static byte[] engineLog() throws IOException
	{
		File log = new File(LOG);
		return log.exists() ? Files.readAllBytes(log.toPath()) : new byte[0];
	}

	/** Where the launcher looks for its expansion file */
	static File obbFile()
	{
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE + "/main.1." + PACKAGE + ".obb");
	}

	/** The intent with which the launcher starts the game screen */
	static Intent gameIntent(String apkxPath)
	{
		return new Intent(RuntimeEnvironment.getApplication(), KungFuRabbitActivity.class)
				.putExtra(PACKAGE + "DownloadIsOver", true).putExtra(PACKAGE + "APKXRootPath", apkxPath);
	}

	/** Starts the launcher as Android would: each service it starts runs and serves its bindings */
	@SuppressWarnings("unchecked")
	static ActivityController<APKXDownloaderActivity> launch() throws ClassNotFoundException
	{
		Application application = RuntimeEnvironment.getApplication();
		ActivityController<APKXDownloaderActivity> launcher = Robolectric.buildActivity(APKXDownloaderActivity.class).create().start();
		Intent started;
		while ((started = shadowOf(application).getNextStartedService()) != null)
		{
			Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			Service service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
			shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
					new Intent().setComponent(started.getComponent()), started.getComponent(), service.onBind(started));
		}
		launcher.resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}
}
