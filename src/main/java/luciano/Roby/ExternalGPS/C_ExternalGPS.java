/*
 * Connects to a Bluetooth GPS receiver over an RFCOMM socket, reads its NMEA text line by line and
 * hands each line to a C_NMEAParser, broadcasting Intents for connection status, data status and
 * fix values. prepare checks the adapter and acquires a wake lock that clean releases; init finds
 * the device, connects the socket and builds the reader that getNMEASentence needs; close shuts
 * the streams and socket. The socket, streams and reader set in init are shared by the reading and
 * closing methods, and the parser's public fields and flags decide when handleSentence broadcasts
 * a fix.
 */
package luciano.Roby.ExternalGPS;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import luciano.Roby.Common.C_Log;

public class C_ExternalGPS
{

  private static final String k_Tag = "lapTracker";

  /**
   * Service record UUID passed to createRfcommSocketToServiceRecord in initGPSConnection to open
   * the channel to the receiver.
   */
  private static final UUID     k_UUID     = UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB");

  BufferedReader m_BufferedReader = null;

  /**
   * Each Intent is created once and reused: every send overwrites the same extras before
   * broadcasting, so receivers only ever see the latest values.
   */
  private Intent        m_IntentGoodData         = new Intent ( "GPSData" );
  private Intent        m_IntentConnectionStatus = new Intent ( "ConnectionStatus" );
  private Intent        m_IntentDataStatus       = new Intent ( "DataStatus" );
  private Intent        m_IntentConnectionFail   = new Intent ( "ConnectionFail" );

  

  private C_NMEAParser m_Parser = new C_NMEAParser();



  private Context m_Context;
  private String m_DeviceAddress;
  private BluetoothDevice m_BTDevice;
  private BluetoothSocket m_Socket;
  private InputStream m_InStream;
  private OutputStream m_OutStream;
  private PrintStream m_PrintStream;

  private PowerManager.WakeLock  m_WakeLock = null;
  
  private int m_CounterNotReady = 0;

  

  public C_ExternalGPS (Context context, String deviceAddress)
  {
    m_Context = context;
    m_DeviceAddress = deviceAddress;
  }
  
  
  /**
   * Checks that a default Bluetooth adapter exists and is enabled, then acquires a partial wake
   * lock so the CPU keeps running while the receiver is read. Returns false, after reporting
   * disconnected, when the adapter is missing or off.
   */
  public boolean prepare ()
  {
    sendConnectionStatusToHMI (false);
  
    if (!checkBluetooth ())
    {
      sendConnectionStatusToHMI (false);
      return false;
    }
    
    powerManagerSuspend ();
    
    return true;
  }

  /**
   * Resolves the device from the stored address, connects the socket and opens its streams,
   * reporting disconnected at each failure and connected once the socket is up; the reader is
   * built last, so an earlier failure leaves m_BufferedReader null and getNMEASentence returns
   * false.
   */
  public boolean init ()
  {
    sendConnectionStatusToHMI (false);
    sendDataStatusToHMI(false);

    if (!initBTConnection ())
    {
      sendConnectionStatusToHMI (false);
      return false;
    }

    if (!initGPSConnection ())
    {
      sendConnectionStatusToHMI (false);
      return false;
    }

    sendConnectionStatusToHMI (true);
    
    try
    {
      m_BufferedReader = new BufferedReader (new InputStreamReader (m_InStream, "US-ASCII"));
    }
    catch (UnsupportedEncodingException e)
    {
      return false;
    }
    
    return true;
  }
  //-----------------------------------------------------------------
  
  
  public boolean getNMEASentence()
  {
    try
    {
      if ( m_BufferedReader == null )
        return false;
      
      String textLine;

      // Polls with ready() so an empty stream never blocks the call: each empty poll sleeps 50 ms,
      // and the 21st consecutive one returns false, so about 1.05 s of silence (21 x 50 ms) ends
      // reading; true means a line was handled or the wait continues, and an IOException is logged
      // and returns false.
      if (m_BufferedReader.ready ())
      {
        textLine = m_BufferedReader.readLine ();
        handleSentence (textLine);
        m_CounterNotReady = 0;
      }
      else
      {
        SystemClock.sleep (50);
        m_CounterNotReady++;
        if ( m_CounterNotReady>20 )
          return false;
      }
      
      return true;
    }
    catch (IOException e)
    {
      C_Log.e (k_Tag, e.getMessage ());
      return false;
    }
  }
  
  /**
   * Closes input, output and socket in turn; the nested finally blocks make each close run even
   * when an earlier one throws, and every IOException is swallowed.
   */
  public void close ()
  {
    try
    {
      if (m_InStream != null)
        m_InStream.close ();
    }
    catch (IOException e)
    {
    }
    finally
    {
      try
      {
        if (m_OutStream != null)
        {
          m_PrintStream.close ();
          m_OutStream.close ();
        }
      }
      catch (IOException e1)
      {
      }
      finally
      {
        try
        {
          if (m_Socket != null)
            m_Socket.close ();
        }
        catch (IOException e2)
        {
        }
      }
    }
  }
  
  
  /**
   * Releases the wake lock acquired in prepare, if one was acquired.
   */
  public void clean ()
  {
    powerManagerRestore();
  }

