/*
 * Draws a horizontal bar gauge into a caller's canvas at a fixed rectangle. drawBackground fills
 * the rectangle white, and drawValue draws a gradient bar whose length is proportional to the
 * value against the full-scale value, with the full-scale number printed at the right end. Callers
 * draw the background first so the bar lies on top; setValue and setVisible only store state that
 * the two draw methods read.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class C_AlarmBar
{
    protected float m_Left;
    protected float m_Top;
    protected float m_Right;
    protected float m_Bottom;
	protected float m_Width;
	protected float m_Height;
    protected float m_Value;
    protected float m_FullScaleValue;
    
    protected Paint m_PaintHand;
    protected Paint m_PaintBack;
    protected Paint m_PaintText;

	protected boolean m_FlagVisible;

    /**
     * The hand gradient runs diagonally from the top-left to the bottom-right corner, with its
     * five colors spaced evenly because no positions are given; beyond that line the end colors
     * are held. Text height is 90% of the bar height.
     */
    public C_AlarmBar( float Left, float Top, float Right, float Bottom, float FullScaleValue )
    {
        m_Left = Left;
        m_Top = Top;
        m_Right = Right;
        m_Bottom = Bottom;
	    m_Width = m_Right - m_Left;
	    m_Height = m_Bottom - m_Top;
        m_FullScaleValue = FullScaleValue;

        // Disegno la lancetta
        m_PaintHand = new Paint();
        m_PaintHand.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Colors to be cycled
        final int[] pillColorArray = new int[]
		{
			0xFFFFFFFF,	// Codice colore in esadecimale 0xaarrggbb
			0xFF00FFFF,
			0xff006aa4,
			0xff006aa4,
			0xFF000000
		};
		// Pass in the colors and positions, along with bounds
        LinearGradient linearGradient = new LinearGradient(m_Left, m_Top, m_Right, m_Bottom, pillColorArray, null, Shader.TileMode.CLAMP);
		// Assign the gradient shader to the paint
        m_PaintHand.setShader(linearGradient);

	    m_PaintBack = new Paint();
	    m_PaintBack.setFlags(Paint.ANTI_ALIAS_FLAG);
	    m_PaintBack.setStyle(Paint.Style.FILL);
	    m_PaintBack.setColor(0xffffffff);

	    m_PaintText = new Paint();
	    m_PaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
	    m_PaintText.setStyle(Paint.Style.FILL);
	    m_PaintText.setColor(0xff000000);
	    m_PaintText.setTextAlign(Paint.Align.RIGHT);
	    m_PaintText.setTextSize(m_Height * 0.9f);

	    m_FlagVisible = true;
    }

	public void drawBackground( Canvas canvas )
	{
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

		canvas.drawRect(new RectF( m_Left, m_Top, m_Right, m_Bottom ), m_PaintBack);
	}

	/**
	 * Values above full scale are written back as full scale, so m_Value itself changes. Example
	 * with bounds 0,0,200,20, full scale 100 and value 50: Gap is 2 and the inner span is 196 px
	 * starting at x 2, so the bar ends at x 100, runs y 2..18 and has corner radius 4. The label
	 * baseline sits at y 16.
	 */
	public void drawValue( Canvas canvas )
	{
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

		// Non sforare i limiti grafici
		if( m_Value >= m_FullScaleValue ) m_Value = m_FullScaleValue;

		// Disegno il quadrilatero
		float Gap = m_Height / 10f;
		float LeftM = m_Left + Gap;
		float TopM = m_Top + Gap;

		float Width = m_Right - Gap - LeftM;
		float RightM = LeftM + (Width / m_FullScaleValue) * m_Value;
		float BottomM = m_Bottom - Gap;
		RectF rect = new RectF( LeftM, TopM, RightM, BottomM );
		canvas.drawRoundRect(rect, Gap*2f, Gap*2f, m_PaintHand);

		// Indicazione numerica
		canvas.drawText(String.valueOf((int)m_FullScaleValue), m_Right, m_Top + m_Height * 0.8f, m_PaintText);
	}

	public void setValue(float Value)
	{
		m_Value = Value;
	}
    
    public void setVisible( boolean FlagVisible )
    {
    	m_FlagVisible = FlagVisible;
    }
}
