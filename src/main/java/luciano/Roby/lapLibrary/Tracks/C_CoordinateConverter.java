/*
 * Converts a latitude and longitude in decimal degrees into UTM-style easting and northing in
 * meters on the WGS84 ellipsoid, and writes them into a C_Coordinate. setVariables computes the
 * zone's central meridian, the radii of curvature, the meridional arc S, the longitude offset p
 * and the coefficients K1 to K5, and stores them in fields. getEasting and getNorthing then
 * combine those fields as power series in p. The getters therefore give results for a point only
 * after setVariables ran for that same point, and one instance cannot interleave two conversions.
 */
package luciano.Roby.lapLibrary.Tracks;

public class C_CoordinateConverter {
//
// private
//		
	double equatorialRadius = 6378137;
	double polarRadius = 6356752.314;
	double flattening = 0.00335281066474748;
	  double inverseFlattening = 298.257223563;
	  /**
	   * Geometric mean of the two radii, the square root of their product.
	   */
	  double rm = Math.pow( equatorialRadius * polarRadius, 1 / 2.0 );
	  double k0 = 0.9996;


	  /**
	   * First eccentricity of the ellipsoid, derived from the ratio of polar to equatorial radius.
	   */
	  double e = Math.sqrt( 1 - Math.pow(polarRadius/equatorialRadius, 2));
	  /**
	   * Second eccentricity squared, e²/(1−e²), used in the K3 and K5 terms.
	   */
	  double e1sq = e * e / (1 - e * e);
	  double n = (equatorialRadius - polarRadius) / (equatorialRadius + polarRadius);

	  // Radius of Curvature
	  double rho  = 6368573.744;
	  /**
	   * rho and nu start with fixed values, but setVariables replaces both for each latitude.
	   */
	  double nu = 6389236.914;

	  // Calculate Meridional Arc Length
	  // Meridional Arc
	  double S = 5103266.421;
	  /**
	   * A0 to E0 stay fixed as the meridional arc series coefficients in setVariables, while S
	   * above is recomputed there.
	   */
	  double A0 = 6367449.146;
	  double B0 = 16038.42955;
	  double C0 = 16.83261333;
	  double D0 = 0.021984404;
	  double E0 = 0.000312705;

	  // Calculation Constants
	  // Delta Long
	  double p = -0.483084;
	  /**
	   * Sine of one arcsecond, about π/648000, which turns arcsecond offsets into radians.
	   */
	  double sin1 = 4.84814E-06;

	  // Coefficients for UTM Coordinates
	  double K1 = 5101225.115;
	  /**
	   * These starting K values are overwritten by setVariables before convertLatLonToUTM reads
	   * them.
	   */
	  double K2 = 3750.291596;
	  double K3 = 1.397608151;
	  double K4 = 214839.3105;
	  double K5 = -2.995382942;
	  double A6 = -1.00541E-07;

//
// unit methods
//
// public
//	
    public void convertLatLonToUTM( double i_Latitude, double i_Longitude, C_Coordinate o_Coordinate )
    {
    	// Must run first, because it fills p and K1 to K5, which getEasting and getNorthing read.
    	setVariables(i_Latitude, i_Longitude);
    	getLongZone(i_Longitude);
    	C_LatZones z = new C_LatZones();
    	z.getLatZone(i_Latitude);
    	o_Coordinate.X(getEasting());
    	// The latitude is passed again only to choose the southern-hemisphere offset.
    	o_Coordinate.Y(getNorthing(i_Latitude));
    	return;	
    }

