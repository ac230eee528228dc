package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.expansion.downloader.DownloadProgressInfo;
import com.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.android.vending.expansion.downloader.IDownloaderClient;
import com.android.vending.expansion.downloader.IDownloaderService;
import com.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import src.com.android.vending.expansion.zipfile.ZipResourceFile;

/**
 * Checks the expansion files on every start, starts the download service if any is missing or the
 * wrong size, and launches the game once all are valid.
 */
public class APKXDownloaderActivity extends Activity implements IDownloaderClient {

	/**
	 * One expected expansion file; it counts as present only if its size equals mLength exactly.
	 */
	private class FileInfo
	{
		/** The full path of the output file when downloaded */
		String mName;
		/** The size of the file once uncompressed to know if it already exists and is valid */
		long mLength;
		
		/** Constructor for APKX File information */
		FileInfo(String fileName, long fileLength)
		{
			mName = fileName;
			mLength = fileLength;
		}
	}
	// Line to modify when adding extra APK file to download
	private static String OBB_NAME = "main";
	/**
	 * Expected byte count of the main file; a file on disk of any other size is downloaded again.
	 */
	private static long OBB_SIZE = 69222615;
	
	/** Progress bar displaying download progression */
	private ProgressBar mProgressBar = null;
	/** TextView updated with percentage progression */
	private TextView mProgressTextView = null;
	/** Button toggling pause of download */
	private ToggleButton mPauseButton = null;
	/** Button toggled to launch Wifi settings */
	private Button mWiFiButton = null;
	
	/** Information about the APK file to download */
	private List<FileInfo> mAPKXToDownload = null;
	/** True if the download process is active and should not be restarted */
	private boolean mDownloadIsActive = false;
	/** True if the download process is over completely and the activity should transfer to the game */
	private static boolean mDownloadIsOver = false;
	/** True if the download of the APK is currently freezed */
	private static boolean mDownloadIsInPause = false;

	/** Used to display user message */
	private AlertDialog mAlertDialog = null;
	/** Starts the game once the download is complete; cancelled when the activity is destroyed */
	private Timer mTimer = null;
	
	/** Used by the APK download service to pass information back to the activity */
	private IStub mDownloaderClientStub = null;
	/** Used by the APK download service to control the download process */
	private IDownloaderService mDownloaderService = null;
	
	/** Logs a message under the game's log tag */
	private final void log(String message)
	{
		Log.i("Lapinou", message);
	}
	
