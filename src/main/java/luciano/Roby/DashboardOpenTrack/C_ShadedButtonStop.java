/*
 * Draws a round shaded button with an outlined rounded square on top of it. The square is defined
 * at the origin in the constructor and moved into place on each draw. The move is a translate
 * wrapped in save and restore, so the canvas transform is unchanged for whatever is drawn next.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonStop extends C_ShadedButton
{
    private Paint m_PaintPath = new Paint();
    private RectF m_Rectangle;

    //==============================================================================
    // Constructor
    //==============================================================================
    public C_ShadedButtonStop(float xCenter,
                              float yCenter,
                              float diameter)
    {
        super(xCenter, yCenter, diameter, 0x9fff0000, 0xfef99bbe);

        m_PaintPath.setAntiAlias(true);
        m_PaintPath.setStyle(Paint.Style.STROKE);
        m_PaintPath.setStrokeWidth(diameter/22.0f);
        m_PaintPath.setColor(0x9fffffff);

        // The side is diameter/2.7, so a diameter of 108 gives 40. The width comes from the
        // inherited m_Diameter and the height from the argument.
        m_Rectangle = new RectF(0,
                                0,
                                m_Diameter/2.7f,
                                diameter/2.7f);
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

        // draw Rectangle
        float radius = m_Diameter/20.0f;
        canvas.save();
        // The vertical offset d/5.4 is half the side, so the square is centered vertically.
        // Horizontally its left edge is d/12 left of center, the same x as the start triangle's
        // flat side, so it spans from x-d/12 to about x+0.29d. The corner radius is d/20.
        canvas.translate(m_XCenter-m_Diameter/12.0f, m_YCenter-m_Diameter/5.4f);
        canvas.drawRoundRect(m_Rectangle, radius, radius, m_PaintPath);
        canvas.restore();
    }
}
