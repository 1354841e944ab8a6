/*
 * Shows the current track and session on screen and sends the session over a Bluetooth serial link
 * to the data collector whose address is kept in the shared persistent settings. onCreate reads
 * the shared runtime info from ActivityMainPNGs_2, fills the labels, sizes the progress bar to the
 * record count plus 2 and builds the sender thread, which onResume starts. The thread connects,
 * retrying on failure, and hands the socket streams to the session's send. It then stores the
 * count sent, closes the link, pauses two seconds and finishes the activity whether or not the
 * connection worked. stopSending closes the same link from the UI thread.
 */
package luciano.Roby.ZenbevioEvo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_Log;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class ActivitySessionSend extends Activity
{
	private static final String 	 k_Tag        	= "LapTracker";
	private static TextView          m_TextViewInfo	= null;
	private C_Track					 m_CurrentTrack	= null;
	private C_ThreadSender           m_Sender		= null;  	
	private C_Session				 m_Session		= null;
	private C_RunTimeInfo			 m_RunTimeInfo	= null; 	
	private C_PersistentInfo		 m_PersistentInfo	= null;	   
	/**
	 * Count reported by the session's send, copied here by the sender thread once sending returns.
	 */
	private int 			         m_RecordsSent    = 0;
	private ProgressBar 			 m_ProgressBar	= null;
	

	/** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate (savedInstanceState);
	        setContentView(R.layout.layout_session_send);
	        
	        TextView     TextViewCurrentTrack 		 = null;
	        TextView     TextViewCurrentSession		 = null;	        
	        TextView     TextViewCurrentComments	 = null;
	        TextView     TextViewNumberOfRecords	 = null;
	
	    	
	        //  get singleton objects
	        m_RunTimeInfo   	= ActivityMainPNGs_2.m_RunTimeInfo;
	        m_PersistentInfo	= ActivityMainPNGs_2.m_PersistentInfo;
	        m_CurrentTrack		= m_RunTimeInfo.m_TracksStore.getCurrentTrack ();
	        m_Session			= m_RunTimeInfo.m_CurrentSession;
	        
	
	
	        TextViewCurrentTrack        = (TextView) findViewById(R.id.textViewCurrentTrack);
	        TextViewCurrentSession   	= (TextView) findViewById(R.id.textViewCurrentSession);
	        TextViewCurrentComments  	= (TextView) findViewById(R.id.textViewComments);
	        TextViewNumberOfRecords  	= (TextView) findViewById(R.id.textViewNumberOfRecords);
	        m_TextViewInfo				= (TextView) findViewById(R.id.textViewInfo);
	        m_ProgressBar				= (ProgressBar) findViewById(R.id.progressBar);
	
	        TextViewCurrentTrack.setText (m_CurrentTrack.Name ());
	        TextViewCurrentSession.setText (m_Session.m_FileName);
	        TextViewCurrentComments.setText (m_Session.m_PostComments);
	        TextViewNumberOfRecords.setText ("Numero di records: " + String.valueOf (m_Session.m_NumberOfRecords) + "+ 2");
	        m_TextViewInfo.setText ("");
	        
	        // Gives the progress bar a fixed 300 by 300 pixel size through its layout params,
	        // replacing the size set in the layout.
	        ViewGroup.LayoutParams layoutParams = m_ProgressBar.getLayoutParams();
	        layoutParams.width = 300;
	        layoutParams.height = layoutParams.width;
	        m_ProgressBar.setLayoutParams(layoutParams);
	        // The maximum matches the total shown on the label above: the record count plus 2.
	        m_ProgressBar.setMax(m_Session.m_NumberOfRecords + 2);
	        
	           
	        // The thread is created here but started at the first onResume. Java allows start only
	        // once per Thread object.
	        m_Sender = new C_ThreadSender (this);
	       
	    }

@Override
public void onResume ()
{
	super.onResume ();
    // getState is NEW only before the first start, so a resume after a pause skips start instead
    // of throwing IllegalThreadStateException.
    if (m_Sender.getState () == Thread.State.NEW)
        m_Sender.start ();
}

public void onDestroy ()
{
	super.onDestroy ();
	
}

public void onPause ()
{
	super.onPause ();
}

    /**
     * Runs on the UI thread while the sender may still be connecting; the null checks in
     * disconnectBTServer cover streams that are not yet open.
     */
    public void stopSending (View view)
    {
        // Closing the link ends the sender's blocked read, so its thread runs to its end.
        m_Sender.disconnectBTServer ();
    }



    /**
     * Worker thread that owns the Bluetooth socket and its two streams; connectBTServer fills
     * these fields, and run and disconnectBTServer use them.
     */
    class C_ThreadSender extends Thread
    {
    	private final UUID  	    k_UUID            = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // UUID for serial port devices	
    	private final int		    k_ConnectionRetries = 2;
    	private 	  Context       m_Context         	= null; 
    	private 	  OutputStream  m_OutStream       	= null;  
    	private 	  InputStream   m_InStream        	= null;  
    	private 	  String        m_DeviceAddress   	= null;
    	private 	  BluetoothSocket m_Socket        	= null;
    	
    	C_ThreadSender (Context context)
    	{
    		m_Context = context;
    	}
    	
    	public void run ()
    	{
    	    // Nothing is sent when the connection fails; the screen closes all the same.
    	    if (connectBTServer ())
    	    {
        	    // One-element array used as an out parameter, through which send reports how many
        	    // records went out.
        	    int[] RecordsSent = new int[1];
        	    m_Session.send (m_OutStream, m_InStream, RecordsSent);		    
        	    m_RecordsSent = RecordsSent [0];
        	    disconnectBTServer ();
    	    }
    	    // The 2000 ms pause keeps the screen up before finish closes it, on both the success
    	    // and the failure path.
    	    SystemClock.sleep (2000);
    	    finish ();
    	}
    	
        /**
         * Returns true only when the socket is connected and both streams are stored. Every other
         * path returns false: no adapter, an address getRemoteDevice rejects, a socket that cannot
         * be created, no answer after the retries, or streams that cannot be opened.
         */
        public boolean connectBTServer ()
    	{
    		BluetoothAdapter theBTAdapter = BluetoothAdapter.getDefaultAdapter();
    		
    		if (theBTAdapter == null)
    		{
    			return false;
    		}
    		
    		// A discovery still running slows down a Bluetooth connect, so it is cancelled first.
    		theBTAdapter.cancelDiscovery();
            m_DeviceAddress = m_PersistentInfo.m_DataCollectorDeviceAddress;

    		BluetoothDevice theDevice;
    		try
    		{
    		    theDevice = theBTAdapter.getRemoteDevice(m_DeviceAddress);
    		}
    		catch (IllegalArgumentException e)
    		{
    		    return false;
    		}
    		
    		
    		BluetoothSocket theSocket = null;
    		try 
    		{
    			theSocket = theDevice.createRfcommSocketToServiceRecord (k_UUID);
    		}
    		catch (IOException e)
    		{
    			C_Log.w (k_Tag, "createRfComm exception");
    			return false;
    		}
    		// Stored before the retry loop because socketConnecting connects the field m_Socket
    		// rather than its argument, and disconnectBTServer also closes the socket through this
    		// field.
    		m_Socket = theSocket;  
    		C_Log.i (k_Tag, "connecting to socket");
    		//  wait for LapCollector to respond
    		int Retry = 0;
    		// With k_ConnectionRetries at 2, connect is tried at most three times: fail, Retry
    		// becomes 1, fail, Retry becomes 2, fail, and then 2 < 2 ends the loop. A success on
    		// any try leaves the loop at once by short-circuit.
    		while (!socketConnecting(theSocket) && (Retry < k_ConnectionRetries))
    		{
    			C_Log.w (k_Tag, "LapCollector does not answer");
    			Retry++;
    			SystemClock.sleep(500);
    		}	
    		
    		// A socket still not connected after the last attempt is no answer, and it is closed.
    		if (!theSocket.isConnected ())
    		{
    			C_Log.e (k_Tag, "LapCollector is not responding");    	
    			try 
    			{
    				theSocket.close ();
    			} 
    			catch (IOException iE1) 
    			{
    				return false;
    			}
    			return false;
    		}
    		
    		InputStream  theInStream;
    		OutputStream theOutStream;
    		try 
    		{
    			theInStream  = m_Socket.getInputStream ();
    			theOutStream = m_Socket.getOutputStream ();
    		} 
    		catch (IOException e) 
    		{
    			C_Log.e (k_Tag, "error while getting socket streams");
    			return false;	
    		}
    		// The fields are set only after both streams were obtained, so this method never
    		// leaves one of them filled without the other.
    		m_InStream = theInStream;
    		m_OutStream = theOutStream;
    		return true;
    	}



        /**
         * connect blocks until the link is up or throws IOException; the failure is turned into
         * false so the caller's loop can retry.
         */
        public boolean socketConnecting (BluetoothSocket pThisSocket)
        {
    		try 
    		{
    			m_Socket.connect ();
    			return true;   
    		}
    		catch (IOException iE)
    		{
    			return false;
    		}    	
    	}
        
        /**
         * Each close sits in its own try, so a failure on one still lets the others close. It is
         * called both from run after sending and from stopSending on the UI thread.
         */
        public void disconnectBTServer ()
        {
    		try 
    		{
    			C_Log.d (k_Tag, "Closing BT input stream");
    			if (m_InStream != null)
    				m_InStream.close ();
    		} 
    		catch (IOException iE) 
    		{
    			C_Log.e (k_Tag, "error while closing BT in stream");
    		}    	
    		
    		try 
    		{
    			C_Log.d (k_Tag, "Closing BT output stream");
    			if (m_OutStream != null)
    				m_OutStream.close ();
    		} 
    		catch (IOException iE) 
    		{
    			C_Log.e (k_Tag, "error while closing BT out stream");
    		}    	

    		try 
    		{
    			C_Log.d (k_Tag, "closing BT socket");
    			if (m_Socket != null)
    				m_Socket.close ();
    		} 
    		catch (IOException iE) 
    		{
    			C_Log.e (k_Tag, "error while closing BT socket");
    		}


        }
    }
}
