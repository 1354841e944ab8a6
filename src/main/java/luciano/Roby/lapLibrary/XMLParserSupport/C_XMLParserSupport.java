package luciano.Roby.lapLibrary.XMLParserSupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/********************************************************************
 *    
 * Static data and functions to support the XML parsing. 
 *
 ********************************************************************
 */
public class C_XMLParserSupport 
{
	/********************************************************************
     * 
     * Searches a tag into the provided element with the indicated name.
     * 
     * @param pElement - xml element where search is done
     * @param pChildName - name of the searched child element 
     * @return - found tag or null if not found
     * 
     ********************************************************************
     */
    public static Node getChildWithName (Element pElement, String pChildName)
    {
        // Only direct children are scanned and only element nodes are compared, so text and
        // comment nodes are skipped. The first match in document order wins.
        Node        lNode = null;
        NodeList    lNodeList = pElement.getChildNodes ();
        int         lIndex;

        
        for (lIndex = 0; lIndex < lNodeList.getLength (); ++lIndex)
        {
            lNode = lNodeList.item (lIndex);
            if (lNode.getNodeType () == Node.ELEMENT_NODE)
            {
                // Matching uses the local name, so any namespace prefix is ignored. DOM sets a
                // local name only on nodes built by a namespace-aware parser.
                if (lNode.getLocalName ().equals (pChildName))
                    return lNode; 
            }
        }
        
        return null;
    }
    
    
    /********************************************************************
     * 
     * Searches an element into the provided element with the indicated name
     * and gets its string associated value or "0" if not found
     * 
     * @param pElement - xml element where search is done
     * @param pKeyName - key name associated to the value 
     * @return - associated value string or "0" if not found
     * 
     ********************************************************************
     */
    public static String getTextFromElement (Element pElement, String pKeyName)
    {
        String  lText = null;
        Node    lNode = null;


        // "0" stands in for a missing element, so the numeric getters below return 0 for it.
        lNode = getChildWithName (pElement, pKeyName);     
        if (lNode == null)
        	return "0";
        // Only the first child is read, so the value must be a leading text node. If the first
        // child is an element, or there is no child, "0" is returned.
        lText = (lNode.getFirstChild () == null) ? null : lNode.getFirstChild ().getNodeValue ();
        if (lText == null)
        	return "0";
        return lText;
    }    
    
    
    /********************************************************************
     * 
     * Obtains an integer from an element with the indicated name and its 
     * string associated value. 
     * 
     * @param pElement - xml element where search is done
     * @param pKeyName - key name associated to the value
     * @return - integer value associated to pKeyName  
     * 
     ********************************************************************
     */
    public static int getIntFromElement (Element pElement, String pKeyName) 
    {
        String lStringValue;
        int    lIntValue;
        
        
        lStringValue = getTextFromElement (pElement, pKeyName);
        // parseInt accepts neither surrounding whitespace nor a decimal point, so " 11" or "11.0"
        // throws NumberFormatException.
        lIntValue = Integer.parseInt (lStringValue);
        return lIntValue;
    }
    
    
    
    /********************************************************************
     * 
     * Obtains a float from an element with the indicated name and its 
     * string associated value. 
     * 
     * @param pElement - xml element where search is done
     * @param pKeyName - key name associated to the value
     * @return - float value associated to pKeyName  
     * 
     ********************************************************************
     */
    public static float getFloatFromElement (Element pElement, String pKeyName) 
    {
        String  lFloatStringValue;
        float   lFloatValue;        
        
        
        lFloatStringValue = getTextFromElement (pElement, pKeyName);
        // parseFloat trims surrounding whitespace. A missing element gives "0", which parses to
        // 0.0f.
        lFloatValue = Float.parseFloat (lFloatStringValue);
        return lFloatValue;
    }    
    
    
    
