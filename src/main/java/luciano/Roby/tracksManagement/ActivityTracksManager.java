/*
 * Lists the tracks in the shared store. A tap makes a track current, a long press opens
 * ActivityTrackEdit for it, and the new-track button adds a named track. The store and the
 * persistent info come from static fields of ActivityMainPNGs_2, and each selection change is
 * saved to file at once. updateTracksList rebuilds the adapter from the store on every onResume,
 * so the list reflects edits made on the edit screen. newTrack adds a track first and asks for its
 * name afterwards. Each way of leaving the dialog without a name erases that track and restores
 * the earlier index.
 */
package luciano.Roby.tracksManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

/*******************************************************************************
 * 
 * This class allows the user to choose the current track in the list,
 * to create new tracks and to start editing their settings
 * 
 *******************************************************************************
 */
public class ActivityTracksManager extends Activity 
{
	/******************************************************************
	 * 
	 * Tracks
	 * 
	 ******************************************************************
	 */
	private ListView 			m_LVTracks;
	/**
	 * Read by the row adapter to pick which row to highlight. It is refreshed from the store in
	 * onCreate, on a tap and in each updateTracksList.
	 */
	private C_Track 			m_CurrentTrack;
	
	/******************************************************************
	 * 
	 * Data
	 * 
	 ******************************************************************
	 */
	private C_TracksStore		m_TracksStore;
    /**
     * Only its first-usage flag is read here, and it drives the guided creation of the first
     * track.
     */
    private C_PersistentInfo    m_PersistentInfo;
    
