/*
 * Stand-in for ZephyrPacketListener of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's
 * SDK that is not served; not the vendor's code. ZephyrProtocol calls it with each checked packet.
 */
package zephyr.android.HxMBT;

public interface ZephyrPacketListener
{
	void ReceivedPacket(ZephyrPacketEvent event);
}
