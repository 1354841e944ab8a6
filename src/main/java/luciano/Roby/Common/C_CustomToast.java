/*
 * Shows a long-duration toast whose view is inflated from layout_custom_toast and filled with the
 * stored message and icon resource. The constructor only saves its arguments, and show builds a
 * new view on each call.
 */
package luciano.Roby.Common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import luciano.Roby.commonLibrary.R;

public class C_CustomToast {
	
	private Context m_Context;
	private String m_Message;
	private int m_IconId;
	
	public C_CustomToast( Context i_Context, String i_Message, int i_IconId ) {
		
		m_Context = i_Context;
		m_Message = i_Message;
		m_IconId = i_IconId;
		
	}

	public void show() {
		
		LayoutInflater inflater = ( LayoutInflater )m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The cast requires m_Context to be an Activity; any other Context type throws
	    // ClassCastException here.
	    View layout = inflater.inflate(R.layout.layout_custom_toast,
	                                   (ViewGroup) ((Activity)m_Context).findViewById(R.id.layoutCustomToast));

	    TextView textViewMessage = (TextView) layout.findViewById( R.id.textViewMessage );
	    ImageView imageViewIcon = (ImageView) layout.findViewById( R.id.imageViewIcon );
	    
	    textViewMessage.setText( m_Message );
	    imageViewIcon.setImageResource( m_IconId );
	    

	    // The Toast is built with its own view instead of makeText, so duration and view must be
	    // set before show.
	    Toast toast = new Toast( m_Context );
	    		
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();
		
	}
	
	
}
