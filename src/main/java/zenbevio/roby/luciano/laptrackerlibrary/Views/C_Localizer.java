/*
 * Converts metric speeds and distances into the units used in the device's country, and gives the
 * matching unit labels. The constructor reads the default locale's country once. For the United
 * States, Great Britain and Ireland it switches speed and distance to miles; every other country
 * keeps the metric defaults from the field initializers. Callers pair each get...Value call with
 * its get...String label, so both follow the same choice.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;

import java.util.Locale;

public class C_Localizer
{
	private Context m_Context;
	
	/*
	 * multipliers applied to metric values to get the localized ones
	 */
	private float m_SpeedMultiplier     = 1;
	private float m_LengthMultiplier    = 1;
	private float m_DistanceMultiplier  = 1;
	
	/*
	 * km/h, mph
	 */
	private String m_SpeedUnit          = "km/h";
	private String m_DistanceUnit       = "km";
	private String m_LengthUnit         = "m";
	

	//--------------------------------------------------------------------------------------------
	public C_Localizer(Context context)
	{
		m_Context = context;
		
		String Country = Locale.getDefault().getCountry();
		
		// Country codes are compared exactly. A locale change made after construction is not
		// picked up, so a new instance is needed to follow it.
		if (Country.equals("US") || Country.equals("GB") || Country.equals("IE"))
		{
        	// Speed and distance share one factor, e.g. 100 km/h becomes about 62.1 mph.
        	m_SpeedMultiplier     = 0.6213712F;
        	m_LengthMultiplier    = 1.0F;
        	m_DistanceMultiplier  = 0.6213712F;
        	m_SpeedUnit           = "mph";
            m_LengthUnit          = "m";
        	m_DistanceUnit        = "mi";
		}
	}
	//--------------------------------------------------------------------------------------------
	public float getSpeedValue(double value)
	{
		// Multiplies in double and narrows the result to float. For example, 50.0 km/h with the
		// mph factor gives 31.068..., returned as about 31.07.
		return((float)(value * m_SpeedMultiplier));
	}
	//--------------------------------------------------------------------------------------------
	public String getSpeedString()
	{
		return(m_SpeedUnit);	
	}
	//--------------------------------------------------------------------------------------------
	public String getLengthString()
	{
		return(m_LengthUnit);	
	}
	//--------------------------------------------------------------------------------------------
	public float getDistanceValue(float value)
	{
		return(value * m_DistanceMultiplier);
	}
	//--------------------------------------------------------------------------------------------
	public String getDistanceString()
	{
		return(m_DistanceUnit);	
	}
	//- ---------------------------------------------------------------------------------------------------
	public float getLengthValue(float value)
	{
		// Lengths pass through unchanged in every locale, which matches the "m" label kept for all
		// countries.
		return(value);
	}
	
}
