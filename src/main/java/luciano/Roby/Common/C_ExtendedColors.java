/*
 * Holds named ARGB color constants, all with full alpha, and a helper that lightens or darkens a
 * color by adding the same delta to each channel.
 */
package luciano.Roby.Common;

public class C_ExtendedColors {

	public static final int k_GreenKawa = 0xFF8AC227;
	public static final int k_CornflowerBlue = 0xFF6495ED;
	public static final int k_OrangeKTM = 0xFFDE4519;
	public static final int k_RoyalBlue = 0xFF4169E1;
	public static final int k_GreenYellow = 0xFFADFF2F;
	public static final int k_SkyBlue = 0xFF87CEEB;
	public static final int k_LawnGreen = 0xFF7CFC00;
	public static final int k_Fuchsia = 0xFFB74F8F;
	public static final int k_Pink = 0xFFF99BBE;
	public static final int k_BlueNavy = 0xFF006AA4;
	public static final int k_BrownCMax = 0xFFC0A05A;
	public static final int k_HotYellow = 0xFFF3AE00;
	public static final int k_LightBlue = 0xFFADD8E6;
	public static final int k_CadetBlue = 0xFF5F9EA0;
	public static final int k_SteelBlue = 0xFF4682B4;
	public static final int k_BlueTM = 0xFF00FFFF;
	public static final int k_DodgerBlue = 0xFF1E90FF;
	public static final int k_Turquoise = 0xFF40E0D0;
	public static final int k_Crimson = 0xFFDC143C;
	public static final int k_Violet = 0xFF6D609E;
	
	/**
	 * Each channel is clamped to 0..255 on its own, so the hue can shift once one channel
	 * saturates. For example, red 250, green 100, blue 10 with delta 20 gives 255, 120, 30. The
	 * input alpha byte is dropped, and the result is always opaque.
	 */
	public static int scaleColor( int i_Color, int i_Delta ) {
		
		int tempRed = ((i_Color >> 16) & 0xFF);
		tempRed += i_Delta;

		if (tempRed > 255) {
			tempRed = 255;
		} else if (tempRed < 0) {
			tempRed = 0;
		}

		int tempGreen = ((i_Color >> 8) & 0xFF);
		tempGreen += i_Delta;

		if (tempGreen > 255) {
			tempGreen = 255;
		} else if (tempGreen < 0) {
			tempGreen = 0;
		}

		int tempBlue = (i_Color & 0xFF);
		tempBlue += i_Delta;

		if (tempBlue > 255) {
			tempBlue = 255;
		} else if (tempBlue < 0) {
			tempBlue = 0;
		}

		// Subtracting 2^24 sets the alpha byte to 0xFF
		return ((tempBlue | (tempGreen << 8) | (tempRed << 16)) - 0x01000000);

	}

}
