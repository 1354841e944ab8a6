/*
 * Shows a session's time chart above its GPS trace and keeps the two in step with the user's
 * touches. onCreate wires the layout views, takes the current session from the run-time info held
 * statically by ActivityMainPNGs_2, and registers the activity as the chart's touch listener. Each
 * touch event updates a selected screen x. The chart then turns that x into a sample index, and
 * the index is handed to the trace's cursor.
 */
package luciano.Roby.TimeChart;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ViewGPSTrace;
import luciano.Roby.lapLibrary.Sessions.C_Session;

import org.achartengine.GraphicalView;

public class ActivityTimeChart extends Activity implements View.OnTouchListener {

	private C_RunTimeInfo                 m_RunTimeInfo;

	private ViewGPSTrace                  m_GPSTrace;
	private ViewTimeChart                 m_ViewTimeChart;
	private LinearLayout                	 m_LayoutChart;

	private C_Session                     m_Session;
	/**
	 * True while a press that started in an edge zone is held. Moves are then ignored so finger
	 * drift does not overwrite the one-pixel step, until ACTION_UP clears the flag.
	 */
	private Boolean						  m_FlagFinePositioning = false;
	private GraphicalView                 m_ChartView         = null;
	private int                           m_SampleSelected    = -1;
	/**
	 * Screen x of the selection, -1 until the first touch. A first press in the right zone turns
	 * it to 0, and one in the left zone leaves it at -1.
	 */
	private int                           m_SelectedX         = -1;
	
 //---------------------------------------------------------------------------------------------------------------
 // ActivityTimeChart.onCreate()
 //---------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_time_chart_overlay);
		m_LayoutChart  = (LinearLayout)findViewById(R.id.layoutChart);
		
		m_GPSTrace = (ViewGPSTrace)findViewById(R.id.viewFirstSessionTrace);
		m_GPSTrace.setColorMode(ViewGPSTrace.T_ColorMode.en_ColorBySpeed);
		m_GPSTrace.showOnlyTrace();
		m_GPSTrace.showCursor();
		
		m_ViewTimeChart = (ViewTimeChart)findViewById(R.id.viewTimeChart1);
		
		m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
		m_Session     = m_RunTimeInfo.m_CurrentSession; 

		m_ViewTimeChart.setOnTouchListener(this);
		
		Toast.makeText(this, getString(R.string.id_toccami), Toast.LENGTH_SHORT).show();
	}
	
 //---------------------------------------------------------------------------------------------------------------
 // ActivityTimeChart.onTouch()
 //---------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		float x  = event.getX();
		float y  = event.getY();
	
		int width = v.getWidth();

		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_MOVE:
			{
				if (m_FlagFinePositioning == true ) return true;	// During fine positioning, ignore ACTION_MOVE
				m_SelectedX = (int)x;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				m_FlagFinePositioning = false;
				break;
			}
			case MotionEvent.ACTION_DOWN:
			{
				// With width 1000, a press at x below 100 steps left one pixel, one above 900
				// steps right, and anything between jumps straight to x.
				if (x < width/10)
				{
					m_FlagFinePositioning = true;
					if (m_SelectedX>0) m_SelectedX--;
				}
				else if (x > width*9/10)
				{
					m_FlagFinePositioning = true;
					if (m_SelectedX<width) m_SelectedX++;
				}
				else 
				{
					m_FlagFinePositioning = false;
					m_SelectedX = (int)x;
				}
				break;
			}
		}

		// Runs for every action, including ones not handled above, so both cursors always follow
		// m_SelectedX.
		m_SampleSelected = m_ViewTimeChart.getSampleIndexForScreenX(m_SelectedX);
		m_GPSTrace.setCursorSample(m_SampleSelected);
		
		// Returning true consumes the event, so the view keeps receiving the move and up events of
		// the gesture.
		return true;
	}	
}
