/*
 * Runs as a started service that opens a Bluetooth link to one fixed device address and
 * rebroadcasts what it reports. onStart builds a BTClient, attaches a connect listener and
 * broadcasts whether the link is already up. Once connected, the listener wraps the link's comms
 * in a ZephyrProtocol and registers a packet listener. That packet listener copies readings into
 * one shared intent and broadcasts it through the context saved in onCreate, so every broadcast
 * relies on onCreate having run first. onDestroy detaches the listener and closes the link.
 */
package luciano.Roby.ZephyrHRM;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import zephyr.android.HxMBT.BTClient;
import zephyr.android.HxMBT.ConnectListenerImpl;
import zephyr.android.HxMBT.ConnectedEvent;
import zephyr.android.HxMBT.HRSpeedDistPacketInfo;
import zephyr.android.HxMBT.ZephyrPacketArgs;
import zephyr.android.HxMBT.ZephyrPacketEvent;
import zephyr.android.HxMBT.ZephyrPacketListener;
import zephyr.android.HxMBT.ZephyrProtocol;

public class ServiceZephyrHRM extends Service {

	private BTClient				m_BTClient ;
	private Context 				m_Context ;
	/**
	 * Handler handed to the connect listener; its handleMessage ignores every message it receives.
	 */
	private final C_DummyInfoHandler	m_InfoHandler = new C_DummyInfoHandler ( ) ;
	private	String					k_Tag = "Fitness" ;
	/**
	 * One intent is reused for every broadcast, so extras accumulate. The connection flag set in
	 * onStart rides along with each later reading, and each reading overwrites the previous values
	 * under the same keys.
	 */
	private	Intent					m_IntentCollectedInfo = new Intent ( C_ZephyrHRM.k_IntentName ) ;
	private	C_ConnectListener		m_ConnectListener ;
	
	private class C_ConnectListener extends ConnectListenerImpl
	{
		private HRSpeedDistPacketInfo HRSpeedDistPacket = new HRSpeedDistPacketInfo();

		public C_ConnectListener ( Handler HRHandler, Handler SpeedDistHandler )
		{
			super ( HRHandler, null ) ;
		}
		
		@Override
		public void Connected ( ConnectedEvent<BTClient> event )
		{
			// Each new connection gets its own protocol object and packet listener on that
			// connection's comms.
			new ZephyrProtocol ( event.getSource ( ).getComms ( ) ) .addZephyrPacketEventListener ( new C_PacketListener ( ) ) ;
		}
		
		private class C_PacketListener implements ZephyrPacketListener
		{
			private int m_PreviousCadence = 0 ;
			
			@Override
			public void ReceivedPacket ( ZephyrPacketEvent eventArgs )
			{
				ZephyrPacketArgs msg = eventArgs.getPacket ( ) ;

				/* ###################################################################
				 * Retrieve the CRC status of the received packet
				 * ################################################################### */
				msg.getCRCStatus ( ) ;
				msg.getNumRvcdBytes ( ) ;
				
				Log.d ( k_Tag, "ZephyrPacketListener.receivedPacket ()" ) ;

				// Packets with any other id are logged above and otherwise dropped.
				if ( msg.getMsgID ( ) == C_ZephyrHRM.k_MsgId )
				{
					byte [ ] DataArray = msg.getBytes ( ) ;

					// Masking with 0xFF keeps the low eight bits as an unsigned value from 0 to
					// 255, so a sign-extended byte of -56 becomes 200.
					int intHRate = HRSpeedDistPacket.GetHeartRate ( DataArray ) & 0xFF ;
					HRSpeedDistPacket.GetInstantSpeed ( DataArray ) ;
					double cadence = HRSpeedDistPacket.GetCadence ( DataArray ) ;
					HRSpeedDistPacket.GetDistance ( DataArray ) ;
					int intHeartBeatNum = HRSpeedDistPacket.GetHeartBeatNum ( DataArray ) & 0xFF ;
					byte batteryCharge = HRSpeedDistPacket.GetBatteryChargeInd ( DataArray ) ;

					m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_HeartRate, intHRate ) ;
					m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_Cadence, cadence ) ;
					m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_BatteryCharge, ( int ) batteryCharge ) ;
					m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_BeatCount, intHeartBeatNum ) ;

					m_Context.sendBroadcast ( m_IntentCollectedInfo ) ;
				}
			}
		}
	}
	
	private class C_DummyInfoHandler extends Handler
	{
		@Override
		public void handleMessage ( Message msg )
		{
		}
	}
	
	public ServiceZephyrHRM ( )
	{}

	@Override
	public IBinder onBind ( Intent intent ) { return null; }

	@Override
	public void onCreate ( )
	{
        Log.d ( k_Tag, "Zephyr.onCreate ()" ) ;
		// Saved here because the packet listener broadcasts through this context.
		m_Context = this ;
	}
	
	@Override
    public void onStart ( Intent intent, int startId )
    {
        Log.d ( k_Tag, "Zephyr.onStart ()" ) ;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ( ) ;
        adapter.getRemoteDevice ( "00:07:80:5A:33:5A" ) ;

        // A start while running first closes the client of the start before
        if ( null != m_BTClient && m_BTClient.IsConnected ( ) )
            m_BTClient.Close ( ) ;

        m_BTClient = new BTClient ( adapter, "00:07:80:5A:33:5A" ) ;

        m_ConnectListener = new C_ConnectListener ( m_InfoHandler, m_InfoHandler ) ;

        m_BTClient.addConnectedEventListener ( m_ConnectListener ) ;

        // Checked straight after construction; when the link is not up yet, the client is not
        // started here and the broadcast carries false.
        if ( m_BTClient.IsConnected ( ) )
        {
            m_BTClient.start ( ) ;
            m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_ConnectionStatusInfo, true ) ;
    		Log.i ( k_Tag, "HxM BT connected" ) ;
        }
        else
        {
            m_IntentCollectedInfo.putExtra ( C_ZephyrHRM.k_ConnectionStatusInfo, false ) ;
    		Log.i ( k_Tag, "HxM BT not connected" ) ;
        }
		m_Context.sendBroadcast ( m_IntentCollectedInfo ) ;
	}
	
	@Override
	public void onDestroy ( )
	{
        Log.d ( k_Tag, "Zephyr.onDestroy ()" ) ;
		// m_BTClient is only created in onStart, so this check covers a destroy with no start
		// before it.
		if ( null != m_BTClient )
		{
	        m_BTClient.removeConnectedEventListener ( m_ConnectListener ) ;
	        if ( m_BTClient.IsConnected ( ) )
	        {
	            m_BTClient.Close ( ) ;
	        }
		}
	}
}
