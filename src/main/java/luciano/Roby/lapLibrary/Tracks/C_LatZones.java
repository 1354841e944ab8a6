package luciano.Roby.lapLibrary.Tracks;

/**
 * UTM latitude bands: 8 degrees each from 80S (C) to 72N (W), then X from 72N to 84N. The letters
 * skip I and O.
 */
public class C_LatZones {
    private static final String k_Letters = "CDEFGHJKLMNPQRSTUVWX";

    /**
     * Band letter of the latitude in degrees, e.g. 45.5 gives "T" and -33.9 gives "H"; "" outside
     * 80S..84N, which UTM does not cover.
     */
    public String getLatZone(double latitude) {
        if (latitude < -80 || latitude > 84) {
            return "";
        }
        int band = Math.min((int) Math.floor((latitude + 80) / 8), k_Letters.length() - 1);
        return k_Letters.substring(band, band + 1);
    }
}
