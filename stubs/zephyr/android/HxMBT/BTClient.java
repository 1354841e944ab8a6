/*
 * Stand-in for BTClient of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's SDK that is
 * not served; this is not the vendor's code, and its packet framing is this stand-in's own.
 * It holds just the members the app's services call. The constructor connects to the monitor by
 * its Bluetooth address over the serial-port profile; start() tells the connect listeners and
 * then reads packets from the socket in this thread, checks each and hands the good ones to the
 * ZephyrProtocol objects built on getComms(). A packet on the wire:
 *   STX (0x02), message id, payload length n (0..255), n payload bytes,
 *   CRC-8/MAXIM of the payload (polynomial 0x31 reflected, i.e. 0x8C, initial value 0), ETX (0x03).
 * Bytes before an STX are skipped; a packet without its ETX or with a wrong CRC is dropped.
 */
package zephyr.android.HxMBT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BTClient extends Thread
{
	private static final String k_Tag = "BTClient";
	private static final UUID   k_SerialPortUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int    k_STX = 0x02;
	private static final int    k_ETX = 0x03;

	private BluetoothSocket m_Socket;
	private final List<ConnectListenerImpl> m_ConnectListeners = new CopyOnWriteArrayList<ConnectListenerImpl>();
	private final List<ZephyrProtocol>      m_Protocols        = new CopyOnWriteArrayList<ZephyrProtocol>();

	public BTClient(BluetoothAdapter adapter, String address)
	{
		if (adapter == null)
			return;
		try
		{
			BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(k_SerialPortUUID);
			m_Socket = socket;
			socket.connect();
		}
		catch (IOException | IllegalArgumentException e)
		{
			Log.e(k_Tag, "cannot connect to " + address + ": " + e);
			Close();
		}
	}

	public boolean IsConnected()
	{
		return m_Socket != null && m_Socket.isConnected();
	}

	public void addConnectedEventListener(ConnectListenerImpl listener)
	{
		m_ConnectListeners.add(listener);
	}

	public void removeConnectedEventListener(ConnectListenerImpl listener)
	{
		m_ConnectListeners.remove(listener);
	}

	/** The link a ZephyrProtocol is built on: this client, whose thread hands it the packets. */
	public BTClient getComms()
	{
		return this;
	}

	void addProtocol(ZephyrProtocol protocol)
	{
		m_Protocols.add(protocol);
	}

	/** Closes the socket and interrupts a read that closing does not end; the reading thread then ends. */
	public void Close()
	{
		interrupt();
		if (m_Socket == null)
			return;
		try
		{
			m_Socket.close();
		}
		catch (IOException e)
		{
			Log.e(k_Tag, "close: " + e);
		}
	}

	@Override
	public void run()
	{
		ConnectedEvent<BTClient> event = new ConnectedEvent<BTClient>(this);
		for (ConnectListenerImpl listener : m_ConnectListeners)
			listener.Connected(event);
		try
		{
			DataInputStream in = new DataInputStream(m_Socket.getInputStream());
			while (true)
			{
				ZephyrPacketArgs packet = readPacket(in);
				if (packet == null || packet.getCRCStatus() != 0)
				{
					Log.w(k_Tag, "packet dropped");
					continue;
				}
				for (ZephyrProtocol protocol : m_Protocols)
					protocol.received(packet);
			}
		}
		catch (IOException e)
		{
			// the socket was closed, here or by the monitor
			Log.i(k_Tag, "reading ends: " + e);
		}
		Close();
	}

	/** Reads the next packet; null when it does not end with ETX. */
	private static ZephyrPacketArgs readPacket(DataInputStream in) throws IOException
	{
		while (in.readUnsignedByte() != k_STX)
		{
		}
		byte msgId = in.readByte();
		byte length = in.readByte();
		byte[] payload = new byte[length & 0xFF];
		in.readFully(payload);
		byte crc = in.readByte();
		if (in.readUnsignedByte() != k_ETX)
			return null;
		return new ZephyrPacketArgs(msgId, (byte) (crc == crc8(payload) ? 0 : 1), length, payload);
	}

	private static byte crc8(byte[] data)
	{
		int crc = 0;
		for (byte b : data)
		{
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
		}
		return (byte) crc;
	}
}
