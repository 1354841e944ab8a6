/*
 * Draws a deviation gauge around an expected value, stored in the base class's full-scale slot;
 * the bar grows from the horizontal centre towards the side of the deviation. drawBackground
 * paints the whole rectangle red with a grey middle half that marks the tolerance band. drawValue
 * draws the bar plus the mid, mid+tolerance and mid-tolerance labels at the centre and at the two
 * band edges.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class C_AlarmBarSymmetrical extends C_AlarmBar
{
    private Paint m_PaintFill;

	/**
	 * The hand and text Paint objects made by the base constructor are replaced here. The new text
	 * paint gets its size inside drawValue because two sizes are used there. The hand gradient is
	 * horizontal, dark at both ends and cyan in the middle.
	 */
	public C_AlarmBarSymmetrical( float Left, float Top, float Right, float Bottom, float MidValue, float Tolerance )
    {
    	super( Left, Top, Right, Bottom, MidValue );

		m_Tolerance = Tolerance;	// Tolleranza attorno al valore centrale

        // Valore centrale
        m_Value = MidValue;

        // Area
        m_PaintFill = new Paint();
        m_PaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintFill.setStyle(Paint.Style.FILL);
        m_PaintFill.setColor(0xffff0000);

        // Valore attuale
        m_PaintHand = new Paint();
        m_PaintHand.setStyle(Paint.Style.FILL);
        m_PaintHand.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Colors to be cycled
        final int[] pillColorArray = new int[]
                {
                        0xff000000,	// Codice colore in esadecimale 0xaarrggbb
                        0xff006aa4,
						0xFF00FFFF,
						0xFF00FFFF,
						0xff006aa4,
                        0xff000000
                };
        // Pass in the colors and positions, along with bounds
        LinearGradient linearGradient = new LinearGradient(m_Left, m_Top, m_Right, m_Top, pillColorArray, null, Shader.TileMode.CLAMP);
        // Assign the gradient shader to the paint
        m_PaintHand.setShader(linearGradient);

        m_PaintText = new Paint();
        m_PaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintText.setStyle(Paint.Style.FILL);

	    m_PaintText.setColor(0xff000000);
	    m_PaintText.setTextAlign(Paint.Align.CENTER);
	    m_PaintText.setTextScaleX(1.2f);

    }

	@Override
    public void drawValue(Canvas canvas)
    {
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

        // Disegno il rettangolo parametrizzato sulla diff rispetto al valore atteso
	    float currWidth = m_Width / 2f;
        // One tolerance of deviation maps to a quarter of the width, which is the distance from
        // the centre to the band edge. Example with width 200, tolerance 10 and mid 50: Factor is
        // 0.2, so a value of 55 gives RectWidth -25 and a bar from x 100 to 125, while 60 reaches
        // the band edge at 150. A bar longer than 100 px either way is held 2 px inside the outer
        // edge.
        float Factor = 4 * m_Tolerance / m_Width;
        float RectWidth = (m_FullScaleValue - m_Value) / Factor;

		// Ampiezza minima/massima
		if( RectWidth < -currWidth ) RectWidth = - currWidth + 2;
		else if( RectWidth > currWidth ) RectWidth = currWidth - 2.0f;

        RectF rect = new RectF( m_Left + currWidth, m_Top + 2, m_Left + currWidth - RectWidth, m_Bottom - 2 );
        canvas.drawRect(rect, m_PaintHand);

		// Indicazioni numeriche
	    m_PaintText.setTextSize(m_Height * 0.9f);
        canvas.drawText(String.valueOf((int)m_FullScaleValue), m_Left + currWidth, m_Top + m_Height * 0.8f, m_PaintText);
		m_PaintText.setTextSize(m_Height * 0.7f);
        canvas.drawText(String.valueOf((int)(m_FullScaleValue + m_Tolerance)), m_Left + currWidth + currWidth/2, m_Top + m_Height * 0.8f, m_PaintText);
        canvas.drawText(String.valueOf((int)(m_FullScaleValue - m_Tolerance)), m_Left + currWidth - currWidth/2, m_Top + m_Height * 0.8f, m_PaintText);

	}

    public void drawBackground(Canvas canvas)
    {
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

	    RectF rect;
        m_PaintFill.setColor(0xffff0000);
        rect = new RectF( m_Left, m_Top, m_Right, m_Bottom );
        canvas.drawRect(rect, m_PaintFill);

        m_PaintFill.setColor(0xffcccccc);
        float currWidth = m_Width / 4f;
        canvas.drawRect( m_Left + currWidth, m_Top, m_Right - currWidth, m_Bottom, m_PaintFill );
    }

    /**
     * Set by the constructor; drawValue uses it both to scale the bar and to label the two band
     * edges.
     */
    private float m_Tolerance;

}
