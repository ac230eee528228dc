/*
 * Reads one file from the app's AssetManager through a single stream and tracks a byte position
 * against a length taken when the file is opened. Open must run before Read, GetNextChar, Seek or
 * Close, because each of them uses the stream that Open creates. Open marks the start of the
 * stream so that Seek can reset to it and read forward to the wanted offset. IsEof compares the
 * tracked position with that length.
 */
package com.prinenor.LittleAmazon;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Asset {

	protected String mFilename;
	protected InputStream mInputStream;
	protected boolean mIsOpen;
	protected int mPosition;
	/**
	 * Set by Open from available(); IsEof compares against it and Seek sizes its scratch buffer
	 * with it.
	 */
	protected int mLength;
	/**
	 * Bytes returned by the latest Read: 0 before any read, and -1 once the end of the stream is
	 * reached.
	 */
	protected int mReadLength;
	
	private AssetManager mAssetMgr;
	
	public Asset(String filename, AssetManager assetMgr)
	{
		mFilename = filename;
		mAssetMgr = assetMgr;
		mIsOpen = false;
		mReadLength = 0;
		mLength = 0;
	}
	
	public boolean Close()
	{
		try
		{
			mInputStream.close();
			mIsOpen = false;
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "IOException on close function");
			e.printStackTrace();
		}
		
		return true;
	}
	
	public int GetFileSize()
	{
		return mLength;
	}
	
	public byte GetNextChar()
	{
		byte nextChar = 0;
		
		try
		{
			byte[] buff = new byte[1];
			int nRead = mInputStream.read(buff, 0, 1);
			// Only a byte actually read moves the position, so at the end of the stream this
			// returns 0 and the position stays unchanged.
			if (nRead == 1)
			{
				mPosition += nRead;
				nextChar = buff[0];
			}
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "IOException on GetNextChar function");
			e.printStackTrace();
		}
		
		return nextChar;
	}
	
	public int GetReadLength()
	{
		return mReadLength;
	}
	
	public boolean IsEof()
	{
		return (mPosition == mLength);
	}
	
	public boolean IsOpen()
	{
		return mIsOpen;
	}
	
	public boolean Open()
	{
		try
		{
			mInputStream = mAssetMgr.open(this.mFilename);
			// WARNING "available" function is an estimation...
			mLength = mInputStream.available();
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "Exception occured while opening the file...");
			e.printStackTrace();
			return false;
		}
		// The mark limit equals the whole length, so Seek can still reset to the start after
		// reading up to mLength bytes.
		mInputStream.mark(mLength);
		
		mIsOpen = true;
		mPosition = 0;
		
		return true;
	}

	public void Read(int size, byte[] buffer)
	{
		mReadLength = 0;
		
		try
		{
			mReadLength = mInputStream.read(buffer, 0, size);
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "IOException on read function");
			e.printStackTrace();
		}
		
		// At the end of the stream read gives -1, which must not move the position back.
		if (mReadLength > 0)
		{
			mPosition += mReadLength;
		}
	}
	
	/** Moves in the stream by reading: origin 0 from the start, 1 from the current position, 2 from the end */
	public boolean Seek(int offset, int origin)
	{
		try
		{
			byte[] buff = new byte[mLength];
			switch (origin) {
			case 0:
				mInputStream.reset();
				mInputStream.read(buff, 0, offset);
				mPosition = offset;
				break;
			case 1:
				mInputStream.read(buff, 0, offset);
				mPosition += offset;
				break;
			case 2:
				mInputStream.reset();
				// Offset counts back from the end: an offset of 10 on a length of 100 gives
				// position 90, reached by reading 90 bytes from the start.
				mPosition = mLength - offset;
				mInputStream.read(buff, 0, mPosition);
				break;
			}
		}
		catch (IOException e)
		{
			Log.i("Lapinou", "IOException on Seek function");
			e.printStackTrace();
		}
		
		return true;
	}
	
	public int TellPosition()
	{
		return mPosition;
	}
	
}
