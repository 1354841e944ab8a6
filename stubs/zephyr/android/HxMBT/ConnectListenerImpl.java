/*
 * Stand-in for ConnectListenerImpl of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's
 * SDK that is not served; not the vendor's code. The app's services subclass it and write
 * Connected themselves, which BTClient calls when its thread starts. The vendor's class reports
 * readings to the two Handlers; the services read the packets themselves instead, so this
 * stand-in takes the Handlers and does not use them.
 */
package zephyr.android.HxMBT;

import android.os.Handler;

public abstract class ConnectListenerImpl
{
	public ConnectListenerImpl(Handler handler, Handler handler2)
	{
	}

	public abstract void Connected(ConnectedEvent<BTClient> event);
}
