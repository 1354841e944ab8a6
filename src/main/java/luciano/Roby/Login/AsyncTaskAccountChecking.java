/*
 * Checks an account against the server off the UI thread while a spinning dialog reports progress.
 * onPreExecute shows the dialog. doInBackground posts the credentials to isValidAccount.php,
 * stores them in the shared persistent info when the JSON answer has m_ErrorCode 0, and sends the
 * answer text to the dialog. onPostExecute dismisses the dialog and finishes the caller on
 * success.
 */
package luciano.Roby.Login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.HashMap;

import luciano.Roby.Common.C_Log;
import luciano.Roby.HTTP.C_HTTPPost;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskAccountChecking extends AsyncTask<String, String, Boolean> {

    private DialogFragmentAccountChecking   m_Dialog;
    private Activity                        m_CallerActivity;
    private final String                    k_Tag = "lapTracker.httpPost";

    public AsyncTaskAccountChecking (Activity callerActivity) {
        m_CallerActivity = callerActivity;
        // Built here so it exists before onPreExecute shows it.
        m_Dialog = DialogFragmentAccountChecking.newInstance(m_CallerActivity);
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute();

        m_Dialog.show(m_CallerActivity.getFragmentManager(), "tag");
    }

    @Override
    protected Boolean doInBackground (String... params) {
        // Runs on the background thread, and onProgressUpdate then applies the text on the UI
        // thread.
        publishProgress (m_CallerActivity.getString (R.string.id_Connessione_al_server));

        // Needs at least two parameters, or this throws ArrayIndexOutOfBoundsException.
        String eMail = params[0];
        String password = params[1];

        HashMap<String, String> hashMapPost = new HashMap<> ();

        hashMapPost.put ("eMail", eMail);
        hashMapPost.put ("password", password);

        C_HTTPPost httpPost = new C_HTTPPost ("isValidAccount.php", hashMapPost);
        httpPost.execute ();

        String answer = httpPost.getAnswer ();

        // No answer when the server cannot be reached
        if (answer == null)
            answer = m_CallerActivity.getString (R.string.id_Check_internet_connection);

        // A valid account is the one the uploads use; any other answer leaves the screen open
        boolean valid = false;
        try {
            // A non-JSON answer, such as the connection message set above, or one without
            // m_ErrorCode, throws JSONException and leaves valid false.
            if (new JSONObject (answer).getInt ("m_ErrorCode") == 0) {
                // Keeps the stored nickname and replaces only the e-mail and password.
                ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount (ActivityMainPNGs_2.m_PersistentInfo.m_AccountNickName, eMail, password);
                valid = true;
            }
        } catch (JSONException e) {
        }

        C_Log.i (k_Tag, answer);

        publishProgress (answer);

        // Keeps the answer readable in the dialog for five seconds before onPostExecute dismisses
        // it.
        SystemClock.sleep (5000);

        return valid;
    }

    @Override
    protected void onProgressUpdate (String... values) {
        super.onProgressUpdate (values);

        m_Dialog.setTitle(m_CallerActivity.getString(R.string.id_Verifica_account));
        m_Dialog.setMessage (values[0]);

    }

    @Override
    protected void onPostExecute (Boolean result) {
        super.onPostExecute (result);

        m_Dialog.dismiss ();

        // On false the login screen stays open for another attempt.
        if (result)
            m_CallerActivity.finish ();
    }

}
