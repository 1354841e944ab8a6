/*
 * Lists the session files stored for the current track, shows the overall best lap, top speed and
 * top heart rate found in them, and lets the user open, erase or send a session.
 * fillListOfSessions scans the track folder on external storage, builds one row map per file in
 * newest-first order and fills the record views; it runs at creation and again on every resume. A
 * tap loads the chosen file through AsyncTaskSessionLoadFromFile into the shared current session
 * and opens a viewer activity. A long press stores the file name and shows C_DialogMenuSession,
 * whose buttons call back onSessionOpen, onSessionErase, onSessionSend or onMenuExit. Track,
 * run-time and persistent info are shared objects read from static fields of ActivityMainPNGs_2.
 */
package luciano.Roby.SessionsManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.Common.C_Log;
import luciano.Roby.HTTP.C_HTTPURLPost;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.SessionSender.ActivitySessionSender;
import luciano.Roby.SessionsCompare.ActivitySessionsCompareSelect;
import luciano.Roby.ZenbevioEvo.ActivitySessionNumbers;
import luciano.Roby.ZenbevioEvo.ActivitySessionOpenTrack;
import luciano.Roby.ZenbevioEvo.ActivitySessionSend;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Vibration;

public class ActivitySessionsManager extends Activity {
	
	/**
	 * Kept so that each menu callback can dismiss the dialog that invoked it.
	 */
	private 				C_DialogMenuSession	m_DialogMenuSession;
	
	/**
	 * Created and shown by loadSession and dismissed by the tasks' onPostExecute, so it must hold
	 * a shown dialog before a task finishes.
	 */
	private					ProgressDialog			m_ProgressDialog;
	private 				AsyncTaskSessionLoadFromFile	m_LoaderTask;
	private					AsyncTaskSessionSender			m_SenderTask;
	
	public 					C_Track 		m_CurrentTrack;					// Current Track
	public 					C_RunTimeInfo	m_RunTimeInfo;					// Runtime info
	private 				C_PersistentInfo m_PersistentInfo;				// Persistent info
	private					C_Vibration		m_Vibration;					// Vibrazione

    /**
     * Sorted ascending by fillListOfSessions while the list shows them reversed, so row r maps to
     * index length - 1 - r; null when the folder cannot be listed.
     */
    private 				String[] 		m_FileNames = null;		// Nomi file sessioni
    private					TextView		m_TextViewBestLap;
    private					TextView		m_TextViewBestLapDate;
    private					TextView		m_TextViewTopSpeed;
    private					TextView		m_TextViewTopSpeedDate;
    private					TextView		m_TextViewTopHeartRate;
    private					TextView		m_TextViewTopHeartRateDate;
    						ListView		m_LVSessions;					// Listview sessioni
    
    private final	String	k_Tag 							= "LapTracker";
    /**
     * Row last tapped or long-pressed, or -1 when none; onResume scrolls back to it.
     */
    private			int 	m_IndexSelectedSession 			= -1;
    /**
     * Set by a long press and read by the menu callbacks, which act on this file name rather than
     * on a row index.
     */
    private			String	m_SelectedSessionName;
    
    
    //***************************************************************************
    // onCreate
    //***************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sessions_manager_button_down);
		 
		// Views dei record complessivi
        m_TextViewBestLap 				= (TextView)findViewById(R.id.textViewOverallBestLap);
        m_TextViewBestLapDate 			= (TextView)findViewById(R.id.textViewOverallBestLapDate);
        m_TextViewTopSpeed 				= (TextView)findViewById(R.id.textViewOverallTopSpeed);
        m_TextViewTopSpeedDate 			= (TextView)findViewById(R.id.textViewOverallTopSpeedDate);
        m_TextViewTopHeartRate 			= (TextView)findViewById(R.id.textViewOverallTopHeartRate);
        m_TextViewTopHeartRateDate 		= (TextView)findViewById(R.id.textViewOverallTopHeartRateDate);

        // These placeholders remain when no session file holds a record, because
        // fillListOfSessions writes these views only when it finds one.
        m_TextViewBestLapDate.setText("---");
        m_TextViewBestLap.setText("---");
        m_TextViewTopSpeed.setText("---");
        m_TextViewTopSpeedDate.setText("---");
        m_TextViewTopHeartRate.setText("---");
        m_TextViewTopHeartRateDate.setText("---");
		
