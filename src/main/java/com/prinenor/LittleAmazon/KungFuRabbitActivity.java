/*
 * Hosts a game whose engine lives in a native library loaded when the class initialises. On
 * creation the activity builds a GLSurfaceView with a renderer, creates the market, audio, sound,
 * asset and ad managers, then passes device facts and the APKX root path to the engine. Lifecycle
 * callbacks and touches are forwarded to native methods. onCreate stores the instance in the
 * static oThis, which the static helpers need, so those helpers work only after onCreate. The
 * static hasBeenPaused flag, set in onPause and cleared in onResume and onDestroy, decides whether
 * onStart and onResume resume the GL surface and call nativeOnRestart.
 */
package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.MatchResult;

public class KungFuRabbitActivity extends Activity {

	public static String     DownloadedPage;
	/**
	 * Set in initView from the GL surface's context; onBackPressed builds its dialog with it.
	 */
	public static Context    mContext                    = null;
	public static Handler    mHandler                    = null;
	private static  String   dataShared;

	/**
	 * Group 1 captures the digits of the MemTotal line, so "MemTotal:   1024 kB\n" yields "1024",
	 * a size in kB.
	 */
	private static final String MEMTOTAL_PATTERN = "MemTotal[\\s]*:[\\s]*(\\d+)[\\s]*kB\n";

	private static String TAG = "Lapinou";
	/**
	 * Being static, the flag outlives one activity instance in the same process; onDestroy resets
	 * it.
	 */
	private static boolean hasBeenPaused = false;
	/**
	 * Assigned in onCreate before initView runs; getMetrics, getScreenSize, openBrowser and
	 * getLocalization dereference it.
	 */
	private static   KungFuRabbitActivity       oThis              = null;

	public  static   KungFuRabbitAssetManager   mAssetMgr          = null;     // must be instantiated before it's used (so in OnCreate)
	public  static   KungFuRabbitAudio          mMusicManager      = null;     // music manager (must be instantiated before it's used.)
	public  static   KungFuRabbitSound          mEffectManager     = null;     // SFX manager   (must be instantiated before it's used.)
	public  static   MarketMgr                  mMarketMgr         = null;     // in app billing
	public static   KungFuRabbitAds            mAdvertiser        = null;     // ads manager

	static {
		// Runs when the class is initialised, so the library is loaded before any native method
		// below can be called.
		System.loadLibrary("kungfurabbit");
	}

	public KungFuRabbitActivity(){
		Log.i(TAG, "`KungFuRabbitActvity.KungFuRabbitActivity()' called.");
	}

	/**
	 * Matches Build.MODEL exactly and case-sensitively against the ten names, unlike the substring
	 * test used for "Kindle" in initView.
	 */
	public static final boolean belongsToTegra2Familly(){
		List<String> tegraList = new ArrayList<String> (10);
		tegraList.add("GT-I9220");
		tegraList.add("GT-I9108");
		tegraList.add("GT-I9103");
		tegraList.add("Transformer TF101");
		tegraList.add("A500");
		tegraList.add("A501");
		tegraList.add("Galaxy Nexus");
		tegraList.add("MZ601");
		tegraList.add("GT-P7510");
		tegraList.add("LG P990");

		if(tegraList.contains(Build.MODEL))
			return true;
		return false;
	}
	/**
	 * Number of fingers last reported to the engine, 0, 1 or 2.
	 */
	public  static   int                        mNbFinger          = 0;
	/**
	 * initView hands the current value to MyRenderer before setting it to true, so the renderer
	 * learns whether an earlier instance was created in this process; onDestroy clears it.
	 */
	public  static   boolean                    bAlreadyCreated    = false;

	private View SplashSurface ;
	private boolean bHasError;

	//	 OpenGL surface
	private GLSurfaceView glSurface;

	//	 Renderer
	private MyRenderer    mRenderer ;

	/** The initial splash dialog. */
	protected Dialog mSplashDialog;

	/**
	 * initView passes the files directory, the SDK level, Build.MANUFACTURER, Build.MODEL and
	 * Build.PRODUCT, in that order.
	 */
	public static native void nativeOnCreate(String filesDirPath, int sdkVer, String cpuName, String devName, String canonicalName);
	public static native void nativeOnPause();
	public static native void nativeOnRestart();
	public static native void nativeOnStop();
	public static native void nativeOnDestroy();
	public static native void nativeSetSurface(Surface surface);
	public static native void nativeSetWindowSize(int w, int h);
	/**
	 * Each call carries two coordinate pairs; when only one finger is down, the second pair is (0,
	 * 0).
	 */
	public static native void nativeAddFinger(int Index, float aX, float aY, float bX, float bY);
	public static native void nativeMoveFinger(int Index, float aX, float aY, float bX, float bY);
	public static native void nativeDeleteFinger(int Index, boolean FingerDropped, float aX, float aY, float bX, float bY);

