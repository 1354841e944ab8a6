/*
 * Shows the main screen's menu as a title-less dialog placed near the top-right corner. The Setup
 * Various and Exit buttons call back onSetupVarious and onSetupExit on the hosting
 * ActivityMainPNGs_2, which dismisses the dialog. The Account button's action depends on whether
 * the installed package is debuggable: a debuggable build calls onSetupAccount, any other only
 * shows a toast. Each time the view is created, the debuggable result is also written to the
 * static C_ApplicationVersion.m_FlagDebuggable.
 */
package luciano.Roby.MainPNGs_2;

import android.app.DialogFragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import luciano.Roby.ApplicationSetup.C_ApplicationVersion;
import luciano.Roby.Common.C_Log;
import luciano.Roby.ZenbevioEvo.R;

//***************************************************************************
//*  C_DialogMenuMain:    Dialogo per l'accesso al menu del main activity
//***************************************************************************
public class C_DialogMenuMain extends DialogFragment
{
    //-----------------------------------------------------------------------
    //
    //  newInstance ()
    //
    //-----------------------------------------------------------------------
    public static C_DialogMenuMain newInstance ()
    {
        // Needs no arguments; the activity keeps the returned instance so its callbacks can
        // dismiss it.
        return new C_DialogMenuMain ();
    }
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        
        view =  inflater.inflate (R.layout.layout_menu_main, container, false);
        
        // Cancello il titolo del dialog
        getDialog ().getWindow ().requestFeature (Window.FEATURE_NO_TITLE);
        
        Button buttonSetupVarious = (Button) view.findViewById (R.id.buttonSetupVarious);
        Button buttonSetupAccount = (Button) view.findViewById (R.id.buttonSetupAccount);
        Button buttonSetupExit    = (Button) view.findViewById (R.id.buttonSetupExit);
        
        //-----------------------------------------------------
        //
        //  Setup Various
        //
        //-----------------------------------------------------
        buttonSetupVarious.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v)
            {
                // The activity dismisses the dialog, opens the setup screen and flags that setup
                // was visited.
                ActivityMainPNGs_2 act = (ActivityMainPNGs_2) C_DialogMenuMain.this.getActivity ();
                act.onSetupVarious ();
            }
        });

        //-----------------------------------------------------
        //
        //  Exit
        //
        //-----------------------------------------------------
        buttonSetupExit.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v)
            {
                ActivityMainPNGs_2 act = (ActivityMainPNGs_2) C_DialogMenuMain.this.getActivity ();
                act.onSetupExit ();
            }
        });

        //-----------------------------------------------------
        //
        //  Profile
        //
        //-----------------------------------------------------
        // Account management is available only when the
        // application is debuggable
        try
        {
           // If the package lookup throws, only a log line is written and the Account button gets
           // no listener, so tapping it does nothing.
           PackageManager pm = getActivity ().getPackageManager (); 
           ApplicationInfo ai = pm. getPackageInfo (getActivity ().getPackageName (), 0).applicationInfo; 
           // FLAG_DEBUGGABLE is one bit of ApplicationInfo.flags; a non-zero masked result means
           // the build is debuggable.
           C_ApplicationVersion.m_FlagDebuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE)); 
        
           if (C_ApplicationVersion.m_FlagDebuggable)
           {
              buttonSetupAccount.setOnClickListener (new View.OnClickListener ()
              {
                  public void onClick (View v)
                  {
                      ActivityMainPNGs_2 act = (ActivityMainPNGs_2) C_DialogMenuMain.this.getActivity ();
                      act.onSetupAccount ();
                  }
              });
              
           }
           else
           {
              buttonSetupAccount.setOnClickListener (new View.OnClickListener ()
              {
                  public void onClick (View v)
                  {
                      Toast.makeText (C_DialogMenuMain.this.getActivity (), 
                                      "Account management in progress", 
                                      Toast.LENGTH_LONG).show (); 
                  }
              });
           }
        }
        catch (Exception e)
        {
           C_Log.i (ActivityMainPNGs_2.k_Tag, "Cannot access application info");
        }
        
        //--------------------------------------------
        // Finestra in alto a destra
        //--------------------------------------------
        Window w = getDialog ().getWindow ();
        // With right gravity, x is measured from the right edge, so x and y of 10 place the dialog
        // 10 pixels in from the top-right corner.
        w.setGravity (Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams p = w.getAttributes ();
        p.x = 10;
        p.y = 10;
        w.setAttributes (p);
 
        return (view);
    }
    
}
