/*
 * Uploads one session in the background with no user interface. The two-argument constructor
 * captures a context, a file name and the shared persistent and run-time objects from
 * ActivityMainPNGs_2. doInBackground then loads and processes the session, posts its figures and
 * file to storeSession.php, and afterwards posts to updateHitCounters.php whatever the first post
 * returned. No progress is published, and the progress and completion callbacks do nothing.
 */
package luciano.Roby.SessionSender;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.StringTokenizer;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_Log;
import luciano.Roby.HTTP.C_HTTPURLPost;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class C_AsyncTaskSessionSender extends AsyncTask<String, String, String>
{
    private C_PersistentInfo		m_PersistentInfo;
    private C_RunTimeInfo			m_RunTimeInfo;
    private C_Track					m_CurrentTrack;
    private String 				m_FileName;
    private Context					m_Context;

    /**
     * Sets no fields, yet doInBackground dereferences m_FileName and the others, so the task must
     * be built with the two-argument constructor.
     */
    public C_AsyncTaskSessionSender() {
    }
    
    /**
     * Reads the static fields of ActivityMainPNGs_2 at construction, so they must already be set.
     */
    public C_AsyncTaskSessionSender(Context context, String fileName) {
	super();
	
	m_Context = context;
	m_FileName = fileName;

	m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
	m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
	m_CurrentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
    }

    @Override
    protected String doInBackground(String... params)
    {
	HashMap<String, String> hashMapPostValues;

	// Only .sxn names are reloaded into the shared current session; other names upload what it
	// already holds.
	if (m_FileName.toString().endsWith(".sxn") == true) {
	    m_RunTimeInfo.m_CurrentSession.quickLoadFromFile(m_CurrentTrack, m_FileName);
	}

	C_Session session = m_RunTimeInfo.m_CurrentSession;
	C_SessionProcessor sessionProcessor = new C_SessionProcessor();

	// The name needs at least two dot-separated parts or nextToken throws; 111.22.sxn gives date
	// 111 and hour 2200.
	StringTokenizer stringTokenizer = new StringTokenizer(m_FileName, ".");
	String sessionDate;
	String sessionHour;
	sessionDate = stringTokenizer.nextToken();
	sessionHour = stringTokenizer.nextToken() + "00";

	sessionProcessor.process(session, m_CurrentTrack);

	String fileNamePath = Environment.getExternalStorageDirectory() + "/lapTracker/" + m_CurrentTrack.Name() + "/"
		+ m_FileName;
	File sessionFile = new File(fileNamePath);

	hashMapPostValues = new HashMap<String, String>();
	// The account e-mail is sent as stored, under the key userName.
	hashMapPostValues.put("userName", m_PersistentInfo.m_AccountEMail);
	hashMapPostValues.put("password", m_PersistentInfo.m_AccountPassword);
	hashMapPostValues.put("trackName", m_CurrentTrack.Name());
	hashMapPostValues.put("finishLineWidth", String.valueOf(m_CurrentTrack.m_FinishLineWidth));
	hashMapPostValues.put("finishLineX", String.valueOf(m_CurrentTrack.intermediateX(0)));
	hashMapPostValues.put("finishLineY", String.valueOf(m_CurrentTrack.intermediateY(0)));
	hashMapPostValues.put("finishLineOrientation",
		String.valueOf(m_CurrentTrack.intermediateOrientation(0)));
	// With a zero finish-line latitude, the session's 31st GPS sample is sent, so the session then
	// needs at least 31 samples.
	if (m_CurrentTrack.m_FinishLineLatitude == 0) {
	    double latitude = session.m_SampleLatitude[30];
	    double longitude = session.m_SampleLongitude[30];
	    hashMapPostValues.put("finishLineLatitude", String.valueOf(latitude));
	    hashMapPostValues.put("finishLineLongitude", String.valueOf(longitude));
	} else {
	    hashMapPostValues.put("finishLineLatitude", String.valueOf(m_CurrentTrack.m_FinishLineLatitude));
	    hashMapPostValues.put("finishLineLongitude", String.valueOf(m_CurrentTrack.m_FinishLineLongitude));
	}
	hashMapPostValues.put("fileName", m_FileName);
	hashMapPostValues.put("sessionDate", sessionDate);
	hashMapPostValues.put("sessionHour", sessionHour);
	hashMapPostValues.put("duration", String.valueOf(sessionProcessor.m_Duration));
	hashMapPostValues.put("distance", String.valueOf(sessionProcessor.m_Distance));
	// Lap count, best lap and top heart rate come from the session's own fields, while duration,
	// distance and top speed come from the processor.
	hashMapPostValues.put("numberOfLaps", String.valueOf(session.m_NumberOfLaps));
	hashMapPostValues.put("bestLapTime", String.valueOf(session.m_BestLapTime));
	hashMapPostValues.put("topSpeed", String.valueOf(sessionProcessor.m_TopSpeed));
	hashMapPostValues.put("topHeartRate", String.valueOf(session.m_TopHeartRate));
	// Comments are put into the map as they stand, without URL encoding.
	hashMapPostValues.put("preComments", session.m_PreComments);
	hashMapPostValues.put("postComments", session.m_PostComments);

	C_HTTPURLPost httpClientSession = new C_HTTPURLPost(m_Context, "storeSession.php", hashMapPostValues,
		fileNamePath, "fileContent");
	httpClientSession.execute();

	// The server answer is logged only when the upload reports a non-zero error code.
	if (httpClientSession.getErrorCode() != 0)
	    C_Log.i("lapTracker", httpClientSession.getAnswer());

	// The hit-counter post runs after storeSession whether or not that upload succeeded.
	hashMapPostValues = new HashMap<String, String>();
	hashMapPostValues.put("callingPage", "SessionsSentFromAndroid");
	C_HTTPURLPost httpClientSessionsSentFromAndroid = new C_HTTPURLPost(m_Context, "updateHitCounters.php",
		hashMapPostValues);
	httpClientSessionsSentFromAndroid.execute();
	String result = httpClientSessionsSentFromAndroid.getAnswer();

	C_Log.i("lapTracker", result);

	// The empty result is passed to onPostExecute, which ignores it.
	return "";
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
    }

    @Override
    protected void onPostExecute(String result)
    {
    }
}
