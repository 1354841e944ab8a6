/*
 * Draws a horizontal bar gauge made of several layers: a stretched background image, a scale with
 * an idle zone, notches and numeric labels, a downward marker at the top for the highest value
 * seen, and an upward pointer at the bottom for the current value. Callers feed readings through
 * setValue, which records the current and peak values and requests a redraw. onDraw then repaints
 * every layer from scratch in that order, so later layers sit on top. Every horizontal position
 * comes from scaleValue, which maps 0..m_FullScaleValue onto 0..m_Width. All sizes are fractions
 * of the width and height stored by onSizeChanged.
 */
package luciano.Roby.GraphicsComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import luciano.Roby.commonLibrary.R;

public class ViewAnalogBar extends View
{

  /**
   * Set only by onSizeChanged; every size, notch spacing and position in the drawing code is
   * derived from these two.
   */
  private int		  m_Width;
  private int		  m_Height;
  private Context	m_Context;
  // Paints
  Paint	      m_BackgroundPaint;	
  Paint	      m_TextPaint;		
  Paint	      m_NotchPaint;		
  Paint	      m_AreasPaint;		
  Paint	      m_UnitsPaint;		
  Paint	      m_HandPaint;		
  Paint	      m_HandShadowPaint;	
  Paint	      m_HandShinePaint;	

  private String	k_Tag	= "ViewAnalogTachometer";

  int		        m_BackgroundColors[]= { Color.GRAY, Color.WHITE,
                                          0xFF444444 };
  /**
   * Value that maps to the right edge and the divisor in scaleValue; the scale labels and both
   * hands are placed relative to it.
   */
  private int		m_FullScaleValue		= 100;
  /**
   * Right end of the shaded zone drawn from the left edge, in the same units as the readings.
   */
  private int		m_IdleValue					= 10;
  /**
   * Peak reading so far, stored truncated to int and never lowered, so the top marker only moves
   * right.
   */
  private int		m_MaxValue					= 0;
  private float	m_CurrentValue			= 0;
  private String	m_UnitsString				= "Units";

  public ViewAnalogBar( Context context )
  {
    super( context );
    init( context );
  }

  public ViewAnalogBar( Context context, AttributeSet attrs )
  {
    super( context, attrs );
    init( context );
  }

  public ViewAnalogBar( Context context, AttributeSet attrs, int defStyle )
  {
    super( context, attrs, defStyle );
    init( context );
  }

  @Override
  protected void onSizeChanged( int w, int h, int oldw, int oldh )
  {
    m_Width		= w;
    m_Height	= h;
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    drawBackground( canvas );
    drawScale( canvas );
    drawMaxValue( canvas );
    drawCurrentValue( canvas );
  }

  public void setUnitsString( String string )
  {
    m_UnitsString = string;
  }

  /**
   * Rejects a range whose idle value is not below full scale, returning false and keeping the old
   * settings. On success fullScale is stored exactly as given. The change shows on the next
   * redraw, since no invalidate is requested here.
   */
  public boolean setThresholds( int idleValue, int fullScale )
  {
    if( idleValue >= fullScale )
    {
      return( false );
    }
    m_FullScaleValue	= ( ( fullScale / 10 ) + 1 ) * 10;
    m_IdleValue			= idleValue;
    m_FullScaleValue	= fullScale;
    return( true );
  }

  /**
   * Changes smaller than 0.01 return early without a redraw: at 50, a call with 50.005 is ignored.
   * The peak is compared against the truncated int, so 73.9 stores 73, and a later 73.5 still
   * counts as a new peak and stores 73 again.
   */
  public void setValue( float value )
  {
    float valuedelta;

    valuedelta = Math.abs( value - m_CurrentValue );
    if( valuedelta < 0.01 )
    {
      return;
    }
    m_CurrentValue = value;
    if( value > m_MaxValue )
    {
      m_MaxValue = (int) value;
    }
    invalidate();
  }

  /**
   * Builds the paints once; text sizes are set later in drawScale because they depend on the view
   * size.
   */
  private void init( Context context )
  {
    m_Context			= context;
    m_BackgroundPaint	= new Paint();
    m_BackgroundPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
    m_TextPaint = new Paint();
    // setFlags replaces the whole flag set, so anti-aliasing is switched on afterwards with
    // setAntiAlias rather than before it.
    m_TextPaint.setFlags( Paint.FAKE_BOLD_TEXT_FLAG );
    m_TextPaint.setColor( Color.BLACK );
    m_TextPaint.setTypeface( Typeface.SANS_SERIF );
    m_TextPaint.setTextScaleX( 0.8f );
    m_TextPaint.setAntiAlias( true );
    m_AreasPaint = new Paint();
    m_NotchPaint = new Paint();
    m_NotchPaint.setColor( 0x9F000000 );
    m_UnitsPaint = new Paint();
    m_UnitsPaint.setColor( 0x8FFFFFFF );
    m_UnitsPaint.setTextAlign( Paint.Align.CENTER );
    m_UnitsPaint.setFlags( Paint.FAKE_BOLD_TEXT_FLAG );
    m_HandPaint = new Paint();
    m_HandPaint.setColor( Color.RED );
    m_HandShadowPaint = new Paint();
    m_HandShadowPaint.setColor( 0x8E000000 );
    m_HandShinePaint = new Paint();
    m_HandShinePaint.setColor( Color.WHITE );
  }

