/*
 * Smooths a sample stream: each setInput call adds the sum of the current and previous inputs,
 * scaled down, to a fraction of the last output, and getOutput returns the running result.
 */
package luciano.Roby.Filters;

public class C_LowPassFilter 
{
	// constants
	private final float k_TimeConstant;
	private final float k_PrecalculatedRatio;
	// variables
	private float m_Output; 
	private float m_PreviousOutput;
	private float m_PreviousInput;
	/// constructor
	public C_LowPassFilter (float alpha) 
	{
		k_TimeConstant = alpha;
		k_PrecalculatedRatio = (k_TimeConstant-1 )/(k_TimeConstant+1);
		m_Output = 0.0F;
		m_PreviousOutput = 0.0F;
		m_PreviousInput  = 0.0F;
	}
	
	public void setInput(float v) 
	{
		m_PreviousOutput = m_Output;
		// With alpha 3 the ratio is 0.5 and the divisor 4, so a steady input of 1 gives 0.25,
		// 0.625, 0.8125 and approaches 1.
		m_Output = k_PrecalculatedRatio * m_PreviousOutput + ((m_PreviousInput + v)/(k_TimeConstant+1));
		m_PreviousInput  = v;
	}
	/// Returns the filtered value.
	public float getOutput() 
	{
		return m_Output;
	}
}
