/*
 * Runs as a started Android service that connects to a Bluetooth heart-rate monitor through the
 * Zephyr HxM library and rebroadcasts its readings. onStart reads the device address, builds a
 * BTClient, attaches a connect listener and broadcasts whether the link is up. When the client
 * raises its connected event, the listener wraps the client's comms in a ZephyrProtocol and
 * attaches a packet listener. That listener decodes each packet with message ID 0x26 and
 * broadcasts heart rate, cadence, battery and beat count. All broadcasts reuse one Intent, so its
 * extras build up across sends. onDestroy detaches the listener and closes the link.
 */
package luciano.Roby.HRM;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_Log;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;

import zephyr.android.HxMBT.BTClient;
import zephyr.android.HxMBT.ConnectListenerImpl;
import zephyr.android.HxMBT.ConnectedEvent;
import zephyr.android.HxMBT.HRSpeedDistPacketInfo;
import zephyr.android.HxMBT.ZephyrPacketArgs;
import zephyr.android.HxMBT.ZephyrPacketEvent;
import zephyr.android.HxMBT.ZephyrPacketListener;
import zephyr.android.HxMBT.ZephyrProtocol;

public class ServiceZephyrHRMEvo extends Service
{
	//--------------------------------------------------------------------------------------------------
	
	private static String k_Tag = "ServiceHRM";

	//--------------------------------------------------------------------------------------------------
	// Members
	
	private Context				m_Context;
	private BTClient			m_BTClient;
	/**
	 * Read from the main activity's static field when the service object is built, so that field
	 * must be set before the service starts, or onStart fails when it reads the address.
	 */
	private C_PersistentInfo 	m_Persistentinfo = ActivityMainPNGs_2.m_PersistentInfo;
	/**
	 * One Intent with action "ZephyrInfo" is reused for every broadcast, so a packet broadcast
	 * still carries the last ConnectionStatusInfoHRM value, and the status broadcast carries the
	 * last readings.
	 */
	private Intent 				m_IntentCollectedInfo = new Intent( "ZephyrInfo" );
	/**
	 * A handler with an empty handleMessage, given to the connect listener only because its
	 * constructor needs one.
	 */
	private final C_DummyInfoHandler m_InfoHandler = new C_DummyInfoHandler();
	private C_ConnectListener 		 m_ConnectListener;

	//--------------------------------------------------------------------------------------------------

	@Override public IBinder onBind( Intent arg0 ) 
	{ 
		// Returning null means the service cannot be bound; it is driven only through start and
		// stop calls.
		return null; 
	}

	//--------------------------------------------------------------------------------------------------

	@Override
	public void onCreate()
	{
		C_Log.d( k_Tag, "Zephyr.onCreate ()" );
		// Kept so that the inner listener classes can call sendBroadcast.
		m_Context = this;
	}

	//--------------------------------------------------------------------------------------------------

	@Override
	public void onStart( Intent p_Intent, int p_StartId )
	{
		C_Log.d( k_Tag, "Zephyr.onStart ()" );
		// The address is read again on every start, so a changed address takes effect at the next
		// start.
		String DeviceAddress = m_Persistentinfo.m_HRMDeviceAddress;
		C_Log.i(k_Tag, "onStart: address "+DeviceAddress);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A start while running first closes the client of the start before
		if( m_BTClient != null && m_BTClient.IsConnected() )
			m_BTClient.Close();
		m_BTClient = new BTClient(adapter, DeviceAddress);
		
		// A new listener is made for each client; the one from an earlier start stays registered
		// on the client that was replaced.
		m_ConnectListener = new C_ConnectListener( m_InfoHandler, m_InfoHandler );
		m_BTClient.addConnectedEventListener( m_ConnectListener );	

		// This is the only place start() is called, and only if the client reports a connection
		// right after it is built; otherwise just the false status goes out and only a new start
		// retries.
		if( m_BTClient.IsConnected() ) 
		{
			m_BTClient.start();
			m_IntentCollectedInfo.putExtra("ConnectionStatusInfoHRM", true );
			C_Log.i(k_Tag, "HxM BT connected");
		}
		else
		{
			m_IntentCollectedInfo.putExtra("ConnectionStatusInfoHRM", false );
			C_Log.i(k_Tag, "HxM BT not connected");
		}
		
		// Sent in both branches, so receivers always learn the outcome of a start.
		m_Context.sendBroadcast( m_IntentCollectedInfo );
	}
	