  /**
   * Decodes the background resource on every draw, stretches it vertically to the view height at
   * its own width, and fills the whole view with it through a mirror-tiled shader.
   */
  private void drawBackground( Canvas canvas )
  {
    LinearGradient	  flyWheelRectGradient;
    Rect			          rect;


    flyWheelRectGradient = new LinearGradient( 0, 0,
                                               m_Width, m_Height / 2, m_BackgroundColors,
                                               null, Shader.TileMode.CLAMP );

    Bitmap background = BitmapFactory.decodeResource( m_Context.getResources(),
                                                      R.drawable.analog_bar_background );
    int bitheight = background.getHeight();
    int bitwidth = background.getWidth();

    // Viewwidth scale should be 1, unless you are using the backgroud for
    // something else than filling the whole view
    float scalew = 1;
    // Float division gives the stretch factor: a 40 px tall image in a 120 px view scales by 3.
    float scaleh = (float) m_Height / (float) bitheight;
    Matrix matrix = new Matrix();
    matrix.postScale( scalew, scaleh );
    Bitmap b = Bitmap.createBitmap( background, 0, 0, bitwidth, bitheight,
                                    matrix, false );

    // Mirrored tiling repeats the image across a view wider than it, flipping alternate copies so
    // the seams line up.
    BitmapShader shader = new BitmapShader( b, Shader.TileMode.MIRROR,
                                            Shader.TileMode.MIRROR );
    m_BackgroundPaint.setFilterBitmap( true );
    m_BackgroundPaint.setShader( shader );
    rect= new Rect( 0, 0, m_Width, m_Height );
    canvas.drawRect( rect, m_BackgroundPaint );
  }

  private void drawScale( Canvas canvas )
  {
    int		  k;
    int		  xpos;
    float	  ypos;
    int		  idlex;
    int		  smallnotchstep;
    int		  step		     = 0;
    String	str;

    // An empty units string skips the caption; it is drawn first so the notches and labels paint
    // over it.
    if( m_UnitsString.length() != 0 )
    {
      m_UnitsPaint.setTextAlign( Paint.Align.CENTER );
      // The caption is half the view height tall, centred horizontally, with its baseline two
      // thirds of the way down.
      m_UnitsPaint.setTextSize( m_Height / 2 );
      canvas.drawText( m_UnitsString, m_Width / 2, ( m_Height * 2 ) / 3, m_UnitsPaint );
    }
    // Semi-transparent yellow zone from the left edge to the idle value: full scale 100 and idle
    // 10 on a 400 px view shade 0..40.
    idlex = (int) scaleValue( m_IdleValue );
    m_AreasPaint.setColor( 0x5FFFFF00 );
    canvas.drawRect( 0, 0, idlex, m_Height, m_AreasPaint );
    // Five major intervals. A 500 px view gets major notches at 0, 100 .. 500, medium ones at 50,
    // 150 .. 450, and minor ones every 50 px starting at 25, with each tier shorter than the one
    // before.
    int notchstep	      = m_Width / 5;
    smallnotchstep = notchstep / 2;
    int notchbase	 = ( m_Height / 10 );
    // Allowing up to m_Width + 1 keeps the major notch that falls exactly on the right edge.
    for( xpos = 0; xpos <= m_Width + 1; xpos += notchstep )
    {
      // Each notch is a 4 px wide bar centred on xpos, hanging down from a tenth of the height.
      canvas.drawRect( xpos - 2, notchbase, xpos + 2, notchbase + ( m_Height / 3 ), m_NotchPaint );
    }
    for( xpos = smallnotchstep; xpos <= m_Width + 1; xpos += notchstep )
    {
      canvas.drawRect( xpos - 2, notchbase, xpos + 2, notchbase + ( m_Height / 5 ), m_NotchPaint );
    }
    for( xpos = smallnotchstep / 2; xpos <= m_Width + 1; xpos += smallnotchstep )
    {
      canvas.drawRect( xpos - 2, notchbase, xpos + 2, notchbase + ( m_Height / 7 ), m_NotchPaint );
    }
    // Labels share a baseline at 80% of the height, with a font size of one fifteenth of the
    // width.
    ypos = ( ( m_Height * 8 ) / 10 );
    int fs = m_Width / 15;
    m_TextPaint.setTextSize( fs );
    m_TextPaint.setTextAlign( Paint.Align.LEFT );
    // Left alignment at x 0 keeps the zero label inside the view; the labels after it are centred
    // on their positions.
    canvas.drawText( "0", 0, ypos, m_TextPaint );
    m_TextPaint.setTextAlign( Paint.Align.CENTER );
    // Labels come every fifth of the range, but only values divisible by 5 are printed: full scale
    // 100 gives 20, 40, 60, 80, and 12 gives only 10. Below 5 the step is 1, so k still advances.
    step	= Math.max( 1, m_FullScaleValue / 5 );
    for( k = step; k < m_FullScaleValue; k += step )
    {
      if( ( k % 5 ) == 0 )
      {
        xpos	= (int) scaleValue( k );
        str		= Integer.toString( k );
        canvas.drawText( str, xpos, ypos, m_TextPaint );
      }
    }
    // Right alignment at m_Width keeps the full-scale label inside the right edge.
    m_TextPaint.setTextAlign( Paint.Align.RIGHT );
    canvas.drawText( Integer.toString( m_FullScaleValue ), m_Width, ypos, m_TextPaint );
  }

