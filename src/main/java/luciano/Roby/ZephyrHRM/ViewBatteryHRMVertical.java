/*
 * Draws a vertical battery gauge: a bar filled up from the bottom in proportion to a level read as
 * percent, an outline with a centred nub on top, and a heart at the view's centre that is crossed
 * out when the level is 0. onSizeChanged sizes the body from the view's shorter side, choosing a
 * landscape or portrait layout by comparing width and height, and builds every path and paint.
 * onDraw only sets the level rectangle and draws. setLevel just stores the value, so a change
 * appears on the next draw.
 */
package luciano.Roby.ZephyrHRM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for battery status
 */
public class ViewBatteryHRMVertical extends View
{
	private  Context m_Context ;
	private RectF m_RectLevel = new RectF ( ) ;
	private int m_Level = 0 ;
	private Paint m_PaintHeart ;
	private Paint m_PaintLevel ;
	private Paint m_PaintOutline ;
	private Paint m_PaintCross ;
	private Paint m_PaintText ;
	private Path m_PathBattery ;
	private Path m_PathHeart ;
	private Path m_PathCross ;
	private RectF m_BoundingRectHeart ;
	/**
	 * Read as a percent of m_Height; a value of exactly 0 also brings up the cross.
	 */
	public void setLevel (int i_Level) { m_Level = i_Level ; }
	private float m_ViewHeight ;
	private float m_ViewWidth ;
	private float m_Height ;
	private float m_Right ;
	private float m_Left ;
	private float m_Bottom ;
	private Boolean m_FlagOnSizeChangedDone = false ;

	private boolean m_FlagHorizontal = false ;
	public void setHorizontal ( boolean i_FlagHorizontal )
	{
		m_FlagHorizontal = i_FlagHorizontal ;
	}
	
	public ViewBatteryHRMVertical ( Context context )
	{
		super ( context ) ;
		init ( context ) ;
	}

	public ViewBatteryHRMVertical ( Context context, AttributeSet attrs )
	{
		super ( context, attrs ) ;
		init (context) ;
	}
	
	public ViewBatteryHRMVertical ( Context context, AttributeSet attrs, int defStyle )
	{
		super ( context, attrs, defStyle ) ;
		init (context) ;
	}

	@Override
	public void onDraw ( Canvas canvas )
	{
		super.onDraw (canvas) ;
		
		if (m_FlagOnSizeChangedDone)
		{
			return ;
		}
		
		// Calculate the top extent of the level indicator [NB 'm_Height' does *NOT* include the nub] ...
		float VertOffset = m_Level * m_Height / 100f ;
		// ... and draw the level indicator rectangle: Set the (left,top,right,bottom) ...
		m_RectLevel.left = m_Left ;
		m_RectLevel.right = m_Right ;
		// With a 160-pixel body ending at y 280, a level of 70 gives an offset of 112 and a bar
		// top at 168.
		m_RectLevel.top = m_Bottom - VertOffset ;
		m_RectLevel.bottom = m_Bottom ;
		// ... now draw the indicator, i.e. the tinted rectangle (inside the battery outline) that indicates the charge ...
		canvas.drawRect ( m_RectLevel, m_PaintLevel ) ;
		// Draw the battery outline
		canvas.drawPath ( m_PathBattery, m_PaintOutline ) ;
		
		canvas.save ( ) ;
		// The heart path starts at y 0 and grows downward, so its top sits near the view centre
		// and its body hangs below.
		canvas.translate
		(
			m_ViewWidth/2.0f,
			m_ViewHeight/2.0f
		) ;
		// Fits the heart's 112-unit width to 90% of the bar width: an 80-pixel body gives 72 /
		// 112, about 0.64.
		final float HeartLevelVScale = m_RectLevel.width() * 0.9f / m_BoundingRectHeart.width ( ) ;
		canvas.scale
		(
			HeartLevelVScale,
			HeartLevelVScale
		) ;

		canvas.drawPath ( m_PathHeart, m_PaintHeart ) ;
		// Dividing by the scale yields a 10-pixel stroke on screen; this overrides the width set
		// in onSizeChanged.
		m_PaintCross.setStrokeWidth ( 10f / HeartLevelVScale ) ;
		if ( m_Level == 0 )
		{
			canvas.drawPath ( m_PathCross, m_PaintCross ) ;
		}

		canvas.restore ( ) ;
	}
	
