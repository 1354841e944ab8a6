/*
 * Orders track row maps by their "trackName" strings with String.compareTo, which is a
 * case-sensitive lexicographic order.
 */
package luciano.Roby.tracksManagement;

import java.util.Comparator;
import java.util.HashMap;

public class TracksComparator implements Comparator<HashMap<String, Object>>
{
    public int compare (HashMap<String, Object> lhs, HashMap<String, Object> rhs) 
    {
        return ((String) lhs.get ("trackName")).compareTo ((String) rhs.get ("trackName"));
    }    
}