	//--------------------------------------------------------------------------------------------------
	
	@Override
	public void onDestroy()
	{
		Log.d(k_Tag, "Zephyr.onDestroy ()");
		// m_BTClient is still null if onStart never ran.
		if ( m_BTClient != null ) 
		{
			m_BTClient.removeConnectedEventListener( m_ConnectListener );
			if( m_BTClient.IsConnected() ) 
			{
				m_BTClient.Close();
			}
		}
	}
	
	//--------------------------------------------------------------------------------------------------
	
	private class C_DummyInfoHandler extends Handler 
	{
		@Override
		public void handleMessage( Message msg ) 
		{
		}
	}
	
	//--------------------------------------------------------------------------------------------------
	
	private class C_ConnectListener extends ConnectListenerImpl  
	{
		private HRSpeedDistPacketInfo HRSpeedDistPacket = new HRSpeedDistPacketInfo();
		
		public C_ConnectListener( Handler p_Handler, Handler p_Handler2 ) 
		{
			// Only the first handler reaches the base class; the second argument is ignored and
			// null is passed instead.
			super( p_Handler, null );
		}

		public void Connected( ConnectedEvent<BTClient> p_Eventargs ) 
		{
			//Creates a new ZephyrProtocol object and passes it the BTComms object
			ZephyrProtocol _protocol = new ZephyrProtocol( p_Eventargs.getSource().getComms() );

			// Each connection gets a fresh protocol object and packet listener.
			_protocol.addZephyrPacketEventListener( new C_PacketListener() );
		}
		
		//--------------------------------------------------------------------------------------------------
		
		private class C_PacketListener implements ZephyrPacketListener 
		{
			private int m_PreviousCadence = 0x00;

			public void ReceivedPacket( ZephyrPacketEvent p_Eventargs ) 
			{
				ZephyrPacketArgs _msg = p_Eventargs.getPacket();
				byte CRCFailStatus = _msg.getCRCStatus();
				byte RcvdBytes = _msg.getNumRvcdBytes();
					
				Log.d(k_Tag,"ZephyrPacketListener.receivedPacket ()" );

				// Only message ID 0x26 is decoded with the HRSpeedDistPacketInfo parser; packets
				// with any other ID are ignored.
				if( _msg.getMsgID() == 0x26 ) 
				{
					byte [] DataArray = _msg.getBytes();

					// Masking keeps the low 8 bits, so the value lies in 0..255; a byte of -76
					// that was sign-extended becomes 180.
					int intHR = HRSpeedDistPacket.GetHeartRate(DataArray)&0xFF;
					double doubleSpeed = HRSpeedDistPacket.GetInstantSpeed(DataArray);
					double doubleCadence = HRSpeedDistPacket.GetCadence(DataArray);
					double doubleDist = HRSpeedDistPacket.GetDistance(DataArray);
					int intheartbeatnum = HRSpeedDistPacket.GetHeartBeatNum(DataArray)&0xFF;
					
					int intBatteryChargeInd = HRSpeedDistPacket.GetBatteryChargeInd( DataArray );
					
					// These puts overwrite the values from the previous packet in the shared
					// Intent.
					m_IntentCollectedInfo.putExtra( "HeartRate" , intHR );
					m_IntentCollectedInfo.putExtra( "Cadence" , doubleCadence );
					m_IntentCollectedInfo.putExtra( "BatteryCharge" , intBatteryChargeInd );
					m_IntentCollectedInfo.putExtra( "Beats" , intheartbeatnum );
					
					m_Context.sendBroadcast( m_IntentCollectedInfo );
				}
			}
		}

	}
}

//--------------------------------------------------------------------------------------------------
