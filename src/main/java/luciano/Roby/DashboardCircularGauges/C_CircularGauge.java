/*
 * Draws a round gauge whose scale runs 270 degrees clockwise, from straight down through left and
 * up to the right. drawBackground paints the static dial (gradient face, low and high warning
 * sectors, black inner disc, ticks, scale numbers and unit) and also builds the hand paths
 * pointing straight down, which is where the scale starts. drawValue then turns those paths by the
 * angles valueToCorner maps from the stored current and maximum values. Because the hand paths are
 * built only in drawBackground, it must run before drawValue, with the same sizes and center. One
 * centerPosition serves as both x and y.
 */
package luciano.Roby.DashboardCircularGauges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

class C_CircularGauge
{
    // accessible
    Paint               m_PaintHand;
    /**
     * The hand paths are kept in the unrotated, downward position; drawValue supplies the
     * rotation.
     */
    Path                m_PathCurrentValue;
    Path                m_PathShineCurrentValue;
    Path                m_PathShadowCurrentValue;
    Path                m_PathMaxValue;
    Path                m_PathShineMaxValue;
    Path                m_PathShadowMaxValue;
    // hidden data
    private float       m_StartScaleValue;
    private float       m_FullScaleValue;
    private float       m_HighThreshold;
    private float       m_LowThreshold;
    /**
     * The current reading; m_MaxValue below holds the peak, which gets its own hand.
     */
    private float       m_Value;
    private float       m_MaxValue;
    private String      m_StringUnit;



    public C_CircularGauge( float startScaleValue, float fullScaleValue, float lowThreshold, float highThreshold, String thisUnit)
        {
        m_StartScaleValue   = startScaleValue;
        m_FullScaleValue    = fullScaleValue;
        m_LowThreshold      = lowThreshold;
        m_HighThreshold     = highThreshold;
        m_StringUnit        = thisUnit;
        m_PathCurrentValue  = new Path();
        m_PathShineCurrentValue  = new Path();
        m_PathShadowCurrentValue  = new Path();
        m_PathMaxValue      = new Path();
        m_PathShineMaxValue = new Path();
        m_PathShadowMaxValue= new Path();
        m_PaintHand         = new Paint();
        // One shared paint serves every hand part; drawValue changes its color before each path.
        m_PaintHand.setFlags( Paint.ANTI_ALIAS_FLAG);
        }


    public void setValue( float value)
        {
        m_Value = value;
        }


    public void setValueMax( float maxValue)
        {
        m_MaxValue = maxValue;
        }


    public void setLowThreshold( float lowThreshold)
        {
        m_LowThreshold = lowThreshold;
        }


