/*
 * Draws a horizontal battery gauge with a heart symbol: a bar whose length follows a level read as
 * percent, a battery outline with its nub on the right, and a heart near the top that is crossed
 * out when the level is 0. onSizeChanged must run before onDraw, because it computes every path,
 * paint and edge that onDraw uses from the view size. setLevel only stores the value, and the
 * gauge changes on the next draw.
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
public class ViewBatteryHRMHorizontal extends View
{
	@SuppressWarnings("unused")
	private  Context m_Context ;
	private RectF m_RectLevel = new RectF ( ) ;
	private int m_Level = 0 ;
	private Paint m_PaintHeart ;
	private Paint m_PaintLevel ;
	private Paint m_PaintOutline ;
	private Paint m_PaintCross ;
	private Path m_PathBattery ;
	private Path m_PathHeart ;
	private Path m_PathCross ;
	private RectF m_BoundingRectHeart ;
	/**
	 * Stores the value only; nothing is redrawn until the view's next onDraw.
	 */
	public void setLevel ( int i_Level ) { m_Level = i_Level ; }
	private float m_ViewHeight ;
	private float m_ViewWidth ;
	float m_BatteryHeight ;
	float m_BatteryWidth ;
	float m_BatteryTop ;
	float m_BatteryBottom ;
	float m_BatteryLeft ;
	private Boolean m_FlagOnSizeChangedDone = false ;

	private boolean m_FlagHorizontal = false ;
	public void setHorizontal ( boolean i_FlagHorizontal )
	{ m_FlagHorizontal = i_FlagHorizontal ; }
	
	public ViewBatteryHRMHorizontal(Context context)
	{
		super(context) ;
		init ( context ) ;
	}

	public ViewBatteryHRMHorizontal ( Context context, AttributeSet attrs )
	{
		super ( context, attrs ) ;
		init ( context ) ;
	}
	
	public ViewBatteryHRMHorizontal ( Context context, AttributeSet attrs, int defStyle )
	{
		super ( context, attrs, defStyle ) ;
		init ( context ) ;
	}
	
	@Override
	public void onDraw ( Canvas canvas )
	{
		super.onDraw ( canvas ) ;
		
		if ( m_FlagOnSizeChangedDone )
		{
			return ;
		}

		// Calculate the right extent of the level indicator [NB m_BatteryWidth does *NOT* include the nub] ...
		float BatteryExtent = m_Level * m_BatteryWidth / 100f ;
		// ... and draw the level indicator rectangle: Set the (left,top,right_extent,bottom) ...
		m_RectLevel.left = m_BatteryLeft ;
		m_RectLevel.top = m_BatteryTop ;
		// With a 300 by 70 view the body is 290 wide, so a level of 70 fills 203 pixels from the
		// left edge.
		m_RectLevel.right = m_RectLevel.left + BatteryExtent ;
		m_RectLevel.bottom = m_BatteryBottom ;
		// ... now draw the indicator, i.e. the tinted rectangle (inside the battery outline) that indicates the charge ...
		canvas.drawRect ( m_RectLevel, m_PaintLevel ) ;
		// Draw the battery outline
		canvas.drawPath ( m_PathBattery, m_PaintOutline ) ;
		
		canvas.save ( ) ;
		// The heart path is centred on x 0 and grows downward from y 0, so this puts it at the
		// body's horizontal centre, a tenth of the view height from the top.
		canvas.translate
		(
			m_BatteryLeft + m_BatteryWidth / 2.0f,
			m_ViewHeight / 10.0f
		) ;
		// Fits the heart's 96-unit height to 90% of the bar height: a 70-pixel view gives a
		// 63-pixel bar and a scale of 56.7 / 96, about 0.59.
		final float HeartLevelVScale = m_RectLevel.height() * 0.9f / m_BoundingRectHeart.height ( ) ;
		canvas.scale
		(
			HeartLevelVScale,
			HeartLevelVScale
		) ;

		canvas.drawPath ( m_PathHeart, m_PaintHeart ) ;
		// Dividing by the scale keeps the cross stroke 10 pixels wide on screen at any view size;
		// this replaces the width set in onSizeChanged.
		m_PaintCross.setStrokeWidth ( 10f / HeartLevelVScale ) ;
		if ( m_Level == 0 )
		{
			canvas.drawPath ( m_PathCross, m_PaintCross ) ;
		}

		canvas.restore ( ) ;
	}
	
	@Override
	// Override this  to find out how big we are (i.e. 'this' view). Override again if we actually want to change size
	protected void onSizeChanged ( int w, int h, int oldw, int oldh )
	{
		if ( m_FlagOnSizeChangedDone )
		{
			return ;
		}
		
		// In the layout editor the gauge previews at 70 percent.
		if ( this.isInEditMode ( ) )
		{
			m_Level = 70 ;
		}
		
		m_ViewWidth = w ;
		m_ViewHeight = h ;
		
		/* #############################
		 * Battery outline line-width
		 * ############################# */
		final float Battery_LINEWIDTH = m_ViewHeight/15f ;

		// Nub width, nub inset and body height all follow the view height. For example, a 70-pixel
		// view gives a 10-pixel nub, a 20-pixel inset and a 63-pixel body.
		float Battery_nub_width = m_ViewHeight / 7f ;
		// Inset of the nub from the top and bottom of the battery body
		float Battery_y_gap = m_ViewHeight / 3.5f ;
		m_BatteryHeight = m_ViewHeight * 0.9f ;

		/* ################################
		 *   Battery
		 * ################################ */

		m_BatteryWidth = m_ViewWidth - Battery_nub_width ;
		// Since the body width is the view width less the nub, this always comes out 0, which is
		// why the path below can use m_BatteryWidth directly as the body's right x.
		m_BatteryLeft = m_ViewWidth - Battery_nub_width - m_BatteryWidth ;
		// Centres the body vertically: a 70-pixel view gives a top of 3.5 and a bottom of 66.5.
		m_BatteryTop = ( m_ViewHeight - m_BatteryHeight ) / 2f ;
		m_BatteryBottom = m_ViewHeight - m_BatteryTop ;

		m_PathBattery = new Path ( ) ;
		m_PathBattery.moveTo ( m_BatteryLeft, m_BatteryTop ) ;
		m_PathBattery.lineTo ( m_BatteryWidth, m_BatteryTop ) ;
		// In the 70-pixel example the nub runs from y 23.5 to 46.5 and reaches the view's right
		// edge, since body width plus nub width equals the view width.
		m_PathBattery.lineTo ( m_BatteryWidth, m_BatteryTop + Battery_y_gap ) ;
		m_PathBattery.lineTo ( m_BatteryWidth + Battery_nub_width, m_BatteryTop + Battery_y_gap ) ;
		m_PathBattery.lineTo ( m_BatteryWidth + Battery_nub_width, m_BatteryBottom - Battery_y_gap ) ;
		m_PathBattery.lineTo ( m_BatteryWidth, m_BatteryBottom - Battery_y_gap ) ;
		m_PathBattery.lineTo ( m_BatteryWidth, m_BatteryBottom ) ;
		m_PathBattery.lineTo ( m_BatteryLeft, m_BatteryBottom ) ;
		m_PathBattery.close ( ) ;

		/* ################################
		 *   Heart
		 * ################################ */

		m_PathHeart = new Path ( ) ;

		// Heart outline in its own units, symmetric about x 0, with the dip at y 8 and the point
		// at y 96; onDraw positions and scales it.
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

		// The height of this box, 96, is what onDraw divides by to fit the heart to the bar.
		m_BoundingRectHeart = new RectF ( ) ;
		m_BoundingRectHeart.left = -56 ;
		m_BoundingRectHeart.right = 56 ;
		m_BoundingRectHeart.top = 0 ;
		m_BoundingRectHeart.bottom = 96 ;

		m_PathCross = new Path ( ) ;
		// Two diagonals over roughly the heart's box, in the same units, so they take the same
		// translate and scale as the heart.
		m_PathCross.moveTo ( -50, 0 ) ;
		m_PathCross.lineTo ( 50, 100 ) ;
		m_PathCross.moveTo ( 50, 0 ) ;
		m_PathCross.lineTo ( -50, 100 ) ;
		m_PathCross.close ( ) ;

		m_PaintOutline = new Paint ( ) ;
		m_PaintOutline.setAntiAlias ( true ) ;
		m_PaintOutline.setStyle ( Paint.Style.STROKE ) ;
		m_PaintOutline.setStrokeWidth ( Battery_LINEWIDTH ) ;
		m_PaintOutline.setColor ( 0xFFFFFFFF ) ;

		m_PaintCross = new Paint ( ) ;
		m_PaintCross.setAntiAlias ( true ) ;
		m_PaintCross.setStyle ( Paint.Style.STROKE ) ;
		m_PaintCross.setStrokeWidth ( Battery_LINEWIDTH ) ;
		m_PaintCross.setColor ( 0xFFFFFFFF ) ;

		m_PaintLevel = new Paint ( ) ;
		m_PaintLevel.setAntiAlias ( true ) ;
		m_PaintLevel.setStyle ( Paint.Style.FILL ) ;
		m_PaintLevel.setColor ( 0xFE8AC227 ) ;
		
		m_PaintHeart = new Paint ( ) ;
		m_PaintHeart.setAntiAlias ( true ) ;
		m_PaintHeart.setStyle ( Paint.Style.FILL ) ;
		m_PaintHeart.setColor ( 0xFFFF0000 ) ;
	}
	
	private void init ( Context context )
	{
		m_Context = context ;
	}
}