  private boolean checkBluetooth ()
  {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();
    if (bluetoothAdapter == null)
    {
      return false;
    }
    if (bluetoothAdapter.isEnabled () == false)
    {
      return false;
    }
    return true;
  }
  
  //---------------------------------------------------------------
  
  private boolean powerManagerSuspend()
  {
    //TODO Revisar el nivel de bloqueo
    PowerManager powerManager = (PowerManager) m_Context.getSystemService (Context.POWER_SERVICE);
    m_WakeLock = powerManager.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, k_Tag);
    m_WakeLock.acquire ();
    
    return true;
  }
  
  //---------------------------------------------------------------
  
  private boolean powerManagerRestore()
  {
    if ( m_WakeLock != null )
    {
      m_WakeLock.release ();
    }
    
    return true;
  }
  
  //---------------------------------------------------------------

  private boolean initBTConnection ()
  {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();
    if (bluetoothAdapter == null)
    {
      return false;
    }

    m_BTDevice= bluetoothAdapter.getRemoteDevice (m_DeviceAddress);
    if (m_BTDevice== null)
    {
      return false;
    }

    return true;
  }
  //-----------------------------------------------------------------

  private boolean initGPSConnection ()
  {
    BluetoothSocket bluetoothSocket = null;
    try
    {
      bluetoothSocket = m_BTDevice.createRfcommSocketToServiceRecord (k_UUID);
    }
    catch (IOException e)
    {
      return false;
    }

    m_Socket = bluetoothSocket;
    // The loop condition calls socketConnecting before testing i, so there are up to three connect
    // attempts, with a 500 ms sleep after each of the first two failures.
    int i = 0;

    while (socketConnecting(bluetoothSocket)==false && i<2 )
    {
      i++;
      SystemClock.sleep (500);
    }
    
    // When every attempt failed, ConnectionFail is broadcast and the socket is closed; false is
    // returned whether or not the close throws.
    if (!bluetoothSocket.isConnected ())
    {
      m_Context.sendBroadcast ( m_IntentConnectionFail );
      
      try
      {
        bluetoothSocket.close ();
      }
      catch (IOException e)
      {
       return false;
      }
      return false;
    }

    InputStream inStream = null;
    OutputStream outStream = null;
    PrintStream printStream = null;
    
    try
    {
      inStream = m_Socket.getInputStream ();
      outStream = m_Socket.getOutputStream ();
      if (outStream != null)
      {
        printStream = new PrintStream (outStream, false, "US-ASCII");
      }
    }
    catch (IOException exception)
    {
      return false;
    }

    // The fields are assigned only after both streams and the ASCII PrintStream were obtained, so
    // a failure above leaves their previous values in place.
    m_InStream = inStream;
    m_OutStream = outStream;
    m_PrintStream = printStream;

    return true;
  }

  
  
  //-----------------------------------------------------------------

  private void handleSentence (String sentence)
  {
    m_Parser.parseSentence (sentence);
    
    // m_FixQuality keeps the value from the most recent GGA sentence, so while it is 0 every
    // incoming line, of any type, reports no valid data.
    if(m_Parser.m_FixQuality == 0)
    {
      sendDataStatusToHMI(false);
    }
    else if (m_Parser.m_FlagGGAOk && m_Parser.m_FlagRMCOk)
    {
      C_Log.i (k_Tag, "C_ExternalGPS.handleSentence ()");
      
      sendDataStatusToHMI(true);
      
      long currentTime = SystemClock.uptimeMillis ();
      
      
      m_IntentGoodData.putExtra ("latitude", m_Parser.m_Latitude);
      m_IntentGoodData.putExtra ("longitude", m_Parser.m_Longitude);
      m_IntentGoodData.putExtra ("x", m_Parser.m_Coordinate.X ());
      m_IntentGoodData.putExtra ("y", m_Parser.m_Coordinate.Y ());
      m_IntentGoodData.putExtra ("z", m_Parser.m_Altitude);
      m_IntentGoodData.putExtra ("spd", m_Parser.m_Speed);
      m_IntentGoodData.putExtra ("t", currentTime);
      m_IntentGoodData.putExtra ("ac", m_Parser.m_HDOP);
      m_IntentGoodData.putExtra ("sat", m_Parser.m_NumberOfSatellites);
      
      m_Context.sendBroadcast ( m_IntentGoodData );
      
      // Clearing both flags means the next broadcast waits for a fresh GGA and a fresh RMC;
      // sentences of one type alone only refresh the parser fields.
      m_Parser.m_FlagGGAOk = false;
      m_Parser.m_FlagRMCOk = false;
    }
  }

  private void sendConnectionStatusToHMI (boolean status)
  {
    m_IntentConnectionStatus.putExtra ("flag", status);
    m_Context.sendBroadcast ( m_IntentConnectionStatus );
  }
  
  private void sendDataStatusToHMI (boolean status)
  {
    m_IntentDataStatus.putExtra ("flag", status);
    m_Context.sendBroadcast ( m_IntentDataStatus );
  }

  /**
   * Returns false instead of throwing when connect fails, which the retry loop in
   * initGPSConnection relies on.
   */
  public boolean socketConnecting (BluetoothSocket bluetoothSocket)
  {
    try
    {
      m_Socket.connect ();
    }
    catch (IOException e)
    {
      return false;
    }
    
    return true;
  }
}
