/*
 * Shows a progress screen while the session named in the shared run-time info is uploaded for the
 * current track, then lets the user leave. onCreate takes the shared persistent and run-time
 * objects from ActivityMainPNGs_2, binds the views and starts a spinning image, and onResume then
 * starts one C_AsyncTask. The task loads and processes the session off the UI thread and posts its
 * figures and file to storeSession.php. On success it marks the session as sent, saves it and
 * posts to updateHitCounters.php. Progress strings reach the views through onProgressUpdate, and
 * m_FlagSending, read and written on both threads, keeps exit blocked until the first post
 * returns.
 */
package luciano.Roby.SessionSender;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_Log;
import luciano.Roby.HTTP.C_HTTPURLPost;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class ActivitySessionSender extends Activity
{
    private static final String	k_Tag			= "lapTracker";

    private C_PersistentInfo		m_PersistentInfo;
    private C_RunTimeInfo			m_RunTimeInfo;
    private TextView				m_TextViewPhase;
    private TextView				m_TextViewError;
    private Button					m_ButtonExit;
    private ImageView				m_ImageViewAnimation;
    private C_Track					m_CurrentTrack;
    private String 				m_FileName;
    private Context					m_Context;
    /**
     * True from the end of onCreate until the storeSession post returns; while it is true,
     * exitPressed does nothing and progress updates leave the spinner running.
     */
    private boolean				m_FlagSending		= false;
    /**
     * Stays null until the first onResume, so a later resume does not start a second upload.
     */
    private C_AsyncTask				m_AsyncTask		= null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.layout_session_sender);
	// Keeps a touch outside the window from closing the screen during the upload.
	setFinishOnTouchOutside(false);

	// Reads static fields of ActivityMainPNGs_2, so that activity must have set them before this
	// one is created.
	m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
	m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
	m_CurrentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
	m_FileName = m_RunTimeInfo.m_SessionFileName;

	m_Context = this;

	m_TextViewPhase = (TextView) findViewById(R.id.textViewPhase);
	m_TextViewError = (TextView) findViewById(R.id.textViewSendingError);
	m_ButtonExit = (Button) findViewById(R.id.buttonExit);
	TextView textViewCaption = (TextView) findViewById(R.id.textViewCaption);
	TextView textViewSessionName = (TextView) findViewById(R.id.textViewSessionName);

	m_TextViewError.setText("");
	m_ButtonExit.setText("ESCI");
	m_ButtonExit.setEnabled(false);
	textViewCaption.setText(getString(R.string.id_InvioSessione));
	textViewSessionName.setText(m_FileName);

	m_ImageViewAnimation = (ImageView) findViewById(R.id.imageViewAnimation);
	// The pivot is the drawable's centre, computed in int division, so an odd width such as 45
	// gives a pivot of 22.
	float pivotX = m_ImageViewAnimation.getDrawable().getIntrinsicWidth() / 2;
	float pivotY = m_ImageViewAnimation.getDrawable().getIntrinsicHeight() / 2;
	RotateAnimation rotate = new RotateAnimation(0f, 360f, pivotX, pivotY);
	rotate.setInterpolator(new LinearInterpolator());
	// One full linear turn every 700 ms, repeated until onProgressUpdate clears the animation.
	rotate.setRepeatCount(Animation.INFINITE);
	rotate.setDuration(700);
	m_ImageViewAnimation.startAnimation(rotate);

	// Set here so the exit button is blocked even before the task publishes its first update.
	m_FlagSending = true;
    }

    /**
     * The upload starts here at the first resume, after onCreate has bound every view the task
     * updates; a later resume shows the same upload.
     */
    @Override
    protected void onResume()
    {
	super.onResume();

	if (m_AsyncTask == null) {
	    m_AsyncTask = new C_AsyncTask();
	    m_AsyncTask.execute();
	}
    }

    /**
     * Each publishProgress call passes two strings: the phase text and the error text.
     */
    private class C_AsyncTask extends AsyncTask<String, String, String>
    {
	@Override
	protected String doInBackground(String... params)
	{
	    HashMap<String, String> hashMapPostValues;
	    String sessionDate;
	    String sessionHour;

	    publishProgress("STARTING", "");

	    // Only .sxn names are reloaded from disk into the shared current session; any other name
	    // uploads whatever m_CurrentSession already holds.
	    if (m_FileName.toString().endsWith(".sxn") == true) {
		m_RunTimeInfo.m_CurrentSession.quickLoadFromFile(m_CurrentTrack, m_FileName);
	    }

	    C_Session session = m_RunTimeInfo.m_CurrentSession;
	    C_SessionProcessor sessionProcessor = new C_SessionProcessor();

	    // The name needs at least two dot-separated parts or nextToken throws; for 111.22.sxn the
	    // date is 111 and the hour becomes 2200.
	    StringTokenizer stringTokenizer = new StringTokenizer(m_FileName, ".");
	    sessionDate = stringTokenizer.nextToken();
	    sessionHour = stringTokenizer.nextToken() + "00";

	    // Fills the duration, distance, lap count, best lap, top speed and top heart rate read
	    // below.
	    sessionProcessor.process(session, m_CurrentTrack);

	    String fileNamePath = Environment.getExternalStorageDirectory() + "/lapTracker/" + m_CurrentTrack.Name() + "/"
		    + m_FileName;
	    File sessionFile = new File(fileNamePath);

	    hashMapPostValues = new HashMap<String, String>();
	    hashMapPostValues.put("eMail", m_PersistentInfo.m_AccountEMail.toLowerCase());
	    hashMapPostValues.put("password", m_PersistentInfo.m_AccountPassword);
	    hashMapPostValues.put("trackName", m_CurrentTrack.Name());
	    hashMapPostValues.put("finishLineWidth", String.valueOf(m_CurrentTrack.m_FinishLineWidth));
	    hashMapPostValues.put("finishLineX", String.valueOf(m_CurrentTrack.intermediateX(0)));
	    hashMapPostValues.put("finishLineY", String.valueOf(m_CurrentTrack.intermediateY(0)));
	    hashMapPostValues.put("finishLineOrientation",
		    String.valueOf(m_CurrentTrack.intermediateOrientation(0)));
	    // With a zero finish-line latitude on the track, the session's 31st GPS sample is sent
	    // instead, so the session then needs at least 31 samples or the array read throws.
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
	    hashMapPostValues.put("numberOfLaps", String.valueOf(sessionProcessor.m_NumberOfLaps));
	    hashMapPostValues.put("bestLapTime", String.valueOf(sessionProcessor.m_BestLapTime));
	    hashMapPostValues.put("topSpeed", String.valueOf(sessionProcessor.m_TopSpeed));
	    hashMapPostValues.put("topHeartRate", String.valueOf(sessionProcessor.m_TopHeartRate));
	    // Comments are URL-encoded as UTF-8; the catch would send an empty comment, though Java
	    // always supports UTF-8.
	    try {
		hashMapPostValues.put("preComments", URLEncoder.encode(session.m_PreComments, "UTF-8"));
	    } catch (UnsupportedEncodingException e1) {
		hashMapPostValues.put("preComments", "");
	    }
	    try {
		hashMapPostValues.put("postComments", URLEncoder.encode(session.m_PostComments, "UTF-8"));
	    } catch (UnsupportedEncodingException e) {
		hashMapPostValues.put("postComments", "");
	    }

	    C_HTTPURLPost httpClientSession = new C_HTTPURLPost(m_Context, "storeSession.php", hashMapPostValues,
		    fileNamePath, "fileContent");
	    httpClientSession.execute();
	    // Cleared right after the post returns and before the next publishProgress, so the FILE
	    // SENT!! or FILE NOT SENT update that follows stops the spinner and enables exit.
	    m_FlagSending = false;

	    C_Log.d(k_Tag, String.valueOf(httpClientSession.getAnswer()));

	    // An error code of 0 is taken as a successful upload.
	    if (httpClientSession.getErrorCode() == 0) {
		publishProgress("FILE SENT!!", "");
		// The sent flag is set before save so the stored session records it, along with the
		// processor's figures.
		session.m_FlagSentToCloud = true;
		session.save(m_CurrentTrack, session.m_FileName, session.m_SessionDate, session.m_SessionHour,
			session.m_BestLapTime, sessionProcessor.m_TopSpeed, sessionProcessor.m_TopHeartRate, sessionProcessor.m_NumberOfLaps,
			sessionProcessor.m_Duration);

		publishProgress("UPDATING HIT COUNTER", "");
		// A fresh map, so the hit-counter post carries only callingPage.
		hashMapPostValues = new HashMap<String, String>();
		hashMapPostValues.put("callingPage", "SessionsSentFromAndroid");
		C_HTTPURLPost httpClientSessionsSentFromAndroid = new C_HTTPURLPost(m_Context,
			"updateHitCounters.php", hashMapPostValues);
		httpClientSessionsSentFromAndroid.execute();
		C_Log.i(k_Tag, String.valueOf(httpClientSessionsSentFromAndroid.getAnswer()));

		publishProgress("SENDING COMPLETE", "");
	    } else {
		// The post's error string goes to the error view as the second value.
		publishProgress("FILE NOT SENT", httpClientSession.getErrorString());
	    }

	    return "";
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
	    // Runs on the UI thread; values[1] is read unconditionally, so every update must supply
	    // both strings.
	    m_TextViewPhase.setText(values[0]);
	    m_TextViewError.setText(values[1]);

	    if (m_FlagSending == false) {
		m_ImageViewAnimation.setAnimation(null);
		m_ButtonExit.setEnabled(true);
	    }
	}

	@Override
	protected void onPostExecute(String result)
	{
	    // Clears the flag again once doInBackground has returned.
	    m_FlagSending = false;
	}
    }

    public void exitPressed(View view)
    {
	// Presses are ignored until the upload post has returned.
	if (m_FlagSending)
	    return;

	finish();
    }
}
