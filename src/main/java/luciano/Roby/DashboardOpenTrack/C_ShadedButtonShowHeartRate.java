/*
 * Draws a C_ShadedButton in red tones with a stroked heart outline on top, skipping everything
 * while the inherited visibility flag is cleared. The heart is a closed polygon built once in the
 * constructor in its own coordinates and placed at draw time by translating and scaling the
 * canvas.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonShowHeartRate extends C_ShadedButton
{

    private Paint m_PaintHeart;

    // Dati geometrici
    private Path m_PathHeart;
    private RectF m_BoundingRectHeart;
    private RectF m_Rectangle;


    public C_ShadedButtonShowHeartRate( float X, float Y, float Diameter )
    {
        super( X, Y, Diameter, 0x9fFF0000, 0xfef99bbe );

        m_PaintHeart = new Paint();
        m_PaintHeart.setAntiAlias(true);
        m_PaintHeart.setStyle(Paint.Style.STROKE);
        m_PaintHeart.setStrokeWidth( Diameter / 8f );
        m_PaintHeart.setColor(0x9fFFFFFF);

        // Disegno il percorso del cuore
        float k = 1f;
        m_PathHeart = new Path();
        m_PathHeart.moveTo(0.0f, k * 8.0f);
        m_PathHeart.lineTo(k * -12.0f, k * 0.0f);
        m_PathHeart.lineTo(k * -22.0f, k * -4.0f);
        m_PathHeart.lineTo(k * -32.0f, k * -4.0f);
        m_PathHeart.lineTo(k * -46.0f, k * 2.0f);
        m_PathHeart.lineTo(k * -53.0f, k * 11.0f);
        m_PathHeart.lineTo(k * -56.0f, k * 19.0f);
        m_PathHeart.lineTo(k * -56.0f, k * 29.0f);
        m_PathHeart.lineTo(k * -51.0f, k * 43.0f);
        m_PathHeart.lineTo(k * -42.0f, k * 54.0f);
        m_PathHeart.lineTo(k * -32.0f, k * 64.0f);
        m_PathHeart.lineTo(k * -21.0f, k * 75.0f);
        m_PathHeart.lineTo(k * -11.0f, k * 85.0f);
        m_PathHeart.lineTo(k * 0.0f, k * 96.0f);
        m_PathHeart.lineTo(k * 11.0f, k * 85.0f);
        m_PathHeart.lineTo(k * 21.0f, k * 75.0f);
        m_PathHeart.lineTo(k * 32.0f, k * 64.0f);
        m_PathHeart.lineTo(k * 42.0f, k * 54.0f);
        m_PathHeart.lineTo(k * 51.0f, k * 43.0f);
        m_PathHeart.lineTo(k * 56.0f, k * 29.0f);
        m_PathHeart.lineTo(k * 56.0f, k * 19.0f);
        m_PathHeart.lineTo(k * 53.0f, k * 11.0f);
        m_PathHeart.lineTo(k * 46.0f, k * 2.0f);
        m_PathHeart.lineTo(k * 32.0f, k * -4.0f);
        m_PathHeart.lineTo(k * 22.0f, k * -4.0f);
        m_PathHeart.lineTo(k * 12.0f, k * 0.0f);
        m_PathHeart.close();

        m_BoundingRectHeart = new RectF();
        m_BoundingRectHeart.left = k * -56.0f;
        m_BoundingRectHeart.right = k * 56.0f;
        m_BoundingRectHeart.top = k * 0.0f;
        m_BoundingRectHeart.bottom = k * 96.0f;

        m_Rectangle = new RectF( 0f, 0f, m_Diameter / 2.7f, Diameter / 2.7f );

    }

    public void draw( Canvas canvas )
    {
		// Impostata invisibile dall'esterno?
		if( m_FlagVisible == false ) return;

		super.draw(canvas);

        // The outline is offset up and left of the button centre and shrunk to 70%, and the scale
        // shrinks the stroke as well. The offsets and stroke follow the diameter but the outline
        // size does not. For a diameter of 100 the heart is about 78 px wide, its origin sits 7.7
        // px left of and 19.2 px above the centre, and the 12.5 px stroke is drawn as 8.75.
        canvas.save();

        // Disegno il cuore
        canvas.translate( m_XCenter - m_Diameter / 13f, m_YCenter - m_Diameter / 5.2f );
        canvas.scale( 0.7f, 0.7f);
        canvas.drawPath(m_PathHeart, m_PaintHeart);

        canvas.restore();
    }

}
