/*
 * Stand-in for ConnectedEvent of Zephyr's HxM SDK (zephyr.android.HxMBT), a device vendor's SDK
 * that is not served; not the vendor's code. BTClient passes it to the connect listeners, with
 * itself as the source.
 */
package zephyr.android.HxMBT;

public class ConnectedEvent<T>
{
	private final T m_Source;

	public ConnectedEvent(T source)
	{
		m_Source = source;
	}

	public T getSource()
	{
		return m_Source;
	}
}
