/*
 * Draws a round shaded button with a gauge on top: an open arc, a hub circle, a fixed pointer and
 * tick marks, all in one translucent white stroke. The constructor derives the gauge radius and
 * its bounding square from the inherited center and radius, and draw reuses them each time. The
 * pointer always points up and to the left.
 */
package luciano.Roby.DashboardOpenTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_ShadedButton;

public class C_ShadedButtonShowSpeed extends C_ShadedButton
{
    /**
     * Set to the inherited radius divided by 1.55, so the gauge sits inside the button; the ticks
     * run from 80% of it out to its full length.
     */
    private float m_TachoRadius;
    private Paint m_PaintTacho = new Paint();
    private RectF m_Rectangle;

    //==============================================================================
    // Constructor
    //==============================================================================
    public C_ShadedButtonShowSpeed(float xCenter,
                                   float yCenter,
                                   float diameter)
    {
        super(xCenter, yCenter, diameter, 0x9fff0000, 0xfef99bbe);

        m_PaintTacho.setAntiAlias(true);
        m_PaintTacho.setStyle(Paint.Style.STROKE);
        m_PaintTacho.setStrokeWidth(diameter / 18.0f);
        m_PaintTacho.setColor(0x9fffffff);

        m_TachoRadius = m_Radius / 1.55f;
        m_Rectangle = new RectF(m_XCenter-m_TachoRadius,
                                m_YCenter-m_TachoRadius,
                                m_XCenter+m_TachoRadius,
                                m_YCenter+m_TachoRadius);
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
        // After the base button, the arc starts at 135° (lower left; angles run clockwise from 3
        // o'clock) and sweeps 250°, so it ends at 385°, which is 25° below the right horizontal.
        super.draw(canvas);

        // draw Tacho
        // arc
        canvas.drawArc(m_Rectangle,
                       135,
                       250,
                       false,
                       m_PaintTacho);

        // center
        canvas.drawCircle(m_XCenter,
                          m_YCenter,
                          m_Diameter / 18.0f,
                          m_PaintTacho);

        // pointer
        canvas.drawLine(m_XCenter,
                        m_YCenter,
                        m_XCenter-m_TachoRadius*0.5f,
                        m_YCenter-m_TachoRadius*0.5f,
                        m_PaintTacho);

        // dashes
        for(float rotation=135; rotation<385; rotation+=20)
        {
            // There are thirteen ticks, from 135° to 375° every 20°. Each is drawn as a horizontal
            // segment on a canvas moved to the center and rotated. The restore undoes both, so
            // rotations do not add up over the loop.
            canvas.save();
            canvas.translate(m_XCenter, m_YCenter);
            canvas.rotate(rotation);
            canvas.drawLine(m_TachoRadius * 0.8f,
                            0,
                            m_TachoRadius,
                            0,
                            m_PaintTacho);
            canvas.restore();
        }
    }
}
