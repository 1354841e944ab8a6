/*
 * Stand-in for ZephyrProtocol of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's SDK
 * that is not served; not the vendor's code. Built on a client's comms, it hands each packet
 * that the client's thread has read and checked to its listeners.
 */
package zephyr.android.HxMBT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZephyrProtocol
{
	private final List<ZephyrPacketListener> m_Listeners = new CopyOnWriteArrayList<ZephyrPacketListener>();

	public ZephyrProtocol(BTClient comms)
	{
		comms.addProtocol(this);
	}

	public void addZephyrPacketEventListener(ZephyrPacketListener listener)
	{
		m_Listeners.add(listener);
	}

	void received(ZephyrPacketArgs packet)
	{
		ZephyrPacketEvent event = new ZephyrPacketEvent(packet);
		for (ZephyrPacketListener listener : m_Listeners)
			listener.ReceivedPacket(event);
	}
}
