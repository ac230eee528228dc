/*
 * Downloads a URL with HTTP Basic authentication into the Android/obb directory of external
 * storage, copying the response one byte at a time and logging progress against a fixed total of
 * 32000000 bytes. The method returns true on success; any exception is caught, logged, and turns
 * into false.
 */
package com.prinenor.LittleAmazon;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.android.vending.licensing.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	
	/** Returns false when the download failed, leaving no partly written file */
	public final boolean downloadFile(Context context, String file_url, String username, String password, String filename){
		File partial = null;
		try {
			URL url = new URL(file_url);
			String auth = username+":"+password;
			// The header value is the Base64 of "username:password"; for example, username "a" and
			// password "b" encode the text "a:b".
			String authentication = Base64.encode(auth.getBytes());
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			// A request body would turn the GET into a POST.
			urlConnection.setDoOutput(false);
			urlConnection.setRequestProperty("Authorization", "Basic " + authentication);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" ;
			File directory = new File(path);
			directory.mkdirs();
			File file = new File(path, filename);	
			
			InputStream inputStream = urlConnection.getInputStream();
			OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
			// This is set only once the output file is open. A failure before this point, such as
			// a bad URL or an HTTP error raised by getInputStream, leaves nothing to delete.
			partial = file;
			int curProgress = 0;
			int bytesRead;
			do
			{
				 // read() returns a single byte from 0 to 255, or -1 at end of stream, so
				 // bytesRead holds a byte value and not a count.
				 bytesRead = inputStream.read();
					if (bytesRead == -1)
						break;
			    curProgress++;
			    // The percentage uses the fixed total, not the real length: after 16000000 bytes
			    // it shows 50%, and a longer response goes past 100%.
			    Log.i("Lapinou", "Current progress: " + curProgress + " / " 
			    + 32000000 + " [" + (curProgress/(float)32000000)*100 + "%]");
				outputStream.write(bytesRead);
			}
			while (bytesRead != -1);
			
			outputStream.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			// Every failure is logged and swallowed; a partly written file is removed.
			Log.i("Lapinou","Failed to reach URL: " + file_url + "[" + e + "]");
			e.printStackTrace();
			if (partial != null)
			{
				partial.delete();
			}
			return false;
		}
	}	
}
