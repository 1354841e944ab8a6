/*
 * Shows a small untitled menu near the top-right corner for one session file, captioned with its
 * name. Its four buttons call back into the hosting ActivitySessionsManager to open, erase or send
 * that file, or just close the menu. The name lives in a static field that newInstance sets before
 * building the fragment, so every instance shows the name from the latest call.
 */
package luciano.Roby.SessionsManager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import luciano.Roby.ZenbevioEvo.R;

public class C_DialogMenuSession extends DialogFragment{

	/**
	 * Static and not stored in the fragment's arguments, so it is shared by every instance.
	 */
	private static String m_FileName;
	
	// metodo factory per creare una istanza del fragment
	public static C_DialogMenuSession newInstance(String fileName) {
	    m_FileName = fileName;
	    return new C_DialogMenuSession();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

	    View view = inflater.inflate(R.layout.layout_menu_session, container, false);

		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
	    // Requested before the view is returned, so the dialog shows without a title bar.
	    window.requestFeature(Window.FEATURE_NO_TITLE);
	    
	    TextView textViewTitle = (TextView) view.findViewById(R.id.textViewCaption);
	    textViewTitle.setText(m_FileName);
	    
	    Button buttonSessionOpen = (Button) view.findViewById(R.id.buttonSessionOpen);
	    buttonSessionOpen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The cast ties this menu to ActivitySessionsManager; any other host activity
				// throws ClassCastException here.
				ActivitySessionsManager activity = (ActivitySessionsManager) getActivity();
		        activity.onSessionOpen();
			}
	    });

	    Button buttonSessionErase = (Button) view.findViewById(R.id.buttonSessionErase);
	    buttonSessionErase.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivitySessionsManager activity = (ActivitySessionsManager) getActivity();
		        activity.onSessionErase();
			}
	    });

	    Button buttonSessionSend = (Button) view.findViewById(R.id.buttonSessionSend);
	    buttonSessionSend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivitySessionsManager activity = (ActivitySessionsManager) getActivity();
		        activity.onSessionSend();
			}
	    });

	    Button buttonExit = (Button) view.findViewById(R.id.buttonExit);
	    buttonExit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivitySessionsManager activity = (ActivitySessionsManager) getActivity();
		        activity.onMenuExit();
			}
	    });
	    
	    // posiziona dialog

		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// With right and top gravity, x and y are pixel offsets from those edges, 10 each here.
		windowParams.x = 10;
		windowParams.y = 10;
		window.setAttributes(windowParams);
	    
	    return view;
	}

}
