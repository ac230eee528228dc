/*
 * Gives native code a file-like API over app assets, addressed by file name. The constructor
 * stores the activity and its AssetManager and creates the open-file map. Open builds either an
 * ExtraDataAsset, when the name falls inside the registered extra-data file, or a plain Asset, and
 * stores it under the name. Every other method looks the name up and delegates to it. Exceptions,
 * including unknown names, are logged and turned into defaults: 0, false, a zero char, an
 * unchanged buffer, or true for IsEof.
 */
package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KungFuRabbitAssetManager 
{
	public static Activity mActivity = null;
	/**
	 * Set through SetExtraDataResourceFile; while it is null, every Open builds a plain Asset.
	 */
	private static ExtraDataResourceFile mExtraDataResourceFile = null;
		
	// Current pack
	public static Map<String,Asset> m_Assets = null;

	// Assets directory
	public static AssetManager mAssetMgr = null;
	
	/**
	 * Constructor
	 * @param _mActivity
	 */
	public KungFuRabbitAssetManager(final Activity _mActivity)
	{
		// Open fails with false until this has run, because m_Assets and mAssetMgr are still null.
		mActivity = _mActivity;
		//Create Asset Manager
		mAssetMgr = mActivity.getAssets(); 

		//Create hashmap
		m_Assets = new HashMap<String,Asset>();	
	} 	

	public static void Create(String sFileName)
	{
	}	
	
	
	public static int GetFileSize( String filename )
	{
		int iSize=0;
		try
		{
			// An unknown name makes get return null; the resulting exception is caught and 0 is
			// returned.
			iSize =	m_Assets.get(filename).GetFileSize();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in GetFileSize method on "+filename);
			e.printStackTrace();
		}
		return iSize;
	}
	
	public static int GetReadLength( String filename )
	{
		int iSize=0;
		try
		{
			iSize =	m_Assets.get(filename).GetReadLength();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in GetReadLength method on "+filename);
			e.printStackTrace();
		}
		return iSize;
	}	
	
	public static boolean Open(String sFileName)
	{
		try
		{
			
			
			Asset oAsset = null;
			
			String extraDataFileName = null;
			
			if (mExtraDataResourceFile != null)
			{
				extraDataFileName = mExtraDataResourceFile.getExtraDataResourceFileName(sFileName);
			}
			
			if (extraDataFileName != null)
			{
				// The returned name is treated as a leading part of sFileName: "pack.dat" (length
				// 8) with "pack.dat/a.png" gives the sub-file "/a.png".
				String sSubFile = sFileName.substring(extraDataFileName.length());
				
			
				oAsset = new ExtraDataAsset(sSubFile, mAssetMgr, extraDataFileName, mExtraDataResourceFile);
			}
			else
			{
				oAsset = new Asset(sFileName, mAssetMgr);
			}

			// The entry is stored before opening, so a failed Open still leaves it in the map
			// until Close.
			m_Assets.put(sFileName,oAsset);
			return oAsset.Open();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception while Getting object "+ sFileName +" in Dictionary [ "+e+" ]");
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Close File
	 */
	public static boolean Close(String filename)
	{
		boolean result = false;
		try 
		{
			result = m_Assets.get(filename).Close();
			// The entry is removed only when the asset's Close does not throw.
			m_Assets.remove(filename);
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in Close method on "+filename);
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] Read(int _nSize,byte[] _sDatas,String filename)
	{
		try
		{
			// Read
			m_Assets.get(filename).Read(_nSize, _sDatas);		
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in Read method on "+filename);
			e.printStackTrace();
		}
		// Returns the buffer that was passed in, filled by the asset or untouched on failure.
		return _sDatas;
	}
	
	public static char GetNextChar(String filename) throws IOException
	{
		char ret=0;
		try
		{
			// Every exception is caught here, so the declared IOException never reaches the
			// caller; failure yields a zero char.
			ret = (char) (m_Assets.get(filename).GetNextChar());
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in GetNextChar method on "+filename);
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Seek
	 * @param offset
	 * @param whence
	 * @return
	 */
	public static boolean Seek(int offset, int whence,String filename)
	{
		boolean result = false;
		try
		{
			result = m_Assets.get(filename).Seek(offset,whence);
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in Seek method on "+filename);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Return current position
	 * @return
	 */
	public static int TellPosition(String filename)
	{
		int result = 0;		
		try
		{
			result = m_Assets.get(filename).TellPosition();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in TellPosition method on "+filename);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Return true if the end of file is reached
	 * @return
	 */
	public static boolean IsEof(String filename)
	{
		// Defaults to true, so a missing or failing file reads as already ended.
		boolean result = true;
		try
		{
			result = m_Assets.get(filename).IsEof();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in IsEof method on "+filename);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Return true if the file is open
	 * @return
	 */
	public static boolean IsOpen(String filename)
	{
		boolean result = false;
		try
		{
			result = m_Assets.get(filename).IsOpen();
		}
		catch (Exception e)
		{
			Log.i("Lapinou","Exception occured in IsOpen method on "+filename);
			e.printStackTrace();
		}
		return result;
	}
	
	 public static void SetExtraDataResourceFile(ExtraDataResourceFile extraDataFile) 
	 {
		 mExtraDataResourceFile = extraDataFile;
	 }
}
