/*
 * Drives the session-send screen end to end under Robolectric, and plays the data collector on the
 * far side of the shadow Bluetooth socket. Each screen test reaches the screen as a user does:
 * from the sessions list's long-press dialog, with the data collector enabled in the setup
 * preferences. A background collector thread reads the socket's sink and writes a fixed answer
 * into its feeder after every read, adding what arrived to a shared synchronized list. The test
 * joins the screen's m_Sender thread and idles the main looper before asserting. Further tests
 * cover Stop on a silent transfer, the no-collector path, connect retries, and C_Session
 * send/receive over cross-wired pipes.
 */
package luciano.Roby.ZenbevioEvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.AppStart;
import luciano.Roby.SessionsManager.ActivitySessionsManager;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_Track;

@RunWith(RobolectricTestRunner.class)
public class SessionSendTest
{
    /**
     * Used both as the chosen collector in the preferences and to get the shadow socket that the
     * test drives.
     */
    private static final String k_Address = "00:11:22:33:44:77";
    private static final String k_Session = "20130907.1423.sxn";   // the newest demo session, first in the list
    /**
     * Synchronized because the collector thread adds to it while the test thread later reads it;
     * each entry is one socket read, which the collector takes to be one record.
     */
    private final List<String> m_Received = Collections.synchronizedList (new ArrayList<String> ());
    private ActivitySessionSend m_Screen;

