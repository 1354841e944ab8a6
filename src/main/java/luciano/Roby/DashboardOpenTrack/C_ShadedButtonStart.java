/*
 * Draws a round shaded button with an outlined play triangle pointing right on top of it. The
 * triangle's path is built once in the constructor from the center and diameter passed in. When
 * the button is visible, draw strokes the triangle after the base button.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonStart extends C_ShadedButton
{
    private Path m_Path = new Path();
    private Paint m_PaintPath;

    //==============================================================================
    // Constructor
    //==============================================================================
    public C_ShadedButtonStart(float xCenter,
                               float yCenter,
                               float diameter)
    {
        super(xCenter, yCenter, diameter, 0x9f8ac227, 0xfe8ac227);

        // The flat side is a vertical edge d/12 left of center, reaching d/4.5 above and below it,
        // and the tip sits d/3 right of center. For center (100,100) and diameter 90, the corners
        // are (92.5,80), (130,100) and (92.5,120).
        float start = xCenter - diameter / 12.0f;
        float height = diameter / 4.5f;
        m_Path.moveTo(start,
                      yCenter-height);
        m_Path.lineTo(xCenter+diameter/3.0f,
                      yCenter);
        m_Path.lineTo(start,
                      yCenter+height);
        m_Path.close();

        m_PaintPath = new Paint();
        m_PaintPath.setAntiAlias(true);
        m_PaintPath.setStyle(Paint.Style.STROKE);
        m_PaintPath.setStrokeWidth(diameter/22.0f);
        m_PaintPath.setColor(0x9fffffff);
    }

    //==============================================================================
    // Overrides base class instance draw virtual method
    //==============================================================================
    @Override
    public void draw(Canvas canvas)
    {
        // call base method
        if(!m_FlagVisible)
            return;
        super.draw(canvas);

        // draw Triangle
        canvas.drawPath(m_Path, m_PaintPath);
    }
}
