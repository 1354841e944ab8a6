package zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import luciano.Roby.lapLibrary.Tracks.C_Coordinate;
import luciano.Roby.lapLibrary.Tracks.C_CoordinateConverter;

/**
 * Samples the phone's own GPS: listens to the GPS provider from onCreate to onDestroy, so a start
 * while running adds no second listener, and broadcasts each fix as "GPSData" with the extras
 * C_ExternalGPS sends for the Bluetooth receiver.
 */
public class ServiceGPSSampler extends Service
{
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, m_LocationListener);
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(m_LocationListener);
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	//--------------------------------------------------------------------------------------------
	private final LocationListener m_LocationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			C_Coordinate coordinate = new C_Coordinate();
			new C_CoordinateConverter().convertLatLonToUTM(location.getLatitude(), location.getLongitude(), coordinate);

			Intent intent = new Intent("GPSData");
			intent.putExtra("latitude", location.getLatitude());
			intent.putExtra("longitude", location.getLongitude());
			intent.putExtra("x", coordinate.X());
			intent.putExtra("y", coordinate.Y());
			intent.putExtra("z", (float) location.getAltitude());
			// Location gives m/s, the receivers read km/h.
			intent.putExtra("spd", location.getSpeed() * 3.6f);
			intent.putExtra("ac", location.getAccuracy());
			Bundle extras = location.getExtras();
			if (extras != null && extras.containsKey("satellites"))
			{
				intent.putExtra("sat", extras.getInt("satellites"));
			}
			// Same clock as C_ExternalGPS: device uptime when the fix is broadcast.
			intent.putExtra("t", SystemClock.uptimeMillis());
			sendBroadcast(intent);
		}
		// Abstract before API 30, so they are written out for older phones.
		public void onStatusChanged(String provider, int status, Bundle extras) { }
		public void onProviderEnabled(String provider) { }
		public void onProviderDisabled(String provider) { }
	};
}
