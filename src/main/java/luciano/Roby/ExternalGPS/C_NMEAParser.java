/*
 * Turns NMEA GGA and RMC sentences, split on commas, into public fields that C_ExternalGPS reads
 * after each parseSentence call. GGA supplies latitude and longitude in decimal degrees, which are
 * passed to C_CoordinateConverter.convertLatLonToUTM to fill m_Coordinate, plus fix quality,
 * satellite count, HDOP and altitude; RMC supplies speed in km/h. The fix quality from the last
 * GGA gates RMC parsing, and the two public flags record that a sentence of each type has been
 * parsed since the caller last cleared them. Empty fields mostly leave previous values in place.
 */
package luciano.Roby.ExternalGPS;

import android.text.TextUtils;

import java.util.regex.Pattern;

import luciano.Roby.Common.C_Log;
import luciano.Roby.lapLibrary.Tracks.C_Coordinate;
import luciano.Roby.lapLibrary.Tracks.C_CoordinateConverter;

public class C_NMEAParser
{
  private final String k_Tag = "NMEAParser";

  private C_CoordinateConverter m_CoordinateConverter = new C_CoordinateConverter ();
 
  private Pattern                m_AllowedPattern    = Pattern.compile ("\\$([^*$]*)\\*([0-9A-F][0-9A-F])?\r\n");
  /**
   * parseSentence reads the first token and the parse methods continue from the same splitter
   * position, so they must run right after it within one call.
   */
  private TextUtils.SimpleStringSplitter m_StringSplitter    = new TextUtils.SimpleStringSplitter (',');

  /**
   * Public results read directly by the caller; each keeps its last value until a later sentence
   * overwrites it.
   */
  public double m_Latitude;
  public double m_Longitude;
  public C_Coordinate m_Coordinate = new C_Coordinate ();
  public float  m_Altitude;
  public float  m_Speed;
  public int    m_NumberOfSatellites;
  public float  m_HDOP;
  public int    m_FixQuality;
  
  /**
   * Set true by parseGGA or parseRMC; C_ExternalGPS clears both after each broadcast, so both true
   * means one sentence of each type arrived since then.
   */
  public boolean m_FlagGGAOk = false;
  public boolean m_FlagRMCOk = false;

  //-----------------------------------------------------------------

  public boolean parseSentence (String sentence)
  {

    C_Log.i (k_Tag, sentence);
    
    // The first token is the sentence type including the leading $, for example "$GPGGA"; any
    // other type returns false and changes no public field.
    m_StringSplitter.setString (sentence);

    boolean    result;
    final String type = m_StringSplitter.next ();

    if (type.equals ("$GPGGA") == true)
    {
      result = parseGGA ();
    }
    else if (type.equals ("$GPRMC") == true)
    {
      result = parseRMC ();
    }
    else
    {
      return false;
    }
    return result;
  }

  //-----------------------------------------------------------------

  private boolean parseGGA ()
  {
    final String utc        = m_StringSplitter.next ();
    final String latitude   = m_StringSplitter.next ();
    final String lat_dir    = m_StringSplitter.next ();
    final String longitude  = m_StringSplitter.next ();
    final String lon_dir    = m_StringSplitter.next ();
    final String quality    = m_StringSplitter.next ();
    final String satellites = m_StringSplitter.next ();
    final String hdop       = m_StringSplitter.next ();
    final String altitude   = m_StringSplitter.next ();

    
    // Position resets to 0 for every GGA, so a sentence with empty position fields leaves both at
    // 0, while the other fields keep their old values when empty.
    m_Latitude = 0;
    m_Longitude = 0;
    
    if ((latitude != null) && (latitude.equals ("") == false) &&
        (lat_dir != null) && (lat_dir.equals ("") == false))
    {
      m_Latitude = parseLatitude (latitude, lat_dir);
    }

    if ((longitude != null) && (longitude.equals ("") == false) &&
        (lon_dir != null) && (lon_dir.equals ("") == false))
    {
      m_Longitude = parseLongitude (longitude, lon_dir);
    }

    if ((quality != null) && (quality.equals ("") == false))
    {
      m_FixQuality = Integer.parseInt (quality);
    }
    
    if ((satellites != null) && (satellites.equals ("") == false))
    {
      m_NumberOfSatellites = Integer.parseInt (satellites);
    }

    if ((hdop != null) && (hdop.equals ("") == false))
    {
      m_HDOP = Float.parseFloat (hdop);
    }

    if ((altitude != null) && (altitude.equals ("") == false))
    {
      m_Altitude = Float.parseFloat (altitude);
    }

    // Conversion runs only when both values are nonzero, so m_Coordinate keeps the previous fix
    // when position is missing or a direction letter was not recognised.
    if ((m_Latitude != 0) && (m_Longitude != 0))
    {
      m_CoordinateConverter.convertLatLonToUTM (m_Latitude, m_Longitude, m_Coordinate);
    }
 
    // The flag is set even when fix quality is 0; handleSentence in C_ExternalGPS tests quality
    // before the flags.
    m_FlagGGAOk = true;
    return true;
  }
  //-----------------------------------------------------------------

