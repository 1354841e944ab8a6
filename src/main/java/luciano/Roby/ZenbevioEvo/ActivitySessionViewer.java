/*
 * Shows the current session's GPS trace and lets a button switch how the trace is colored.
 * onCreate reads the shared runtime info from ActivityMainPNGs_2 and starts in speed mode. Each
 * tap on the color button moves m_ColorMode one step through a fixed cycle and passes it to the
 * trace view, and another button opens the finish line editor.
 */
package luciano.Roby.ZenbevioEvo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import luciano.Roby.FinishLineEditor.ActivityFinishLineEditor;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.lapLibrary.Sessions.C_Session;

public class ActivitySessionViewer extends Activity 
{   
	public C_RunTimeInfo     	m_RunTimeInfo      = null; 
    private ViewGPSTrace        m_GPSTrace	 = null;
    SensorManager               m_SensorManager;
    private ViewGPSTrace.T_ColorMode m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorBySpeed;
 
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
   
    	setContentView(R.layout.layout_session_viewer);
    	
    	//  get singleton objects
        m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
        
        //  instantiate graphics controls
        m_GPSTrace= (ViewGPSTrace) findViewById(R.id.viewFirstSessionTrace);
        C_Session SelectedSession = m_RunTimeInfo.m_CurrentSession;
        
        Button buttonColorMode = (Button) findViewById(R.id.ButtonColorMode);
    	// The label and the view start in speed mode, matching the initial value of m_ColorMode,
    	// so the first tap moves to altitude.
    	buttonColorMode.setText (getString (R.string.id_colore_velocita));
 
        m_GPSTrace.setColorMode (ViewGPSTrace.T_ColorMode.en_ColorBySpeed);
        
        
    }    
 
    public void setColorMode (View view)
    {
    	Button buttonColorMode = (Button) view;
    	// Cycle: speed, altitude, lap, accuracy, heart rate, then back to speed; the button label
    	// names the mode just chosen.
    	switch (m_ColorMode)
    	{
    	case en_ColorBySpeed:
        	
        	buttonColorMode.setText (getString (R.string.id_Altitudine));
        	m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorByAltitude;
    		break;
    		
    	case en_ColorByAltitude:
        	
    		buttonColorMode.setText (getString (R.string.id_ccolore_per_giro));
    		m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorByLap;
    	    break;
    	    
    	case en_ColorByLap:
        	buttonColorMode.setText (getString (R.string.id_colore_accuracy));
        	m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorByAccuracy;
        	break;
        
    	case en_ColorByAccuracy:
        	buttonColorMode.setText (getString (R.string.id_colore_pulsazioni));
        	m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorByHeartRate;
        	break;
        	
    	case en_ColorByHeartRate:
        	buttonColorMode.setText (getString (R.string.id_colore_velocita));
    		m_ColorMode = ViewGPSTrace.T_ColorMode.en_ColorBySpeed;
        	break;
        default:
        	;
    	}
    	// The view is updated after the switch, once m_ColorMode holds the new value.
    	m_GPSTrace.setColorMode(m_ColorMode);
    }
 
    
    public void goEditTrack (View view)
    {
    	Intent GoEditTrack = new Intent (this, ActivityFinishLineEditor.class);
    	startActivity (GoEditTrack);
    }
           
}