  /**
   * The peak marker is a downward triangle from the top, w = m_Width / 20 wide, with its tip a
   * third of the way down. It is painted three times at the peak position: first a translucent
   * shadow shifted right by d = w / 5, then the red hand, then a white shine line along its left
   * side.
   */
  private void drawMaxValue( Canvas canvas )
  {
    Path	handpath;
    Path	handshine;
    int		xpos;
    int		w;
    int		d;
    int		handPaintWidth	= 5;
    int		handshadow		  = 5;
    xpos	= (int) scaleValue( m_MaxValue );
    w		  = m_Width / 20;
    d		  = w / 5;
    handpath = new Path();
    handpath.moveTo( -w / 2, 2 );
    handpath.lineTo( w / 2, 2 );
    handpath.lineTo( 0, m_Height / 3 );
    handshine = new Path();
    handshine.moveTo( -w / 2 + handPaintWidth, handshadow + 2 );
    handshine.lineTo( -1, 2 + handshadow / 3 );
    handshine.lineTo( -1, m_Height / 3 - 4 );
    // The outer save holds the move to the peak position. Each inner save/restore pair confines
    // the shadow offset, so the hand is drawn at the unshifted spot. Every save is matched by a
    // restore, leaving the canvas as it was.
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    canvas.translate( xpos, 0 );
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    canvas.translate( d, 0 );
    canvas.drawPath( handpath, m_HandShadowPaint );
    canvas.restore();
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    canvas.translate( 0, 0 );
    canvas.drawPath( handpath, m_HandPaint );
    canvas.drawPath( handshine, m_HandShinePaint );
    canvas.restore();
    canvas.restore();
  }

  /**
   * The current-value pointer is an upward triangle whose base sits 2 px above the bottom and
   * whose tip reaches mid-height. It uses the same shadow, hand and shine layering as the peak
   * marker.
   */
  private void drawCurrentValue( Canvas canvas )
  {
    Path	handpath;
    Path	handshine;
    int		w;
    int		d;
    w		= m_Width / 20;
    d		= w / 5;
    handpath = new Path();
    handpath.moveTo( -w / 2, m_Height - 2 );
    handpath.lineTo( w / 2, m_Height - 2 );
    handpath.lineTo( 0, m_Height / 2 );
    handshine = new Path();
    handshine.moveTo( -1, m_Height - 3 );
    handshine.lineTo( -1, m_Height / 2 );
    handshine.lineTo( -w / 4, m_Height - 6 );
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    // Scaled here, so the hand follows the current width and range.
    canvas.translate( (int) scaleValue( m_CurrentValue ), 0 );
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    canvas.translate( d, 0 );
    canvas.drawPath( handpath, m_HandShadowPaint );
    canvas.restore();
    canvas.save( Canvas.MATRIX_SAVE_FLAG );
    canvas.translate( 0, 0 );
    canvas.drawPath( handpath, m_HandPaint );
    canvas.drawPath( handshine, m_HandShinePaint );
    canvas.restore();
    canvas.restore();
  }

  /**
   * Linear map from value to x: on a 400 px view with full scale 100, value 25 gives 100. Values
   * above full scale land past the right edge and negative ones left of zero, because nothing is
   * clamped.
   */
  private float scaleValue( float value )
  {
    value	*= m_Width;
    value	/= m_FullScaleValue;
    return( value );
  }
}