	public static native void nativeViewInit(int width, int height, boolean bIsAdEnabled, boolean bIsMarketEnabled, boolean bIsSFXEnabled);
	public static native void nativeViewRenderFrame();

	public static native void nativeAddItem(int item_id);
	public static native void nativeSetAPKXRootPath(String rootPath);
	public static native void nativeSetDownloadedPage(String page, boolean timeout);
	public static native void nativeReloadTexture();
	public static native void nativeSetSpecialZoomFactor(float f, float e);

	/*
	 * Wrapper around the Logging class of Android SDK.
	 **/	
	private final void log(String str){
		Log.i(TAG, str);
	}

	/** Called when the activity is starting. 
	 * Initialize the activity...
	 * Make it 'alive'
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		log("`Activity.onCreate' called");
		// Must come before initView, which reaches oThis through getMetrics on Tegra 2 models.
		oThis = this;
		KungFuRabbitStatLogger.setContext(this);
		initView();
	}

	/***
	 * Little function to design for gaining some informations about available memory.
	 * Because various algorithms depend on this.
	 ***/	
	private static MatchResult matchSystemFile(String filePath, String pattern, int max) throws Exception {
		// Reads the file through a cat process. findWithinHorizon scans only the first max
		// characters, so a match further in counts as not found and a plain Exception is thrown;
		// IOExceptions are wrapped too.
		try {
			// open the file for reading //
			InputStream instream = new ProcessBuilder("/system/bin/cat", filePath).start().getInputStream();
			// prepare the file for searching of content //
			Scanner scanner = new Scanner(instream);
			// perform the search of content within selected range //
			if (scanner.findWithinHorizon(pattern, max) == null) {
				// not found //
				throw new Exception();
			}
			// otherwise : return the found result //
			return scanner.match();

		} catch (IOException e) {
			// if an exception occurs //
			throw new Exception(e);
		}
	}

	/***
	 * Read file as entire buffer
	 * @param inStream
	 * @return The String representation of the content regarding the 'inStream'
	 * @throws IOException 
	 */
	public static final String readFully(InputStream inStream) throws IOException {
		StringBuilder sbData = new StringBuilder();

		// Lines are joined with no separator, so content "12\n34" becomes "1234".
		Scanner scn = new Scanner(inStream);
		while(scn.hasNextLine())
			sbData.append(scn.nextLine());

		return sbData.toString();
	}

	/***
	 * little Java proxy for getting information about files like /proc/cpuinfo
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	private static int readSystemFileAsInt(String filePath) throws Exception {
		try {
			// open the file for reading //
			InputStream inStream = new ProcessBuilder("/system/bin/cat", filePath).start().getInputStream();

			String content = readFully(inStream);
			// The whole joined content must be a decimal int; any other text raises
			// NumberFormatException, which the catch wraps.
			return Integer.parseInt(content);

		} catch (Exception e){
			// if an exception occurs //
			throw new Exception(e);
		}
	}

	/*
	 * To get total available RAM
	 **/	
	public static int getRamInfo() throws Exception{
		// MemTotal must appear within the first 1000 characters of /proc/meminfo.
		int max = 1000;

		MatchResult mr = matchSystemFile("/proc/meminfo", MEMTOTAL_PATTERN, max);
		// The group count comes from MEMTOTAL_PATTERN, which has one capturing group.
		int count = mr.groupCount();						 					 
		if( count > 0 ){
			try {
				Log.i("LAPINOU", "RAM -> " + mr.group(1));
				return Integer.parseInt(mr.group(1));
			}
			catch (NumberFormatException e) {					
				throw new Exception(e);
			}
		}					
		else{
			throw new Exception(); 				
		}
	}

	public static float getCpuInfo() throws Exception{
		// The integer read from sysfs is returned widened to float.
		int maxFrequency = readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		
		Log.i("LAPINOU", "CPU -> " + maxFrequency);
		return maxFrequency;
	}