    @SuppressWarnings("static-access")
	protected void setVariables(double Lat, double Long) {
        double latitude = degreeToRadian(Lat);

        // Compute the Radius of Curvature
        rho = equatorialRadius * (1 - e * e)
                / Math.pow(1 - Math.pow(e * Math.sin(latitude), 2), (3 / 2.0));
        nu = equatorialRadius / Math.pow(1 - Math.pow(e * Math.sin(latitude), 2),((1 / 2.0)));

        // Set Origin Longitude
        int zone;
        // The zone is a 6° band numbered from 180°W. For 9.2° it is (int)(9.2/6)+31 = 32, and for
        // −3.7° it is (int)(176.3/6)+1 = 30.
        if (Long < 0.0) /* Western Hemisphere */
           zone=(int)((180.0 + Long) / 6.0) + 1;
        else
           zone=(int)(Long / 6.0) + 31;

        // Central meridian of that zone: zone 32 gives 31·6−180+3 = 9°, and zone 30 gives −3°.
        int LongOrigin = (zone - 1) * 6 - 180 + 3;

        // Compute Meridional Arc
        S = ((A0 * latitude) - (B0 * Math.sin(2 * latitude))
                + (C0 * Math.sin(4 * latitude)) - (D0 * Math.sin(6 * latitude)) + (E0 * Math
                .sin(8 * latitude)));

        // Compute Easting & Northing for Zone
        p = ((Long - LongOrigin) * 3600) / 10000.0;

        // p is the offset from the central meridian in units of 10,000 arcseconds, so 9.2° gives
        // 0.2·3600/10000 = 0.072. The 1e8, 1e16, 1e4 and 1e12 factors in K2 to K5 undo that
        // scaling for p², p⁴, p and p³.
        K1 = S * k0;

        K2 = nu * Math.sin(latitude) * Math.cos(latitude) * (Math.pow(sin1, 2)) * k0
                * (100000000) / 2;

        K3 = ((Math.pow(sin1, 4) * nu * Math.sin(latitude) * Math.pow(Math.cos(latitude), 3)) / (24))
                * (5 - Math.pow(Math.tan(latitude), 2) + (9 * e1sq * (Math.pow(
                Math.cos(latitude), 2))) + (4 * (Math.pow(e1sq, 2)) * (Math
                .pow(Math.cos(latitude), 4)))) * k0 * (10000000000000000d);

        K4 = nu * Math.cos(latitude) * sin1 * k0 * 10000;

        K5 = Math.pow((sin1 * Math.cos(latitude)), 3) * (nu / 6)
                * (1 - Math.pow(Math.tan(latitude), 2) + (e1sq * (Math.pow(Math.cos(latitude), 2)))) * k0
                * 1000000000000d;

        A6 = (Math.pow((p * sin1), 6) * nu * Math.sin(latitude) * Math.pow(Math.cos(latitude), 5)) / (720)
                * (61 - (58 * Math.pow(Math.tan(latitude), 2)) + Math.pow(Math.tan(latitude), 4)
                + (270 * e1sq * Math.pow(Math.cos(latitude), 2))
                - (330 * e1sq * (Math.pow(Math.sin(latitude), 2)))) * (k0) * (1E+24);
    }

    protected String getLongZone(double longitude) {
        double longZone = 0;
        // Uses the same band rule as setVariables but returns a two-digit string. For example,
        // −177° gives 3/6+1 = 1.5, truncated to "01".
        if(longitude < 0.0)
        {
           longZone = ((180.0 + longitude) / 6.0) + 1;
        } else {
           longZone = (longitude / 6.0) + 31;
        }
        String val = String.valueOf((int) longZone);
        if (val.length() == 1) {
            val = "0" + val;
        }

        return val;
    }

    protected double getNorthing(double latitude) {
        // A point on the central meridian has p = 0, so its northing is just K1, the scaled
        // meridional arc.
        double northing = K1 + K2 * p * p + K3 * Math.pow(p, 4);
        if(latitude < 0.0)
        {
       // 10000000 meter offset for southern hemisphere
          northing = northing + 10000000.0;
        }
        return northing;
    }

    protected double getEasting() {
        // The 500000 m false easting puts the central meridian at 500 km. Points west of it have
        // negative p and a smaller easting.
        double easting = K4 * p + K5 * Math.pow(p, 3) + 500000;
        return easting;
    }

    /**
     * This helper function converts degrees decimal to radian
     */
    public double degreeToRadian(double decimalValue) {
        // For example, 180 gives π.
        return decimalValue * Math.PI / 180.0;
    }
}
