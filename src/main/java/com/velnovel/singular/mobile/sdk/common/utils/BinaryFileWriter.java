/*
 * Writes raw bytes to a file that it recreates empty on construction, then flushes and closes it
 * in complete. Open and write failures are logged, not thrown. If the stream could not be opened
 * it stays null, and each later write fails and is logged.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryFileWriter {

	private static final String TAG = "BinaryFileManager";
	private FileOutputStream fileOutputStream;
	
	public BinaryFileWriter(String dirPath, String fileName)
	{
		try {
			Loglog.i(TAG, "File Path:" + dirPath + fileName);
			File dir = new File(dirPath);
			if ( dir.exists() || dir.mkdirs() )
			{
				// The path is plain concatenation, so dirPath needs a trailing separator: "/a/b/"
				// and "f.bin" give "/a/b/f.bin".
				File file = new File(dirPath + fileName);
				
				if ( file.exists() )
				{
					file.delete();
				}
				
				if ( file.exists() || file.createNewFile() )
				{
					fileOutputStream = new FileOutputStream(dirPath + fileName);
				}
			}
		} catch (IOException e) {
			Loglog.i(TAG, e.getMessage());
		}
	}
	
	public void write(byte[] data, int offset, int length)
	{
		try {
			fileOutputStream.write(data, offset, length);
		} catch (Exception e) {
			Loglog.i(TAG, e.getMessage());
		}
	}
	
	public void write(byte[] data)
	{
		try {
			fileOutputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			Loglog.i(TAG, e.getMessage());
		}
	}
	
	public void complete()
	{
		if ( fileOutputStream != null )
		{
			try {
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (IOException e) {
				Loglog.i(TAG, e.getMessage());
			} finally {
				// Cleared even when close throws, so a second call to complete does nothing.
				fileOutputStream = null;
			}
		}
	}
}