	// Override this  to find out how big we are (i.e. 'this' view). Override again if we actually want to change size
	@Override
	protected void onSizeChanged ( int w, int h, int oldw, int oldh )
	{
		if ( m_FlagOnSizeChangedDone )
		{
			return ;
		}
		
		if ( this.isInEditMode ( ) )
		{
			// In the layout editor the gauge previews at 70 percent.
			m_Level = 70 ;
		}

		// get width and height
		m_ViewWidth = w ;
		m_ViewHeight = h ;
		
		final float Battery_width ;
		/* #############################
		 * Battery outline line-width
		 * ############################# */
		final float Battery_LINEWIDTH ;

		float Battery_offset_y = 0f ;
		// Orientation is judged from this view's own width and height, not from the device.
		if ( m_ViewWidth > m_ViewHeight )
		{
			/* Landscape */
			m_Height = m_ViewHeight * 0.7f  ;
			Battery_width = m_Height/1.7f ;
			Battery_LINEWIDTH = m_ViewHeight/40f ;
			Battery_offset_y = ( m_ViewHeight-m_Height ) / 2f ;
		}
		else
		{
			/* Portrait */
			Battery_width = m_ViewWidth * 0.4f ;
			m_Height = Battery_width * 2f ;
			Battery_LINEWIDTH = m_ViewWidth / 40f ;
			Battery_offset_y = ( m_ViewHeight-m_Height ) / 2f ;
		}
		
		// Battery (incl. nub)
		final float Battery_nub_width = Battery_width / 4f  ;
		// Uses the body height from the branch above, so a 160-pixel body gives a nub about 10.7
		// pixels high.
		final float Battery_nub_height = m_Height / 15f ;
		
		// The battery body
		final float Battery_x_offset = ( m_ViewWidth - Battery_width ) / 2f;
		// Gives back the value set in the branch above, because Battery_offset_y was derived as
		// half of the view height minus it.
		m_Height = m_ViewHeight - Battery_offset_y * 2.0f ;
		m_Left = Battery_x_offset ;
		// Mirrors the left edge, so the body spans exactly Battery_width.
		m_Right = m_ViewWidth - m_Left ;
		// In the 200 by 400 example the body spans x 60 to 140 and y 120 to 280, and the nub runs
		// from x 80 to 120.
		m_Bottom = m_ViewHeight - Battery_offset_y ;

		m_PathBattery = new Path ( ) ;
		m_PathBattery.moveTo ( m_Left, Battery_offset_y ) ;
		// The nub is centred, half the body width wide, and rises Battery_nub_height above the
		// body's top edge.
		m_PathBattery.lineTo ( m_ViewWidth / 2.0f - Battery_nub_width, Battery_offset_y ) ;
		m_PathBattery.lineTo ( m_ViewWidth / 2.0f - Battery_nub_width, Battery_offset_y - Battery_nub_height ) ;
		m_PathBattery.lineTo ( m_ViewWidth / 2.0f + Battery_nub_width, Battery_offset_y - Battery_nub_height ) ;
		m_PathBattery.lineTo ( m_ViewWidth / 2.0f + Battery_nub_width, Battery_offset_y ) ;
		m_PathBattery.lineTo ( m_Right, Battery_offset_y ) ;
		m_PathBattery.lineTo ( m_Right, m_Bottom ) ;
		m_PathBattery.lineTo ( m_Left, m_Bottom ) ;
		m_PathBattery.close ( ) ;
		
		/* ################################
		 *   Heart
		 * ################################ */
		
		m_PathHeart = new Path ( ) ;
		
		m_PathHeart.moveTo ( 0, 8 ) ;
		m_PathHeart.lineTo ( -12, 0 ) ;
		m_PathHeart.lineTo ( -22, -4 ) ;
		m_PathHeart.lineTo ( -32, -4 ) ;
		m_PathHeart.lineTo ( -46, 2 ) ;
		m_PathHeart.lineTo ( -53, 11 ) ;
		m_PathHeart.lineTo ( -56, 19 ) ;
		m_PathHeart.lineTo ( -56, 29 ) ;
		m_PathHeart.lineTo ( -51, 43 ) ;
		m_PathHeart.lineTo ( -42, 54 ) ;
		m_PathHeart.lineTo ( -32, 64 ) ;
		m_PathHeart.lineTo ( -21, 75 ) ;
		m_PathHeart.lineTo ( -11, 85 ) ;
		m_PathHeart.lineTo ( 0, 96 ) ;
		m_PathHeart.lineTo ( 11, 85 ) ;
		m_PathHeart.lineTo ( 21, 75 ) ;
		m_PathHeart.lineTo ( 32, 64 ) ;
		m_PathHeart.lineTo ( 42, 54 ) ;
		m_PathHeart.lineTo ( 51, 43 ) ;
		m_PathHeart.lineTo ( 56, 29 ) ;
		m_PathHeart.lineTo ( 56, 19 ) ;
		m_PathHeart.lineTo ( 53, 11 ) ;
		m_PathHeart.lineTo ( 46, 2 ) ;
		m_PathHeart.lineTo ( 32, -4 ) ;
		m_PathHeart.lineTo ( 22, -4 ) ;
		m_PathHeart.lineTo ( 12, 0 ) ;
		m_PathHeart.close ( ) ;
		
		// The width of this box, 112, is what onDraw divides by to fit the heart across the bar.
		m_BoundingRectHeart = new RectF ( ) ;
		m_BoundingRectHeart.left = -56 ;
		m_BoundingRectHeart.right = 56 ;
		m_BoundingRectHeart.top = 0 ;
		m_BoundingRectHeart.bottom = 96 ;
		
		m_PathCross = new Path ( ) ;
		m_PathCross.moveTo(-50, 0);
		m_PathCross.lineTo(50, 100);
		m_PathCross.moveTo(50, 0);
		m_PathCross.lineTo(-50, 100);
		m_PathCross.close ( ) ;

		
		/* ################################
		 *   Paint objects assigned to variables
		 * ################################ */
		
		m_PaintOutline = new Paint ( ) ;
		m_PaintOutline.setAntiAlias(true);
		m_PaintOutline.setStyle(Paint.Style.STROKE);
		m_PaintOutline.setStrokeWidth(Battery_LINEWIDTH);
		m_PaintOutline.setColor(0xffffffff);

		m_PaintCross = new Paint ( ) ;
		m_PaintCross.setAntiAlias(true);
		m_PaintCross.setStyle(Paint.Style.STROKE);
		m_PaintCross.setStrokeWidth(Battery_LINEWIDTH * 16f);
		m_PaintCross.setColor(0xffffffff);
		
		m_PaintLevel = new Paint ( ) ;
		m_PaintLevel.setAntiAlias ( true ) ;
		// fill the level indicator
		m_PaintLevel.setStyle ( Paint.Style.FILL ) ;
		m_PaintLevel.setColor ( 0xFE8AC227 ) ;

		m_PaintHeart = new Paint ( ) ;
		m_PaintHeart.setAntiAlias(true);
		m_PaintHeart.setStyle(Paint.Style.FILL);
		m_PaintHeart.setColor(0xFFFF0000);
		
		/* ################################
		 *   Text paint
		 * ################################ */
		m_PaintText = new Paint ( ) ;
		m_PaintText.setAntiAlias ( true ) ;
		m_PaintText.setStyle ( Paint.Style.FILL ) ;
		m_PaintText.setColor ( 0x9FFFFFFF ) ;
		m_PaintText.setTextAlign ( Paint.Align.CENTER ) ;
		// Text size follows the body height: a 160-pixel body gives about 107.
		m_PaintText.setTextSize ( m_Height / 1.5f ) ;

	}
	
	private void init ( Context context )
	{
		m_Context = context ;
	}
}
