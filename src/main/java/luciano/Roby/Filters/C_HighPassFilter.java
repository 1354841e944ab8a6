/*
 * Smooths away the steady part of a sample stream: each setInput call adds a weighted step since
 * the previous input to a fraction of the last output, which getOutput returns.
 */
package luciano.Roby.Filters;

public class C_HighPassFilter 
{
	// constants
	private final float k_TimeConstant;
	private final float k_PrecalculatedRatio1;
	private final float k_PrecalculatedRatio2;
	// variables
	private float m_Output; 
	private float m_PreviousOutput;
	private float m_PreviousInput;
	/// constructor
	public C_HighPassFilter (float alpha) 
	{
		k_TimeConstant = alpha;
		k_PrecalculatedRatio1 = (k_TimeConstant-1 )/(k_TimeConstant+1);
		k_PrecalculatedRatio2 = (k_TimeConstant)  /(1+k_TimeConstant );
		m_Output = 0.0F;
		m_PreviousOutput = 0.0F;
		m_PreviousInput  = 0.0F;
	}
	
	public void setInput(float v) 
	{
		m_PreviousOutput = m_Output;
		// With alpha 3 the ratios are 0.5 and 0.75, so an input of 1 from rest gives 0.75 and
		// repeating 1 gives 0.375.
		m_Output = k_PrecalculatedRatio1 * m_PreviousOutput + 
					k_PrecalculatedRatio2 * (v - m_PreviousInput);
		m_PreviousInput  = v;
	}
	/// Returns the filtered value.
	public float getOutput() 
	{
		return m_Output;
	}
}