	public static DisplayMetrics getMetrics(){
		DisplayMetrics dm = new DisplayMetrics();				
		oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();				
		oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// A pixel count, not a diagonal: 800 x 480 gives 384000.
		return (width*height);
	}

	public static void onSurfaceLost(){
	}

	/**
	 * Forwards an item id to the C/C++ Engine
	 */
	protected void addItem(int item_id){
		nativeAddItem(item_id);
	}

	private String currentUser;
	String getCurrentUser() { return currentUser; }
	void setCurrentUser(String user){ 
		currentUser = user;
	}	

	//Opens the given URI in a browser
	public static void openBrowser(String uri)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Launched from the stored instance, so the call works only after onCreate.
		oThis.startActivity(browserIntent);
	}	

	//Asks for confirmation before exiting
	@Override
	public void onBackPressed() 
	{
		log("onBackPressed()");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Confirm exit");
		builder.setMessage("Do you want to exit ?");

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Do nothing if response 'No' 
			}
		});

		// Choosing Yes ends the whole process with exit code 0; No just closes the dialog.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Do the 'exit' action only on yes
				System.exit(0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();  	
	}

	//Kill the application
	private static final void killApp(){
		System.runFinalizersOnExit(true);
		System.exit(0);
	}

	@Override
	public void onConfigurationChanged(Configuration conf){
		super.onConfigurationChanged(conf);
	}	
	
	/*
	 * Manage the application lifecycle
	 * Focus, Starting, Stoping, Destroying..	
	 **/	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		log("onDestroyJava() " + this.isFinishing());
		// release market stuff
		mMarketMgr.onDestroyStuff();
		// stop native stuff       
		nativeOnDestroy();
		bAlreadyCreated = false;
		hasBeenPaused = false;
		// log informations        
		log("destruction ended.");		
		if(KungFuRabbitStatLogger.sessionIsStarted()) KungFuRabbitStatLogger.stopSession();
		// The process is killed only when the activity is truly finishing, not when it is torn
		// down to be recreated.
		if(this.isFinishing()) killApp();		
	}	

	/**
	 * In Pause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		log("onPauseJava()");
		// Setting the flag makes the next onStart and onResume resume the GL surface and restart
		// the engine.
		hasBeenPaused = true;	
		KungFuRabbitAudio.Pause();
		nativeOnPause();
		glSurface.onPause();
	}

	/* 
	 * In Resume() 
	 **/
	@Override
	protected void onResume() {
		log("onResumeJava()");
		// onStart tests this flag without clearing it, so after a stop and start both onStart and
		// this branch call glSurface.onResume and nativeOnRestart; the flag is cleared here.
		if( hasBeenPaused){			 
			hasBeenPaused = false;
			glSurface.onResume();
			nativeOnRestart();
			glSurface.bringToFront();
			mAdvertiser.ToFront();
		}		
		super.onResume();		
		mMarketMgr.onResumeStuff();
	}
	
	/*
	 * On Window Focus Changed()
	 **/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time focus returns, the GL view and the ads are raised and music is started.
		if(hasFocus){ 
			glSurface.bringToFront();
			mAdvertiser.ToFront();
			KungFuRabbitAudio.Start(false, 0);
		}   
	}
	/**
	 * Showing our startup Splash Screen
	 * from R.layout.splash.
	 */
	public void showSplashScreen(){
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		mSplashDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSplashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSplashDialog.setContentView(R.layout.splash);
		// Not cancelable, so the back key does not close it; only removeSplashScreen dismisses it.
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();
	}

	/**
	 * Remove Splash Screen
	 */
	public void removeSplashScreen() {
		// The null check lets this be called more than once, or before any splash was shown.
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}
	}

	/**
	 * Sets a fixed size for the GL surface buffer.
	 */
	public final void setGLSurfaceFixedSize(int w, int h){
		log("Before setting fixed size...");
		// This fixes the size of the surface's buffer independently of the view's on-screen size.
		glSurface.getHolder().setFixedSize(w, h);
		log("After setting fixed size...");
	}

	/*
	 * Returns the running activity instance.
	 **/
	public Activity getThis() {
		return oThis;
	}
	
	/*
	 * getDeviceName()
	 **/
	public static String getDeviceName(){
		return Build.MODEL;
	}

	/*
	 * Builds the view hierarchy and initializes the GL surface and managers.
	 **/
	private final void initView(){

		// Go to full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView below, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Let's show some image while loading the animations
		showSplashScreen();

		log("onCreateJava()");
		setContentView(R.layout.main);
		glSurface = (GLSurfaceView)findViewById(R.id.glSurface);
		// Receives bAlreadyCreated before the flag is set to true two lines below.
		mRenderer = new MyRenderer(getApplication(), bAlreadyCreated, this);

		mContext = this.glSurface.getContext();
		bAlreadyCreated = true;

		// Models whose name contains "Kindle" get their own EGL configuration and an RGBA_8888
		// holder format; all others use the second chooser call.
		if(android.os.Build.MODEL.contains("Kindle")){			
			log("Kindle spotted :-)");

			glSurface.setEGLConfigChooser(8 , 8 , 8 , 0 , 16, 0);
			glSurface.getHolder().setFormat (PixelFormat.RGBA_8888);
		}
		else{
			glSurface.setEGLConfigChooser(5 , 6 , 5 , 0, true);				 
		}

			// Render at a reduced resolution on Tegra 2 devices
			if(belongsToTegra2Familly()){
				DisplayMetrics dm = KungFuRabbitActivity.getMetrics();
				if(dm != null){
					// Renders at 80% of screen size and tells the engine to zoom by 1.25, the
					// reciprocal of 0.8. For example, 1280x800 becomes a 1024x640 buffer, and 1024
					// x 1.25 = 1280.
					glSurface.getHolder().setFixedSize((int)(dm.widthPixels*0.8f), (int)(dm.heightPixels*0.8f));
					nativeSetSpecialZoomFactor(1.25f, 1.25f);
				}
			}

			glSurface.setRenderer( mRenderer );

			log("has been paused: " + hasBeenPaused);

			// Created on the thread running onCreate and shared with MarketMgr.
			mHandler = new Handler();
			mMarketMgr = new MarketMgr(this, mHandler);
			mMusicManager = new KungFuRabbitAudio(this);
			// On the first creation in a process, hasBeenPaused is false here.
			mEffectManager = new KungFuRabbitSound(this, hasBeenPaused);
			File filesDir = oThis.getApplicationContext().getFilesDir(); 
			final int sdk = android.os.Build.VERSION.SDK_INT;
			glSurface.setPreserveEGLContextOnPause(true);					  
			  
			mAssetMgr = new KungFuRabbitAssetManager(this);			 
			mAdvertiser = new KungFuRabbitAds(this);	

			// Called only after every manager above has been constructed.
			nativeOnCreate(filesDir.toString(), sdk, android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.PRODUCT);					 			 
			Bundle bundle = this.getIntent().getExtras();
			String packageName = this.getPackageName();
			// The launching intent must carry extras with the key packageName + "APKXRootPath";
			// with no extras, getExtras returns null and this line throws.
			String apkx_path = bundle.getString(packageName+"APKXRootPath");
			nativeSetAPKXRootPath(apkx_path);

	}	

	/*
	 * When the activity is stopped
	 **/
	@Override
	protected void onStop() {
		super.onStop();
		log("onStopJava()");

		// The renderer is marked stopped before the engine's own stop call.
		mRenderer.setStopped(true); 	 
		KungFuRabbitAudio.Pause();
		nativeOnStop();
		
		mMarketMgr.onStopStuff();
	}

	/*
	 * When the activity is started
	 **/
	@Override
	public void onStart() {
		log("onStartJava()");
		// The activity is about to become visible. 
		log("hasBeenPaused: " + hasBeenPaused);
		// Normaly if the activity has been paused for some reason
		if( hasBeenPaused ){			 
			glSurface.onResume();	
			nativeOnRestart(); // reset OpenGL stuff and so on...		  
		}				
		super.onStart();

		// The market is registered again on every start, using the GL surface's context.
		mMarketMgr.RegisterMarket(glSurface.getContext());		 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)            
	{  
		// For a first finger down, engine finger 1 is reported. When isNumberOne is set with one
		// finger tracked, the new touch becomes finger 2 with pointer 1 listed first. Clearing
		// released routes the next up to the first release branch.
		if( event.getActionMasked() == MotionEvent.ACTION_DOWN){
			if( !isNumberOne){
				mNbFinger = 1;                                     
				nativeAddFinger(1, event.getX(0), event.getY(0), 0.f, 0.f);                     
			}
			else if( isNumberOne && mNbFinger == 1){
				mNbFinger = 2;
				nativeAddFinger(2, event.getX(1), event.getY(1), event.getX(0), event.getY(0));
			}                   
			released = false;           
		}       

		// A second pointer at index 1 is reported with pointer 0 first. At index 0 with
		// isNumberOne set, the order is reversed so the surviving finger stays the first pair.
		if( event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
			if( event.getActionIndex() == 1 ){
				mNbFinger = 2;
				nativeAddFinger(2, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			else if( event.getActionIndex() == 0 && isNumberOne && mNbFinger == 1){
				mNbFinger = 2;
				nativeAddFinger(2, event.getX(1), event.getY(1), event.getX(0), event.getY(0));
			}
		}

		// Every event, downs and ups included, also sends a move for the current pointers; with
		// two or more, isNumberOne picks the order so the engine's first pair stays the same
		// physical finger.
		if(event.getPointerCount() == 1){
			nativeMoveFinger(1, event.getX(0), event.getY(0), 0.f, 0.f);
		}
		if( event.getPointerCount() > 1){
			if( !isNumberOne ){
				nativeMoveFinger(2, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			else
				nativeMoveFinger(2, event.getX(1), event.getY(1), event.getX(0), event.getY(0));
		}

		// First up after a down. Without isNumberOne: a lone pointer ends the touch. If pointer 0
		// of two lifts, isNumberOne is set because the surviving finger, now pointer 0, was the
		// engine's second. If pointer 1 lifts, finger 2 is removed with false.
		if( (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked()==MotionEvent.ACTION_POINTER_UP) && !released){
			if( !isNumberOne){
				released = true;
				if( event.getPointerCount() == 1 && mNbFinger == 1){
					mNbFinger = 0;
					nativeDeleteFinger(1, true, event.getX(0), event.getY(0), 0.f, 0.f);
					isNumberOne = false;
				}
				else if( event.getPointerCount() == 2 && event.getActionIndex() == 0 && mNbFinger == 2){
					isNumberOne = true;
					mNbFinger = 1;
					nativeDeleteFinger(2, true, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				}
				else if( event.getPointerCount() == 2 && event.getActionIndex() == 1){
					mNbFinger = 1;
					nativeDeleteFinger(2, false, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				}
			}
			else if( isNumberOne){
				if( event.getPointerCount() > 1){
					mNbFinger = 1;
					nativeDeleteFinger(2, false, event.getX(1), event.getY(1), event.getX(0), event.getY(0));         

				}              
				else{
					isNumberOne = false;
					mNbFinger = 0;
					nativeDeleteFinger(1, true, event.getX(0), event.getY(0), 0.f, 0.f);
				}
			}
		}       
		else if( (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP|| event.getActionMasked() == MotionEvent.ACTION_UP) && released){
			if( !isNumberOne){
				if( event.getPointerCount() == 2){
					mNbFinger = 1;
					nativeDeleteFinger(2, false, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				}
				else{
					mNbFinger = 0;
					nativeDeleteFinger(1, true, event.getX(0), event.getY(0), 0.f, 0.f);
					isNumberOne = false;
				}
			}
			else if( isNumberOne){
				if( event.getPointerCount() == 1){
					isNumberOne = false;
					mNbFinger = 0;
					nativeDeleteFinger(1, true, event.getX(0), event.getY(0), 0.f, 0.f);
				}
				else{
					mNbFinger = 1;
					nativeDeleteFinger(2, false, event.getX(1), event.getY(1), event.getX(0), event.getY(0));
				}
			}

			// getPointerCount still includes the lifting pointer: with three fingers down and one
			// lifted, the count is 3 and mNbFinger has just dropped to 1, so pointers 0 and 1 are
			// re-added as finger 2.
			if( event.getPointerCount() > 2 && mNbFinger >= 1 ){
				mNbFinger = 2;
				nativeAddFinger(2, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
		}

		// Returning true consumes every touch event.
		return true;
	}


	//To prevent event floods ;-)
	private boolean released = false;
	/**
	 * True after the engine's first finger lifted while its second stayed down; it swaps the
	 * pointer order reported to the engine.
	 */
	private boolean isNumberOne = false;
	private boolean hasBeenSaved = false;
	private int httpTryCount = 0;

	public static String getLocalization(){
		Log.i(TAG, oThis.getResources().getConfiguration().locale.getCountry());
		// The country code of the current locale, which is empty when the locale has none.
		return oThis.getResources().getConfiguration().locale.getCountry();
	}

}
