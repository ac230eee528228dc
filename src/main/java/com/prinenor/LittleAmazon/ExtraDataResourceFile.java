package com.prinenor.LittleAmazon;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import src.com.android.vending.expansion.zipfile.ZipResourceFile;

/**
 * 
 * Contains a map of all ZipResourceFile used.
 * It is used to work with ExtraDataAssets.
 *
 */
public class ExtraDataResourceFile
{
	/** Map of the extra data resource files used */
	Map<String, ZipResourceFile> mZipResourceFiles = null;
	
	/** Constructor of the ResourceFile */
	public ExtraDataResourceFile()
	{
		// Keys end with "/" so that they match as path prefixes.
		mZipResourceFiles = new HashMap<String, ZipResourceFile>();
	}
	
	/** Register the ZipResourceFile used in this map */
	public final void addZipResourceFile(String key, ZipResourceFile value)
	{
		mZipResourceFiles.put(key, value);
	}
	
	/** Get the key of the resource file whose name prefixes the given path, or null */
	public final String getExtraDataResourceFileName(String path)
	{
		// The map is a HashMap, so if one key prefixes another, either one may be returned.
		for (Map.Entry<String, ZipResourceFile> entry : mZipResourceFiles.entrySet())
		{
			String key = entry.getKey();
			if (path.startsWith(key))
			{
				return key;
			}
		}
		return null;
	}
	
	/** Open a stream on a file inside the given resource file, or null when it holds no such file */
	public final InputStream loadResource(String extraDataResourceFileName, String filename) throws IOException
	{
		// A failure to read reaches the caller, ExtraDataAsset.Open, which logs it.
		return mZipResourceFiles.get(extraDataResourceFileName).getInputStream(filename);
	}
}
