/*
 * Stand-in for HRSpeedDistPacketInfo of Zephyr's HxM SDK (zephyr.android.HxMBT), a device
 * vendor's SDK that is not served; not the vendor's code, and the payload layout is this
 * stand-in's own. It reads the fields of the payload of a heart-rate packet (message id 0x26,
 * framing in BTClient), 9 bytes, multi-byte values unsigned little-endian:
 *   0 battery charge, %           1 heart rate, beats/min      2 heart beat number (wraps at 256)
 *   3-4 distance, 1/16 m          5-6 instant speed, 1/256 m/s  7-8 cadence, 1/16 steps/min
 */
package zephyr.android.HxMBT;

public class HRSpeedDistPacketInfo
{
	public byte GetBatteryChargeInd(byte[] payload)
	{
		return payload[0];
	}

	public byte GetHeartRate(byte[] payload)
	{
		return payload[1];
	}

	public byte GetHeartBeatNum(byte[] payload)
	{
		return payload[2];
	}

	/** Metres. */
	public double GetDistance(byte[] payload)
	{
		return unsigned16(payload, 3) / 16.0;
	}

	/** Metres per second. */
	public double GetInstantSpeed(byte[] payload)
	{
		return unsigned16(payload, 5) / 256.0;
	}

	/** Steps per minute. */
	public double GetCadence(byte[] payload)
	{
		return unsigned16(payload, 7) / 16.0;
	}

	private static int unsigned16(byte[] payload, int index)
	{
		return (payload[index] & 0xFF) | (payload[index + 1] & 0xFF) << 8;
	}
}
