/*
 * Stand-in for ZephyrPacketEvent of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's
 * SDK that is not served; not the vendor's code. It carries one received packet.
 */
package zephyr.android.HxMBT;

public class ZephyrPacketEvent
{
	private final ZephyrPacketArgs m_Packet;

	public ZephyrPacketEvent(ZephyrPacketArgs packet)
	{
		m_Packet = packet;
	}

	public ZephyrPacketArgs getPacket()
	{
		return m_Packet;
	}
}
