/*
 * Drives the hour-counter screen in landscape through Robolectric. openController starts the app,
 * seeds the two partial counters at 90 and 30 minutes, touches the main view, and builds
 * ActivityHourCounter from the intent that touch started. press reads a Rect field of
 * ViewHourCounter by reflection and touches its centre. keypad uses press on the set-total
 * rectangle, clicks digit buttons in the dialog of the fragment tagged "Tag", then presses OK.
 * Tests check stored values through a fresh C_PersistentInfo, so only what reached the preferences
 * counts.
 */
package luciano.Roby.HourCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static luciano.Roby.AppStart.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import luciano.Roby.AppStart;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HourCounterTest
{
    /** Touches the hour-counter view on the button whose rectangle the view holds in the named field. */
    static void press (ActivityHourCounter counter, String rectField) throws Exception
    {
        View view = counter.findViewById (R.id.viewHourCounter);
        // getDeclaredField finds only fields declared on ViewHourCounter itself, so the name
        // passed must be one of that class's fields; setAccessible lets a private one be read.
        Field f = ViewHourCounter.class.getDeclaredField (rectField);
        f.setAccessible (true);
        Rect rect = (Rect) f.get (view);
        // The centre of the rectangle is used so the touch lands inside the button whatever size
        // the landscape layout gives it.
        touch (view, rect.centerX (), rect.centerY ());
    }

    /** Main screen, partial counters at 1:30 and 0:30 -> hour-counter area (left, mid height) -> ActivityHourCounter. */
    static ActivityHourCounter open ()
    {
        return openController ().get ();
    }

    static ActivityController<ActivityHourCounter> openController ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // The values are in minutes on the shared static info, set before the counter screen
        // opens: 90 is 1:30 and 30 is 0:30.
        ActivityMainPNGs_2.m_PersistentInfo.setHourCounter1 (90);
        ActivityMainPNGs_2.m_PersistentInfo.setHourCounter2 (30);
        View view = main.findViewById (R.id.viewMain);
        // 10% of the width and half the height falls in the hour-counter area; the main activity's
        // start request is only recorded, so the next line takes the intent from its shadow.
        touch (view, view.getWidth () * 0.1f, view.getHeight () * 0.5f);
        Intent intent = shadowOf (main).getNextStartedActivity ();
        // setup runs the activity through its creation and resume, so the view is laid out and its
        // rectangles are filled before press reads them.
        return Robolectric.buildActivity (ActivityHourCounter.class, intent).setup ();
    }

    /** Opens the keypad by the set button and presses the given keys. */
    static Dialog keypad (ActivityHourCounter counter, int... keys) throws Exception
    {
        press (counter, "m_RectSetTotal");
        // The keypad is a DialogFragment added under the tag "Tag"; its dialog owns the digit and
        // OK buttons.
        Dialog dialog = ((DialogFragment) counter.getFragmentManager ().findFragmentByTag ("Tag")).getDialog ();
        for (int key : keys)
        {
            dialog.findViewById (key).performClick ();
        }
        dialog.findViewById (R.id.buttonOK).performClick ();
        // Idling the main looper runs the work posted by OK, such as a dismissal or a save, before
        // callers check isShowing or the stored values.
        shadowOf (Looper.getMainLooper ()).idle ();
        return dialog;
    }

    @Test
    public void setTotalByKeypadAndResetPartialCounter () throws Exception
    {
        ActivityHourCounter counter = open ();

        // Keys 1 then 2 enter 12, which the test expects back as 12 * 60 = 720 minutes, so the
        // keypad value is taken as whole hours.
        Dialog dialog = keypad (counter, R.id.button1, R.id.button2);
        assertTrue (!dialog.isShowing ());

        press (counter, "m_RectResetSub1");
        // The reset asks for confirmation; the positive button confirms it and leaves the second
        // partial counter untouched.
        ShadowAlertDialog.getLatestAlertDialog ().getButton (AlertDialog.BUTTON_POSITIVE).performClick ();
        shadowOf (Looper.getMainLooper ()).idle ();

        C_PersistentInfo info = new C_PersistentInfo (RuntimeEnvironment.getApplication ());
        info.loadPreferences ();
        assertEquals (12 * 60, info.getHourCounterTotal ());
        assertEquals (0, info.getHourCounterSub1 ());
        assertEquals (30, info.getHourCounterSub2 ());
    }

    @Test
    public void cancelOnKeypadKeepsTheTotalWithItsMinutes () throws Exception
    {
        ActivityHourCounter counter = open ();
        // 1234 minutes is 20 h 34 min, not a whole number of hours, so the assertion shows that
        // cancel leaves the minutes as they were.
        ActivityMainPNGs_2.m_PersistentInfo.setHourCounterTotal (1234);
        press (counter, "m_RectSetTotal");
        ((DialogFragment) counter.getFragmentManager ().findFragmentByTag ("Tag")).getDialog ().findViewById (R.id.buttonCancel).performClick ();
        shadowOf (Looper.getMainLooper ()).idle ();

        C_PersistentInfo info = new C_PersistentInfo (RuntimeEnvironment.getApplication ());
        info.loadPreferences ();
        assertEquals (1234, info.getHourCounterTotal ());
    }

    @Test
    public void keypadOpenAtARotationClosesWithTheRecreatedScreen () throws Exception
    {
        ActivityController<ActivityHourCounter> controller = openController ();
        press (controller.get (), "m_RectSetTotal");
        // recreate destroys and rebuilds the activity as a rotation does, while the keypad
        // fragment is still open.
        ActivityHourCounter counter = controller.recreate ().get ();
        shadowOf (Looper.getMainLooper ()).idle ();
        assertNull (counter.getFragmentManager ().findFragmentByTag ("Tag"));
    }

    @Test
    public void keypadRefusesValueAboveMaximum () throws Exception
    {
        ActivityHourCounter counter = open ();
        // Keys 1, 0, 0, 0 enter 1000, which OK refuses: the dialog stays open, the toast appears
        // and the max-value label turns red (0xffff0000).
        Dialog dialog = keypad (counter, R.id.button1, R.id.button0, R.id.button0, R.id.button0);

        assertTrue (dialog.isShowing ());
        assertEquals ("Aldisopra del massimo consentito", ShadowToast.getTextOfLatestToast ());
        assertEquals (0xffff0000, ((TextView) dialog.findViewById (R.id.textViewMaxValue)).getCurrentTextColor ());
        // The total is read from the static info without reloading; 0 shows the refused value was
        // never stored.
        assertEquals (0, ActivityMainPNGs_2.m_PersistentInfo.getHourCounterTotal ());
    }
}
