/*
 * Runs account login and session upload against C_SessionServer, a local HTTP server started for
 * each test on a port taken from a briefly opened ServerSocket. start writes one account into
 * accounts.txt in a temporary folder and starts the server there. It also stores the server URL
 * under keyServerName in the "Setup data" preferences, before the app starts. login and upload
 * start the real background work and poll with waitFor, which sleeps and idles the main looper
 * until a condition holds. Tests then compare the files the server wrote, the local session file
 * and screen texts; stop shuts the server after each test.
 */
package luciano.Roby.SessionSender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import luciano.Roby.AppStart;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Login.ActivityLogin;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import server.C_SessionServer;

/** Account check (ActivityLogin) and session upload (ActivitySessionSender) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest
{
    /**
     * Name of the demo session file under lapTracker/Demo that each upload sends and that the
     * server stores under the same name.
     */
    private static final String k_Session = "20130831.1338.sxn";

    /**
     * JUnit gives each test a new folder, so accounts, stored sessions and hit counters never
     * carry over from one test to the next.
     */
    @Rule public TemporaryFolder m_Folder = new TemporaryFolder ();
    private HttpServer m_Server;

    /** Starts the stand-in with one account (or only finds a free port), points the setting at it and starts the app. */
    private void start (boolean up) throws Exception
    {
        int port;
        // Binding port 0 lets the system pick a free port. Closing the socket frees it for the
        // server, or, when up is false, leaves nothing listening there, so connections fail.
        try (ServerSocket free = new ServerSocket (0))
        {
            port = free.getLocalPort ();
        }
        if (up)
        {
            // One account line: address and password separated by a space.
            Files.writeString (new File (m_Folder.getRoot (), "accounts.txt").toPath (), "rider@mail.example secret123\n");
            m_Server = C_SessionServer.start (port, m_Folder.getRoot ());
        }
        // commit writes synchronously, so the address is stored before startApp runs.
        RuntimeEnvironment.getApplication ().getSharedPreferences ("Setup data", 0).edit ().putString ("keyServerName", "http://127.0.0.1:" + port).commit ();
        AppStart.startApp ();
    }

    @After
    public void stop ()
    {
        // m_Server stays null after start(false), so there is nothing to stop.
        if (m_Server != null)
            m_Server.stop (0);
    }

    private static void waitFor (BooleanSupplier done) throws InterruptedException
    {
        // At most 400 rounds of 50 ms, about 20 s. Each round idles the main looper so results
        // posted by background threads, such as onPostExecute, can run.
        for (int i = 0; i < 400 && !done.getAsBoolean (); i++)
        {
            Thread.sleep (50);
            shadowOf (Looper.getMainLooper ()).idle ();
        }
        // Checking again after the loop makes a timeout fail here with "timed out" rather than at
        // a later assertion with a less clear message.
        assertTrue ("timed out", done.getAsBoolean ());
    }

    private static String text (Activity activity, int id)
    {
        return ((TextView) activity.findViewById (id)).getText ().toString ();
    }

    private static ActivityLogin loginScreen ()
    {
        return Robolectric.buildActivity (ActivityLogin.class).setup ().get ();
    }

    /** Enters the account, presses Proceed and returns the checking dialog's last message once the check ends. */
    private static String login (ActivityLogin login, String eMail, String password) throws Exception
    {
        ((EditText) login.findViewById (R.id.editTextEMail)).setText (eMail);
        ((EditText) login.findViewById (R.id.editTextPassword)).setText (password);
        // The button handler is called directly with a null view instead of clicking the button.
        login.onButtonProceed (null);
        // The check task is private to the login screen; reading it lets the test wait until its
        // status is FINISHED.
        AsyncTask<?, ?, ?> check = (AsyncTask<?, ?, ?>) AppStart.field (login, "m_AsyncTask");
        waitFor (() -> check.getStatus () == AsyncTask.Status.FINISHED);
        // The result is taken from the message view of the latest dialog, whether it reports
        // success or an error.
        return ((TextView) ShadowDialog.getLatestDialog ().findViewById (R.id.textViewMessage)).getText ().toString ();
    }

    private static ActivityController<ActivitySessionSender> upload () throws Exception
    {
        // The sender takes the file name from the static run-time info, so it must be set before
        // the activity is built.
        ActivityMainPNGs_2.m_RunTimeInfo.m_SessionFileName = k_Session;
        ActivityController<ActivitySessionSender> sender = Robolectric.buildActivity (ActivitySessionSender.class).setup ();
        // Either final phase ends the wait; each test asserts which one it expects.
        waitFor (() -> text (sender.get (), R.id.textViewPhase).matches ("SENDING COMPLETE|FILE NOT SENT"));
        return sender;
    }

    @Test
    public void loginStoresTheCheckedAccountOnly () throws Exception
    {
        start (true);
        ActivityLogin login = loginScreen ();
        // A wrong password gives the not-registered message, keeps the login screen open and
        // stores no address (an empty string).
        assertTrue (login (login, "rider@mail.example", "wrong-password").contains ("Non registered account"));
        assertFalse (login.isFinishing ());   // open to enter the account again
        assertEquals ("", ActivityMainPNGs_2.m_PersistentInfo.m_AccountEMail);

        // The right password finishes the screen and stores both values; a fresh C_PersistentInfo
        // reads them back from the preferences.
        login (login, "rider@mail.example", "secret123");
        assertTrue (login.isFinishing ());
        C_PersistentInfo stored = new C_PersistentInfo (RuntimeEnvironment.getApplication ());
        stored.loadPreferences ();
        assertEquals ("rider@mail.example", stored.m_AccountEMail);
        assertEquals ("secret123", stored.m_AccountPassword);
        // offered at the next opening
        assertEquals ("rider@mail.example", text (loginScreen (), R.id.editTextEMail));
    }

    @Test
    public void uploadStoresTheSessionAndMarksItSent () throws Exception
    {
        start (true);
        // The account is put straight into the static info, so the upload needs no login.
        ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount ("", "rider@mail.example", "secret123");
        File local = new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + k_Session);
        // Samples and header with a heart rate of 158 bpm
        Files.writeString (local.toPath (), Files.readString (local.toPath ()).replace ("TopHR;0;", "TopHR;158;")
                                                 .replaceAll ("(?m)^(SM(;[^;]*){6});0\\.0;", "$1;158.0;"));
        // These bytes, taken after the edit, are what the server must store byte for byte.
        byte[] sent = Files.readAllBytes (local.toPath ());

        ActivityController<ActivitySessionSender> sender = upload ();
        assertEquals ("SENDING COMPLETE", text (sender.get (), R.id.textViewPhase));
        // The server files the upload under sessions, then the account, then the track folder
        // Demo.
        assertArrayEquals (sent, Files.readAllBytes (new File (m_Folder.getRoot (), "sessions/rider@mail.example/Demo/" + k_Session).toPath ()));
        // Saved again as sent, with its laps, duration, top speed and top heart rate as they were
        assertEquals (new String (sent).replace ("STC;false;", "STC;true;"), Files.readString (local.toPath ()));
        // The server's counter file records exactly one session sent from Android.
        assertTrue (Files.readString (new File (m_Folder.getRoot (), "hitCounters.txt").toPath ()).contains ("SessionsSentFromAndroid=1"));

        // Left and resumed, then turned, the screen shows the same upload and sends nothing again
        Configuration turned = new Configuration (sender.get ().getResources ().getConfiguration ());
        // The orientation is flipped from whichever one it is, so the change is real on any
        // default configuration.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // configurationChange recreates the activity after the pause and resume.
        sender.pause ().resume ().configurationChange (turned);
        CountDownLatch uploads = new CountDownLatch (1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch opens only after any
        // upload queued before this task.
        AsyncTask.SERIAL_EXECUTOR.execute (uploads::countDown);   // after any upload started since
        uploads.await ();
        AppStart.idle ();
        // The recreated screen must still show the finished upload rather than starting a new one.
        assertEquals ("SENDING COMPLETE", text (sender.get (), R.id.textViewPhase));
    }

    @Test
    public void sameUploadAgainIsAlreadyStored () throws Exception
    {
        start (true);
        ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount ("", "rider@mail.example", "secret123");
        // The first upload stores the session; the second upload of the same file must be refused.
        upload ();
        ActivitySessionSender sender = upload ().get ();
        assertEquals ("FILE NOT SENT", text (sender, R.id.textViewPhase));
        assertEquals (sender.getString (R.string.id_Session_already_stored), text (sender, R.id.textViewSendingError));
    }

    /** The server goes away after a send that left its connection open: the next send ends with a message. */
    @Test
    public void serverGoneAfterASendGivesNoAnswerMessage () throws Exception
    {
        start (true);
        ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount ("", "rider@mail.example", "secret123");
        upload ();
        // stop(0) closes the server without waiting, so the next upload finds nothing answering.
        m_Server.stop (0);
        ActivitySessionSender sender = upload ().get ();
        assertEquals ("FILE NOT SENT", text (sender, R.id.textViewPhase));
        assertEquals (sender.getString (R.string.id_No_answer_from_server), text (sender, R.id.textViewSendingError));
    }

    @Test
    public void unknownAccountIsNotRegistered () throws Exception
    {
        start (true);
        // The account exists nowhere in accounts.txt, so the server rejects it.
        ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount ("", "nobody@mail.example", "secret123");
        ActivitySessionSender sender = upload ().get ();
        assertEquals (sender.getString (R.string.id_Non_registered_account), text (sender, R.id.textViewSendingError));
    }

    @Test
    public void noServerEndsInConnectionError () throws Exception
    {
        // With start(false) nothing listens on the port, so login and upload both end with the
        // check-connection message.
        start (false);
        String error = RuntimeEnvironment.getApplication ().getString (R.string.id_Check_internet_connection);
        assertEquals (error, login (loginScreen (), "rider@mail.example", "secret123"));
        ActivityMainPNGs_2.m_PersistentInfo.setHTTPAccount ("", "rider@mail.example", "secret123");
        assertEquals (error, text (upload ().get (), R.id.textViewSendingError));
    }
}