    /**
     * @param canvas the canvas where to draw
     * @param innerRadius size of the inner black dial
     * @param outerRadius size of the outer dial
     * @param centerPosition x and y of the gauge center
     */
    public void drawBackground( Canvas canvas, float innerRadius, float outerRadius, float centerPosition)
        {
        Paint paintBackground = new Paint();
        int[] colors = new int[] { 0xFF00FFFF, 0xFF00FFFF, 0xFF000000 };
        // Color positions are null, so the stops are evenly spaced: cyan from the center to half
        // the gradient radius, then fading to black at the rim.
        Shader shaderBackground = new RadialGradient( centerPosition, centerPosition,  outerRadius/2, colors, null, Shader.TileMode.CLAMP);
        paintBackground.setShader( shaderBackground);

        Paint painting = new Paint();
        painting.setFlags( Paint.ANTI_ALIAS_FLAG);
        Paint paintTicks = new Paint();
        paintTicks.setStyle( Paint.Style.STROKE);
        paintTicks.setFlags( Paint.ANTI_ALIAS_FLAG);
        Paint paintScaleValues = new Paint();
        paintScaleValues.setFlags( Paint.ANTI_ALIAS_FLAG);
        paintScaleValues.setTypeface( Typeface.DEFAULT_BOLD);
        paintScaleValues.setColor( 0xFFFFFFFF);
        painting.setColor( 0xFFCCCCCC);

        // draw frozen background
        float innerRound = centerPosition - outerRadius/2;
        // The radius arguments are used as diameters: the bounds square is outerRadius wide and
        // centred on centerPosition, e.g. center 100 and outer 160 give 20 to 180.
        float outerRound = innerRound + outerRadius;
        RectF rectOuter = new RectF( innerRound, innerRound, outerRound, outerRound);
        // A start angle of -270 is straight down, since Android measures angles clockwise from
        // three o'clock with y pointing down. The clockwise 270-degree wedge ends at three
        // o'clock, the same origin the ticks and hands use.
        canvas.drawArc( rectOuter, -90-180, 270, true, paintBackground);
        // low range warning arc
        if( m_LowThreshold>m_StartScaleValue)
            {
            painting.setColor( 0x9FFFFF00);
            // The low sector runs from the start of the scale to the threshold, e.g. start 0, full
            // 200 and low 40 give 54 degrees.
            canvas.drawArc( rectOuter, -90-180, valueToCorner( m_LowThreshold), true, painting);
            }
        // high range warning arc
        if( m_HighThreshold<m_FullScaleValue)
            {
            painting.setColor( 0x9FFF0000);
            // A negative sweep runs back from the end of the scale, e.g. start 0, full 200 and
            // high 180 give -27 degrees.
            canvas.drawArc( rectOuter, 0, -(270-valueToCorner( m_HighThreshold)), true, painting);
            }

        painting.setColor( 0xFF000000);
        innerRound = centerPosition - innerRadius/2;
        outerRound = innerRound + innerRadius;
        RectF rectInner = new RectF( innerRound, innerRound, outerRound, outerRound);
        // The black inner disc covers the middle of the face and the warning wedges, leaving them
        // as a ring.
        canvas.drawArc( rectInner, -90-180, 270, true, painting);

        // small ticks, quantized in degrees
        float stepAngle = 5.4f;    // 270/5.4=50 pieces
        float fRange = 270;     // 270 degrees range
        // The loop below keeps rotating the canvas, so the matrix is saved here and restored after
        // the ticks.
        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        paintTicks.setColor( 0xFF00FFFF);
        paintTicks.setStrokeWidth( 2);
        float fromRound = centerPosition + outerRadius/2;
        // Each small tick is one tenth of the ring width long, e.g. outer 160 and inner 100 give 6
        // px.
        float fromTick = fromRound - (outerRadius - innerRadius)/10;
        for( float angle=0; angle<fRange; angle+=stepAngle)
            {
            canvas.drawLine( centerPosition, fromRound, centerPosition, fromTick, paintTicks);
            canvas.rotate( stepAngle, centerPosition, centerPosition);
            }
        canvas.restore();

        // label units
        if( !m_StringUnit.equals( ""))
            {
            // The unit text is one third of the ring width. Its baseline sits a quarter of the
            // text size above the top of the inner disc, since innerRound still holds that disc's
            // top edge.
            float textSize = (outerRadius - innerRadius)/3;
            Paint paintUnit = new Paint();
            paintUnit.setFlags( Paint.ANTI_ALIAS_FLAG);
            paintScaleValues.setTypeface( Typeface.DEFAULT_BOLD);
            paintUnit.setTextAlign( Paint.Align.CENTER);
            paintUnit.setTextSize( textSize);
            paintUnit.setColor( 0x4E00FFFF);
            canvas.drawText( m_StringUnit, centerPosition, innerRound - textSize/4, paintUnit);
            }

        // label scale  quantize in degrees
        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        paintTicks.setStrokeWidth( 3);
        float textSize = (outerRadius - innerRadius)/5;
        paintScaleValues.setTextSize( textSize*1.2f);
        paintScaleValues.setTextScaleX( 0.8f);
        fromRound = centerPosition + outerRadius/2;
        float toPoint = fromRound - textSize;
        stepAngle = 27f;    // 270/27 = 10 pieces
        paintScaleValues.setTextAlign( Paint.Align.LEFT);
        for( float angle=0; angle<fRange; angle+=stepAngle)
            {
            canvas.drawLine( centerPosition, fromRound, centerPosition, toPoint, paintTicks);
            // Each label is the value at that angle, truncated to int, e.g. start 40, full 210 and
            // angle 54 give 54/270*170+40 = 74.
            int labelValue = (int)( angle/fRange*(m_FullScaleValue - m_StartScaleValue) + m_StartScaleValue);
            String strValue = String.valueOf( labelValue);
            canvas.save( Canvas.MATRIX_SAVE_FLAG);
            // Turning 180 degrees about the tick tip moves a point at toPoint+textSize to
            // toPoint-textSize, so the number lands inside the tick, toward the center.
            canvas.rotate( 180, centerPosition, toPoint);
            canvas.drawText( strValue, centerPosition, toPoint + textSize, paintScaleValues);
            canvas.restore();
            // After the first pass the alignment becomes CENTER, so only the start label stays
            // left-aligned.
            paintScaleValues.setTextAlign( Paint.Align.CENTER);
            canvas.rotate( stepAngle, centerPosition, centerPosition);
            }
        // The loop stops before 270 degrees, so the full-scale number is drawn here,
        // right-aligned, at the 270 degrees the ten rotations have built up.
        String strValue = Integer.toString( (int)m_FullScaleValue);
        paintScaleValues.setTextAlign( Paint.Align.RIGHT);
        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        canvas.rotate( 180, centerPosition, toPoint);
        canvas.drawText( strValue, centerPosition, toPoint + textSize, paintScaleValues);
        canvas.restore();
        // The second restore matches the save made before the scale labels.
        canvas.restore();

        // current value hand
        m_PathCurrentValue.reset();
        // The current-value hand is a trapezoid from just inside the inner disc's edge out to near
        // the outer edge. Its offsets are fixed pixels, so its width does not scale with the
        // gauge.
        m_PathCurrentValue.moveTo( centerPosition - 8, centerPosition + innerRadius/2 - 10);
        m_PathCurrentValue.lineTo( centerPosition + 8, centerPosition + innerRadius/2 - 10);
        m_PathCurrentValue.lineTo( centerPosition + 4, centerPosition + outerRadius/2  - 6);
        m_PathCurrentValue.lineTo( centerPosition - 4, centerPosition + outerRadius/2  - 6);

        m_PathShineCurrentValue.reset();
        // The shine and shadow are thin triangles along the left and right halves of the hand,
        // drawn in contrasting shades.
        m_PathShineCurrentValue.moveTo( centerPosition - 7, centerPosition + innerRadius/2 - 10 + 1);
        m_PathShineCurrentValue.lineTo( centerPosition - 1, centerPosition + innerRadius/2 - 10 + 1);
        m_PathShineCurrentValue.lineTo( centerPosition - 3, centerPosition + outerRadius/2 - 6);

        m_PathShadowCurrentValue.reset();
        m_PathShadowCurrentValue.moveTo( centerPosition + 7, centerPosition + innerRadius/2 - 10 + 1);
        m_PathShadowCurrentValue.lineTo( centerPosition + 1, centerPosition + innerRadius/2 - 10 + 1);
        m_PathShadowCurrentValue.lineTo( centerPosition + 3, centerPosition + outerRadius/2 - 6);

        // max value hand
        m_PathMaxValue.reset();
        // The max hand is wider at the outer edge, 8 px past it, and narrows to 10 px outside the
        // inner disc.
        m_PathMaxValue.moveTo( centerPosition + 10, centerPosition + outerRadius/2 - 10 + 18);
        m_PathMaxValue.lineTo( centerPosition - 10, centerPosition + outerRadius/2 - 10 + 18);
        m_PathMaxValue.lineTo( centerPosition - 6,  centerPosition + innerRadius/2 + 10);
        m_PathMaxValue.lineTo( centerPosition + 6, centerPosition + innerRadius/2  + 10);

        m_PathShineMaxValue.reset();
        m_PathShineMaxValue.moveTo( centerPosition + 9, centerPosition + outerRadius/2 - 10 + 18 - 1);
        m_PathShineMaxValue.lineTo( centerPosition + 1, centerPosition + outerRadius/2 - 10 + 18 - 1);
        m_PathShineMaxValue.lineTo( centerPosition + 5,  centerPosition + innerRadius/2  + 10 - 1);

        m_PathShadowMaxValue.reset();
        m_PathShadowMaxValue.moveTo( centerPosition - 9, centerPosition + outerRadius/2 - 10 + 18 - 1);
        m_PathShadowMaxValue.lineTo( centerPosition - 1, centerPosition + outerRadius/2 - 10 + 18 - 1);
        m_PathShadowMaxValue.lineTo( centerPosition - 5,  centerPosition + innerRadius/2  + 10 - 1);
        }


