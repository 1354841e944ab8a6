/*
 * Draws text split on each "#@" marker as stacked lines, one text size apart, shifted up by about
 * n × size / 1.7 so the block sits roughly centred on y.
 */
package luciano.Roby.GraphicsComponents;

import android.graphics.Canvas;
import android.graphics.Paint;

public class C_MultilineText
{
  public static void	draw(	Canvas	  canvas,
      						float	  x,
      						float	  y,
      						String	text,
      						Paint	  textPaint )
  {
    String[]	lines;
    float		height;
    float		yoffset;
    int			lc;

    lines   = text.split( "#@" );
    height  = textPaint.getTextSize();
    // Three lines at size 17 start 30 px above y, so their baselines fall at y-13, y+4 and y+21.
    yoffset = -( lines.length * height ) / 1.7f;
    yoffset += y;
    for( lc = 0; lc < lines.length; lc++ )
    {
      canvas.drawText( lines[ lc ], x, ( lc + 1 ) * height + yoffset, textPaint );
    }
  }

}
