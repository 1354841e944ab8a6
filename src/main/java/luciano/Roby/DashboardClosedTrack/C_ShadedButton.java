package luciano.Roby.DashboardClosedTrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;

//*************************************************************************************************
/*
* A round button drawn with shaded colors
*
 */

///*******************************************************
public class C_ShadedButton {


    private Paint m_PaintCrown;                         // paint for the circle's crown
    private Paint m_PaintStroke;                        // paint for the circle stroke
    private Paint m_PaintBlack;                         // paint for the black disc under the button
    private Paint m_PaintButton;                      // paint for the button at the center

    private int m_IntColor;                             // smooth button internal color
    private int m_ExtColor;                             // smooth button external color

    protected float m_XCenter;                          // center of the button
    protected float m_YCenter;                          // center of the button
    protected float m_Radius;                           // radius of the button
    protected float m_Diameter;                         // diameter of the button

    protected boolean m_FlagVisible=true;               // is the button visible?

//*******************************************************
// Constructors

    public C_ShadedButton(float xCenter,float yCenter, float diameter, int ExtRimColor, int IntRimColor){


        super();

    // store circle parameters

        m_XCenter=xCenter;
        m_YCenter=yCenter;
        m_Diameter=diameter;
        m_Radius=diameter/2.0f;

        m_ExtColor=ExtRimColor;
        m_IntColor=IntRimColor;

    // set paint for the crown of the circle
        m_PaintCrown = new Paint();
        m_PaintCrown.setAntiAlias(true);               // make it look a little bit better...
        m_PaintCrown.setStyle(Paint.Style.FILL);          // fill the circle with color

        // With null positions the four colors are spread evenly at 0, r/3, 2r/3 and r from the
        // gradient centre. CLAMP keeps black beyond r, which covers the far side of the circle, up
        // to about 1.47r from the highlight.
        int crowncolors[] = new int[]{0xffffffff,0xff444444,0xff000000,0xff000000};                                     // the crown goes from white to dark grey and black

        // Coordinates are relative to the button centre because draw() translates to (m_XCenter,
        // m_YCenter) first. The highlight sits at (r/3, -r/3), up and to the right.
        m_PaintCrown.setShader(new RadialGradient(m_Radius/3.0f,-m_Radius/3.0f,m_Radius,crowncolors,null,Shader.TileMode.CLAMP));

    // set paint for the stroke ( border ) of the circle
        m_PaintStroke= new Paint();
        m_PaintStroke.setAntiAlias(true);               // make it look a little bit better...
        m_PaintStroke.setStyle(Paint.Style.STROKE);           // use a stroke
        m_PaintStroke.setColor(0xff444444);                         // the stroke is dark grey
        m_PaintStroke.setStrokeWidth(2);

    // set paint for the center
        m_PaintBlack=new Paint();
        m_PaintBlack.setAntiAlias(true);
        m_PaintBlack.setStyle(Paint.Style.FILL);
        m_PaintBlack.setColor(0xff000000);

    // set paint for the button
        m_PaintButton= new Paint();
        m_PaintButton.setAntiAlias(true);               // make it look a little bit better...
        m_PaintButton.setStyle(Paint.Style.FILL);          // fill the circle with color

        // Subtracting 0x20000000 lowers only the alpha byte of the outer color, e.g. 0xFF0000FF
        // becomes 0xDF0000FF. This holds only while that color's alpha is at least 0x20.
        int buttoncolors[] = new int[]{m_IntColor,m_ExtColor,m_ExtColor,m_ExtColor-0x20000000};                                     // the button is shaded with selected colors

        m_PaintButton.setShader(new RadialGradient(m_Radius/3.0f,-m_Radius/3.0f,m_Radius,buttoncolors,null,Shader.TileMode.CLAMP));


    }

//*******************************************************
// draw
//
// Draws the whole Circle
//*******************************************************

    public void draw(Canvas canvas){

        canvas.save();
        canvas.translate(m_XCenter,m_YCenter);

    // draw environment...
        canvas.drawCircle(0,0,m_Radius,m_PaintCrown);
        canvas.drawCircle(0,0,m_Radius,m_PaintStroke);
        // The opaque black disc goes under the button, so a translucent button color darkens
        // instead of letting the crown gradient show through. Both discs use 0.85 of the radius,
        // leaving the outer 15% for the crown ring.
        canvas.drawCircle(0,0,m_Radius*0.85f,m_PaintBlack);

        canvas.drawCircle(0,0,m_Radius*0.85f,m_PaintButton);

        canvas.restore();

    }

//*******************************************************
// position in the screen
//
// Return true if the point passed is within the button focus
//*******************************************************
    public boolean touched(MotionEvent event){
        float x,y;

        // A hidden button never reports a touch.
        if(!m_FlagVisible) return false;

        x=event.getX();
        y=event.getY();
        // The test is against the bounding square with inclusive edges, so taps in the corners
        // just outside the circle also count. Event coordinates must be in the same space the
        // button was drawn in.
        if(x<m_XCenter-m_Radius) return false;
        if(x>m_XCenter+m_Radius) return false;
        if(y<m_YCenter-m_Radius) return false;
        if(y>m_YCenter+m_Radius) return false;
        return true;
    }

//**********************************************************************
// setVisible
//
// Flag the button as Visible or not
///**********************************************************************
    public void setVisible( boolean FlagVisible){

        m_FlagVisible=FlagVisible;
    }

//**********************************************************************
// getVisible
//
// Return true if the button is visible
///**********************************************************************
    public boolean getVisible(){

        return m_FlagVisible;

    }
}
