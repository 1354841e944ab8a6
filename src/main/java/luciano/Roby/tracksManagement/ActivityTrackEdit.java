/*
 * Shows the suspension settings and minimum lap duration of the store's current track in editable
 * fields, and writes them back on confirm. onCreate takes the tracks store from the static
 * run-time info of ActivityMainPNGs_2, asks it for the current track and fills each field with
 * that track's integer value. confirm parses every field into the track, saves the store to its
 * file and finishes. cancel finishes without touching the track. Whoever starts this activity must
 * first set the store's current track index, as the list screen does on a long press.
 */
package luciano.Roby.tracksManagement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

/*******************************************************************************
 * 
 * This class allows to edit the track shock absorber settings
 * 
 *******************************************************************************
 */
public class ActivityTrackEdit extends Activity 
{
	/******************************************************************
	 * 
	 * Data
	 * 
	 ******************************************************************
	 */
	private C_Track 			m_CurrentTrack;
	/**
	 * Held so that confirm saves through the same store the track came from.
	 */
	private C_TracksStore		m_TracksStore;
	
	// GUI references
	private EditText            m_EditFrontCompression;
	private EditText            m_EditFrontExtension;
	private EditText            m_EditRearSlowCompression;
	private EditText            m_EditRearFastCompression;	
	private EditText            m_EditRearExtension;
	private EditText            m_EditMinLapDuration;
    
    
    // Overridden methods
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate (Bundle savedInstanceState) 
    {
    	// Parent
        super.onCreate (savedInstanceState);
        
        setContentView (R.layout.layout_track_edit);
        
        // Retrieve stuff
        TextView	lTextViewTitle = (TextView) findViewById(R.id.textViewTrackName);
        TextView	lTextMinLapDuration = (TextView) findViewById(R.id.textViewMinLapDuration);
        
        m_EditFrontCompression 	= (EditText) findViewById(R.id.editFrontCompression);        
        m_EditFrontExtension 	= (EditText) findViewById(R.id.editFrontExtension);        
        m_EditRearSlowCompression 	= (EditText) findViewById(R.id.editRearSlowCompression);
        m_EditRearFastCompression 	= (EditText) findViewById(R.id.editRearFastCompression);  
        m_EditRearExtension 		= (EditText) findViewById(R.id.editRearExtension);
        m_EditMinLapDuration 		= (EditText) findViewById(R.id.editMinLapDuration);

        // The store is shared through a static field, so it must already be set up before this
        // activity is created. The current track is read once here and is not refreshed.
        m_TracksStore = ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore;
		m_CurrentTrack = m_TracksStore.getCurrentTrack ();
		
		// Populate the GUI with current track stuff
        lTextViewTitle.setText (m_CurrentTrack.Name ()); 
        // The unit suffix is added in code, so the label reads the localized text followed by "
        // [sec]".
        lTextMinLapDuration.setText (getString (R.string.id_ddurata_minima_giro) + " [sec]");
        m_EditFrontCompression.setText (String.valueOf (m_CurrentTrack.m_FrontCompression));
        m_EditFrontExtension.setText (String.valueOf (m_CurrentTrack.m_FrontExtension));
        m_EditRearSlowCompression.setText (String.valueOf (m_CurrentTrack.m_RearSlowCompression));
        m_EditRearFastCompression.setText (String.valueOf (m_CurrentTrack.m_RearFastCompression));
        m_EditRearExtension.setText (String.valueOf (m_CurrentTrack.m_RearExtension));
        m_EditMinLapDuration.setText (String.valueOf (m_CurrentTrack.m_MinLapDuration));
    }
    
    
    /**
     * Leaves without parsing or saving, so any edits typed in the fields are dropped.
     */
    public void cancel (View pView) 
    {
    	finish ();
    }
    
    
    public void confirm (View pView) 
    {
    	// Save the user modifications to the shock absorber settings
    	int	lVal = 0;    	
    	
    	// Each field follows the same pattern. An empty, non-numeric or out-of-int-range entry
    	// throws NumberFormatException, and 0 is stored instead.
    	try
    	{
    		lVal = Integer.parseInt (m_EditFrontCompression.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_FrontCompression = lVal;
    	
    	// The reset is needed because a failed parse would otherwise keep the previous field's
    	// number. For example, a front compression of "12" with an empty extension would store 12
    	// as the extension.
    	lVal = 0;
    	try
    	{
    		lVal = Integer.parseInt (m_EditFrontExtension.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_FrontExtension = lVal;
    	
    	lVal = 0;
    	try
    	{
    		lVal = Integer.parseInt (m_EditRearSlowCompression.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_RearSlowCompression = lVal;
    	
    	lVal = 0;
    	try
    	{
    		lVal = Integer.parseInt (m_EditRearFastCompression.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_RearFastCompression = lVal;
    	
    	lVal = 0;
    	try
    	{
    		lVal = Integer.parseInt (m_EditRearExtension.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_RearExtension = lVal;
    	
    	lVal = 0;
    	try
    	{
    		lVal = Integer.parseInt (m_EditMinLapDuration.getText ().toString ());
    	}
    	catch (NumberFormatException lExcp)
    	{
    		// Ok values remains 0
    	}
    	m_CurrentTrack.m_MinLapDuration = lVal;
    	
    	// Update track data file
    	m_TracksStore.saveToFile ();
    	
    	// The store file has already been written just above, so the new values are on file once
    	// this screen closes.
    	finish ();
    }
}