    public void drawValue( Canvas canvas, float innerRadius, float outerRadius, float centerPosition)
        {
        // The max hand is drawn first so the current-value hand and the progress marks lie over
        // it.
        float angle = valueToCorner( m_MaxValue);
        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        canvas.rotate( angle, centerPosition, centerPosition);
        m_PaintHand.setColor( 0xFEDE4519);
        canvas.drawPath( m_PathMaxValue, m_PaintHand);
        // draw illuminance
        if( angle<180)
            {
            m_PaintHand.setColor( 0xAE000000);
            canvas.drawPath( m_PathShineMaxValue, m_PaintHand);
            m_PaintHand.setColor( 0xCEFFFFFF);
            canvas.drawPath( m_PathShadowMaxValue, m_PaintHand);
            }
        else
            {
            m_PaintHand.setColor( 0xCEFFFFFF);
            canvas.drawPath( m_PathShineMaxValue, m_PaintHand);
            m_PaintHand.setColor( 0xAE000000);
            canvas.drawPath( m_PathShadowMaxValue, m_PaintHand);
            }
        canvas.restore();

        angle = valueToCorner( m_Value);

        // progress
        float angleIncrement = innerRadius/150;
        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        float rX = innerRadius/40;
        float rY = 5;
        float rectTop = centerPosition + innerRadius/2;
        // The rectangle sits just left of the center line at the inner disc's edge, 2*rY tall, and
        // each rotation carries it around the scale.
        RectF rectProgress = new RectF( centerPosition - rX, rectTop - rY, centerPosition, rectTop+ rY);
        for( float degree=0; degree<angle; degree+=angleIncrement)
            {
            canvas.drawRect( rectProgress, m_PaintHand);
            canvas.rotate( angleIncrement, centerPosition, centerPosition);
            }
        canvas.restore();

        canvas.save( Canvas.MATRIX_SAVE_FLAG);
        // The current-value hand turns by the same angle the progress arc reached.
        canvas.rotate( angle , centerPosition, centerPosition);

        m_PaintHand.setColor( 0xFFFF0000);
        canvas.drawPath( m_PathCurrentValue, m_PaintHand);
        // draw illuminance
        if( angle<180)
            {
            m_PaintHand.setColor( 0xAEFFFFFF);
            canvas.drawPath( m_PathShineCurrentValue, m_PaintHand);
            m_PaintHand.setColor( 0xAE000000);
            canvas.drawPath( m_PathShadowCurrentValue, m_PaintHand);
            }
        else
            {
            m_PaintHand.setColor( 0xAE000000);
            canvas.drawPath( m_PathShineCurrentValue, m_PaintHand);
            m_PaintHand.setColor( 0xAEFFFFFF);
            canvas.drawPath( m_PathShadowCurrentValue, m_PaintHand);
            }
        canvas.restore();
        }


    float valueToCorner( float value)
        {
        // Values are clamped to 0 to 270 degrees, e.g. start 40, full 210 and value 125 give
        // 85/170*270 = 135. When start equals full, one of the two tests always returns first, so
        // the division is never reached.
        if( value<=m_StartScaleValue) { return 0; }
        if( value>=m_FullScaleValue) { return  270;}
        return ((value-m_StartScaleValue)/(m_FullScaleValue-m_StartScaleValue)*270);
        }
}
