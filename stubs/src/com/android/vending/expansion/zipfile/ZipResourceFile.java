/*
 * Stand-in for the APK expansion zip file library: the entries of one zip file, read through
 * java.util.zip.
 */
package src.com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile
{
	private final ZipFile mZipFile;

	public ZipResourceFile(String zipFileName) throws IOException
	{
		mZipFile = new ZipFile(zipFileName);
	}

	/** A stream on the entry, or null when the zip has no such entry */
	public InputStream getInputStream(String assetPath) throws IOException
	{
		ZipEntry entry = mZipFile.getEntry(assetPath);
		return entry == null ? null : mZipFile.getInputStream(entry);
	}
}
