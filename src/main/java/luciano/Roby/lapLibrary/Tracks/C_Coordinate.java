/*
 * Holds a mutable X and Y pair of doubles, set and read through same-named overloaded accessors.
 */
package luciano.Roby.lapLibrary.Tracks;

public class C_Coordinate {
//
// private
//		
	private double m_X;
	private double m_Y;
//
// unit methods
//
// public
//
	public void X(double i_d) { m_X = i_d; }
	public void Y(double i_d) { m_Y = i_d; }
	public double X() { return m_X; }
	public double Y() { return m_Y; }
}
