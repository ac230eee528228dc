package com.prinenor.LittleAmazon;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * 
 * Handle resource like any other Asset classes but from ExtraDataResourceFile
 *
 */
public final class ExtraDataAsset extends Asset
{
	private final ExtraDataResourceFile mExtraDataResourceFile;
	private final String mExtraDataResourceFileName;

	public ExtraDataAsset(String filename, AssetManager assetMgr, String extraDataResourceFileName, ExtraDataResourceFile extraDataResourceFile) 
	{
		super(filename, assetMgr);
		
		mExtraDataResourceFileName = extraDataResourceFileName;
		mExtraDataResourceFile = extraDataResourceFile;
	}

	/** Asset Open function overridden for resource file */
	public final boolean Open()
	{
		try
		{
			// mFilename is the entry path inside the archive registered under
			// mExtraDataResourceFileName.
			mInputStream = mExtraDataResourceFile.loadResource(mExtraDataResourceFileName, mFilename);
			// The archive has no such entry.
			if (mInputStream == null)
			{
				return false;
			}
			// WARNING "available" function is an estimation...
			mLength = mInputStream.available();
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "Exception occured while opening the file...");
			e.printStackTrace();
			// Like Asset.Open, this reports the failure instead of marking the asset open.
			return false;
		}
		mInputStream.mark(mLength);
		
		mIsOpen = true;
		mPosition = 0;
		return true;
	}
}
