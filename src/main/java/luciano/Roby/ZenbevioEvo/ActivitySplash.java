/*
 * Splash screen that shows the app version and build info, asks for the external storage write and
 * fine location permissions, and then opens ActivityMainPNGs_2 and closes itself. When both
 * permissions are already granted, onCreate starts a thread that waits up to four seconds before
 * switching, or less if proceed wakes it. Otherwise the switch is made in
 * onRequestPermissionsResult: the storage answer leads to the location check, and the location
 * answer leads to the switch. Any denial just closes the splash.
 */
package luciano.Roby.ZenbevioEvo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import luciano.Roby.ApplicationSetup.C_ApplicationVersion;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;

public class ActivitySplash extends Activity                                     
{
    private final String 		k_Tag                           = "Fitness";
    private final int       	k_RequestPermissionWriteExternalStorage   = 2;
    private final int       	k_RequestPermissionFineLocation 		= 3;
    private       C_SplashThread 	m_SplashThread = null;
    
    /** Called when the activity is first created. */

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.layout_splash_landscape);
        
        //  copy version name to UI
    	TextView apVer = (TextView) findViewById (R.id.textApplicationVersion);
        TextView textViewBuildTime = (TextView) findViewById(R.id.textViewBuildTime);
        ImageView logoView = (ImageView) findViewById(R.id.imageViewSplash);
		try 
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The debuggable flag is kept in a static of C_ApplicationVersion for use outside this
			// screen, and debug builds get two DEBUG lines appended to the version shown.
			C_ApplicationVersion.m_FlagDebuggable = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			String VersionName = packageInfo.versionName;
			if (C_ApplicationVersion.m_FlagDebuggable)
			{
			    VersionName = VersionName + "\nDEBUG\nDEBUG";    
			}
        	apVer.setText(VersionName);
		} 
		catch (Exception exc) 
		{
        	apVer.setText ("Cannot access version info"); 
	    }
		
		
		//  copy build time to UI 
		try 
		{
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
			// The build time is read from the time stamp of the classes.dex entry inside the
			// installed package file; a missing entry makes getTime throw, which lands in the
			// catch below.
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			zf.close();
			long time = ze.getTime();
			String s = new SimpleDateFormat("yyyy.MM.dd - HH:mm").format(new Date(time));
			textViewBuildTime.setText ("Build: " + s);
	        // On success the label ends up empty, so text appears here only when reading the build
	        // time fails.
	        textViewBuildTime.setText ("");
		} 
		catch (Exception exc) 
		{
			textViewBuildTime.setText ("No build info"); 
	    }
        
		
        // The && short-circuits: when storage is not yet granted, location is not asked here but
        // from the storage result callback. The splash thread is started only when both
        // permissions are already granted.
        if (permissionGranted (this, Manifest.permission.WRITE_EXTERNAL_STORAGE, k_RequestPermissionWriteExternalStorage)
         && permissionGranted (this, Manifest.permission.ACCESS_FINE_LOCATION,   k_RequestPermissionFineLocation))
 	    {
		    m_SplashThread  =  new C_SplashThread (this);
		    m_SplashThread.start ();
	    }
        
    }

    
    public void proceed (View view)
    {
    	// the splash thread exists only once the permissions were granted at start
    	if (m_SplashThread == null)
    		return;
    	synchronized (m_SplashThread) 
	    {
	    	// notifyAll must hold the monitor of the same object the thread waits on, and it ends
	    	// that thread's timed wait early.
	    	m_SplashThread .notifyAll();
	    }
    }


	public void onResume ()
	{
		super.onResume ();    	
	}    

    
    
    /**
     * Returns true at once when the permission is held. Otherwise it starts an asynchronous
     * request, whose answer comes to onRequestPermissionsResult under RequestCode, and returns
     * false.
     */
    public static Boolean permissionGranted(Activity pActivity, String pPermission, int RequestCode)
	{
      {
    		if (ContextCompat.checkSelfPermission(pActivity, pPermission) != PackageManager.PERMISSION_GRANTED) 
    		{
    			ActivityCompat.requestPermissions(pActivity,
    					new String[]{pPermission}, RequestCode);
    			return false;
    		}
      }
      return true;
	}   
    

    public void onDestroy()
    {
        super.onDestroy ();
 
    }
    
public void onPause ()
{
    super.onPause ();

}  

@Override
public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
	// The request codes are those passed to permissionGranted: 2 for storage and 3 for location.
	switch (requestCode) {
		case k_RequestPermissionWriteExternalStorage: 
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				// If location still has to be asked, this returns false and the switch waits for
				// the location result in the other case.
				if (permissionGranted (this, Manifest.permission.ACCESS_FINE_LOCATION, k_RequestPermissionFineLocation))
				{
					// finish only marks the activity to close, so the startActivity that follows
					// still runs.
					finish ();
						Intent MainActivity = new Intent ();
						MainActivity.setClass (this, ActivityMainPNGs_2.class);
						startActivity (MainActivity);
				}
			} 
			else 
			{
				finish ();
				// permission denied
			}
			return;
		}
		case k_RequestPermissionFineLocation:
		{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{
					finish ();
						Intent MainActivity = new Intent ();
						MainActivity.setClass (this, ActivityMainPNGs_2.class);
						startActivity (MainActivity);
				} 
				else 
				{
					finish ();
					// permission denied
				}
				return;
			}
		}
	}
  
    /**
     * Waits on its own monitor for up to pauseTime ms, and the wait ends early when proceed calls
     * notifyAll. An interrupt is treated as the end of the wait.
     */
    private class C_SplashThread extends Thread
    {
         Context m_Context = null;
        
        C_SplashThread (Context pContext)
        {
            m_Context = pContext;
        }
        
        public void run () 
        {
            try 
            {
                final int pauseTime = 4000;
                
                synchronized (this) 
                {
                   wait (pauseTime);
                }
            } 
            catch (InterruptedException ex) 
            {
        
            }
        
            finish ();
            Intent MainActivity = new Intent ();
            MainActivity.setClass (ActivitySplash.this, ActivityMainPNGs_2.class);
            startActivity (MainActivity);
            interrupt ();
        }

        
    }

}
