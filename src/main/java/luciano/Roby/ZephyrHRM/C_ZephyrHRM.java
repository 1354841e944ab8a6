/*
 * Constants shared by the heart-rate service and whoever receives its broadcasts: the intent
 * action, the extra keys placed on it, and the packet id whose payload carries the readings.
 */
package luciano.Roby.ZephyrHRM;

public class C_ZephyrHRM {

	static public final String k_IntentName = "ZephyrInfo";
	static public final String k_HeartRate = "HeartRate";
	static public final String k_Speed = "Speed";
	static public final String k_Duration = "Duration";
	static public final String k_Cadence = "Cadence";
	static public final String k_Distance = "Distance";
	static public final String k_BeatCount = "Beats";
	static public final String k_BatteryCharge = "BatteryCharge";
	static public final int k_MsgId = 0x26;
	static public final String k_ConnectionStatusInfo = "ConnectionStatusInfoHRM";

}
