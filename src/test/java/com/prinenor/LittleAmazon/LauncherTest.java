/*
 * Robolectric tests for the launcher screen, its download service and alarm receiver, and the HTTP
 * downloader. Device.launch starts the launcher and runs each service it starts, so these tests
 * see the launcher's real checks of the expansion file. The HTTP test serves files from a local
 * server and checks what lands in external storage.
 */
package com.prinenor.LittleAmazon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.downloader.DownloadProgressInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The launcher, its download screen and service, and the downloads of expansion files */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	@After
	public void forgetTheDownload()
	{
		// The download-finished flag is static, so it is reset to keep one test's finished
		// download from skipping the launcher in the next.
		ReflectionHelpers.setStaticField(APKXDownloaderActivity.class, "mDownloadIsOver", false);
	}

	@Test
	public void expansionFileInPlaceStartsTheGameWithIt() throws Exception
	{
		File obb = Device.obbFile();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("data/level.txt"));
			out.write("level one".getBytes());
		}
		// A zip of exactly OBB_SIZE bytes: the archive behind sparse filler
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw"))
		{
			// The file is sized so the zip ends exactly at the expected size: a zip of N bytes
			// gets 69222615 - N bytes of sparse filler before it. Zip readers locate the archive
			// from its end, so the filler does not stop entries being read.
			file.setLength(69222615 - zip.size());
			file.seek(file.length());
			file.write(zip.toByteArray());
		}
		// Launching finds a file of the right size and starts the game with its path instead of
		// downloading.
		APKXDownloaderActivity launcher = Device.launch().get();
		Intent game = shadowOf(launcher).getNextStartedActivity();
		assertEquals(obb.getPath(), game.getStringExtra(Device.PACKAGE + "APKXRootPath"));
		assertTrue(launcher.isFinishing());

		ActivityController<KungFuRabbitActivity> controller = Robolectric.buildActivity(KungFuRabbitActivity.class, game).setup();
		String entry = obb.getPath() + "/data/level.txt";
		// Entries are named as the expansion path, a slash, then the path inside the archive.
		assertTrue(KungFuRabbitAssetManager.Open(entry));
		assertEquals("level one", new String(KungFuRabbitAssetManager.Read(9, new byte[9], entry)));
		// The private static archive is read out so an ExtraDataAsset can be built directly for a
		// missing entry.
		ExtraDataResourceFile archive = ReflectionHelpers.getStaticField(KungFuRabbitAssetManager.class, "mExtraDataResourceFile");
		assertFalse(new ExtraDataAsset("data/missing.txt", null, obb.getPath() + "/", archive).Open());
		controller.pause().stop().destroy();
	}

	@Test
	public void missingExpansionFileEndsInTheUnlicensedError() throws Exception
	{
		// An expansion file of another size counts as missing
		Device.obbFile().getParentFile().mkdirs();
		// A one-byte file has the wrong size, so the launcher treats it as absent and fails.
		Files.write(Device.obbFile().toPath(), new byte[1]);
		APKXDownloaderActivity launcher = Device.launch().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed, please try again later", shadowOf(error).getMessage());
		NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Download failed: unlicensed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The neutral button closes the error and finishes the launcher.
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void downloadScreenShowsProgressAndPause() throws Exception
	{
		APKXDownloaderActivity launcher = Device.launch().get();
		TextView text = launcher.findViewById(R.id.textView2);
		// 100 of 400 shows as 25 %, in both the text and the progress bar.
		launcher.onDownloadProgress(new DownloadProgressInfo(400, 100));
		assertEquals("Downloading... 25 %", text.getText().toString());
		assertEquals(25, ((ProgressBar) launcher.findViewById(R.id.progressBar1)).getProgress());

		// While paused, further progress leaves the pause text in place; a second click resumes.
		launcher.findViewById(R.id.toggleButton2).performClick();
		assertEquals("Download in pause...", text.getText().toString());
		launcher.onDownloadProgress(new DownloadProgressInfo(400, 200));
		assertEquals("Download in pause...", text.getText().toString());
		launcher.findViewById(R.id.toggleButton2).performClick();
		assertEquals("Resuming download...", text.getText().toString());

		// button1 opens the Wi-Fi settings screen.
		launcher.findViewById(R.id.button1).performClick();
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(launcher).getNextStartedActivity().getAction());
		RoboMenu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void failingStatesShowTheErrorAndOthersDoNot() throws Exception
	{
		APKXDownloaderActivity launcher = Device.launch().get();
		// The failed states (15 and up) show the error; downloading and the paused states 6, 8, 9 do not
		for (int state : new int[] { 4, 6, 8, 9, 15, 16, 17, 18, 19 })
		{
			// Dismissing the latest dialog first means isShowing below is true only when this
			// state showed a new one.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			launcher.onDownloadStateChanged(state);
			assertEquals("state " + state, state >= 15, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void completedDownloadStartsTheGameThreeSecondsLater() throws Exception
	{
		APKXDownloaderActivity launcher = Device.launch().get();
		// State 5 shows the complete text but starts nothing yet.
		launcher.onDownloadStateChanged(5);
		assertEquals("Download complete !", ((TextView) launcher.findViewById(R.id.textView2)).getText().toString());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// Waits past the three-second delay before running the main looper's queued work.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KungFuRabbitActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmRestartsTheDownloadService()
	{
		// The alarm receiver starts the download service.
		new ExtraDataDownloaderAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertEquals(ExtraDataDownloaderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void httpDownloaderWritesTheBodyWhenTheCredentialsMatch() throws Exception
	{
		// Port 0 lets the system pick a free port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/main.obb", exchange ->
		{
			// Only a GET carrying exactly this Authorization header gets the body; any other
			// request gets 401 and "denied".
			boolean allowed = "GET".equals(exchange.getRequestMethod())
					&& "Basic dXNlcjpzZWNyZXQ=".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] body = (allowed ? "expansion" : "denied").getBytes();
			exchange.sendResponseHeaders(allowed ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// The connection drops after part of the body
		server.createContext("/dropped.obb", exchange ->
		{
			// A length of 0 means a chunked body; the handler writes part of it and then throws,
			// so the client sees the transfer break.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("part".getBytes());
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/main.obb";
			File target = new File(Environment.getExternalStorageDirectory(), "Android/obb/main.obb");
			assertTrue(new HttpDownloader().downloadFile(RuntimeEnvironment.getApplication(), url, "user", "secret", "main.obb"));
			assertEquals("expansion", new String(Files.readAllBytes(target.toPath())));

			target.delete();
			// A wrong password, and a port where nothing listens, both fail; length 0 here also
			// holds for a file that does not exist.
			assertFalse(new HttpDownloader().downloadFile(RuntimeEnvironment.getApplication(), url, "user", "wrong", "main.obb"));
			assertFalse(new HttpDownloader().downloadFile(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none", "user", "secret", "other.obb"));
			assertEquals(0, target.length());
			assertFalse(new HttpDownloader().downloadFile(RuntimeEnvironment.getApplication(), url.replace("main", "dropped"), "user", "secret", "main.obb"));
			// A transfer that breaks partway leaves no partial file at the target.
			assertFalse(target.exists());
		}
		finally
		{
			// Stops the server at once, whether or not the assertions passed.
			server.stop(0);
		}
	}
}
