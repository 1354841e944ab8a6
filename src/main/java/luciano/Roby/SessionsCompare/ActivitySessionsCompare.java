/*
 * Shows two loaded sessions side by side: a comparison chart view and two GPS trace views, with
 * the second trace set to the second session. At ACTION_DOWN, hit tests on the chart view decide
 * whether a drag moves chart 1, chart 2 or both. Each move sends a scaled horizontal offset to the
 * chart view. The matching trace cursors then jump to the chart's current sample index and redraw.
 * The sessions arrive through the runtime info held statically by the main activity, where the
 * select screen loads them before starting this one.
 */
package luciano.Roby.SessionsCompare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ViewGPSTrace;

// One session vs. another comparison
public class ActivitySessionsCompare extends Activity
		implements View.OnTouchListener
{
	private static String k_Tag = "SessionsCompare";
	private C_RunTimeInfo m_RunTimeInfo;
	private ViewSessionsCompare m_ViewSessionsCompare;
	private ViewGPSTrace m_FirstGPSTrace;
	private ViewGPSTrace m_SecondGPSTrace;
	private float m_XStart;
	private boolean m_FlagActionStarted = false;
	private boolean m_FlagIsDraggingChart1 = false;
	private boolean m_FlagIsDraggingChart2 = false;
	private boolean m_FlagIsDraggingBothCharts = false;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sessions_compare);
        m_FirstGPSTrace = (luciano.Roby.ZenbevioEvo.ViewGPSTrace) findViewById(R.id.viewFirstSessionTrace);
        m_SecondGPSTrace = (luciano.Roby.ZenbevioEvo.ViewGPSTrace) findViewById(R.id.viewSecondSessionTrace);
        m_ViewSessionsCompare = (ViewSessionsCompare) findViewById(R.id.viewSessionsCompare);
        
        // Kludge...
		Display display = getWindowManager().getDefaultDisplay(); 
		@SuppressWarnings("deprecation")
		int displayHeight = display.getHeight();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutTraces);
		// The traces block is sized from the screen height alone: half the height wide and the
		// full height tall. For example, a 1280-pixel-tall display gives 640 by 1280.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(displayHeight / 2, displayHeight));
        
        m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
        
        m_FirstGPSTrace.showLapTimes();
        m_FirstGPSTrace.setColorMode(ViewGPSTrace.T_ColorMode.en_ColorBySpeed);
        m_FirstGPSTrace.showOnlyTrace();
        m_FirstGPSTrace.showCursor();

        m_SecondGPSTrace.showSecondSession();
        m_SecondGPSTrace.showLapTimes();
        m_SecondGPSTrace.setColorMode(ViewGPSTrace.T_ColorMode.en_ColorBySpeed);
        m_SecondGPSTrace.showOnlyTrace();
        m_SecondGPSTrace.showCursor();
	    
	    // Only the chart view receives touches; the two traces just follow its cursor.
	    m_ViewSessionsCompare.setOnTouchListener(this);
	}

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
    	float x = event.getX(); 
    	float y = event.getY(); 

    	// If action started...
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{   
			// The three hit tests are independent. If more than one is true, every matching drag
			// runs on each move, but only the first true flag in the redraw chain below updates
			// traces.
			m_FlagActionStarted = true;
			
			// Check what was touched...
			m_FlagIsDraggingChart1 = m_ViewSessionsCompare.isInChart1(x, y);
			m_FlagIsDraggingChart2 = m_ViewSessionsCompare.isInChart2(x, y);
			m_FlagIsDraggingBothCharts = m_ViewSessionsCompare.isInBothCharts(x, y);
			// This is the baseline for relative movement, not a fixed anchor.
			m_XStart = x;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// The offset is the movement since the previous event, times ten; a 3-pixel slide
			// gives 30. Updating m_XStart afterwards keeps each step incremental rather than
			// cumulative from touch-down.
			float dx = (x - m_XStart) * 10.0F;
			if (m_FlagIsDraggingChart1) m_ViewSessionsCompare.dragChart1(dx);
			if (m_FlagIsDraggingChart2) m_ViewSessionsCompare.dragChart2(dx);
			if (m_FlagIsDraggingBothCharts) m_ViewSessionsCompare.dragBothCharts(dx);
			m_XStart = x;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// After UP no flag is set, so the redraw block below does nothing. Events other than
			// DOWN, MOVE and UP leave the flags unchanged.
			m_FlagActionStarted = false;
			m_FlagIsDraggingChart1 = false;
			m_FlagIsDraggingChart2 = false;
			m_FlagIsDraggingBothCharts = false;
		}
		
		// Redraw traces...
		if (m_FlagIsDraggingChart1)
		{
			// This also runs on ACTION_DOWN, so the cursor jumps to the chart's sample as soon as
			// the chart is touched.
			int cursorIndex = m_ViewSessionsCompare.getSampleIndexChart1();
			m_FirstGPSTrace.setCursorSample(cursorIndex);
			m_FirstGPSTrace.invalidate();
		}
		else
		if (m_FlagIsDraggingChart2)
		{
			int cursorIndex = m_ViewSessionsCompare.getSampleIndexChart2();
			m_SecondGPSTrace.setCursorSample(cursorIndex);
			m_SecondGPSTrace.invalidate();
		}
		else
		if (m_FlagIsDraggingBothCharts)
		{
			int cursorIndex = m_ViewSessionsCompare.getSampleIndexChart1();
			m_FirstGPSTrace.setCursorSample(cursorIndex);
			m_FirstGPSTrace.invalidate();
			cursorIndex = m_ViewSessionsCompare.getSampleIndexChart2();
			m_SecondGPSTrace.setCursorSample(cursorIndex);
			m_SecondGPSTrace.invalidate();
		}
		
		// Consuming every event keeps MOVE and UP coming to this listener.
		return true;
    }

}
