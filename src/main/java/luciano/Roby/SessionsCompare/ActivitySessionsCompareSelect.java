/*
 * Lets the user pick two sessions of the current track from two lists that show the same files.
 * Each pick is loaded in the background into the runtime's current or second session, and then the
 * comparison screen opens. Both lists are rebuilt from the track's folder on external storage
 * whenever either list is tapped. Rows run in reverse of the sorted file names, so a tap position
 * is mapped back by reversing the index. The list adapter reads the activity's two picked
 * positions to tint those rows, so each tap stores the position before the lists are rebuilt.
 */
package luciano.Roby.SessionsCompare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.SessionsManager.C_SessionListAdapter;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_Track;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Vibration;

// One session vs. another comparison
public class ActivitySessionsCompareSelect extends Activity
{
	private C_PersistentInfo m_PersistentInfo;
	private C_RunTimeInfo m_RunTimeInfo;
	private C_Track m_CurrentTrack;
	private ListView m_ListViewSelectFirst;
	private ListView m_ListViewSelectSecond;
	/**
	 * Sorted ascending, and replaced by every fillListOfSessions call. It is null when the folder
	 * cannot be listed.
	 */
	private String[] m_FileNames = null;
	private C_SessionCompareListAdapter m_ListAdapterFirst;
	private C_SessionCompareListAdapter m_ListAdapterSecond;
	/**
	 * This indexes m_FileNames, in ascending order, and stays -1 until a pick. m_IndexFirst below
	 * holds the on-screen list position instead.
	 */
	private int m_SelectedItemFirst = -1;
	private int m_SelectedItemSecond = -1;
	private C_Vibration m_Vibration;
	private int m_IndexFirst = -1;
	private int m_IndexSecond = -1;
	private ProgressDialog m_ProgressDialog;
	private AsyncTaskSessionLoader m_LoaderTask;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sessions_compare_select);

        m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
	    // A fresh session replaces the second slot each time this screen is created, so an earlier
	    // second pick does not carry over. The first slot is reused as is.
	    m_RunTimeInfo.m_SecondSession = new C_Session(this);
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
        m_CurrentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
        
        // Vibrates...
        m_Vibration = ActivityMainPNGs_2.m_Vibration; 
	    
	    // Divide into two lists...
        m_ListViewSelectFirst = (ListView) findViewById(R.id.listViewSelectFirst);
        m_ListViewSelectSecond = (ListView) findViewById(R.id.listViewSelectSecond);
        m_ListViewSelectFirst.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The position is stored before fillLists so the rebuilt rows tint this pick.
				// fillLists also refreshes m_FileNames before it is indexed.
				m_IndexFirst = arg2;
				fillLists();
				m_Vibration.tenthOfSec();
				// Reverses the list order. With 5 files, tapping row 0 gives index 4, the last
				// name in sort order.
				m_SelectedItemFirst = m_FileNames.length - arg2 - 1;  // For reverse order
				CharSequence fileName = m_FileNames[m_SelectedItemFirst];
				// The first list's pick fills the runtime's current session; the second list fills
				// the second session.
				loadSession(fileName.toString(), m_RunTimeInfo.m_CurrentSession);
			}
        });
        m_ListViewSelectSecond.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				m_IndexSecond = arg2;
				fillLists();
				m_Vibration.tenthOfSec();
				m_SelectedItemSecond = m_FileNames.length - arg2 - 1;  // For reverse order
				CharSequence fileName = m_FileNames[m_SelectedItemSecond];
				loadSession(fileName.toString(), m_RunTimeInfo.m_SecondSession);
			}
        });
        
        fillLists();
	}

	// Go out without creating comparison...
	public void cancel(View v)
	{
		finish();
	}
	
	// Go to comparison screen...
	public void goOn(View v)
	{
        // Both picks must exist before going on; each missing one gets its own toast.
        if (m_SelectedItemFirst == -1)
        {
			new C_CustomToast(this, getString(R.string.id_ddevi_selezionare_la_prima_sessione), R.drawable.toast_info).show();
			return;
        }
        if (m_SelectedItemSecond == -1)
        {
			new C_CustomToast(this, getString(R.string.id_ddevi_selezionare_la_seconda_sessione), R.drawable.toast_info).show();
			return;
        }
		// If we are here we have a pair
		Intent nextScreen = new Intent(this, luciano.Roby.SessionsCompare.ActivitySessionsCompare.class);
		// No extras are passed; the comparison screen reads both sessions from the shared runtime
		// info.
		startActivity(nextScreen);
	}

	// Fill up the two lists...
	private void fillLists()
	{
		fillListOfSessions(m_ListViewSelectFirst, m_ListAdapterFirst);
		// Scrolls back to the picked row after the adapter is replaced. Before any pick the
		// position is -1.
		m_ListViewSelectFirst.setSelection(m_IndexFirst);
		fillListOfSessions(m_ListViewSelectSecond, m_ListAdapterSecond);
		m_ListViewSelectSecond.setSelection(m_IndexSecond);
	}
	
	// Method for filling list with a session type
    @SuppressWarnings("unchecked")
	public void fillListOfSessions(ListView currentListView, C_SessionCompareListAdapter currentAdapter)
    {
        // Sessions live in lapTracker/<track name>/ under the external storage root.
        File sampleSessionsDir = new File(Environment.getExternalStorageDirectory() + "/lapTracker/" + m_CurrentTrack.Name() + "/");

        // Get file list...
        m_FileNames = sampleSessionsDir.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File arg0, String arg1)
			{
				// Both extensions are listed, but only .sxn files get comments here and can be
				// loaded.
				return arg1.endsWith(".ssn") || arg1.endsWith(".sxn");
			}
		});
        
        // If the folder cannot be listed, the list keeps its previous adapter.
        if (m_FileNames == null) return;

        // Sort file names
        Arrays.sort(m_FileNames);

        // Create a list to be displayed in a ListView
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();

        // Strip extension + add descriptor...
        String[] autoComments = new String[m_FileNames.length];
        String[] postComments = new String[m_FileNames.length];
        // Walking from the last name to the first puts the highest-sorting name at list row 0.
        // Because names begin with a date and a time token, that is the latest session first.
        for (int i = m_FileNames.length - 1; i >= 0; i--)
        {
        	String currentFileName = m_FileNames[i];
        	StringTokenizer stringTokenizer = new StringTokenizer(currentFileName, ".");
        	// The name is split on dots: the first token is the date, read later as yyyyMMdd, and
        	// the second is the time, read as HHmm.
        	String currentDate = stringTokenizer.nextToken();
        	String currentTime = stringTokenizer.nextToken();
        	String currentPostComments = "---"; 
        	String currentAutoComments = "---"; 
        	if (currentFileName.endsWith(".sxn"))
        	{
	        	// Missing comments from either helper fall back to the "---" placeholder.
	        	currentPostComments = C_Session.quickCommentsFromFile(m_CurrentTrack, currentFileName);
	        	if (currentPostComments == null)
	        		currentPostComments = "---";
        		currentAutoComments = C_Session.quickAutoCommentsFromFile(m_CurrentTrack, currentFileName);
        		if (currentAutoComments == null)
        			currentAutoComments = "---";
        	}
        	postComments[i] = currentPostComments;
        	autoComments[i] = currentAutoComments;
        	
        	HashMap<String, Object> item = new HashMap<String, Object>();
        	item.put("date", currentDate);
        	item.put("time", currentTime);
        	item.put("autoComments", autoComments[i]);
        	// Pre-comments are always empty here, and getView hides their view.
        	item.put("preComments", "");
        	item.put("postComments", postComments[i]);
        	list.add(item);
        }
        String[] from = {"date", "time", "autoComments", "preComments", "postComments"};
        int[] to = {R.id.textViewDate, R.id.textViewTime, R.id.textViewAutoComments, R.id.textViewPostComments};
        currentAdapter = new C_SessionCompareListAdapter(this, list, R.layout.layout_session_item, from, to);
        // A new adapter per call makes the list inflate every row again, so the current pick tints
        // are applied.
        currentListView.setAdapter(currentAdapter);
    }
    

	// Load selected session
	private void loadSession(String sessionName, C_Session sessionToFill)
	{
		// A new dialog and loader task are created per tap. The dialog stays up until
		// onPostExecute dismisses it.
		m_ProgressDialog = new ProgressDialog(this);
        m_ProgressDialog.setIndeterminate(true);
        m_ProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialog_animation));
        m_ProgressDialog.setTitle(getString(R.string.id_aattendere_prego));
        m_ProgressDialog.setMessage(getString(R.string.id_ccaricamento_sessione_in_corso));
    	m_ProgressDialog.show();
		m_LoaderTask = new AsyncTaskSessionLoader(sessionName, sessionToFill);
		// The argument is ignored; the task works from the name and session given to its
		// constructor.
		m_LoaderTask.execute("");
	}
	
	// Asynchronous task for loading a session
	private class AsyncTaskSessionLoader extends AsyncTask<String, String, String>
	{
	    String m_FileName;
	    C_Session m_SessionToFill;
	    public AsyncTaskSessionLoader(String fileName, C_Session sessionToFill)
		{
	    	m_FileName = fileName;
	    	m_SessionToFill = sessionToFill;
		}
	
		@Override
		protected String doInBackground(String... params)
		{
			Boolean flagSessionLoadedOK;
			// Any .ssn file is reported as a load failure.
			if (m_FileName.toString().endsWith(".sxn"))
				flagSessionLoadedOK = m_SessionToFill.quickLoadFromFile(m_CurrentTrack, m_FileName);
			else
				flagSessionLoadedOK = false;
		    // The failure is told in onPostExecute, on the main thread with this Activity.
		    if (! flagSessionLoadedOK)
			{
				return getString(R.string.id_errore_caricamento_sessione);
			}
			return "";
		}
	
		@Override
		protected void onProgressUpdate(String... text)
		{
		}
	
		@Override
		protected void onPostExecute(String Text)
		{
			m_ProgressDialog.dismiss();
			// An empty result means success, so a toast appears only for an error message.
			if (Text.length() > 0) new C_CustomToast(ActivitySessionsCompareSelect.this, Text, R.drawable.toast_info).show();
		}
	
	}
	
	/**
	 * Rows are inflated fresh on each call and convertView is not reused. The same adapter class
	 * serves both lists and reads both of the activity's picked positions, so either pick is
	 * tinted in both lists.
	 */
	public class C_SessionCompareListAdapter extends SimpleAdapter
	{
		private Context m_Context;
		private ArrayList<HashMap<String, Object>> m_Values = null;
		private int m_ItemLayoutId;
		public C_SessionCompareListAdapter(Context context, ArrayList<HashMap<String, Object>> values, int itemLayoutId, String[] from, int[] to)
		{
			super(context, values, itemLayoutId, from, to);
			m_Context = context;
			m_Values = values;
			m_ItemLayoutId = itemLayoutId;
		}
		
		/**
		 * Set in each getView from the rows above it. The date shows only on the first row of a run
		 * with the same date, and the band colour flips at each new date, whatever the order in
		 * which rows are requested.
		 */
		private String m_PreviousDate = "";
		private boolean m_FlagBackColorDark = false;;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
			View row = inflater.inflate(m_ItemLayoutId, parent, false);

			LinearLayout layoutDateTime = (LinearLayout) row.findViewById(R.id.layoutDateTime);
			TextView textViewAutoComments = (TextView) row.findViewById(R.id.textViewAutoComments);
			TextView textViewPreComments = (TextView) row.findViewById(R.id.textViewPreComments);
			TextView textViewPostComments = (TextView) row.findViewById(R.id.textViewPostComments);
			TextView textViewDate = (TextView) row.findViewById(R.id.textViewDate);
			TextView textViewTime = (TextView) row.findViewById(R.id.textViewTime);
			
			// Fill values...
			HashMap<String, Object>  item = m_Values.get(position);
			
			String autoComments = (String) item.get("autoComments");
			textViewAutoComments.setText(autoComments);
			textViewPreComments.setVisibility(TextView.GONE);
			String postComments = (String) item.get("postComments");
			textViewPostComments.setText(postComments);
			String date = (String) item.get("date");
			String time = (String) item.get("time");
			// The first four characters of the time token become hours and minutes; "0930" shows
			// as "09:30".
			time =  time.substring(0, 2) + ":" + time.substring(2, 4);
			// Both the previous date and the band state come from the rows above this position,
			// not from the previously drawn row.
			m_PreviousDate = (position > 0) ? (String) m_Values.get(position - 1).get("date") : "";
			m_FlagBackColorDark = C_SessionListAdapter.darkBandAbove(m_Values, position);
			if (! m_PreviousDate.equals(date))
			{
				// The date token is read as yyyyMMdd, and the month is shifted down by one because
				// GregorianCalendar months start at zero. The result is formatted with the
				// device's short date format.
				int day = Integer.parseInt(date.substring(6, 8));
				int month = Integer.parseInt(date.substring(4, 6));
				int year = Integer.parseInt(date.substring(0, 4)); 
				GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day);
				textViewDate.setText(DateFormat.getDateFormat(m_Context).format(gregorianCalendar.getTime()));
				textViewTime.setText(time);
				// Next item will have a differently colored background...
				m_FlagBackColorDark = ! m_FlagBackColorDark;
			}
			else
			{
				// A row that shares its date with the row above shows only its time, in the date
				// field.
				textViewDate.setText(time);
				textViewTime.setText("");
			}
			
			// If both picks are the same row, the first list's tint wins.
			if (position == m_IndexFirst)
				row.setBackgroundColor(0xee00ffff);
			else if (position == m_IndexSecond)
				row.setBackgroundColor(0xeeff0000);
			else
				if (m_FlagBackColorDark)
					row.setBackgroundColor(0xffe0e0e0);
				else
					row.setBackgroundColor(0xffd0d0d0);
			layoutDateTime.setBackgroundColor(0x20000000);

			m_PreviousDate = date;
			
			return row;
		}
	}

}