    /********************************************************************
     * 
     * Obtains a double from an element with the indicated name and its 
     * string associated value. 
     * 
     * @param pElement - xml element where search is done
     * @param pKeyName - key name associated to the value
     * @return - double value associated to pKeyName  
     * 
     ********************************************************************
     */
    public static double getDoubleFromElement (Element pElement, String pKeyName) 
    {
        String  lStringValue;
        double  lDoubleValue;        
        
        
        // The default "0" parses to 0.0.
        lStringValue = getTextFromElement (pElement, pKeyName);
        lDoubleValue = Double.parseDouble (lStringValue);
        return lDoubleValue;
    } 
		
    
	/******************************************************************
	 * 
	 * Gets the content of a single element identified by its tag-name
	 * e.g. <tag-name>11</tag-name> 
	 * 
	 * @param pElement - element containing the sub-element of interest
	 * @param pEleName - sub-element tag-name
	 * @return the content of the identified sub-element or null if not found
	 * 
	 ******************************************************************
	 */
	public static String getTextValue (Element pElement, String pEleName) 
	{
	    NodeList    lNodeList = null;
	    String      lTextVal = null;
	    
	    
	    // Unlike getChildWithName, this searches all descendants, not just children, and matches
	    // the tag name as written, prefix included. Only the first match in document order is
	    // used.
	    lNodeList = pElement.getElementsByTagName (pEleName);	    
	    if ((lNodeList != null) && (lNodeList.getLength () > 0)) 
	    {
	        Element lElement = (Element) lNodeList.item (0);
	        Node    lTextNode = lElement.getFirstChild ();
	        
	        // Null when there is no first child or it is not a text or CDATA node, which the
	        // numeric getters below treat as not found.
	        lTextVal = (lTextNode == null) ? null : lTextNode.getNodeValue ();
	    }
	    
	    return lTextVal;
	}
	
	
	/******************************************************************
	 * 
	 * Gets the content of a single element identified by its tag- name
	 * and returns it as an integer value. 
	 * e.g. <tag-name>11</tag-name>
	 * 
	 * @param pElement - element containing the sub-element of interest
	 * @param pEleName - sub-element tag-name
	 * @return the content as integer value of an identified sub-element
	 *  
	 ******************************************************************
	 */
	public static int getIntValue (Element pElement, String pEleName) 
	{
	    int     lIntVal = 0;
	    String  lStringVal = null;
	    
	    
	    lStringVal = getTextValue (pElement, pEleName);
	    // A missing element or a non-text first child leaves the result at 0. Text that is not a
	    // plain integer throws.
	    if (lStringVal != null)
	    	lIntVal = Integer.parseInt (lStringVal);
	    
	    return lIntVal;
	}
	
	
	/******************************************************************
     * 
     * Gets the content of a single element identified by its tag- name
     * and returns it as a double value. 
     * e.g. <tag-name>11.23</tag-name>
     * 
     * @param pElement - element containing the sub-element of interest
     * @param pEleName - sub-element tag-name
     * @return the content as double value of an identified sub-element
     *  
     ******************************************************************
     */
    public static double getDoubleValue (Element pElement, String pEleName) 
    {
        double  lDoubleVal = 0;
        String  lStringVal = null;
        
        
        lStringVal = getTextValue (pElement, pEleName);
        // A missing element returns 0.0, the same as an element holding "0".
        if (lStringVal != null)
        	lDoubleVal = Double.parseDouble (lStringVal);
        
        return lDoubleVal;
    }		    
	
    
    /******************************************************************
	 * 
	 * Gets the content of a single element identified by its tag- name
	 * and returns it as a float value. 
	 * e.g. <tag-name>11.23</tag-name>
	 * 
	 * @param pElement - element containing the sub-element of interest
	 * @param pEleName - sub-element tag-name
	 * @return the content as float value of an identified sub-element
	 *  
	 ******************************************************************
	 */
	public static float getFloatValue (Element pElement, String pEleName) 
	{
	    float  lFloatVal = 0;
	    String lStringVal = null;
	    
	    
	    lStringVal = getTextValue (pElement, pEleName);
	    // A missing element returns 0.0f, the same as an element holding "0".
	    if (lStringVal != null)
	    	lFloatVal = Float.parseFloat (lStringVal);
	    
	    return lFloatVal;
	}   
	
}
