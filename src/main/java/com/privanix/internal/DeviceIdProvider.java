/*
 * Returns a device id. An id set in the options wins; otherwise a random UUID is written once to a
 * file in the app's files directory and read back, and the result is cached in a static field for
 * the rest of the process.
 */
package com.privanix.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdProvider 
{
	private static String cachedDeviceId;

	public static synchronized String getDeviceId(Context context, ClientOptions opts)
	{		
		if(opts.getDeviceId() != null)
		{
			return opts.getDeviceId().toString();
		}
		
		if(cachedDeviceId == null) 
		{		
			try 
			{
				File idFile = new File(context.getFilesDir(), "DeviceId");
				
				if(!idFile.exists())
				{
					writeFileText(idFile, UUID.randomUUID().toString());
				}
				
				// The id is read back even right after it is written, so the cached value always
				// equals the file's content.
				cachedDeviceId = readFileText(idFile);
			} 
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		
		return cachedDeviceId;
	}
	
	private static String readFileText(File file) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(file, "r");
		
        byte[] b = new byte[(int)f.length()];
        f.readFully(b);
        f.close();
        
        return new String(b);
	}
	
	private static void writeFileText(File file, String text) throws IOException
	{
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(text.getBytes());
		}
	}
}
