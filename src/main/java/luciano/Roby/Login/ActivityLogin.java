/*
 * Shows a login screen filled from the persistent info held statically by ActivityMainPNGs_2,
 * checks the typed e-mail and password on the device, then hands them to AsyncTaskAccountChecking
 * for a server check. Cancel erases the stored account and closes the screen. The checking task
 * writes the account into that same shared info object and closes the screen only when the server
 * accepts the account. A refused or failed check leaves the screen open for another try.
 */
package luciano.Roby.Login;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

public class ActivityLogin extends Activity {

    private EditText                    m_EditTextEMail;
    private EditText                    m_EditTextPassword;
    private AsyncTaskAccountChecking    m_AsyncTask;
    private C_PersistentInfo            m_PersistentInfo;
    /**
     * Starts true, so the first press of the show button removes the mask.
     */
    private boolean                     m_FlagPasswordHidden = true;

    /**
     * Also formatted into the short-password error message.
     */
    private final int                   k_MinLengthPassword = 8;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.layout_login);

        m_EditTextEMail    = (EditText) findViewById (R.id.editTextEMail   );
        m_EditTextPassword = (EditText) findViewById (R.id.editTextPassword);

        // The static object must already be set by ActivityMainPNGs_2 before this screen opens, or
        // the setText calls below fail.
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;

        m_EditTextEMail   .setText (m_PersistentInfo.m_AccountEMail   );
        m_EditTextPassword.setText (m_PersistentInfo.m_AccountPassword);
    }

    public void onButtonCancel (View v) {
        // Argument order is nickname, e-mail, password, as in the checking task, so the nickname
        // is erased too.
        m_PersistentInfo.setHTTPAccount("", "", "");

        finish ();
    }

    public void onButtonProceed (View v) {
        String eMail = m_EditTextEMail.getText ().toString ();
        String password = m_EditTextPassword.getText ().toString ();

        C_Hasher.getSHA1 (password);

        // An empty address and a malformed one get the same message.
        if (eMail.isEmpty ()) {
            Toast.makeText(this, R.string.error_invalid_email, Toast.LENGTH_LONG).show();
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(eMail).matches()) {
            Toast.makeText(this, R.string.error_invalid_email, Toast.LENGTH_LONG).show();
            return;
        }

        // An empty password shows the short-password text unformatted, while a short one, say 5
        // characters, gets 8 put into it.
        if (password.isEmpty ()) {
            Toast.makeText(this, R.string.error_short_password, Toast.LENGTH_LONG).show();
            return;
        }

        if (password.length () < k_MinLengthPassword) {
            Toast.makeText(this, String.format (getString (R.string.error_short_password), k_MinLengthPassword), Toast.LENGTH_LONG).show();
            return;
        }

        // A task runs only once, so each check, as the one after a refused account, takes a new one
        m_AsyncTask = new AsyncTaskAccountChecking (this);
        // The e-mail goes as params[0] and the password as params[1], the order doInBackground
        // reads them.
        m_AsyncTask.execute (eMail, password);
    }

    public void onButtonEraseEmail (View v) {
        m_EditTextEMail.setText ("", TextView.BufferType.EDITABLE);
    }

    public void onButtonErasePassword (View v) {
        m_EditTextPassword.setText ("", TextView.BufferType.EDITABLE);
    }

    /**
     * A null transformation shows plain text, and a new PasswordTransformationMethod masks it
     * again.
     */
    public void onButtonShowPassword (View v) {
        m_FlagPasswordHidden = !m_FlagPasswordHidden;

        if (m_FlagPasswordHidden)
            m_EditTextPassword.setTransformationMethod (new PasswordTransformationMethod ());
        else
            m_EditTextPassword.setTransformationMethod (null);
    }

}
