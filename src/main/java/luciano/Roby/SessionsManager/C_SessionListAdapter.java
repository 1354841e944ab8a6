package luciano.Roby.SessionsManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import luciano.Roby.ZenbevioEvo.R;

/**
 * Shows session rows with a date header only on the first row of each day. Row shading alternates
 * from one day to the next.
 */
public class C_SessionListAdapter extends SimpleAdapter {
	
	private int 										m_ItemLayoutId;
	private Context 									m_Context;
	private ArrayList<HashMap<String, Object>> 			m_Values = null;
	/**
	 * Set in each getView from the rows above it, so a row's look does not depend on the order in
	 * which rows are drawn.
	 */
	private String										m_PreviousDate = "";
	private boolean										m_FlagBackColorDark;
	
	public C_SessionListAdapter(
		Context context,
		ArrayList<HashMap<String, Object>> values,
		int itemLayoutId,
		String[] from,
		int[] to){
		
		// init parent class
		super(context, values, itemLayoutId, from, to);
		
		// init properties
		m_Context 				= context; 
		// The same list passed to SimpleAdapter, read directly in getView.
		m_Values 				= values; 
		m_ItemLayoutId 			= itemLayoutId; 
	}    
       
	/**
	 * A new view is inflated on every call and convertView is ignored, hence the suppressed lint
	 * warning.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		// Carica un set di views dal layout per ogni item
	    LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
	    View itemView = inflater.inflate(m_ItemLayoutId, parent, false);
    
	    // Le singole views
	    LinearLayout layoutDateTime = (LinearLayout) itemView.findViewById(R.id.layoutDateTime);
	    TextView textViewAutoComments = (TextView) itemView.findViewById(R.id.textViewAutoComments);
	    TextView textViewPreComments = (TextView) itemView.findViewById(R.id.textViewPreComments);
	    TextView textViewPostComments = (TextView) itemView.findViewById(R.id.textViewPostComments);
	    TextView textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
	    TextView textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
	
	    // Ottiene l'oggetto HashMap per questa posizione
	    HashMap<String, Object> map = m_Values.get(position);
	    
	    // Popola le textviews
	    textViewAutoComments.setText((String) map.get("autoComments"));
	    
	    // Se la precomment e' vuota non fa vedere la view
	    String comment = (String) map.get("preComments"); 
	    // An empty pre-comment hides its view. "---" is still shown.
	    if (comment.length() == 0) 	textViewPreComments.setVisibility(View.GONE);
	    else textViewPreComments.setText(comment);
	    
	    textViewPostComments.setText((String) map.get("postComments"));
	    // Data e ora

	    String date = ((String) map.get("date")).toString();
	    String time = ((String) map.get("time")).toString();
	    // The time must have at least 4 characters. "0930" becomes "09:30".
	    String timeString = time.substring(0, 2) + ":" + time.substring(2, 4); // Trasforma hhmm in hh:mm
	    m_PreviousDate = (position > 0) ? (String) m_Values.get(position - 1).get("date") : "";
	    m_FlagBackColorDark = darkBandAbove(m_Values, position);
	    // Fa vedere la data solo se e' diversa dall'elemento precedente
	    if (!m_PreviousDate.equals(date)){
	    	// The date must be yyyymmdd with at least 8 characters. Month minus one because
	    	// GregorianCalendar months start at 0.
	    	int day 	= Integer.parseInt(date.substring(6, 8));
	    	int month 	= Integer.parseInt(date.substring(4, 6));
	    	int year 	= Integer.parseInt(date.substring(0, 4));
	    	GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day);
	    	// Formatted in the device's short date format.
	    	textViewDate.setText(DateFormat.getDateFormat(m_Context).format(gregorianCalendar.getTime()));
	    	textViewTime.setText(timeString);
			// Inverte il back color
	    	m_FlagBackColorDark = !m_FlagBackColorDark;
	    } else {
	    	// Same day as the row above, so the time moves into the date column and the time
	    	// column is left blank.
	    	textViewDate.setText(timeString);
	    	textViewTime.setText("");
	    }
	    
	    // Setta fondi
		if (m_FlagBackColorDark) {
			itemView.setBackgroundColor(0xFFE0E0E0);
			layoutDateTime.setBackgroundColor(0xFFD0D0D0);
		} else {
			itemView.setBackgroundColor(0xFFFFFFFF);
			layoutDateTime.setBackgroundColor(0xFFE0E0E0);
		}
	    // Salva la data corrente per la prossima iterazione
	    m_PreviousDate = date;
	    
	    // Ritorna l'itemView
	    return itemView;
	}

	/**
	 * The band of the row above position: the shading flips at each new date from the top row.
	 */
	public static boolean darkBandAbove(ArrayList<HashMap<String, Object>> values, int position) {
		boolean dark = false;
		for (int i = 0; i < position; i++)
			if (i == 0 || !values.get(i).get("date").equals(values.get(i - 1).get("date"))) dark = !dark;
		return dark;
	}

}