		// Only references are taken, so a session loaded here fills the same current session
		// object that the viewer activities read.
		m_RunTimeInfo 					= ActivityMainPNGs_2.	m_RunTimeInfo;		// prende puntatore a run time info
		m_PersistentInfo 				= ActivityMainPNGs_2.	m_PersistentInfo;	// prende puntatore a persistent info
		
		// The track name picks the folder whose files are listed, erased, loaded and sent, and
		// each method rebuilds the same path from it.
		m_CurrentTrack 					= m_RunTimeInfo.m_TracksStore.getCurrentTrack();
		m_Vibration						= ActivityMainPNGs_2.	m_Vibration;		// Vibra

		TextView textViewCurrentTrack = (TextView) findViewById(R.id.textViewCurrentTrack);
		textViewCurrentTrack.setText(m_CurrentTrack.Name());

		// Trova List View delle sessioni
        m_LVSessions = (ListView) findViewById(R.id.listViewSessions);
		registerForContextMenu(m_LVSessions);

        m_LVSessions.setOnItemClickListener(
        		new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> listView, View itemView, int selection, long id){
                    	m_IndexSelectedSession = selection;
                    	// Rows were added newest first, so row r holds m_FileNames[length - 1 -
                    	// r]; with 5 files, row 0 gives 5 - 0 - 1 = 4 and row 4 gives 0.
                    	int fileIndex = m_FileNames.length - selection;
                    	fileIndex--;
			    		CharSequence item = m_FileNames[fileIndex];
						// Loading runs off the main thread behind a progress dialog, and a viewer
						// activity starts only if the read succeeds.
						loadSession(item.toString(), m_RunTimeInfo.m_CurrentSession);
                    }});
        
        m_LVSessions.setOnItemLongClickListener(
        		new AdapterView.OnItemLongClickListener(){
					public boolean onItemLongClick(AdapterView<?> parent, View v, int selection, long id) {
	            	m_IndexSelectedSession = selection;
                	int fileIndex = m_FileNames.length - selection;
                	fileIndex--;
		    		CharSequence item = m_FileNames[fileIndex];
		    		m_SelectedSessionName = item.toString();
		    		// newInstance stores the name in a static field that the dialog shows as its
		    		// caption.
		    		m_DialogMenuSession = C_DialogMenuSession.newInstance(m_SelectedSessionName);
		    		m_DialogMenuSession.show(getFragmentManager(), "Tag");
		    		// Returning true consumes the long press, so the context menu registered for
		    		// the list does not open.
		    		return(true);
			}});

        fillListOfSessions();
	}
    
    /**
     * Called by the menu's send button and acts on the long-pressed file.
     */
    public void onSessionSend(){
	    String fullName = 	Environment.getExternalStorageDirectory() + "/" +
				"lapTracker" + "/" + m_CurrentTrack.Name() + "/" + m_SelectedSessionName;
    	// With the data collector enabled in setup, the session goes to it over Bluetooth;
    	// ActivitySessionSend sends the current session, so the selected one is loaded first.
    	if (m_PersistentInfo.m_FlagDataCollectorEnabled){
    		m_RunTimeInfo.m_CurrentSession.quickLoadFromFile(m_CurrentTrack, m_SelectedSessionName);
    		startActivity(new Intent(ActivitySessionsManager.this, ActivitySessionSend.class));
    	} else
    	sendSessionToServer(m_SelectedSessionName);
    	// Runs after either branch, since the else covers only the sendSessionToServer call.
    	m_DialogMenuSession.dismiss();
    }

    public void onSessionErase(){
	    String fullName = 	Environment.getExternalStorageDirectory() + "/" +
				"lapTracker" + "/" + m_CurrentTrack.Name() + "/" + m_SelectedSessionName;
    	File file = new File(fullName);
    	file.delete();
        // The list and records are rebuilt from the folder, so they show whatever remains on disk
        // whether or not the delete succeeded.
        fillListOfSessions();
    	m_DialogMenuSession.dismiss();
    }
    
    /**
     * Opens the long-pressed file the same way a tap does, then closes the menu.
     */
    public void onSessionOpen(){
    	loadSession(m_SelectedSessionName, m_RunTimeInfo.m_CurrentSession);
    	m_DialogMenuSession.dismiss();
    }
    public void onMenuExit(){
    	m_DialogMenuSession.dismiss();
    }

    public void selectedSession(View vueBouton) {
    	
	
    }
    
    //******************************************************************************
    // sendSessionToServer
    // 		apre la activity che si occupa del'invio della sessione al sito web
    //******************************************************************************
    private void sendSessionToServer(String sessionFileName){

    	// Setta stringa di path sessione da inviare
    	m_RunTimeInfo.m_SessionFileName = sessionFileName;
    	// The file name is handed over in the shared run-time info, not as an intent extra.
    	Intent myIntent = new Intent(ActivitySessionsManager.this, ActivitySessionSender.class);
    	startActivity(myIntent);
    }
    
    
    //***************************************************************************
    // sessionsCompare
    //***************************************************************************
    public void sessionsCompare(View vueBouton) {

    	//  Accede all'attivita'
    	Intent myIntent = new Intent(ActivitySessionsManager.this, ActivitySessionsCompareSelect.class);
    	startActivity(myIntent);
    	// finish removes this screen, so it is not kept behind the compare screen.
    	finish();
    }
    
    
    //***************************************************************************
    // fillListOfSessions
    //***************************************************************************
    public void fillListOfSessions() {
    	
    	// Directory file sessioni
        File path = new File(Environment.getExternalStorageDirectory() + "/" +
        		"lapTracker" + "/" + m_CurrentTrack.Name() + "/");
        // Lista nomi file sessioni
        m_FileNames = path.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) 
                 { return (filename.endsWith(".ssn") || filename.endsWith(".sxn")); }
        } );
        // File.list returns null for a missing or unreadable folder; the method then leaves the
        // list and record views as they were.
        if (m_FileNames == null) return;
        
        // Ordina i nomi     
        Arrays.sort(m_FileNames);
        
        // Elenco strutture
        ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
        
        // Valori colonne
        String[] autoComments = new String[m_FileNames.length];
        String[] preComments = new String[m_FileNames.length];
        String[] postComments = new String[m_FileNames.length];
        
        // Carica le colonne
        float bestTopSpeed = 0;
        // Long.MAX_VALUE means no lap found yet, and zero speed and heart rate likewise mean no
        // record; the display step below tests these same values.
        long bestLapTime = Long.MAX_VALUE;
        int bestLapDate = -1;
        int bestSpeedDate = -1;
        int maxHeartRate = 0;
        int maxHeartRateDate = -1;
        // Walks from the last name to the first so rows are added newest first, while the comment
        // arrays keep file order by index i.
        for (int i=m_FileNames.length-1 ; i>=0 ; i--){
            String fileName = m_FileNames[i];
            StringTokenizer stringTokenizer = new StringTokenizer(fileName, ".");

        	// The first two dot-separated parts of the name become the date and time text, which
        	// the list adapter reads as yyyymmdd and hhmm.
        	String date  = stringTokenizer.nextToken();
        	String time  = stringTokenizer.nextToken();
        	String tempComments = 	"";
        	String currentPreComments = "---", currentPostComments = "---", currentAutoComments = "---";
        	// Only .sxn files are read for records and comments; .ssn rows keep "---" in every
        	// comment column.
        	if (fileName.endsWith(".sxn")){
            	int currentDate = C_Session.dateFromFileName(fileName);
            	long currentLapTime = C_Session.quickBestLapFromFile(m_CurrentTrack, fileName);
            	// Non-positive lap times are skipped, so a session without a timed lap cannot
            	// become the best; on equal times the newer file, visited first, keeps the record.
            	if ((currentLapTime < bestLapTime) && (currentLapTime > 0)){
            		bestLapTime = currentLapTime;
            		bestLapDate = currentDate;
            	}
            	float currentTopSpeed = C_Session.quickTopSpeedFromFile(m_CurrentTrack, fileName);
            	// The strict comparisons here and below also keep the newer file on a tie.
            	if (currentTopSpeed > bestTopSpeed){
            		bestTopSpeed = currentTopSpeed;
            		bestSpeedDate = currentDate;
            	}
            	int currentMaxHeartRate = C_Session.quickTopHeartRateFromFile(m_CurrentTrack, fileName);
            	if (currentMaxHeartRate > maxHeartRate){
            		maxHeartRate = currentMaxHeartRate;
            		maxHeartRateDate = currentDate;
            	}
            	tempComments = 	C_Session.quickPreCommentsFromFile(m_CurrentTrack, fileName); 	// Quick Comments
            	// A missing pre-comment becomes an empty string, which the adapter hides, while
            	// missing post and auto comments show "---".
            	if (tempComments == null) currentPreComments = "";
            	else currentPreComments = tempComments;
            	tempComments = 	C_Session.quickCommentsFromFile(m_CurrentTrack, fileName); 	// Quick Comments
            	if (tempComments == null) currentPostComments = "---";
            	else currentPostComments = tempComments;
            	currentAutoComments =C_Session.quickAutoCommentsFromFile(m_CurrentTrack, fileName);				// Quick Auto Comments
            	if (currentAutoComments == null) currentAutoComments = "---";
           	}
        	preComments[i] = currentPreComments;
        	postComments[i] = currentPostComments;
        	autoComments[i] = currentAutoComments;
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("date", date);
        	map.put("time", time);
        	map.put("autoComments", autoComments[i]);
        	map.put("preComments", preComments[i]);
        	map.put("postComments", postComments[i]);
        	values.add(map);
        }
     // Describe la struttura della list view
        String[] from = {"date", "time", "autoComments", "preComments", "postComments"};
        // Ids views per gli elementi trovati sopra
        int [] to = {R.id.textViewDate, R.id.textViewTime,
					R.id.textViewAutoComments, R.id.textViewPreComments, R.id.textViewPostComments};

        // The adapter reads the maps by the keys in from and fills the views in to, pair by pair.
        C_SessionListAdapter listAdapter =
        	new C_SessionListAdapter(this, values, R.layout.layout_session_item, from, to);
        m_LVSessions.setAdapter(listAdapter);
        
        // Visualizza best session
        String tempString;
        if (bestLapTime != Long.MAX_VALUE){
        	// bestLapTime is in milliseconds: 83456 gives 83456 / 60000 = 1, 83 % 60 = 23 and 456,
        	// shown as 1:23.456.
        	tempString = String.format("%d:%02d.%03d", (bestLapTime / 60000),
	        	(((bestLapTime / 1000) % 60)),
	    		bestLapTime % 1000);
        	m_TextViewBestLap.setText(tempString);
        	// The date is an integer whose last two decimal digits are the day, the next two the
        	// month and the rest the year, so 12345678 prints as 78/56/1234.
        	tempString = String.format("%02d/%02d/%04d",
        		bestLapDate % 100,
        		bestLapDate % 10000 / 100,
        		bestLapDate / 10000);
        	m_TextViewBestLapDate.setText(tempString);
        }
        if (bestTopSpeed > 0){
        	// The speed is converted and labelled through the shared localizer before being
        	// formatted with one decimal.
        	tempString = String.format("%.1f",
				ActivityMainPNGs_2.m_Localizer.getSpeedValue(bestTopSpeed))
				+ " " + ActivityMainPNGs_2.m_Localizer.getSpeedString();
        	m_TextViewTopSpeed.setText(tempString);
        	
        	tempString = String.format("%02d/%02d/%04d",
        		bestSpeedDate % 100,
        		bestSpeedDate % 10000 / 100,
        		bestSpeedDate / 10000);
        	m_TextViewTopSpeedDate.setText(tempString);
        }
       	if (maxHeartRate > 0){
        	tempString = String.valueOf(maxHeartRate);
        	m_TextViewTopHeartRate.setText(tempString);
        	tempString = String.format("%02d/%02d/%04d",
        		maxHeartRateDate % 100,
        		maxHeartRateDate % 10000 / 100,
        		maxHeartRateDate / 10000);
        	m_TextViewTopHeartRateDate.setText(tempString);
        }
    }

   
    //***********************************************************************
    // onResume
    //***********************************************************************
	@Override
    public void onResume(){
		super.onResume();
    	// Rebuilding here picks up files added, erased or changed while other activities were in
    	// front; on first start this follows the call in onCreate.
    	fillListOfSessions();
    	
    	if (m_IndexSelectedSession != -1){
    		// Scrolls back to the row chosen before another activity came to the front.
    		m_LVSessions.setSelection(m_IndexSelectedSession);
    	}
   	}


    //******************************************************************************
    // onDestroy
    //******************************************************************************
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
    
    //******************************************************************************
    // onPause
    //******************************************************************************
	@Override
    public void onPause() {
	
		super.onPause();
	}
    


	//******************* ASYNC TASKS ************************************
	
	private class AsyncTaskSessionLoadFromFile extends AsyncTask<String, String, String> {

		String m_FileName;
		
		public AsyncTaskSessionLoadFromFile(String fileName){
			this.m_FileName = fileName;
		}
		
		@Override
        protected String doInBackground(String... params) {
			// File da leggere
			Boolean readOK = false;
			// Esegue la lettura a seconda dell'estensione del file
			if (m_FileName.toString().endsWith(".sxn")) 
				 readOK = m_RunTimeInfo.m_CurrentSession.quickLoadFromFile(m_CurrentTrack, m_FileName);
			// Lancia l'attivita' open track
			// The failure is told in onPostExecute, on the main thread with this Activity.
			if (!readOK)
				return getString(R.string.id_errore_caricamento_sessione);
			else {
				Intent intent;
				// The flag of the session just loaded picks the open-track viewer or the numbers
				// viewer.
				if (m_RunTimeInfo.m_CurrentSession.m_FlagOpenTrack)
					intent = new Intent(ActivitySessionsManager.this, ActivitySessionOpenTrack.class);
				else
					intent = new Intent(ActivitySessionsManager.this, ActivitySessionNumbers.class);
				startActivity(intent);
			}
			// An empty result tells onPostExecute that there is no error to show.
			return "";
		}

		@Override
        protected void onPostExecute(String result) {
			// Chiude progress dialog
			m_ProgressDialog.dismiss();
			// Only a non-empty result, the load-error text, raises the error toast.
			if (result.length() > 0) new C_CustomToast(ActivitySessionsManager.this, result, R.drawable.toast_error).show();
         }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

	
	/**
	 * Loads a session file, processes it and posts its figures and file content to the web
	 * service, then posts a hit-counter update.
	 */
	private class AsyncTaskSessionSender extends AsyncTask<String, String, String> {

		String m_FileName;
		Context m_Context;
		
		public AsyncTaskSessionSender(Context context, String fileName){
			this.m_Context = context;
			this.m_FileName = fileName;
		}
		
		@Override
        protected String doInBackground(String... params) {
			// File da leggere e inviare
			// Carica la Sessione
			if (m_FileName.toString().endsWith(".sxn")) 
				m_RunTimeInfo.m_CurrentSession.quickLoadFromFile(m_CurrentTrack, m_FileName);
			// Works on the shared current session, which the line above refills only for .sxn
			// names.
			C_Session session = m_RunTimeInfo.m_CurrentSession;
			// Processa la Sessione
			C_SessionProcessor sessionProcessor = new C_SessionProcessor();
        	StringTokenizer stringTokenizer = new StringTokenizer(m_FileName, ".");
        	String sessionDate  = stringTokenizer.nextToken();
        	// Two zeros are appended to the four-digit time token, giving six digits.
        	String sessionTime  = stringTokenizer.nextToken() + "00";

        	// Processa la sessione e calcola i risultati
			sessionProcessor.process(session, m_CurrentTrack);

	    	String fullSesssionPath = 	Environment.getExternalStorageDirectory() + "/" +
									"lapTracker" + "/" + m_CurrentTrack.Name() + "/" + m_FileName;
	    	File fullSessionFile = new File(fullSesssionPath);
	    	
	    	// Compila e invia HTTP Post
	    	HashMap<String, String> postDataParams = new HashMap<String, String>();
	    	postDataParams.put("userName", m_PersistentInfo.m_AccountEMail);
	    	postDataParams.put("password", m_PersistentInfo.m_AccountPassword);
	    	postDataParams.put("trackName", m_CurrentTrack.Name());
	    	// Informazioni tracciato
	    	postDataParams.put("finishLineWidth", String.valueOf(m_CurrentTrack.m_FinishLineWidth));
	    	postDataParams.put("finishLineX", String.valueOf(m_CurrentTrack.intermediateX(0)));
	    	postDataParams.put("finishLineY", String.valueOf(m_CurrentTrack.intermediateY(0)));
	    	postDataParams.put("finishLineOrientation", String.valueOf(m_CurrentTrack.intermediateOrientation(0)));
	    	// Latitudine e longitudine tracciato
	    	if (m_CurrentTrack.m_FinishLineLatitude == 0){
		    	// A track whose finish latitude is zero sends sample 30 of the session instead, so
		    	// the sample arrays need more than 30 entries.
		    	postDataParams.put("finishLineLatitude", String.valueOf(session.m_SampleLatitude[30]));
		    	postDataParams.put("finishLineLongitude", String.valueOf(session.m_SampleLongitude[30]));
	    	} else {
		    	postDataParams.put("finishLineLatitude", String.valueOf(m_CurrentTrack.m_FinishLineLatitude));
		    	postDataParams.put("finishLineLongitude", String.valueOf(m_CurrentTrack.m_FinishLineLongitude));
	    	}
	    	
	        // Informazioni sessione
	    	postDataParams.put("fileName", m_FileName);
	    	postDataParams.put("sessionDate", sessionDate);
	    	postDataParams.put("sessionHour", sessionTime);
	    	postDataParams.put("duration", String.valueOf(sessionProcessor.m_Duration));
	    	postDataParams.put("distance", String.valueOf(sessionProcessor.m_Distance));
	    	postDataParams.put("numberOfLaps", String.valueOf(session.m_NumberOfLaps));
	    	postDataParams.put("bestLapTime", String.valueOf(session.m_BestLapTime));
	    	postDataParams.put("topSpeed", String.valueOf(sessionProcessor.m_TopSpeed));
	    	postDataParams.put("topHeartRate", String.valueOf(session.m_TopHeartRate));
	    	postDataParams.put("preComments", session.m_PreComments);
	    	postDataParams.put("postComments", session.m_PostComments);

	    	// The session file at this path is sent along with the fields, under the name
	    	// fileContent.
	    	C_HTTPURLPost httpPost = new C_HTTPURLPost(m_Context, "storeSession.php", postDataParams, fullSesssionPath, "fileContent");
	    	httpPost.execute();
	    	// A nonzero error code only logs the server answer; the task still sends the counter
	    	// post and returns an empty result.
	    	if (httpPost.getErrorCode() != 0){
	    		C_Log.i("LapTracker", httpPost.getAnswer());
	    	}
	    	
	    	// Invia il segnale per aggiornamento contatori hit
	    	HashMap<String, String> postDataParams2 = new HashMap<String, String>();
	    	postDataParams2.put("callingPage", "SessionsSentFromAndroid");
	    	// Posted whatever the outcome of the store request.
	    	C_HTTPURLPost httpPost2 = new C_HTTPURLPost(m_Context, "updateHitCounters.php", postDataParams2);
	    	httpPost2.execute();
	    	C_Log.i("LapTracker", httpPost2.getAnswer());

			return "";
		}

		/**
		 * Only closes the progress dialog; the outcome of the posts is not shown to the user.
		 */
		@Override
        protected void onPostExecute(String result) {
			// Chiude progress dialog
			m_ProgressDialog.dismiss();
         }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
	
	
    //************************************************************************
    // loadSession
    // 		Carica la sessione
    //************************************************************************
	private void loadSession(String fileName, C_Session session){
		
		// Crea progress dialog
		m_ProgressDialog 	= new ProgressDialog(this);
		// The dialog is kept in a field so the task's onPostExecute can close it, and a new task
		// is built on each call because an AsyncTask runs only once.
		m_ProgressDialog.setIndeterminate(true);
		m_ProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialog_animation));
		m_ProgressDialog.setTitle(getString(R.string.id_aattendere_prego));
		m_ProgressDialog.setMessage(getString(R.string.id_ccaricamento_sessione_in_corso));
		// Visualizza progress dialog
		m_ProgressDialog.show();
		// Crea...
		m_LoaderTask = new AsyncTaskSessionLoadFromFile(fileName);
		// ... e lancia AsyncTask
		m_LoaderTask.execute("");
	}

}
