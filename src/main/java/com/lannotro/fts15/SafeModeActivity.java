/*
 * Runs the recovery screen, where the user picks an action, confirms it, and the activity then
 * changes the game's files in its storage directory. Each *Question handler stores its choice in
 * meAction and shows the confirm layout; Confirm puts the main layout back and dispatches on
 * meAction to one worker, then shows a result line. The workers delete fixed file names, call
 * native reset routines, zip files into an email attachment, or unpack a restore archive named
 * after the device ID. SendProfile leaves its zip in mCopiedFile, and onResume deletes it when the
 * user comes back.
 */
package com.lannotro.fts15;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SafeModeActivity extends Activity {
	
	/**
	 * Action the confirm screen will run; with ACTION_NONE, Confirm only restores the main layout
	 * and writes no result.
	 */
	private enum EACTION {	ACTION_NONE, ACTION_SEND_PROFILE, ACTION_DELETE_SAVE_MATCH, ACTION_DELETE_REPLAYS,
							ACTION_RESET_CUSTOM_DATA, ACTION_RESET_CUPS, ACTION_RESET_SEASON, ACTION_RESET_PROFILE,
							ACTION_SUPPORT_RESTORE, ACTION_EXIT_SAFEMODE }
	/**
	 * Static, so one pending action is shared across instances; onCreate resets it to ACTION_NONE,
	 * so a recreated activity drops any earlier choice.
	 */
	private static EACTION meAction;
	
	/**
	 * Zip built by SendProfile that is still waiting to be deleted; null when there is none. Being
	 * static, it survives recreation of the activity between the chooser and the return.
	 */
	private static File mCopiedFile = null;
	/**
	 * Becomes true when the restore archive yields any entry at all, including entries that are
	 * skipped, and false again if reading the archive or writing a file fails.
	 */
	private static boolean m_bFoundSupportRestore = false;

	/**
	 * Copies the stream into a new entry named zipname. putNextEntry closes any entry still open,
	 * so no closeEntry is needed between calls. fis is closed on success and on failure. An
	 * IOException only shows a toast, so the zip continues with the remaining files.
	 */
	private void WriteToZip(ZipOutputStream zos, FileInputStream fis, String zipname)
	{
    	try (fis)
    	{
  	        ZipEntry ze = new ZipEntry(zipname);
  	        zos.putNextEntry(ze);
  	        byte[] buffer = new byte[1024];
  	        int len;
  	        // read returns -1 at end of file, which ends the loop; the fixed 1024-byte buffer
  	        // keeps memory use the same whatever the file size.
  	        while ((len = fis.read(buffer)) > 0)
  	        {
  	            zos.write(buffer, 0, len);
  	        }
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    		String message = "Unable to add " + zipname + " to zip.";
			// The toast uses the application context, so it does not depend on the current layout.
			Toast.makeText(getApplication().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.safe_mode);
		
		// Set initial state
		meAction = EACTION.ACTION_NONE;
		
		BootManager.SetBootNumber(0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// check if we sent a profile and created a temp copy of it
		// we need to delete the temp file now
		if(mCopiedFile != null)
		{
			// onResume also runs on first start, when the field is null and nothing is deleted;
			// clearing it stops a second delete on later resumes.
			mCopiedFile.delete();
			mCopiedFile = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
    	super.onBackPressed();
        // Ends the whole process after the normal back handling, so leaving safe mode by the back
        // key does not return to any earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid() );
	}
	
	public void Cancel(View v)
	{
		// meAction is left as it was; the next Question handler overwrites it before Confirm can
		// run again.
		setContentView(R.layout.safe_mode);
	}
	
	public void Confirm(View v)
	{
		// The main layout must be set before the lookup below, because textResult is in safe_mode
		// and findViewById returns null for an id that is not in the current layout.
		setContentView(R.layout.safe_mode);
		
		TextView text_view = findViewById(R.id.textResult);
		
		switch(meAction)
		{
		case ACTION_SEND_PROFILE:
			SendProfile();
			text_view.setText("Profile send attempted");
			break;
		case ACTION_DELETE_SAVE_MATCH:
			DeleteSaveMatch();
			text_view.setText("Saved Match Deleted");
			break;
		case ACTION_DELETE_REPLAYS:
			DeleteSavedReplays();
			text_view.setText("Replays Deleted");
			break;
		case ACTION_RESET_CUSTOM_DATA:
			ResetCustomData();
			text_view.setText("Custom Data Reset");
			break;
		case ACTION_RESET_CUPS:
			ResetEndOfSeasonCups();
			text_view.setText("End of Season Cups Reset");
			break;
		case ACTION_RESET_SEASON:
			ResetCurrentRegularSeason();
			text_view.setText("Current Regular Season Reset");
			break;
		case ACTION_RESET_PROFILE:
			ResetProfile();
			text_view.setText("Profile Reset");
			break;
		case ACTION_SUPPORT_RESTORE:
			SupportRestore();
			// Read straight after SupportRestore. It is true only when the archive gave at least
			// one entry and no IOException occurred.
			if(m_bFoundSupportRestore)
				text_view.setText("Profile restore successful");
			else
				text_view.setText("Profile restore failed. Please contact Acme Studio");
			break;
		case ACTION_EXIT_SAFEMODE:
			ExitSafeMode();
			text_view.setText("Exiting safe mode. Restarting FTS15");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes each entry directly inside the storage directory except the one whose name equals
	 * nameOfFileToSkip; null keeps nothing. File.delete fails on a non-empty directory, so such
	 * subdirectories remain.
	 */
	public void DeleteFiles(String nameOfFileToSkip)
	{
		Application app = getApplication();

		// getExternalFilesDir returns null when external storage is unavailable; each worker
		// repeats this fallback to internal storage so they all resolve the same folder.
		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    boolean bSkipFile = (nameOfFileToSkip != null);
	
		File[] files = sdcard.listFiles();
		for(int i=0; i<files.length; i++)
		{
			File file = files[i];

			boolean bDeleteFile = true;
			if(bSkipFile)
			{
				if(file.getName().equals(nameOfFileToSkip))
					bDeleteFile = false;
			}

			if(bDeleteFile)
			{
				file.delete();
			}
		}
	}
	
	public void DeleteReplaysQuestion(View v)
	{
		meAction = EACTION.ACTION_DELETE_REPLAYS;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to delete your replays?");
	}
	
	public void DeleteSavedReplays()
	{
		Application app = getApplication();

		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    FileManager.Initialise(this);
	    
	    // A count minus one gives the highest index, and the loop runs down to 0: a count of 3
	    // visits indices 2, 1 and 0, and a count of 0 gives -1, so nothing runs.
	    int numReplays = FileManager.GetFilesWithExtension(".rep") - 1;
	    for(int i = numReplays; i >= 0; --i)
	    {
	    	String fileName = FileManager.GetFileNameWithExtension(".rep", i);
	    	// Each name from FileManager is joined to the resolved storage directory; the exists
	    	// check skips names with no file there.
	    	File fTest = new File(sdcard.toString() + "/" + fileName);
	    	if(fTest.exists())
	    		fTest.delete();
	    }
	}
	
	public void DeleteSaveMatchQuestion(View v)
	{
		meAction = EACTION.ACTION_DELETE_SAVE_MATCH;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to delete your save match?");
	}
	
	public void DeleteSaveMatch()
	{
		Application app = getApplication();

		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    String saveGameFile = String.format("%s/currentmatch.dat", sdcard.toString());
		File file = new File(saveGameFile);
		if(file.exists())
			file.delete();
	}
	
	public void ResetCustomDataQuestion(View v)
	{
		meAction = EACTION.ACTION_RESET_CUSTOM_DATA;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to reset your custom data?");
	}
	
	public void ResetCustomData()
	{
		JNI.SafeModeResetCustomData();
	}
	
	public void ResetEndOfSeasonCupsQuestion(View v)
	{
		meAction = EACTION.ACTION_RESET_CUPS;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to reset the end of season cup saves? "
						+ "This will delete your international cup, classic cup, first touch challenge and friendly saves if they exist.");
	}
	
	public void ResetEndOfSeasonCups()
	{
		Application app = getApplication();

		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    // reset end of season cups
	    for(int cupIndex = 1; cupIndex < 5; ++cupIndex)
	    {
	        String cupFile;
	        // cupIndex runs 1 to 4, giving SeasonSave1.xml to SeasonSave4.xml; these .xml files
	        // are separate from the SeasonSaveN.dat files that ResetProfile removes.
	        cupFile = String.format("%s/SeasonSave%d.xml", sdcard.toString(), cupIndex);
	        File file = new File(cupFile);
	        if(file.exists())
	        	file.delete();
	    }
	    
	    // reset the current saved match
	    String saveGameFile = String.format("%s/currentmatch.dat", sdcard.toString());
		// The cup reset also removes the saved match, the same file DeleteSaveMatch deletes.
		File file = new File(saveGameFile);
		if(file.exists())
			file.delete();
	}
	
	public void ResetCurrentRegularSeasonQuestion(View v)
	{
		meAction = EACTION.ACTION_RESET_SEASON;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to reset the current season save? This will reset to week 1 of the current season in progress.");
	}
	
	public void ResetCurrentRegularSeason()
	{
		Application app = getApplication();

		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    // The native season reset runs first, and the saved match file is removed after it
	    // returns.
	    JNI.SafeModeResetCurrentSeason();
	    
	    // reset the current saved match
	    String saveGameFile = String.format("%s/currentmatch.dat", sdcard.toString());
		File file = new File(saveGameFile);
		if(file.exists()) file.delete();
	}
	
	public void ResetProfileQuestion(View v)
	{
		meAction = EACTION.ACTION_RESET_PROFILE;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to reset your profile? This will also reset your season, dream team and transfers.");
	}
	
	public void ResetProfile()
	{
		Application app = getApplication();

		File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    String strSDCard = sdcard.toString();
	    
	    // Starts with the same native reset ResetCustomData uses, then deletes the profile files
	    // by name.
	    JNI.SafeModeResetCustomData();

	    // Slots 1 to 10, three possible files per slot, so up to 30 files are removed here.
	    for(int i=1; i < 11; ++i)
	    {
		    File fTest = new File(strSDCard + "/SeasonSave" + i + ".dat");
		    if(fTest.exists()) fTest.delete();
		    
		    fTest = new File(strSDCard + "/playerdevelopment" + i + ".dat");
		    if(fTest.exists()) fTest.delete();
		    
		    // delete all player / team link files that exists
		    fTest = new File(strSDCard + "/teamplayerlinks_" + i + ".dat");
		    if(fTest.exists()) fTest.delete();
	    }
	    
	    // delete backup saves
    	File fTest = new File(strSDCard + "/ManagerModeSaveBackup.dat");
    	if(fTest.exists()) fTest.delete();
    	
    	fTest = new File(strSDCard + "/DatabaseSaveBackup.dat");
    	if(fTest.exists()) fTest.delete();
    	
    	fTest = new File(strSDCard + "/PlayerDevelopmentSaveBackup.dat");
    	if(fTest.exists()) fTest.delete();

    	// delete profile data
    	fTest = new File(strSDCard + "/profiledata.dat");
    	if(fTest.exists()) fTest.delete();

	    // delete config file
    	fTest = new File(strSDCard + "/fts_config.dat");
    	if(fTest.exists()) fTest.delete();
    	
    	// delete custom data
    	fTest = new File(strSDCard + "/customdata_0.dat");
    	if(fTest.exists()) fTest.delete();
	    
	    // delete current saved match
    	fTest = new File(strSDCard + "/currentmatch.dat");
    	// After the fixed names, DeleteSavedReplays below removes the .rep files found through
    	// FileManager.
    	if(fTest.exists()) fTest.delete();
    	
    	// delete replays
	    DeleteSavedReplays();
	}
	
	public void SendProfileQuestion(View v)
	{
		meAction = EACTION.ACTION_SEND_PROFILE;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to send us your profile data?");
	}

	/**
	 * Builds an email intent, zips the same set of files that ResetProfile deletes, attaches the
	 * zip by file URI and opens a chooser. Missing files are skipped, so the zip may hold fewer
	 * entries or none.
	 */
	public void SendProfile()
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FTS15 Android Profile Data");
		
		final String deviceString = DeviceManager.GetDeviceInformationString();
		emailIntent.putExtra(Intent.EXTRA_TEXT, deviceString);
		
		Application app = getApplication();

	    File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    // The attachment is written under the external storage root, outside the app directory;
	    // mkdirs creates the folder the first time.
	    String strAttachmentsDirectory = Environment.getExternalStorageDirectory() + "/Attachments/";
	    
	    File root = new File(strAttachmentsDirectory);
	    
	    if(!root.exists())
	    	root.mkdirs();
	    
		String zipLocation = "profile_data.dat";
		File profile_zip = new File(strAttachmentsDirectory, zipLocation);
		
		try
		{
			// Exceptions from opening the zip, opening an input file or closing the zip reach the
			// catch below; IOExceptions while copying are handled inside WriteToZip.
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(profile_zip.toString()));

			FileInputStream fis = null;
	        
	        final String strSDCard = sdcard.toString();
			
		    // Each existing file gets an entry under its bare name, so the archive is flat
		    // whatever the storage path.
		    for(int i=1; i < 11; ++i)
			{
				File file = new File(strSDCard + "/SeasonSave" + i + ".dat");
			    if(file.exists())
			    {
			    	fis = new FileInputStream(file.toString());
				    WriteToZip(zos, fis, "SeasonSave" + i + ".dat");
			    }
			    
				file = new File(strSDCard + "/playerdevelopment" + i + ".dat");
			    if(file.exists())
			    {
			    	fis = new FileInputStream(file.toString());
				    WriteToZip(zos, fis, "playerdevelopment" + i + ".dat");
			    }
			    
			    file = new File(strSDCard + "/teamplayerlinks_" + i + ".dat");
			    if(file.exists())
			    {
			    	fis = new FileInputStream(file.toString());
				    WriteToZip(zos, fis, "teamplayerlinks_" + i + ".dat");
			    }
			}
		    
	    	File file = new File(strSDCard + "/ManagerModeSaveBackup.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "ManagerModeSaveBackup.dat");
		    }
	    	file = new File(strSDCard + "/DatabaseSaveBackup.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "DatabaseSaveBackup.dat");
		    }
	    	file = new File(strSDCard + "/PlayerDevelopmentSaveBackup.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "PlayerDevelopmentSaveBackup.dat");
		    }
			
			file = new File(strSDCard + "/profiledata.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "profiledata.dat");
		    }
		    file = new File(strSDCard + "/fts_config.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "fts_config.dat");
		    }
			file = new File(strSDCard + "/customdata_0.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "customdata_0.dat");
		    }
			file = new File(strSDCard + "/currentmatch.dat");
		    if(file.exists())
		    {
		    	fis = new FileInputStream(file.toString());
			    WriteToZip(zos, fis, "currentmatch.dat");
		    }

		    // Closing writes the zip's central directory; it has to finish before the file is
		    // attached, or the receiver would get an unreadable archive.
		    zos.close();

            // Replaces the message/rfc822 type set earlier, now that a zip is attached.
            emailIntent.setType("application/zip");
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(profile_zip));
            
            // Set before the chooser opens, so onResume deletes the zip when the user comes back.
            mCopiedFile = profile_zip;
			startActivity(Intent.createChooser(emailIntent, null));
        }
		catch(Exception e)
		{
			e.printStackTrace();
    		String message = "Unable to send email";
			Toast.makeText(getApplication().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void SupportRestoreQuestion(View v)
	{
		meAction = EACTION.ACTION_SUPPORT_RESTORE;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Only tap Yes if you have recently been in contact with Support at Acme Studio - if you haven't then this could corrupt your profile data.");
	}
	
	/**
	 * Clears the flag, passes the device ID to the native restore, then unpacks <deviceID>.dat
	 * from the storage directory as a zip.
	 */
	public void SupportRestore()
	{
		m_bFoundSupportRestore = false;
		
		final String deviceID = DeviceManager.GetDeviceID();
		JNI.SafeModeSupportRestore(deviceID);

		Application app = getApplication();

	    File sdcard = app.getExternalFilesDir(null);
	    if(sdcard == null)
	    {
	    	// failed to access external storage, use local storage
	    	sdcard = app.getFilesDir();
	    }
	    
	    String filepath = sdcard.toString() + "/" + deviceID + ".dat";
	    try (FileInputStream fis = new FileInputStream(filepath);
	    	ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis)))
	    {
	    	// The separator is added so that a sibling such as /x/files2 does not pass a prefix
	    	// check meant for /x/files/.
	    	String sdcardRoot = sdcard.getCanonicalPath() + File.separator;
	        ZipEntry ze;
	        while ((ze = zis.getNextEntry()) != null)
	        {
	        	// Set before the skips below, so an archive that holds only currentmatch.dat still
	        	// counts as a successful restore.
	        	m_bFoundSupportRestore = true;
	        	
	            byte[] buffer = new byte[1024];
	            String filename = ze.getName();
	            
	            // currentmatch.dat is not extracted; the saved match is removed after the restore
	            if(filename.equals("currentmatch.dat"))
	            	continue;

	            // skip entries that would land outside the files directory
	            if(!new File(sdcard, filename).getCanonicalPath().startsWith(sdcardRoot))
	            	continue;

	            if (ze.isDirectory())
	            {
	            	// Directory entries only create folders; mkdirs also creates any missing
	            	// parents.
	            	File fidx = new File(sdcard.toString() + "/" + filename);
	            	fidx.mkdirs();
	            	continue;
	            }

	            try (FileOutputStream fout = new FileOutputStream(sdcard.toString() + "/" + filename))
	            {
	                int count;
	                // zis.read returns -1 at the end of the current entry, not the end of the
	                // archive, so each file gets only its own bytes.
	                while ((count = zis.read(buffer)) != -1)
	                {
	                    fout.write(buffer, 0, count);
	                }
	            }
	            zis.closeEntry();
	        }

		    // remove the current saved match since we've done a profile restore
		    String saveGameFile = String.format("%s/currentmatch.dat", sdcard.toString());
		    File file = new File(saveGameFile);
			// Runs only after the whole archive has been read without an IOException.
			if(file.exists()) file.delete();
	    }
	    catch(IOException e)
	    {
	        e.printStackTrace();
	        // A missing archive raises FileNotFoundException, which lands here too; files already
	        // extracted before an error stay in place.
	        m_bFoundSupportRestore = false;
	    }
	}
	
	public void ExitSafeModeQuestion(View v)
	{
		meAction = EACTION.ACTION_EXIT_SAFEMODE;
		
		setContentView(R.layout.safe_mode_confirm);
		
		TextView text_view = findViewById(R.id.confirmText);
		text_view.setText("Are you sure you want to exit safe mode?");
	}
	
	public void ExitSafeMode()
	{
		// Clears the static flag on MainActivity before finishing this screen.
		MainActivity.mbEnterSafeMode = false;
		finish();
	}
}
