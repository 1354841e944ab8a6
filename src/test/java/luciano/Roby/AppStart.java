package luciano.Roby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.ActivitySplash;
import luciano.Roby.ZenbevioEvo.R;

/**
 * Start command, not part of the test run: runs the app in its host, Robolectric.
 * It starts the launcher activity, allows each permission it asks for as a user would,
 * lets the splash pass, prints what the main screen shows and saves it as target/main-screen.png.
 * Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Its static methods are the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start () throws Exception
    {
        Activity main = startApp ();
        // The main screen shows its values at its first refresh tick, half a second after the start.
        Thread.sleep (1000);
        idle ();
        View view = main.findViewById (R.id.viewMain);
        System.out.println ("Main screen: track " + field (view, "m_TrackName") + ", best lap " + field (view, "m_BestLapTime") + " ms");
        view.layout (0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap (1280, 720, Bitmap.Config.ARGB_8888);
        view.draw (new Canvas (bitmap));
        File png = new File ("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream (png))
        {
            bitmap.compress (Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println ("Screen saved as " + png.getAbsolutePath ());
    }

    /** Starts the launcher, answers each permission request with Allow, and returns the main screen. */
    public static ActivityMainPNGs_2 startApp ()
    {
        endTimers ();
        ActivitySplash splash = Robolectric.buildActivity (ActivitySplash.class).setup ().get ();
        ShadowActivity shadow = shadowOf (splash);
        ShadowActivity.PermissionsRequest request, answered = null;
        while ((request = shadow.getLastRequestedPermission ()) != null && request != answered)
        {
            shadowOf (splash.getApplication ()).grantPermissions (request.requestedPermissions);
            answered = request;
            splash.onRequestPermissionsResult (request.requestCode, request.requestedPermissions,
                                               new int[] { PackageManager.PERMISSION_GRANTED });
        }
        Intent next = shadow.getNextStartedActivity ();
        return Robolectric.buildActivity (ActivityMainPNGs_2.class, next).setup ().get ();
    }

    public static Object field (Object object, String name) throws Exception
    {
        Class<?> c = object.getClass ();
        while (c != null)
        {
            try
            {
                Field f = c.getDeclaredField (name);
                f.setAccessible (true);
                return f.get (object);
            }
            catch (NoSuchFieldException e)
            {
                c = c.getSuperclass ();
            }
        }
        throw new NoSuchFieldException (name);
    }

    /** Ends the C_ThreadSync timer in owner's field, so that the test gives the ticks itself and no thread outlives it. */
    public static void stopTimer (Object owner, String fieldName)
    {
        end (ReflectionHelpers.getField (owner, fieldName));
        idle ();
    }

    /** Ends every C_ThreadSync timer that an earlier test left running; its ticks would reach this test's receivers. */
    public static void endTimers ()
    {
        for (Thread thread : Thread.getAllStackTraces ().keySet ())
        {
            if (thread instanceof C_ThreadSync)
            {
                ((C_ThreadSync) thread).end ();
                thread.interrupt ();
                end ((C_ThreadSync) thread);
            }
        }
        idle ();
    }

    private static void end (C_ThreadSync thread)
    {
        while (thread.isAlive ())
        {
            thread.end ();
            try
            {
                thread.join (20);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException (e);
            }
        }
    }

    /** Runs what is posted to the main looper. */
    public static void idle ()
    {
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    /** The next started service of the given class, past the others started before it. */
    public static Intent startedService (Class<?> service)
    {
        Intent intent;
        while (!(intent = shadowOf (RuntimeEnvironment.getApplication ()).getNextStartedService ()).getComponent ().getClassName ().equals (service.getName ()))
        {
        }
        return intent;
    }

    /** Touches the view at (x, y) as a finger would: down, up, then the posted click runs. */
    public static void touch (View view, float x, float y)
    {
        long t = SystemClock.uptimeMillis ();
        view.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent (MotionEvent.obtain (t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle ();
    }
}