  private boolean parseGGAOld ()
  {
    // Strict variant: every field from latitude to altitude must be present and quality must not
    // be "0", otherwise it logs, clears m_FlagGGAOk and returns false; it never updates
    // m_FixQuality.
    final String utc = m_StringSplitter.next ();

    final String latitude = m_StringSplitter.next ();
    if ((latitude == null) || (latitude.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail latitude: " + latitude);
      m_FlagGGAOk = false;
      return false;
    }

    final String lat_dir = m_StringSplitter.next ();
    if ((lat_dir == null) || (lat_dir.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail latitude direction: " + lat_dir);
      m_FlagGGAOk = false;
      return false;
    }

    final String longitude = m_StringSplitter.next ();
    if ((longitude == null) || (longitude.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail longitude: " + longitude);
      m_FlagGGAOk = false;
      return false;
    }

    final String lon_dir = m_StringSplitter.next ();
    if ((lon_dir == null) || (lon_dir.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail longitude direction: " + lon_dir);
      m_FlagGGAOk = false;
      return false;
    }

    final String quality = m_StringSplitter.next ();
    if ((quality == null) || (quality.equals ("") == true) || (quality.equals ("0") == true))
    {
      C_Log.w (k_Tag, "Fail quality: " + quality);
      m_FlagGGAOk = false;
      return false;
    }

    final String satellites = m_StringSplitter.next ();
    if ((satellites == null) || (satellites.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail #satellites: " + satellites);
      m_FlagGGAOk = false;
      return false;
    }

    final String hdop = m_StringSplitter.next ();
    if ((hdop == null) || (hdop.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail HDOP: " + hdop);
      m_FlagGGAOk = false;
      return false;
    }

    final String altitude = m_StringSplitter.next ();
    if ((altitude == null) || (altitude.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail altitude");
      m_FlagGGAOk = false;
      return false;
    }

    m_Latitude = parseLatitude (latitude, lat_dir);
    m_Longitude = parseLongitude (longitude, lon_dir);
    m_HDOP = Float.parseFloat (hdop);
    C_Log.i (k_Tag, "HDOP " + String.valueOf (m_HDOP));
    m_CoordinateConverter.convertLatLonToUTM (m_Latitude, m_Longitude, m_Coordinate);
    m_Altitude = Float.parseFloat (altitude);
    m_NumberOfSatellites = Integer.parseInt (satellites);
 
    m_FlagGGAOk = true;
    return true;
  }

  //-----------------------------------------------------------------

  private boolean parseRMC ()
  {
    // Uses the fix quality from the latest GGA: while it is 0, an RMC sentence is consumed without
    // reading fields and m_FlagRMCOk stays unchanged.
    if(m_FixQuality == 0)
    {
      return true;
    }
    
    final String utc = m_StringSplitter.next ();
    final String warning = m_StringSplitter.next ();
    final String latitude = m_StringSplitter.next ();
    final String lat_dir = m_StringSplitter.next ();
    final String longitude = m_StringSplitter.next ();
    final String lon_dir = m_StringSplitter.next ();
    final String speed = m_StringSplitter.next ();

    // Only speed is used from RMC; the position fields above are read just to advance the
    // splitter, and the next() calls below likewise only skip tokens.
    if ((speed != null) && (speed.equals ("") == false))
    {
      m_Speed = parseSpeed (speed);
    }
    
    final String track_angle = m_StringSplitter.next ();
    final String date = m_StringSplitter.next ();
    final String magnetic_var = m_StringSplitter.next ();
    final String magnetic_var_sign = m_StringSplitter.next ();
    final String faa_mode = m_StringSplitter.next ();

    m_FlagRMCOk = true;
    return true;
  }
  //-----------------------------------------------------------------

  private boolean parseRMCOld ()
  {
    // Strict RMC variant: UTC, status, speed and the token after the magnetic variation sign must
    // be non-empty, otherwise it logs, clears m_FlagRMCOk and returns false.
    final String utc = m_StringSplitter.next ();
    if ((utc == null) || (utc.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail UTC: " + utc);
      m_FlagRMCOk = false;
      return false;
    }

    final String status = m_StringSplitter.next ();
    if ((status == null) || (status.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail Status: " + status);
      m_FlagRMCOk = false;
      return false;
    }

    final String latitude = m_StringSplitter.next ();
    final String lat_dir = m_StringSplitter.next ();
    final String longitude = m_StringSplitter.next ();
    final String lon_dir = m_StringSplitter.next ();
    final String speed = m_StringSplitter.next ();

    if ((speed != null) && (speed.equals ("") == false))
    {
      m_Speed = parseSpeed (speed);
    }
    else
    {
      C_Log.w (k_Tag, "Fail Speed: " + speed);
      m_FlagRMCOk = false;
      return false;
    }

    final String track_angle = m_StringSplitter.next ();
    final String date = m_StringSplitter.next ();
    final String magnetic_var = m_StringSplitter.next ();
    final String magnetic_var_sign = m_StringSplitter.next ();
    final String check = m_StringSplitter.next ();

    if ((check == null) || (check.equals ("") == true))
    {
      C_Log.w (k_Tag, "Fail Check: " + check);
      m_FlagRMCOk = false;
      return false;
    }

    m_FlagRMCOk = true;
    return true;
  }

  //-----------------------------------------------------------------

  private double parseLatitude (String latitude, String latitudeDir)
  {
    double l_Latitude;
    double l_LatitudeDegrees;

    // The input is ddmm.mmmm; dividing by 100 leaves degrees in the integer part and minutes/100
    // in the fraction, which /0.6 turns into decimal degrees. For "4807.038","N": 48.07038, so 48
    // + 0.07038/0.6 = 48.1173.
    l_Latitude = Double.parseDouble (latitude);
    l_Latitude /= 100;
    l_LatitudeDegrees = Math.floor (l_Latitude) + (l_Latitude - Math.floor (l_Latitude)) / 0.6;

    if (latitudeDir.equals ("S"))
    {
      return -l_LatitudeDegrees;
    }
    else if (latitudeDir.equals ("N"))
    {
      return l_LatitudeDegrees;
    }
    else
    {
      // A direction other than N or S yields 0, which also stops the UTM conversion in parseGGA.
      return 0;
    }
  }

  //-----------------------------------------------------------------

  private double parseLongitude (String longitude, String longitudeDir)
  {
    double l_Longitude;
    double l_LongitudeDegrees;

    l_Longitude = Double.parseDouble (longitude);
    l_Longitude /= 100;
    // Same conversion with dddmm.mmmm: "01131.000","E" gives 11.31, so 11 + 0.31/0.6 = 11.5167; W
    // negates the result.
    l_LongitudeDegrees = Math.floor (l_Longitude) + (l_Longitude - Math.floor (l_Longitude)) / 0.6;

    if (longitudeDir.equals ("W"))
    {
      return -l_LongitudeDegrees;
    }
    else if (longitudeDir.equals ("E"))
    {
      return l_LongitudeDegrees;
    }
    else
    {
      return 0;
    }
  }
  
  //-----------------------------------------------------------------

  private float parseSpeed (String speed)
  {
    // Convierte de nudos a kmh.
    return Float.parseFloat (speed) * 1.852f;
  }
  
  //-----------------------------------------------------------------
  
  private void clearData()
  {
    // Resetting fix quality makes RMC sentences be skipped until the next GGA; latitude,
    // longitude, altitude and both flags are left untouched.
    m_Coordinate.X(0);
    m_Coordinate.Y(0);
    m_Speed = 0;
    m_NumberOfSatellites = 0;
    m_HDOP = 0;
    m_FixQuality = 0;
  }
  
  //-----------------------------------------------------------------
  
}
