/*
 * Integer codes 1 to 4 naming the acquisition states; the class holds no data of its own.
 */
package luciano.Roby.ZenbevioEvo;

public class C_AcquisitionState 
{
	public C_AcquisitionState ()
	{

    }

    public static final int k_WaitingForSpeed   	 = 1;
    public static final int k_Acquiring         	 = 2;
    public static final int k_Stopped            	 = 3;
    public static final int k_SuspendedForSpeed  	 = 4;

}