    /**
     * One builder is kept for the whole activity. It is reconfigured each time the next-step hint
     * is shown after a first-usage track creation.
     */
    private AlertDialog.Builder m_DialogInfo;
    
    
    // Overridden methods
    @Override
    public void onCreate (Bundle savedInstanceState) 
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.layout_tracks_manager_button_up);
        
        
        // Retrieve stuff
        m_LVTracks = (ListView) findViewById (R.id.listViewTracks);        
        // Both objects come from static fields, so the main activity must have set them before
        // this screen opens.
        m_TracksStore = ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore;
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
        
        // Select a track on click
        m_LVTracks.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            // The list index is used directly as the store's track index. This holds because
            // updateTracksList adds one row per track, in store order, without sorting.
            public void onItemClick(AdapterView<?> parent, final View view, int index, long id) 
            {
                // The outer instance is kept because the toast needs the activity as its context,
                // not the listener.
                ActivityTracksManager lContext = ActivityTracksManager.this;
                
                
                m_TracksStore.setCurrentTrackIndex (index);                
                
                // Update track data file
                m_TracksStore.saveToFile ();
                
                m_CurrentTrack = m_TracksStore.getCurrentTrack ();
                
                // Give feedback
                String lMessage = "\"" + m_TracksStore.getCurrentTrack ().Name () +
                		"\" " + getString (R.string.id_e_la_nuova_pista_selezionata);                
                // The message puts the selected track's name in double quotes ahead of the
                // localized confirmation text.
                new C_CustomToast (lContext, lMessage, R.drawable.toast_info).show ();
                
                // Done
                finish ();
            }            
        });
        
        // Edit spring set up 
        m_LVTracks.setLongClickable (true);
        m_LVTracks.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener ()
        {
            // The index is set and saved before the edit screen starts, because ActivityTrackEdit
            // edits whatever the store reports as current.
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) 
            {
                m_TracksStore.setCurrentTrackIndex (index);                
                
                // Update track data file
                m_TracksStore.saveToFile ();
                
                // Start editing 
                Intent lActivityTrackEdit = new Intent (ActivityTracksManager.this, ActivityTrackEdit.class);                
                startActivity (lActivityTrackEdit);
                
                // Returning true consumes the long press, so no ordinary item click follows and
                // this screen is not closed.
                return true;
            }
        });
        
        m_CurrentTrack = m_TracksStore.getCurrentTrack ();
        
        // Handle dialogs
        m_DialogInfo = new AlertDialog.Builder (this);
        
        // Exactly one track together with the first-usage flag is taken as the state before the
        // user has created any track, so the name dialog opens by itself.
        if ((m_TracksStore.m_NumberOfTracks == 1) && (m_PersistentInfo.getFirstUsage ()))
        {
            // User has not supplied any tracks yet: guide him to create one
            newTrack ();
        }
    }
    
    
    /**
     * The View parameter matches the signature Android requires for a click handler named in a
     * layout. The view itself is ignored.
     */
    public void createNewTrack (View pView)
    {    	
    	newTrack ();
    }
    
    
    public void newTrack ()
    {
    	// Remembered so that every undo path can return to the track that was current before the
    	// add.
    	int lPreviousTrackIndex = m_TracksStore.getTrackIndex ();
    	
        // Create a new track
        if (m_TracksStore.addNewTrack () == null)
        {
            // A null result from addNewTrack means no track was added, so no naming dialog is
            // shown.
            new C_CustomToast (this, "No more tracks", R.drawable.toast_info).show ();
            return;
        }            
        
        // Setup alert dialog
        AlertDialog.Builder lAlertDialog = new AlertDialog.Builder (this);
        
        lAlertDialog.setTitle (getString (R.string.id_ccrea_una_nuova_pista));
        lAlertDialog.setMessage (getString (R.string.id_aattenzione_una_volta_creata_la_pista));
  
        // Set an EditText view to get user input
        final EditText lEditBoxEnterName = new EditText (this);
        // The entry box is the dialog's only custom view. Its text is read only when OK is
        // pressed.
        lAlertDialog.setView (lEditBoxEnterName);  
  
        final ActivityTracksManager lContext = this;
        lAlertDialog.setPositiveButton (android.R.string.ok, new DialogInterface.OnClickListener () 
        {
            public void onClick (DialogInterface dialog, int whichButton) 
            {
            	// Get and set track name
                String lTrackName = lEditBoxEnterName.getText ().toString ();
                
                // Only a zero-length name is refused, so a name made of spaces passes. Refusing
                // removes the added track and restores the old index without saving.
                if (lTrackName.isEmpty ())
                {
                    m_TracksStore.eraseLastTrack ();
                    m_TracksStore.setTrackIndex (lPreviousTrackIndex);
                    new C_CustomToast (lContext, "Track name cannot be empty", R.drawable.toast_error).show ();
                    return;                    
                }
                else
                {
                    // This relies on the track just added being the store's current one at this
                    // point, which the undo paths also assume.
                    m_TracksStore.getCurrentTrack ().Name (lTrackName);
                }
                
                // Update track data file
                m_TracksStore.saveToFile ();
                
                // Update GUI
                updateTracksList ();
                
                // On first usage a second dialog follows, and its OK closes this screen as well.
                if (m_PersistentInfo.getFirstUsage ())
                {
                	m_DialogInfo.setTitle (getString (R.string.id_pprossimo_passo));
                	m_DialogInfo.setMessage (getString (R.string.id_aadesso_fai_un_giro));
                	m_DialogInfo.setNeutralButton (android.R.string.ok, new DialogInterface.OnClickListener ()
                    {
                        public void onClick (DialogInterface dialog, int whichButton) 
                        {
                        	finish ();
                        }
                    }); 
                	
                	m_DialogInfo.show ();
                }
            }
        });
  
        // Cancel mirrors the empty-name path: the added track is erased and the earlier index is
        // restored. This listener does not save.
        lAlertDialog.setNegativeButton (android.R.string.cancel, new DialogInterface.OnClickListener () 
        {
            public void onClick (DialogInterface dialog, int whichButton) 
            {
                m_TracksStore.eraseLastTrack ();
                m_TracksStore.setTrackIndex (lPreviousTrackIndex);
            }
        });

        // The back key or a touch outside cancels the dialog without a button: the same undo.
        lAlertDialog.setOnCancelListener (new DialogInterface.OnCancelListener ()
        {
            public void onCancel (DialogInterface dialog)
            {
                m_TracksStore.eraseLastTrack ();
                m_TracksStore.setTrackIndex (lPreviousTrackIndex);
            }
        });
   
        // show() returns at once. Naming, saving and undo all happen later in the button and
        // cancel listeners.
        lAlertDialog.show ();        
    }
    
    
    /**
     * onResume also runs right after onCreate and whenever ActivityTrackEdit closes. The list is
     * therefore rebuilt from the store each time this screen comes to the front.
     */
    @Override
    public void onResume () 
    {        
        // Go
        super.onResume ();
        
        // Give GUI indications
        updateTracksList ();
    }
    
    
    // Methods
    @SuppressWarnings("deprecation")
	private void updateTracksList () 
    {
        ArrayList<HashMap<String, Object>>  lTracks = null;
        HashMap<String, Object>             lItem = null;
        C_Track                             lTrack = null;
        
        
        // With zero tracks the method returns before touching the adapter, so the list keeps
        // whatever it showed before.
        if (m_TracksStore.m_NumberOfTracks == 0)
            return;
        
        lTracks = new ArrayList<HashMap<String, Object>> ();
        // The row to highlight follows the store, which a new track or a long press may have changed
        m_CurrentTrack = m_TracksStore.getCurrentTrack ();
        
        // Each row is a map of seven values keyed by name. The int settings are boxed to Integer,
        // which the adapter casts back when formatting.
        for (int i = 0; i < m_TracksStore.m_NumberOfTracks; ++i)
        {
            // For every track spring setup
            lTrack = m_TracksStore.getTrack (i);
            lItem = new HashMap<String, Object> ();
            lItem.put ("trackName", lTrack.Name ());
            lItem.put ("frontCompression", lTrack.m_FrontCompression);
            lItem.put ("frontExtension", lTrack.m_FrontExtension);
            lItem.put ("rearSlowCompression", lTrack.m_RearSlowCompression);
            lItem.put ("rearFastCompression", lTrack.m_RearFastCompression);
            lItem.put ("rearExtension", lTrack.m_RearExtension);
            lItem.put ("minLapDuration", lTrack.m_MinLapDuration);
            
            // Add 
            lTracks.add (lItem);
        }
        
        // lFrom and the view id array are paired by position, so key i fills view i. Changing one
        // list without the other shifts every value.
        String[] lFrom = new String[7];
        
        lFrom[0] = "trackName";
        lFrom[1] = "frontCompression";
        lFrom[2] = "frontExtension";
        lFrom[3] = "rearSlowCompression";
        lFrom[4] = "rearFastCompression";
        lFrom[5] = "rearExtension";
        lFrom[6] = "minLapDuration";
        
        // Prepare ListView update
        C_TrackListAdapter adapter = new C_TrackListAdapter (
          this,
          lTracks,
          R.layout.layout_track_item,
          lFrom,
          new int[] {
        		  R.id.textViewTrackName, 
        		  R.id.textViewFrontCompression, 
        		  R.id.textViewFrontExtension, 
        		  R.id.textViewRearSlowCompression, 
        		  R.id.textViewRearFastCompression, 
        		  R.id.textViewRearExtension, 
        		  R.id.textViewMinLapDuration });
        
        // Go
        m_LVTracks.setAdapter (adapter);
        // Scrolls so that the current track's row is visible. It does not mark the row; the
        // adapter does that by name.
        m_LVTracks.setSelection (m_TracksStore.m_CurrentTrackIndex);
    }

    
    // Overridden methods
    @Override
    public void onDestroy () 
    {
        super.onDestroy (); 
    }
    

    @Override
    public void onPause () 
    {
        // Parent
        super.onPause ();
    }
    
    
    // List adapter class supporting the customization
    private class C_TrackListAdapter extends SimpleAdapter 
    {
        /**
         * The same list handed to the superclass, kept so that getView can read each row's map by
         * position.
         */
        private ArrayList<HashMap<String, Object>>  m_Values = null;
        private Context                             m_Context;
        private boolean                             m_FlagBackColorDark;
        private int                                 m_ItemLayoutId;
        
        
        // Constructor
        public C_TrackListAdapter (Context                              pContext, 
                                   ArrayList<HashMap<String, Object>>   pValues, 
                                   int	                                pItemLayoutId, 
                                   String[]                             pFrom,
                                   int[]	                            pViewIds) 
        {
            // The superclass receives the same key-to-view mapping, though getView here builds
            // each row itself.
            super (pContext, pValues, pItemLayoutId, pFrom, pViewIds);
            m_Context = pContext;
            m_Values = pValues;
            m_ItemLayoutId = pItemLayoutId;
        }
        
        
        // Overridden methods
        @Override
        public View getView (int pIndex, View pConvertView, ViewGroup pParent) 
        {
            // A fresh row view is inflated on every call from the layout id given to the
            // constructor.
            LayoutInflater  inflater = ((Activity) m_Context).getLayoutInflater ();
            View            lRowView = inflater.inflate (m_ItemLayoutId, pParent, false);
            
            // Retrieve stuff
            LinearLayout    lLayoutMain = (LinearLayout) lRowView.findViewById (R.id.layoutTrackItem);
            TextView        lTextTrackName = (TextView) lRowView.findViewById (R.id.textViewTrackName);
            TextView        lTextFrontCompression = (TextView) lRowView.findViewById (R.id.textViewFrontCompression);
            TextView        lTextFrontExtension = (TextView) lRowView.findViewById (R.id.textViewFrontExtension);
            TextView        lTextRearSlowCompression = (TextView) lRowView.findViewById (R.id.textViewRearSlowCompression);
            TextView        lTextRearFastCompression = (TextView) lRowView.findViewById (R.id.textViewRearFastCompression);
            TextView        lTextRearExtension = (TextView) lRowView.findViewById (R.id.textViewRearExtension);
            TextView        lTextMinLapDuration = (TextView) lRowView.findViewById (R.id.textViewMinLapDuration);
            HashMap<String, Object> lItem = m_Values.get (pIndex);
            String          lTrackName = (String) lItem.get ("trackName");
            
            // Only the track name is shown
            lTextFrontCompression.setVisibility (View.GONE);
            lTextFrontExtension.setVisibility (View.GONE);
            lTextRearSlowCompression.setVisibility (View.GONE);
            lTextRearFastCompression.setVisibility (View.GONE);
            lTextRearExtension.setVisibility (View.GONE);
            lTextMinLapDuration.setVisibility (View.GONE);
            lTextTrackName.setTextSize (20);
            
            // Distinguish the current selected track
            if (lTrackName.equals (m_CurrentTrack.Name ()))
            {
            	lTextTrackName.setTextSize (24);
            	// The first byte of each color is alpha, so the inner layout is drawn partly
            	// transparent over the row's opaque background.
            	lLayoutMain.setBackgroundColor (0x9FCCCCCC);
            	lRowView.setBackgroundColor (0xFF888888);
            }
            
            // Fill in the texts
            lTextTrackName.setText (lTrackName);
            // %2d pads to two characters, so 5 becomes " 5". The cast works because the map holds
            // boxed ints.
            lTextFrontCompression.setText (String.format ("%s: %2d", getString (R.string.id_ccompressione_forcella), (Integer) lItem.get ("frontCompression")));
            lTextFrontExtension.setText (String.format ("%s: %2d", getString (R.string.id_eestensione_forcella), (Integer) lItem.get ("frontExtension")));
            lTextRearSlowCompression.setText (String.format ("%s: %2d", getString (R.string.id_ccompressione_lenta), (Integer) lItem.get ("rearSlowCompression")));
            lTextRearFastCompression.setText (String.format ("%s: %2d", getString (R.string.id_ccompressione_veloce), (Integer) lItem.get ("rearFastCompression")));
            lTextRearExtension.setText (String.format ("%s: %2d", getString (R.string.id_eestensione_ammortizzatore), (Integer) lItem.get ("rearExtension")));
            // The lap duration uses width three plus a seconds suffix, so 90 shows as " 90 [sec]".
            lTextMinLapDuration.setText (String.format ("%s: %3d [sec]", getString (R.string.id_ddurata_minima_giro), (Integer) lItem.get ("minLapDuration")));
            
            // Done
            return lRowView;
        }
    }
}