    @Test
    public void collectorAcknowledgingEveryRecordGetsTheWholeFile () throws Exception
    {
        // "E1;" acknowledges every record, so the whole session file should arrive.
        send ("E1;");
        List<String> expected = new ArrayList<String> ();
        List<String> lines = Files.readAllLines (new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + k_Session).toPath ());
        expected.add ("FN;" + k_Session + ";");
        // The expected stream for a file of N lines is N + 3 entries: the file name, the record
        // count N, each line as it is stored, then the end marker.
        expected.add ("TR;" + lines.size () + ";");
        expected.addAll (lines);
        expected.add ("EOS;0;");
        assertEquals (expected, m_Received);
        assertEquals ("Demo", ((TextView) m_Screen.findViewById (R.id.textViewCurrentTrack)).getText ().toString ());
        assertEquals (k_Session, ((TextView) m_Screen.findViewById (R.id.textViewCurrentSession)).getText ().toString ());
        assertEquals ("New tyres", ((TextView) m_Screen.findViewById (R.id.textViewComments)).getText ().toString ());
        // The screen's own count must match the file's N lines, not the N + 3 messages sent.
        assertEquals (lines.size (), AppStart.field (m_Screen, "m_RecordsSent"));
        assertTrue (m_Screen.isFinishing ());
    }

    @Test
    public void collectorRefusingEveryRecordGetsTheFileNameThreeTimesThenTheScreenCloses () throws Exception
    {
        // With "E0;" as every answer, the transfer never gets past the file name.
        send ("E0;");
        // The refused file name is sent three times in all, then the sender stops and the screen
        // finishes.
        assertEquals (Collections.nCopies (3, "FN;" + k_Session + ";"), m_Received);
        assertTrue (m_Screen.isFinishing ());
    }

    /** A collector that takes the records and never answers: Stop closes the link, the sender ends and the screen closes. */
    @Test
    public void stopEndsATransferTheCollectorNeverAnswers () throws Exception
    {
        // The preferences and the socket are set before the activity is built, so its sender finds
        // this socket's replaced input stream.
        Intent intent = openSend (k_Address);
        ShadowBluetoothSocket socket = socket ();
        CountDownLatch closed = new CountDownLatch (1);
        // As a device's socket stream: a read waits until the link is closed, then fails
        ReflectionHelpers.setField (socket, "inputStream", new InputStream ()
        {
            // The read blocks on the latch until close () counts it down, then fails, so the
            // sender's wait for an answer ends only when the link is closed.
            @Override public int read () throws IOException
            {
                try
                {
                    closed.await ();
                }
                catch (InterruptedException e)
                {
                }
                throw new IOException ("closed");
            }
            @Override public void close ()
            {
                closed.countDown ();
            }
        });
        m_Screen = Robolectric.buildActivity (ActivitySessionSend.class, intent).setup ().get ();
        // Waits up to 1000 × 10 ms = 10 s for the sender's first bytes, so that Stop is pressed
        // mid-transfer rather than before the link exists.
        for (int i = 0; i < 1000 && socket.getOutputStreamSink ().available () == 0; i++)
            Thread.sleep (10);
        stop ();
        Thread sender = (Thread) AppStart.field (m_Screen, "m_Sender");
        // Bounded join, so a sender that never ends fails the next assertion instead of hanging
        // the run.
        sender.join (20000);
        assertFalse (sender.isAlive ());
        // Runs the main-looper work that is still queued, such as finishing the screen, before
        // checking.
        shadowOf (Looper.getMainLooper ()).idle ();
        assertTrue (m_Screen.isFinishing ());
    }

    /** Left and resumed, and Stop pressed, a screen with no collector chosen sends nothing and closes. */
    @Test
    public void noCollectorChosenSendsNothingAndCloses () throws Exception
    {
        // openSend (null) stores no collector address; pause and resume stand for leaving and
        // returning before Stop.
        ActivityController<ActivitySessionSend> controller = Robolectric.buildActivity (ActivitySessionSend.class, openSend (null)).setup ();
        m_Screen = controller.pause ().resume ().get ();
        stop ();
        ((Thread) AppStart.field (m_Screen, "m_Sender")).join (20000);
        shadowOf (Looper.getMainLooper ()).idle ();
        assertTrue (m_Screen.isFinishing ());
    }

    /** A collector answering only the third connect attempt is linked; one answering none is not. */
    @Test
    public void linkIsMadeOnlyWhenAConnectAttemptIsAnswered () throws Exception
    {
        // Only created, not set up: the test builds its own senders and calls the connect method
        // directly.
        m_Screen = Robolectric.buildActivity (ActivitySessionSend.class, openSend (k_Address)).create ().get ();
        // The first two attempts report failure without touching the socket, and the third uses
        // the real connect, so connectBTServer returns true only if it makes at least three
        // attempts.
        ActivitySessionSend.C_ThreadSender late = m_Screen.new C_ThreadSender (m_Screen)
        {
            private int m_Attempts = 0;

            @Override
            public boolean socketConnecting (BluetoothSocket socket)
            {
                return ++m_Attempts == 3 && super.socketConnecting (socket);
            }
        };
        assertTrue (late.connectBTServer ());
        assertTrue (((BluetoothSocket) AppStart.field (late, "m_Socket")).isConnected ());
        late.disconnectBTServer ();   // the collector is off from here on
        // A fresh sender without the override must report no link.
        assertFalse (m_Screen.new C_ThreadSender (m_Screen).connectBTServer ());
    }

    private void stop ()
    {
        // Stop is taken to be the last child of the layout's root view, under the content frame;
        // reordering that layout would click a different view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) m_Screen.findViewById (android.R.id.content)).getChildAt (0);
        screen.getChildAt (screen.getChildCount () - 1).performClick ();   // Stop
    }

    /** A session's receive () takes what send () sends, acknowledging each record; a sample with decimal commas is refused; the closed link ends it. */
    @Test
    public void receiveTakesTheSessionSendSends () throws Exception
    {
        // Two pipes are cross-wired: the sender writes to toReceiver and reads answers from
        // senderIn, which the receiver feeds through toSender.
        Application app = RuntimeEnvironment.getApplication ();
        AppStart.startApp ();
        PipedOutputStream toReceiver = new PipedOutputStream (), toSender = new PipedOutputStream ();
        InputStream receiverIn = new PipedInputStream (toReceiver), senderIn = new PipedInputStream (toSender);
        C_Session received = new C_Session (app);
        boolean[] ended = new boolean[1];
        // receive blocks on reads, so it runs on its own thread; the one-element array carries its
        // result out of the lambda.
        Thread receiver = new Thread (() -> ended[0] = received.receive (new C_Track (app), receiverIn, flushing (toSender)));
        receiver.start ();
        C_Session session = new C_Session (app);
        session.m_TrackName = "Demo";
        session.m_FileName = k_Session;
        OutputStream out = flushing (toReceiver);
        // send returns true once the receiver has acknowledged what was sent.
        assertTrue (session.send (out, senderIn, new int[1]));
        // An extra sample written with decimal commas, which the receiver must refuse with "E0;".
        out.write ("SM;1378556585000;492155,4;5012829,8;".getBytes ());
        byte[] answer = new byte[3];
        assertEquals (3, senderIn.read (answer));
        assertEquals ("E0;", new String (answer));
        // Closing the writer ends the receiver's input, which is what ends receive.
        out.close ();
        receiver.join (20000);
        assertTrue (ended[0]);
        assertEquals (k_Session, received.m_FileName);
        // The receiver counts 15 fewer samples than the records that were sent.
        assertEquals (session.m_NumberOfRecords - 15, received.m_NumberOfSamples);
    }

    /** The pipe's writer, waking the reader at each write as a socket does. */
    private static OutputStream flushing (PipedOutputStream pipe)
    {
        // FilterOutputStream's default array write goes one byte at a time; this forwards the
        // whole array and flushes it, so a reader blocked on the PipedInputStream is woken.
        return new FilterOutputStream (pipe)
        {
            @Override public void write (byte[] b, int off, int len) throws IOException
            {
                pipe.write (b, off, len);
                pipe.flush ();
            }
        };
    }

    private static ShadowBluetoothSocket socket () throws Exception
    {
        // A shadow of a new RFCOMM socket to the collector's address, whose sink and feeder the
        // tests read and write.
        return shadowOf (BluetoothAdapter.getDefaultAdapter ().getRemoteDevice (k_Address)
            .createRfcommSocketToServiceRecord (UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB")));
    }

    /** Sessions list -> long press on the first session -> Send, with the data collector enabled and address chosen (or none). */
    private static Intent openSend (String address)
    {
        // commit () writes synchronously, so the flags are in place before any screen reads them.
        Application app = RuntimeEnvironment.getApplication ();
        app.getSharedPreferences ("Setup data", Context.MODE_PRIVATE).edit ()
            .putBoolean ("keyEnableDataCollector", true).putString ("keyListCollectorDevices", address).commit ();
        AppStart.stopTimer (AppStart.startApp (), "m_ThreadUpdateHMI");
        ActivitySessionsManager list = Robolectric.buildActivity (ActivitySessionsManager.class).setup ().get ();
        ListView sessions = list.findViewById (R.id.listViewSessions);
        // Position 0 is the newest demo session, k_Session.
        sessions.getOnItemLongClickListener ().onItemLongClick (sessions, null, 0, 0);
        // Runs the pending transaction, so that the dialog fragment tagged "Tag" exists before it
        // is looked up.
        list.getFragmentManager ().executePendingTransactions ();
        ((DialogFragment) list.getFragmentManager ().findFragmentByTag ("Tag")).getView ().findViewById (R.id.buttonSessionSend).performClick ();
        // The Send button only requests the activity; its intent is returned so that each test
        // builds the screen itself.
        Intent intent = shadowOf (list).getNextStartedActivity ();
        assertEquals (ActivitySessionSend.class.getName (), intent.getComponent ().getClassName ());
        return intent;
    }

    /** Send with a collector answering each record with answer. */
    private void send (String answer) throws Exception
    {
        // The collector is started before the screen, so it is already polling when the sender
        // connects.
        Intent intent = openSend (k_Address);
        ShadowBluetoothSocket socket = socket ();
        Thread collector = new Thread (() -> collect (socket.getOutputStreamSink (), socket.getInputStreamFeeder (), answer));
        collector.start ();
        m_Screen = Robolectric.buildActivity (ActivitySessionSend.class, intent).setup ().get ();
        ((Thread) AppStart.field (m_Screen, "m_Sender")).join (60000);
        // The collector loop never ends by itself; the interrupt stops its sleep once the sender
        // has finished or the 60 s join has run out.
        collector.interrupt ();
        collector.join ();
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    /** The collector: each read is one record, as the sender waits for the answer before the next. */
    private void collect (InputStream in, OutputStream out, String answer)
    {
        byte[] buffer = new byte[4096];
        try
        {
            while (true)
            {
                // Polling with a short sleep keeps the loop interruptible, so the interrupt from
                // send () ends it through InterruptedException.
                while (in.available () == 0)
                    Thread.sleep (1);
                // A read of up to 4096 bytes is taken to hold exactly one record, decoded as
                // US-ASCII.
                m_Received.add (new String (buffer, 0, in.read (buffer), "US-ASCII"));
                out.write (answer.getBytes ("US-ASCII"));
                out.flush ();
            }
        }
        catch (Exception e)
        {
            // interrupted at the end, or the sender closed the link
        }
    }
}
