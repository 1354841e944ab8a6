package luciano.Roby.DashboardOpenTrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Route of the UTM points (metres) added since the last reset, drawn north up inside its
 * rectangle with one scale for both axes, the whole route fitted and centred. The last point
 * is marked with a dot.
 */
public class C_Map
{
    // Part of the rectangle's smaller side kept free around the route.
    private static final float k_Margin = 0.05f;

    private RectF m_Rect;
    private float m_Inset;

    private ArrayList<double[]> m_Points = new ArrayList<double[]>();
    private double m_MinX;
    private double m_MaxX;
    private double m_MinY;
    private double m_MaxY;

    private Paint m_PaintBack;
    private Paint m_PaintFrame;
    private Paint m_PaintRoute;
    private Paint m_PaintPosition;

    public C_Map( Context context, float Left, float Top, float Right, float Bottom )
    {
        m_Rect = new RectF( Left, Top, Right, Bottom );
        m_Inset = Math.min( m_Rect.width(), m_Rect.height() ) * k_Margin;
        float Density = context.getResources().getDisplayMetrics().density;

        m_PaintBack = new Paint();
        m_PaintBack.setStyle( Paint.Style.FILL );
        m_PaintBack.setColor( 0xff000000 );

        m_PaintFrame = new Paint();
        m_PaintFrame.setFlags( Paint.ANTI_ALIAS_FLAG );
        m_PaintFrame.setStyle( Paint.Style.STROKE );
        m_PaintFrame.setStrokeWidth( 2 * Density );
        m_PaintFrame.setColor( 0xff006aa4 );

        m_PaintRoute = new Paint();
        m_PaintRoute.setFlags( Paint.ANTI_ALIAS_FLAG );
        m_PaintRoute.setStyle( Paint.Style.STROKE );
        m_PaintRoute.setStrokeWidth( 3 * Density );
        m_PaintRoute.setStrokeJoin( Paint.Join.ROUND );
        m_PaintRoute.setColor( 0xff00ffff );

        m_PaintPosition = new Paint();
        m_PaintPosition.setFlags( Paint.ANTI_ALIAS_FLAG );
        m_PaintPosition.setStyle( Paint.Style.FILL );
        m_PaintPosition.setColor( 0xffffffff );
    }

    public void addPoint( double X, double Y )
    {
        if ( m_Points.isEmpty() )
        {
            m_MinX = m_MaxX = X;
            m_MinY = m_MaxY = Y;
        }
        m_MinX = Math.min( m_MinX, X );
        m_MaxX = Math.max( m_MaxX, X );
        m_MinY = Math.min( m_MinY, Y );
        m_MaxY = Math.max( m_MaxY, Y );
        m_Points.add( new double[]{ X, Y } );
    }

    public void addPoint( float X, float Y )
    {
        addPoint( (double) X, (double) Y );
    }

    public void reset()
    {
        m_Points.clear();
    }

    public void drawBackground( Canvas canvas )
    {
        canvas.drawRect( m_Rect, m_PaintBack );
        canvas.drawRect( m_Rect, m_PaintFrame );
    }

    public void draw( Canvas canvas )
    {
        int Count = m_Points.size();
        if ( Count == 0 ) return;

        // One scale for both axes: the axis that needs the smaller one sets it. A route that is
        // a single place has no extent and is drawn at the centre.
        double Width = m_MaxX - m_MinX;
        double Height = m_MaxY - m_MinY;
        double Scale = 0;
        if ( Width > 0 || Height > 0 )
        {
            Scale = Math.min( Width > 0 ? ( m_Rect.width() - 2 * m_Inset ) / Width : Double.MAX_VALUE,
                              Height > 0 ? ( m_Rect.height() - 2 * m_Inset ) / Height : Double.MAX_VALUE );
        }
        double CenterX = ( m_MinX + m_MaxX ) / 2;
        double CenterY = ( m_MinY + m_MaxY ) / 2;

        // North up: y grows north, the screen's y grows down.
        Path Route = new Path();
        float ScreenX = 0;
        float ScreenY = 0;
        for ( int i = 0; i < Count; i++ )
        {
            double[] Point = m_Points.get( i );
            ScreenX = (float) ( m_Rect.centerX() + ( Point[0] - CenterX ) * Scale );
            ScreenY = (float) ( m_Rect.centerY() - ( Point[1] - CenterY ) * Scale );
            if ( i == 0 ) Route.moveTo( ScreenX, ScreenY );
            else Route.lineTo( ScreenX, ScreenY );
        }
        canvas.drawPath( Route, m_PaintRoute );
        canvas.drawCircle( ScreenX, ScreenY, m_PaintRoute.getStrokeWidth() * 1.5f, m_PaintPosition );
    }
}
