/*
 * Draws a C_ShadedButton in yellow tones and, while the inherited visibility flag is set, overlays
 * two stroked, rounded vertical bars as a pause symbol.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonPause extends C_ShadedButton
{

    // Colori
    private Paint m_PaintPath;
    private RectF m_RectangleRight;
    private RectF m_Rectangle;

    public C_ShadedButtonPause( float X, float Y, float Diameter )
    {
        super(X, Y, Diameter, 0xdff3ae00, 0xdfffff00);

        m_PaintPath = new Paint();
        m_PaintPath.setAntiAlias(true);
        m_PaintPath.setStyle(Paint.Style.STROKE);
        m_PaintPath.setStrokeWidth( Diameter / 22f );
        m_PaintPath.setColor(0x9fFFFFFF);

        m_Rectangle = new RectF( -m_Diameter / 6f, -Diameter / 4.5f, -m_Diameter / 20f, Diameter / 4.5f );
    }

    public void draw( Canvas canvas )
    {
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

		super.draw(canvas);

        float r = m_Diameter / 30f;

        // The bar rectangle is given relative to the origin, so each bar is placed by translating
        // the canvas. The two translations add up, and restore puts back the caller's matrix. For
        // a diameter of 60 the bars cover x -4..3 and 8..15 relative to the centre, with corner
        // radius 2.
        canvas.save();

        // La prima barretta verticale
        canvas.translate( m_XCenter + m_Diameter / 10f, m_YCenter );
        canvas.drawRoundRect( m_Rectangle, r, r, m_PaintPath );

        // La seconda barretta verticale
        canvas.translate( +m_Diameter / 5f, 0.0f );
        canvas.drawRoundRect( m_Rectangle, r, r, m_PaintPath );

        canvas.restore();
    }

}
