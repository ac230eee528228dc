/*
 * Bridges GL surface callbacks to the native engine. The first surface creation probes the GL
 * extension string for the supported compressed texture formats and caches display metrics. It
 * then initializes the native view and removes the splash screen. Later creations reload native
 * textures only when setStopped(true) was called first. Drawing and resizing are passed straight
 * to native calls, and the static initialized and bHasBeenStopped flags are shared by all
 * instances.
 */
package com.prinenor.LittleAmazon;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
	
	  /**
	   * Starts true. setStopped writes it, and only the re-creation branch of onSurfaceCreated
	   * reads it and clears it.
	   */
	  static boolean bHasBeenStopped=true;


	/**
	 * 16,666,666 ns is about one sixtieth of a second (1,000,000,000 / 60).
	 */
	private static long sAnimationInterval = 16666666L;

	// The renderer uses nanoseconds internally
	private long mLastTickInNanoSeconds;

    private static boolean mSupportsPVR = false;
    private static boolean mSupportsDXT = false;
    private static boolean mSupportsATITC = false;    
    private static DisplayMetrics mDisplayMetrics = null;
    private static KungFuRabbitActivity mKungFuRabbitActivity = null;
	

	/**
     * Constants
     */
    private static final long NANOSECONDSPERSECOND = 1000000000L;
    private static final long NANOSECONDSPERMILLISECOND = 1000000;
    

	/**
	 * Static, so the constructor's alreadyInitialized value overwrites it for every instance.
	 */
	static boolean initialized;

	Application mApplication;

	/**
	 * @param alreadyInitialized whether the view has already been initialized
	 */
	public MyRenderer(	Application						aApplication,
						boolean 						alreadyInitialized,
						KungFuRabbitActivity			aActivity) 
	{
		mApplication 	= aApplication;
		initialized 	= alreadyInitialized;
		mKungFuRabbitActivity = aActivity;
	}
	
    private final void initView(DisplayMetrics metrics, boolean supportsPVR, boolean supportsDXT, boolean supportsATITC) {
        if(supportsATITC) {
        	Log.v("Lapinou", ">>> Support ATITC!!!!!");
        }
        KungFuRabbitActivity.nativeViewInit(metrics.widthPixels, metrics.heightPixels, supportsPVR, supportsDXT, supportsATITC);        
		mKungFuRabbitActivity.removeSplashScreen();
        
    }
    
    /**
     * Must run after onSurfaceCreated has filled the cached values. mDisplayMetrics starts as
     * null, and initView reads its width and height.
     */
    public final void initView() {
    	initView(mDisplayMetrics, mSupportsPVR, mSupportsDXT, mSupportsATITC);
    }

	@Override
	public void onDrawFrame(GL10 gl) throws InterruptedException {

			KungFuRabbitActivity.nativeViewRenderFrame();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// The viewport covers the whole new surface before the native side learns the size.
		gl.glViewport(0, 0, width, height);

		KungFuRabbitActivity.nativeSetWindowSize(width, height);

	}

	@Override
	public void onExit() {
		
	}
	
	public void setStopped(boolean aStopValue) 
	{
		bHasBeenStopped=aStopValue;
	}

	@Override
	public void logLastSwapDuration(long duration, long expected) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, GLSurfaceView.EglConfigInfo configInfo) 
	{
		 Log.v("Lapinou", ">>> OGL config : " + configInfo);
		 
		 // First creation: the flag is set at once, so every later surface creation takes the
		 // reload branch instead.
		 if ( ! initialized ) {
		        initialized = true;
		        
		       final String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		        Log.i("Lapinou", extensions);
		       // Plain substring tests. For example, an extension string containing
		       // "GL_EXT_texture_compression_s3tc" sets mSupportsDXT even when the OES name is
		       // absent.
		       mSupportsPVR = extensions.contains("GL_IMG_texture_compression_pvrtc");
		       mSupportsDXT = extensions.contains("GL_OES_texture_compression_S3TC") 
		                || extensions.contains("GL_EXT_texture_compression_s3tc");
		       mSupportsATITC = extensions.contains("GL_ATI_texture_compression_atitc") || extensions.contains("GL_AMD_compressed_ATC_texture");
		               
		       // The metrics are fetched before initView because initView passes their pixel size
		       // to nativeViewInit.
		       mDisplayMetrics = KungFuRabbitActivity.getMetrics();                
		       initView();
		 }
		 else {
			 
			Log.v("Lapinou", "Has been previously Stoped " +bHasBeenStopped);
			 if(bHasBeenStopped) {
					 Log.i("Lapinou", "nativeReloadTexture()");
					 // The flag is cleared here, so a later surface re-creation skips the reload
					 // unless setStopped(true) is called again.
					 bHasBeenStopped = false;
					 KungFuRabbitActivity.nativeReloadTexture();
					 mKungFuRabbitActivity.removeSplashScreen();
			 }
		 }
	}

}
