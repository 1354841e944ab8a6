/*
 * Tests track management through the real screens under Robolectric. Starting the app for the
 * first time sends the main screen to the tracks manager. The manager opens its own new-track
 * dialog, which is answered by filling its EditText and pressing the positive button. Most
 * outcomes are checked by loading a fresh C_TracksStore from the store file, so they show what
 * reached storage rather than the app's static store. The tests cover an empty name, the back key,
 * a tap, editing the minimum lap duration, an empty XML element, and a save that cannot write.
 */
package luciano.Roby.tracksManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import luciano.Roby.AppStart;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

@RunWith(RobolectricTestRunner.class)
public class TracksTest
{
    /** First start: the main screen opens the tracks manager, which opens the new-track dialog by itself. */
    private static ActivityTracksManager openManager ()
    {
        // The main screen's next started activity is the intent that opens the manager.
        return Robolectric.buildActivity (ActivityTracksManager.class,
                                          shadowOf (AppStart.startApp ()).getNextStartedActivity ()).setup ().get ();
    }

    private static void answer (String name)
    {
        // The newest alert dialog is the name prompt, whose content view is its EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog ();
        ((EditText) shadowOf (dialog).getView ()).setText (name);
        dialog.getButton (DialogInterface.BUTTON_POSITIVE).performClick ();
        // Runs the work that the positive click posts before the caller checks the store.
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    private static C_TracksStore reload ()
    {
        // A new store read from the file, independent of the app's in-memory store.
        C_TracksStore store = new C_TracksStore (RuntimeEnvironment.getApplication ());
        store.loadFromFileNew ();
        return store;
    }

    @Test
    public void emptyNameIsRefusedAndANameCreatesTheCurrentTrack ()
    {
        ActivityTracksManager manager = openManager ();
        answer ("");
        // The refusal is a toast with its own layout, so its text is read from that layout's
        // message view.
        TextView message = ShadowToast.getLatestToast ().getView ().findViewById (R.id.textViewMessage);
        assertEquals ("Track name cannot be empty", message.getText ().toString ());
        // After the refusal the prompt is reopened by hand.
        manager.createNewTrack (null);
        answer ("Kart");
        C_TracksStore store = reload ();
        // Two tracks: Demo plus the new Kart.
        assertEquals (2, store.m_NumberOfTracks);
        assertEquals ("Kart", store.getCurrentTrack ().Name ());
        ListView list = manager.findViewById (R.id.listViewTracks);
        // Row 1 is Kart, after Demo at row 0; the current track's row is drawn at text size 24.
        TextView row = list.getAdapter ().getView (1, null, list).findViewById (R.id.textViewTrackName);
        assertEquals (24f, row.getTextSize (), 0.1f);   // the new current track is the marked row
        // first use: the "now do a lap" dialog closes the screen
        ShadowAlertDialog.getLatestAlertDialog ().getButton (DialogInterface.BUTTON_NEUTRAL).performClick ();
        shadowOf (Looper.getMainLooper ()).idle ();
        assertTrue (manager.isFinishing ());
    }

    @Test
    public void backKeyOnTheNewTrackDialogLeavesNoTrack ()
    {
        openManager ();
        // Backing out of the prompt must leave only Demo in the store.
        ShadowAlertDialog.getLatestAlertDialog ().onBackPressed ();
        shadowOf (Looper.getMainLooper ()).idle ();
        C_TracksStore store = ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore;
        assertEquals (1, store.m_NumberOfTracks);
        assertEquals ("Demo", store.getCurrentTrack ().Name ());
    }

    @Test
    public void tapSelectsTheTrackAtOnce ()
    {
        ActivityTracksManager manager = openManager ();
        answer ("Kart");
        // Kart has just become current; a tap on row 0 makes Demo current again and closes the
        // manager.
        shadowOf ((ListView) manager.findViewById (R.id.listViewTracks)).performItemClick (0);
        assertEquals ("Demo", reload ().getCurrentTrack ().Name ());
        assertTrue (manager.isFinishing ());
    }

    /** Long press on Demo, type the minimum lap duration, confirm; returns Demo as stored. */
    private static C_Track editDemoMinLapDuration (String value)
    {
        ActivityTracksManager manager = openManager ();
        answer ("Kart");
        ListView list = manager.findViewById (R.id.listViewTracks);
        // Row 0 is Demo; the long press requests the edit screen, which is then built from that
        // intent.
        list.getOnItemLongClickListener ().onItemLongClick (list, null, 0, 0);
        ActivityTrackEdit edit = Robolectric.buildActivity (ActivityTrackEdit.class,
                                                            shadowOf (manager).getNextStartedActivity ()).setup ().get ();
        ((EditText) edit.findViewById (R.id.editMinLapDuration)).setText (value);
        edit.confirm (null);
        assertTrue (edit.isFinishing ());
        C_TracksStore store = reload ();
        // After the edit, Demo is the current track in the stored file.
        assertEquals ("Demo", store.getCurrentTrack ().Name ());
        return store.getCurrentTrack ();
    }

    @Test
    public void longPressEditsTheMinimumLapDuration ()
    {
        assertEquals (45, editDemoMinLapDuration ("45").m_MinLapDuration);
    }

    @Test
    public void aMinimumLapDurationThatIsNoNumberIsStoredAsZero ()
    {
        // Text that does not parse as a number, here with a space, is stored as 0.
        assertEquals (0, editDemoMinLapDuration ("4 5").m_MinLapDuration);
    }

    /** An empty element in the store file reads as 0 in both track loaders; a store file that cannot be written is not reported saved. */
    @Test
    public void anEmptyElementReadsAsZeroAndAFailedSaveIsReported () throws Exception
    {
        AppStart.startApp ();
        File file = new File (Environment.getExternalStorageDirectory (), "lapTracker/TracksStore.trk");
        // Empties one x1 element in the store file.
        Files.write (file.toPath (), new String (Files.readAllBytes (file.toPath ())).replace ("<x1>0.0</x1>", "<x1></x1>").getBytes ());
        C_TracksStore store = reload ();
        assertEquals (1, store.m_NumberOfTracks);
        assertEquals ("Demo", store.getCurrentTrack ().Name ());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
        factory.setNamespaceAware (true);   // as the store's loader
        C_Track track = new C_Track (RuntimeEnvironment.getApplication ());
        // A nonzero preset, so the zero read after loading proves that the empty element overwrote
        // it.
        track.intermediateX (1, 5);
        track.loadFromElement ((Element) factory.newDocumentBuilder ().parse (file).getElementsByTagName ("track").item (0));
        assertEquals (0, track.intermediateX (1), 0);

        // A directory put in place of the file makes the write fail, and saveToFile must return
        // false.
        assertTrue (file.delete () && file.mkdir ());
        assertFalse (store.saveToFile ());
    }
}
