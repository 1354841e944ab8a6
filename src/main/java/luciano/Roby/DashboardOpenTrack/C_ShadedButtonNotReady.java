/*
 * Draws a C_ShadedButton built with a translucent blue pair of colors; draw returns at once when
 * the inherited visibility flag is cleared and otherwise hands drawing to the base class.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonNotReady extends C_ShadedButton
{

    // Colori
    private Paint m_PaintPath;
    private RectF m_Rectangle;

    public C_ShadedButtonNotReady( float X, float Y, float Diameter )
    {
        super( X, Y, Diameter, 0x5f006aa4, 0x8f00FFFF );

        m_PaintPath = new Paint();
        m_PaintPath.setAntiAlias(true);
        m_PaintPath.setStyle(Paint.Style.STROKE);
        m_PaintPath.setStrokeWidth( Diameter / 22f );
        m_PaintPath.setColor(0x9fFFFFFF);

        // A thin rectangle centred on the origin, one tenth of the diameter wide and two fifths of
        // it high.
        m_Rectangle = new RectF( -m_Diameter / 20f, -Diameter / 5f, m_Diameter / 20f, Diameter / 5f );
    }

    public void draw( Canvas canvas )
    {
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

		super.draw(canvas);
    }

}
