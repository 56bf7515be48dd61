package com.lannotro.fts15;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Counts boot attempts in a private file. Each ShouldEnterSafeMode call increments the count and
 * writes it back; SetBootNumber can also set it directly.
 */
public class BootManager 
{
	static Context mContext;
	
	final static String mBootFile = "BootAttempts";
	
	public static void SetBootNumber( int number )
	{
		// save the boot number to a file
		FileOutputStream fos;
		try 
		{
			fos = mContext.openFileOutput(mBootFile, Context.MODE_PRIVATE);
			if (fos != null)
			{
				// The count is stored as decimal text, for example 3 as "3".
				fos.write(Integer.toString(number).getBytes());
				fos.close();
			}
		} 
		catch (FileNotFoundException e) { e.printStackTrace(); }
		catch (IOException e)  	 		{ e.printStackTrace(); }		
	}
	
	public static void SetContext(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Reads the stored count, adds one and saves it. For example, a stored "3" becomes 4, which
	 * returns true; stored values 0 to 2 return false. A missing file keeps the count at 0.
	 */
	public static boolean ShouldEnterSafeMode()
	{
		Integer bootNum = 0; 
		//attempt to recover the previous boot attempt count
		StringBuffer fileContent = new StringBuffer("");
		try (FileInputStream	fis = mContext.openFileInput(mBootFile))
		{
			if (fis != null)
			{
				int fileRead;
				//read in the contents of the file to the buffer
				while ((fileRead = fis.read()) != -1)
				{
					fileContent.append((char)fileRead);
				}
				
				bootNum = Integer.parseInt(new String(fileContent));
				bootNum++;
			}
		} 
			
		catch (FileNotFoundException e) 
		{
			e.printStackTrace(); 
		}
		catch (IOException e) 
		{
			e.printStackTrace();	
		} 
		
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
			// Content that does not parse is replaced by a count of 1.
			bootNum = 1; // If we've had to overwrite the file we can treat the number of bootAttempts we think we have as only 1.
		}
		
		// Save out our new bootNumber:
		SetBootNumber(bootNum);
		
		if(bootNum < 4)
			return false;
				
		return true;
	}
	
}