	/** Try the download the APK expansion file from the Service. Returns true when the download was requested */
	private final boolean tryDownloadExpansionFile()
	{
		log("Try downloading expansion file...");
		
		// Re-checking each file to download
		List<FileInfo> nonExistentFiles = new LinkedList<FileInfo>();
		// A file that is missing or has a different size, such as a partial download, counts as
		// not valid.
		for (FileInfo file : mAPKXToDownload)
		{
			if (!expansionFileIsValid(file))
			{
				log("Did not find valid file: " + file.mName + " ...");
				nonExistentFiles.add(file);
			}
		}
		
		// Check if each file was already downloaded
		if (nonExistentFiles.isEmpty())
		{
			log("Each expansion file is valid.");
			// Every file is already in place, so the game starts right away and no download is
			// requested.
			sendResult(true);
			return false;
		}
	
		// Check if download is already started 
		if (mDownloadIsActive)
		{
			return false;
		}
		// Set before the start attempt, so later onStart calls in this instance return early even
		// if that attempt throws.
		mDownloadIsActive = true;
		
		// Launch the download from Android helper
		Intent notifierIntent = new Intent(this, getClass());
		// The notification reopens this activity, and CLEAR_TOP reuses an existing instance
		// instead of stacking a new one.
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Trying to start the download service
		int startResult = 0;
		try 
		{
			log("Trying to start download service...");
			
			startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
					pendingIntent, ExtraDataDownloaderService.class);
		
			// Check if download phase should start
			log("Checking result...");
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{	
				log("Download started !");
				// The client stub exists only when a download is needed; onResume connects it and
				// onStop disconnects it.
				mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExtraDataDownloaderService.class);
			} 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			log(e.toString());
		}
		return true;
	}
	
	/** Finishes the download activity and launches the game */
	private final void startGame()
	{
		
		/* Start game activity class name */
		Intent gameIntent = new Intent(this, KungFuRabbitActivity.class);
		/* Tells the game the download is over */
		gameIntent.putExtra(getPackageName() + "DownloadIsOver", true);
		/* Path of the main expansion file */
		gameIntent.putExtra(getPackageName() + "APKXRootPath", getAPKXRootPath());
		/* Finishing current Activity with success */
		setResult(RESULT_OK, gameIntent);
		/* Starting the game activity */
		startActivity(gameIntent);
		/* Finishing the download activity */
		finish();
	}
	
	/** Called when the download is completed to inform the game */
	private final void sendResult(boolean isValid)
	{
		File directory = Environment.getExternalStorageDirectory();
		log("External storage directory: " + directory.getAbsolutePath());
		
		try 
		{
			/* We create the extra data file to open each valid APK expansion file */
			ExtraDataResourceFile extraDataResourceFile = new ExtraDataResourceFile();
			for (FileInfo file : mAPKXToDownload)
			{
				ZipResourceFile apkExpansionFile = new ZipResourceFile(file.mName);
				// The key is the path plus "/", so ExtraDataResourceFile matches asset paths of
				// the form "<obb path>/<entry>".
				extraDataResourceFile.addZipResourceFile(file.mName + "/", apkExpansionFile);
			}
			/* We set the extra data files */
			KungFuRabbitAssetManager.SetExtraDataResourceFile(extraDataResourceFile);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// If any archive fails to open, no resource file is registered at all, but the game
			// still starts.
			Log.e("Lapinou", "Failed to reach APK expansion file.");
		}
		
		startGame();
	}
	
	private final String getOBBName()
	{
		// Gives "main.<versionCode>", e.g. "main.3" for version code 3, or "main.-1" if the lookup
		// fails.
		return(OBB_NAME + "." + getVersionCode());
	}
	
	private final String getAPKXFullPath(String fileName)
	{
		// E.g. "main.3" in package p gives "<external storage>/Android/obb/p/main.3.p.obb".
		return(Environment.getExternalStorageDirectory().toString()
				+ "/Android/obb/" + getPackageName() + "/" +
				fileName + "." + getPackageName() + ".obb");
	}
	
	private final String getAPKXRootPath()
	{
		return getAPKXFullPath(getOBBName());
	}
	
	private final int getVersionCode()
	{
		int versionCode = -1;
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/** Registers an APK expansion file to check and download if needed */
	public final void addAPKXToDownload(String APKXName, long APKXSize)
	{
		/* We access file from the Android/obb directory of the external storage */
		String APKXToDownload = getAPKXFullPath(APKXName);
		Log.i("Lapinou", "Added APKX to download: (( " + APKXToDownload + " ))");
		
		/* We add the file to the global list of the class */
		mAPKXToDownload.add(new FileInfo(APKXToDownload, APKXSize));
	}
	
	/** Called when the activity is created */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        log("APKXD::onCreate");

        mAPKXToDownload = new LinkedList<FileInfo>();
        
        // Setting destination directory for the APKX file
        String mainObb = getOBBName();
        // The main file name depends on the version code, so each new version code expects a new
        // file.
        log("APKX FILE IS " + getAPKXFullPath(mainObb));
        addAPKXToDownload(mainObb, OBB_SIZE);
        
        // Get UI views
        setContentView(R.layout.activity_apkxdownloader_layout);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
        mProgressTextView = (TextView)findViewById(R.id.textView2);
        mPauseButton = (ToggleButton)findViewById(R.id.toggleButton2);
        mWiFiButton = (Button)findViewById(R.id.button1);
        
        // Set UI state 
        mProgressTextView.setTextColor(Color.DKGRAY);
        mProgressTextView.setText("Start downloading...");
        mPauseButton.setTextOn("Resume");
        mPauseButton.setTextOff("Pause");
        mPauseButton.setVisibility(View.GONE);
        mPauseButton.setEnabled(false);
        mProgressBar.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
        mWiFiButton.setVisibility(View.GONE);
        mWiFiButton.setEnabled(false);
        
        // The pause flag is static and outlives the activity, so a recreated activity shows the
        // paused state it left.
        if (mDownloadIsInPause)
        {
            mProgressTextView.setText("Download in pause...");
        }
        
        
        mPauseButton.setChecked(mDownloadIsInPause);
        mPauseButton.setOnClickListener(
        		new Button.OnClickListener()
                {
	                public void onClick(View v) 
	                {
	                	ToggleButton button = (ToggleButton)v;
	                    if (button.isChecked()) 
	                    {
	                        pauseDownloading();
	                    } 
	                    else
	                    {
	                    	resumeDownloading();
	                    }
	                }
        		});
        
        // Button to trigger wifi settings directly
        mWiFiButton.setText("WiFi settings");
        mWiFiButton.setOnClickListener(
        		new View.OnClickListener(){
		            @Override
		            public void onClick(View v) 
		            {
		            	startActivity(new Intent("android.settings.WIFI_SETTINGS"));
		            }
	            });
	}
	
	/** Default back key handling */
	public void onBackPressed ()
	{
		super.onBackPressed();
	}

	/** Called to create the options menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.activity_apkxdownloader_layout, menu);
		return true;
	}

	/** Called when the activity is completely destroyed */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		log("APKXD::onDestroy");
		if (mTimer != null)
		{
			mTimer.cancel();
		}
	}

	@Override
    public void onDownloadProgress(DownloadProgressInfo progress) 
	{
		log("Progress: " + progress.mOverallProgress);

		// Integer percentage, truncated toward zero; a quarter of the total bytes gives 25.
		long overallPercent = (long)((float)progress.mOverallProgress / progress.mOverallTotal * 100F);
		handleOnDownloadProgress(overallPercent);
    }
	
	private final void onDownloadEnded(boolean success)
	{
		// Several completion states can arrive, and this guard makes the teardown and game launch
		// run only once. The flag is static, so it also holds for a recreated activity.
		if (mDownloadIsOver)
		{
			return;
		}
		mDownloaderClientStub.disconnect(this);
		mDownloaderClientStub = null;
		mDownloaderService = null;
		mDownloadIsOver = true;
		
        log("Download complete ...");

        handleOnDownloadProgress(100L);
        
        mProgressTextView.setText("Download complete !");
        
    	TimerTask task = new TimerTask() {
            public void run() 
            {
            	sendResult(true);
            }
        };

		mTimer = new Timer();
		// Keeps "Download complete !" on screen for 3 seconds. sendResult then runs on the Timer's
		// background thread, not the UI thread.
		mTimer.schedule(task, 3000);
	}

	/** Called when the download state changes: ends on completion, shows an error on the failing states */
	@Override
	public void onDownloadStateChanged (int newState) 
	{
		log("Download state changed: " + newState);
		switch (newState)
		{
		// State 5 ends the download; the failing states listed below all show the same error
		// dialog. The paused states (6 to 14) are no failure and show none.
		case 5:
			onDownloadEnded(true);
			break;
		case 16:
		case 17:
		case 18:
			showError();
			break;
		case STATE_FAILED_UNLICENSED:
			showError();
			break;
		case 19:
			showError();
			break;
		}
	}

	/** Default key handling */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	/** Default key handling */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}

	/** Android event called when a specific user action is triggered */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

	/** Called when the activity is paused */
	@Override
	protected void onPause() 
	{
		super.onPause();
		log("APKXD::onPause");
	}

	/** Called when the activity is restarted after being stopped */
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		log("APKXD::onRestart");
	}

	/** Reconnects the downloader client stub if a download was started */
	@Override
	protected void onResume() 
	{
		super.onResume();
		log("APKXD::onResume");
		
		if (mDownloaderClientStub != null)
		{
			// Reattaches to the download service so progress and state callbacks resume after the
			// activity was stopped.
			mDownloaderClientStub.connect(this);
		}
	}

	@Override
	public void onServiceConnected(Messenger m) 
	{
		log("Service is connected...");
		
		mDownloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		// The download can now be followed and controlled.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setEnabled(true);
		mPauseButton.setVisibility(View.VISIBLE);
		mPauseButton.setEnabled(true);
		mWiFiButton.setVisibility(View.VISIBLE);
		mWiFiButton.setEnabled(true);
		// Hands the service this client's messenger so that it sends progress and state changes
		// back here.
		mDownloaderService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		log("APKXD::onStart");
		// Runs on every start, so returning to the activity re-checks the files and starts the
		// game if they are complete.
		loadExpansionFile();
	}
	
	private final void loadExpansionFile()
	{
		log("Loading expansion file...");
        
        if (tryDownloadExpansionFile())
        {
        	log("APK expansion file download started...");
        }
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		log("APKXD::onStop");

		try 
		{
			if (mDownloaderClientStub != null)
			{
				mDownloaderClientStub.disconnect(this);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			log(e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}

	@Override
	public void onUserInteraction() 
	{
		super.onUserInteraction();
	}
	
	@Override
	protected void onUserLeaveHint() 
	{
		super.onUserLeaveHint();
	}
	
	/** Check if each APK expansion file is valid and exists */
	private final boolean expansionFileIsValid(FileInfo file) 
	{	
		/* We check the file expansion is existing */
		File destination = new File(file.mName);
		/* Check if the file exists, then the size from config for APKX created */
		if (destination.exists() && (destination.length() == file.mLength)) 
		{
			return true;
		}
		return false;
	}
	
	/** Shows a download error dialog; its button closes the activity */
    private final void showError()
    {
    	showErrorMessage("Download failed, please try again later");
    }
    
    private final void pauseDownloading()
    {
    	// No-op until onServiceConnected has set the service, and also after completion or while
    	// already paused.
    	if (mDownloadIsInPause || mDownloadIsOver || mDownloaderService == null)
    	{
    		return;
    	}
    	mDownloadIsInPause = true;
    	mDownloaderService.requestPauseDownload();
        mProgressTextView.setText("Download in pause...");
    }
    
    private final void resumeDownloading()
    {
    	// Mirrors pauseDownloading: it acts only while paused, before completion, with a connected
    	// service.
    	if (!mDownloadIsInPause || mDownloadIsOver || mDownloaderService == null)
    	{
    		return;
    	}
    	mDownloadIsInPause = false;
    	mDownloaderService.requestContinueDownload();
        mProgressTextView.setText("Resuming download...");
    }
    
    private final void exitOnError()
    {
		mDownloaderClientStub.disconnect(this);
    	mDownloaderClientStub = null;
    	mDownloaderService = null;
		finish();
    }
    
    private final void showErrorMessage(String message)
    {
        /* Showing to the user a problem occurred, then we close the activity */
    	if (mAlertDialog == null || !mAlertDialog.isShowing())
    	{
    		mAlertDialog = new AlertDialog.Builder(this).setMessage(message)
    		.setNeutralButton("Ok", 
    		new DialogInterface.OnClickListener() 
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				switch (which) 
    				{
    				case DialogInterface.BUTTON_NEUTRAL:
    					exitOnError();
    					break;
    				}
    			}
    		}
    		).show();
    	}
    }
    
    private final void handleOnDownloadProgress(long progress)
    {
    	// Progress updates are ignored while paused so the pause message stays visible.
    	if (mDownloadIsInPause)
    	{
    		return;
    	}
        mProgressBar.setProgress((int)progress);
        mProgressTextView.setText("Downloading... " + progress + " %");
    }
    
    private final void retryLoadingExpansionFile(long delayMillis)
    {
        TimerTask task = new TimerTask() 
        {
            public void run() 
            {
            	loadExpansionFile();
            }
        };

		Timer timer = new Timer();
		timer.schedule(task, delayMillis);
    }
}
