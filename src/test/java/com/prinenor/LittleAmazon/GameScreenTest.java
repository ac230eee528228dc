/*
 * Robolectric tests that build the game screen from the launcher's intent and check the calls it
 * makes into the engine, read through Device.calls, which returns only the lines written since its
 * previous call. Lifecycle, touch, renderer, device-fact, asset and music paths are each driven
 * through static entry points or direct callback calls on the test thread. Most tests call
 * mEngine.calls() once to discard setup output before the step under test.
 */
package com.prinenor.LittleAmazon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.microedition.khronos.opengles.GL10;

/** The game screen as the launcher's intent creates it, and the engine's calls into it */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
	private final Device mEngine = new Device();
	/**
	 * Built but not set up, so each test chooses when creation runs; deviceFactsComeFromTheSystem
	 * changes the device model first.
	 */
	private final ActivityController<KungFuRabbitActivity> mController =
			Robolectric.buildActivity(KungFuRabbitActivity.class, Device.gameIntent("/obb/main.1.obb"));

	@After
	public void destroy()
	{
		// lifecycleReachesTheEngine destroys the screen itself, so teardown only runs the
		// lifecycle when that has not happened.
		if (!mController.get().isDestroyed())
		{
			mController.pause().stop().destroy();
		}
	}

	@Test
	public void lifecycleReachesTheEngine() throws Exception
	{
		KungFuRabbitActivity game = mController.setup().get();
		// Creation sends the files directory and device strings first, then the expansion root
		// path taken from the intent's extra.
		assertEquals("nativeOnCreate(" + game.getFilesDir() + ", 35, robolectric, robolectric, robolectric)\n"
				+ "nativeSetAPKXRootPath(/obb/main.1.obb)\n", mEngine.calls());
		// A dialog is up after creation; the renderer test checks that it is gone once the surface
		// is created.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(KungFuRabbitActivity.mEffectManager);

		mController.pause().stop();
		assertEquals("nativeOnPause()\nnativeOnStop()\n", mEngine.calls());
		// Only the first line is fixed; start and resume may add more after it.
		mController.restart().start().resume();
		assertTrue(mEngine.calls().startsWith("nativeOnRestart()\n"));

		game.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit ?", shadowOf(exit).getMessage());
		// The negative button closes the exit dialog and leaves the game running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());
		mController.pause().stop().destroy();
		assertTrue(mEngine.calls().endsWith("nativeOnDestroy()\n"));
	}

	/**
	 * Builds an event with one pointer per x,y pair and pointer ids counting from 0: (10, 20, 30,
	 * 40) gives pointer 0 at (10, 20) and pointer 1 at (30, 40).
	 */
	private static MotionEvent touch(int action, float... xy)
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** What the engine got for the events, less the moves */
	private String fingers(KungFuRabbitActivity game, MotionEvent... events) throws Exception
	{
		for (MotionEvent event : events)
		{
			game.onTouchEvent(event);
		}
		// Move lines are removed so only adds and deletes are compared.
		return mEngine.calls().replaceAll("nativeMoveFinger.*\n", "");
	}

	@Test
	public void touchesReachTheEngineAsFingers() throws Exception
	{
		KungFuRabbitActivity game = mController.setup().get();
		mEngine.calls();
		// A pointer-down whose pointer index bits hold 1, meaning the second pointer went down.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// The three cases contrast which pointer lifts first: the delete's flag and the
		// coordinates of the last remaining finger change with that order.
		assertEquals("nativeAddFinger(1, 10, 20, 0, 0)\nnativeDeleteFinger(1, true, 10, 20, 0, 0)\n",
				fingers(game, touch(MotionEvent.ACTION_DOWN, 10, 20), touch(MotionEvent.ACTION_UP, 10, 20)));
		// The second finger lifts first
		assertEquals("nativeAddFinger(1, 10, 20, 0, 0)\nnativeAddFinger(2, 10, 20, 30, 40)\n"
				+ "nativeDeleteFinger(2, false, 10, 20, 30, 40)\nnativeDeleteFinger(1, true, 10, 20, 0, 0)\n",
				fingers(game, touch(MotionEvent.ACTION_DOWN, 10, 20), touch(secondDown, 10, 20, 30, 40),
						touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40),
						touch(MotionEvent.ACTION_UP, 10, 20)));
		// The first finger lifts first
		assertEquals("nativeAddFinger(1, 10, 20, 0, 0)\nnativeAddFinger(2, 10, 20, 30, 40)\n"
				+ "nativeDeleteFinger(2, true, 10, 20, 30, 40)\nnativeDeleteFinger(1, true, 30, 40, 0, 0)\n",
				fingers(game, touch(MotionEvent.ACTION_DOWN, 10, 20), touch(secondDown, 10, 20, 30, 40),
						touch(MotionEvent.ACTION_POINTER_UP, 10, 20, 30, 40), touch(MotionEvent.ACTION_UP, 30, 40)));
	}

	@Test
	public void rendererInitialisesTheEngineThenReloadsTexturesAfterAStop() throws Exception
	{
		KungFuRabbitActivity game = mController.setup().get();
		// Takes the platform renderer the view wraps, so its callbacks can be called on the test
		// thread without a GL thread.
		android.opengl.GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(game.findViewById(R.id.glSurface), "mRenderer");
		final List<String> gpu = new ArrayList<String>();
		// Every GL call is recorded as its name plus arguments, e.g. "glViewport[0, 0, 800, 480]",
		// and any call that returns a value gets this one extension string.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) ->
		{
			gpu.add(method.getName() + Arrays.toString(args));
			return "GL_IMG_texture_compression_pvrtc GL_EXT_texture_compression_s3tc";
		});
		mEngine.calls();

		// The config argument is ignored; the view's wrapper passes the config info it stored when
		// the chooser was set.
		renderer.onSurfaceCreated(gl, null);
		DisplayMetrics metrics = KungFuRabbitActivity.getMetrics();
		assertEquals("nativeViewInit(" + metrics.widthPixels + ", " + metrics.heightPixels + ", true, true, false)\n", mEngine.calls());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.onDrawFrame(gl);
		assertEquals("nativeSetWindowSize(800, 480)\nnativeViewRenderFrame()\n", mEngine.calls());
		assertTrue(gpu.contains("glViewport[0, 0, 800, 480]"));

		// After a stop and restart, the next surface creation reloads textures once instead of
		// initialising; a second creation right after sends nothing.
		mController.pause().stop().restart().start().resume();
		mEngine.calls();
		renderer.onSurfaceCreated(gl, null);
		assertEquals("nativeReloadTexture()\n", mEngine.calls());
		renderer.onSurfaceCreated(gl, null);
		assertEquals("", mEngine.calls());
	}

	@Test
	public void deviceFactsComeFromTheSystem() throws Exception
	{
		// Set before setup, because the zoom factor line checked below is sent during creation.
		ShadowBuild.setModel("Galaxy Nexus");
		KungFuRabbitActivity game = mController.setup().get();
		assertTrue(KungFuRabbitActivity.belongsToTegra2Familly());
		assertTrue(mEngine.calls().contains("nativeSetSpecialZoomFactor(1.25, 1.25)\n"));
		assertEquals("Galaxy Nexus", KungFuRabbitActivity.getDeviceName());

		// The expected RAM figure is the MemTotal number from the host's /proc/meminfo.
		Scanner meminfo = new Scanner(new File("/proc/meminfo"));
		meminfo.findWithinHorizon("MemTotal:\\s*(\\d+)", 0);
		assertEquals(Integer.parseInt(meminfo.match().group(1)), KungFuRabbitActivity.getRamInfo());
		File frequency = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		// Hosts without the cpufreq file expect getCpuInfo to throw rather than return a value.
		if (frequency.exists())
		{
			assertEquals(Float.parseFloat(new String(Files.readAllBytes(frequency.toPath())).trim()), KungFuRabbitActivity.getCpuInfo(), 0f);
		}
		else
		{
			assertThrows(Exception.class, KungFuRabbitActivity::getCpuInfo);
		}

		DisplayMetrics metrics = KungFuRabbitActivity.getMetrics();
		assertEquals(metrics.widthPixels * metrics.heightPixels, KungFuRabbitActivity.getScreenSize());
		assertEquals("US", KungFuRabbitActivity.getLocalization());
		// Line breaks are dropped: "12\n34" reads as "1234".
		assertEquals("1234", KungFuRabbitActivity.readFully(new ByteArrayInputStream("12\n34".getBytes())));
		// Only checked not to throw.
		game.setGLSurfaceFixedSize(640, 400);
		KungFuRabbitActivity.openBrowser("http://localhost/news");
		assertEquals(Uri.parse("http://localhost/news"), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void assetsAreReadAndSoughtFromTheApk() throws Exception
	{
		mController.setup();
		String name = "level.txt";
		// level.txt in the test assets is ten bytes, holding the digits 0 to 9.
		assertTrue(KungFuRabbitAssetManager.Open(name));
		assertEquals(10, KungFuRabbitAssetManager.GetFileSize(name));
		// Reading 4 bytes leaves the position at 4, so the next char is '4' and the position moves
		// to 5.
		byte[] buffer = KungFuRabbitAssetManager.Read(4, new byte[4], name);
		assertEquals("0123", new String(buffer));
		assertEquals(4, KungFuRabbitAssetManager.GetReadLength(name));
		assertEquals('4', KungFuRabbitAssetManager.GetNextChar(name));
		// Whence 1 counts from the current position: 5 + 2 gives 7; whence 0 counts from the
		// start, giving 1; whence 2 counts back from the end, 10 - 1 giving 9.
		KungFuRabbitAssetManager.Seek(2, 1, name);
		assertEquals(7, KungFuRabbitAssetManager.TellPosition(name));
		assertEquals('7', KungFuRabbitAssetManager.GetNextChar(name));
		KungFuRabbitAssetManager.Seek(1, 0, name);
		assertEquals('1', KungFuRabbitAssetManager.GetNextChar(name));
		KungFuRabbitAssetManager.Seek(1, 2, name);
		assertFalse(KungFuRabbitAssetManager.IsEof(name));
		assertEquals('9', KungFuRabbitAssetManager.GetNextChar(name));
		assertTrue(KungFuRabbitAssetManager.IsEof(name));
		// Reading past the end keeps it there
		KungFuRabbitAssetManager.Read(4, new byte[4], name);
		assertTrue(KungFuRabbitAssetManager.IsEof(name));
		assertTrue(KungFuRabbitAssetManager.Close(name));
		assertFalse(KungFuRabbitAssetManager.IsOpen(name));

		assertFalse(KungFuRabbitAssetManager.Open("missing.txt"));
		// The Asset class itself also fails to open a missing file.
		assertFalse(new Asset("missing.txt", mController.get().getAssets()).Open());
		String unknown = "never-opened.txt";
		// A name that was never opened gives zeros, reports end of file, and fails to seek or
		// close.
		assertEquals(0, KungFuRabbitAssetManager.GetFileSize(unknown));
		assertEquals(0, KungFuRabbitAssetManager.GetReadLength(unknown));
		assertEquals(0, KungFuRabbitAssetManager.TellPosition(unknown));
		assertEquals(0, KungFuRabbitAssetManager.GetNextChar(unknown));
		assertTrue(KungFuRabbitAssetManager.IsEof(unknown));
		assertFalse(KungFuRabbitAssetManager.Seek(0, 0, unknown));
		assertFalse(KungFuRabbitAssetManager.Close(unknown));
	}

	@Test
	public void musicPlaysATrackFromTheAssets()
	{
		// Every data source is given a 60-second duration so the shadow player can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mController.setup();
		KungFuRabbitAudio.LoadTrack("music.ogg");
		KungFuRabbitAudio.Start(true, 0);
		MediaPlayer player = KungFuRabbitAudio.mBackgroundPlayer;
		assertTrue(player.isPlaying());
		KungFuRabbitAudio.SetVolume(0.5f);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		// Pausing the screen pauses the player, yet isPlaying still reports true; after resume,
		// regaining window focus starts the player again.
		mController.pause();
		assertFalse(player.isPlaying());
		assertTrue(KungFuRabbitAudio.isPlaying());
		mController.resume();
		mController.get().onWindowFocusChanged(true);
		assertTrue(player.isPlaying());

		KungFuRabbitAudio.Pause();
		KungFuRabbitAudio.Stop();
		assertNull(KungFuRabbitAudio.mBackgroundPlayer);
		assertFalse(KungFuRabbitAudio.isPlaying());
		// Loading a missing track leaves no player behind.
		KungFuRabbitAudio.LoadTrack("missing.ogg");
		assertNull(KungFuRabbitAudio.mBackgroundPlayer);
	}
}
