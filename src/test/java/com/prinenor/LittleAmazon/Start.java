package com.prinenor.LittleAmazon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app from its launcher, playing the device as Android would, and prints what each screen
 * shows. -Dobb=FILE puts FILE where the launcher looks for its expansion file. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		String obb = System.getProperty("obb");
		if (obb != null && !obb.isEmpty())
		{
			Device.obbFile().getParentFile().mkdirs();
			Files.copy(new File(obb).toPath(), Device.obbFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		APKXDownloaderActivity launcher = Device.launch().get();
		System.out.println("Launcher shows: " + ((TextView) launcher.findViewById(R.id.textView2)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started != null)
		{
			System.out.println("Started " + started.getComponent().getClassName() + " with " + started.getExtras());
			Robolectric.buildActivity(KungFuRabbitActivity.class, started).setup();
			System.out.println("Game screen shown");
		}
	}
}
