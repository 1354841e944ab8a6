/*
 * Stand-in for ZephyrPacketArgs of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's SDK
 * that is not served; not the vendor's code. One packet as BTClient read it (framing in BTClient):
 * its message id, CRC status (0 the CRC matched, 1 it did not), payload length and payload.
 * BTClient hands on only packets with status 0.
 */
package zephyr.android.HxMBT;

public class ZephyrPacketArgs
{
	private final byte   m_MsgID;
	private final byte   m_CRCStatus;
	private final byte   m_NumRcvdBytes;
	private final byte[] m_Bytes;

	public ZephyrPacketArgs(byte msgID, byte crcStatus, byte numRcvdBytes, byte[] bytes)
	{
		m_MsgID = msgID;
		m_CRCStatus = crcStatus;
		m_NumRcvdBytes = numRcvdBytes;
		m_Bytes = bytes;
	}

	public byte getMsgID()
	{
		return m_MsgID;
	}

	public byte getCRCStatus()
	{
		return m_CRCStatus;
	}

	/** The payload length the packet announced, as an unsigned byte. */
	public byte getNumRvcdBytes()
	{
		return m_NumRcvdBytes;
	}

	/** The payload. */
	public byte[] getBytes()
	{
		return m_Bytes;
	}
}
