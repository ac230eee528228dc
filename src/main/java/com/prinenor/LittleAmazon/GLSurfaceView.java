package com.prinenor.LittleAmazon;

import android.content.Context;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: remembers the config it was asked for and hands the GL thread's calls to the
 * game's Renderer.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	/** Renderer of the game, told of the config the view asked for */
	public interface Renderer
	{
		void onSurfaceCreated(GL10 gl, EglConfigInfo config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl) throws InterruptedException;
		void onExit();
		void logLastSwapDuration(long duration, long expected);
	}

	/** Sizes of the EGL config the view was asked for */
	public static class EglConfigInfo
	{
		private final int mRed, mGreen, mBlue, mAlpha, mDepth, mStencil;

		EglConfigInfo(int red, int green, int blue, int alpha, int depth, int stencil)
		{
			mRed = red;
			mGreen = green;
			mBlue = blue;
			mAlpha = alpha;
			mDepth = depth;
			mStencil = stencil;
		}

		@Override
		public String toString()
		{
			return "R" + mRed + " G" + mGreen + " B" + mBlue + " A" + mAlpha + " depth " + mDepth + " stencil " + mStencil;
		}
	}

	/** The platform's default choice: RGB565 with a 16-bit depth buffer */
	private EglConfigInfo mConfigInfo = new EglConfigInfo(5, 6, 5, 0, 16, 0);

	public GLSurfaceView(Context context)
	{
		super(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
	{
		super.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
		mConfigInfo = new EglConfigInfo(red, green, blue, alpha, depth, stencil);
	}

	/** Chooses a config of the given color sizes, with a 16-bit depth buffer when depth is asked */
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, boolean depth)
	{
		setEGLConfigChooser(red, green, blue, alpha, depth ? 16 : 0, 0);
	}

	public void setRenderer(final Renderer renderer)
	{
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				renderer.onSurfaceCreated(gl, mConfigInfo);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				renderer.onSurfaceChanged(gl, width, height);
			}

			public void onDrawFrame(GL10 gl)
			{
				try
				{
					renderer.onDrawFrame(gl);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		});
	}
}
