package luciano.Roby.DashboardClosedTrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

//*************************************************************************************************

/**
 * A class to display a string on a row of 7 segment digits.
 * Digits, space and underscore are drawn with their own shape; any other character is shown as a hyphen.
 * A '.' following a character lights the lower point of that digit, a ':' lights both points.
 *
 */



public class C_7SegmentsString {

//*************************************************************************************************
// Class constants
//*************************************************************************************************
    private static final float k_NoScaleDigitHeight=922.0f;
    /**
     * Unscaled digit box. The bottom segment reaches y=863+59=922, so scaling by m_TextHeight/922
     * makes a lit digit exactly the requested height. 710 is the step between digits and leaves
     * room for the point column at x=614±55.
     */
    private static final float k_NoScaleDigitWidth=710.0f;

//*************************************************************************************************
// attributes
//*************************************************************************************************

    private float m_XLeft;                               // current x coordinate of the left side of the string during drawing
    private float m_YTop;                              // current y coordinate of the top side of the string during drawing

    /**
     * One C_Digit per display position. The array length is the most characters drawText will
     * show, not counting a '.' or ':' merged into the position before it.
     */
    private C_Digit m_Digits[];                         // the array of digits to be displayed

    private Paint m_PaintOnSegments;            // paint for 7 segment when on
    private Paint m_PaintOffSegments;           // paint for 7 segment when off


    private int m_OnColor;                                  // color assigned to segments when on
    private int m_OffColor;                               // color assigned to segments when off

    private Context m_Context;

    private float m_TextHeight;
    private float m_TextWidth;
    private float m_ScaleRatio;

    private boolean m_FlagEditMode=false;

//**********************************************************************
// Constructor
///**********************************************************************

        public C_7SegmentsString(int iSize, boolean FlagEditMode){
            super();

            m_FlagEditMode=FlagEditMode;                  // this flag tells if the text is displayed in the edit screen

            m_OnColor=0xffff0000;                                   // default color is red
            // Adding to the alpha byte overflows the int: 0xFFFF0000 + 0x2F000000 wraps to
            // 0x2EFF0000, the same red at alpha 0x2E, so unlit segments show as faint ghosts.
            m_OffColor=m_OnColor+0x2F000000;

            m_Digits=new C_Digit[iSize];                    // instantiate space for the digits
            for( int i=0; i<iSize;i++){
                m_Digits[i]= new C_Digit();
            }

            // set paints with the correct color
            m_PaintOnSegments=new Paint();
            m_PaintOnSegments.setAntiAlias(true);
            m_PaintOnSegments.setStyle(Paint.Style.FILL);
            m_PaintOnSegments.setColor(m_OnColor);

            m_PaintOffSegments=new Paint();
            m_PaintOffSegments.setAntiAlias(true);
            m_PaintOffSegments.setStyle(Paint.Style.FILL);
            m_PaintOffSegments.setColor(m_OffColor);
        }

//**********************************************************************
// setOnColor
//
// Sets the color of the segments when ON
///**********************************************************************
        public void setOnColor(int color){
            // The off color keeps its own value; it is not derived again from the new on color.
            m_OnColor=color;

            // A fresh Paint replaces the old one. C_Digit reads m_PaintOnSegments at draw time, so
            // the new color shows on the next drawText.
            m_PaintOnSegments=new Paint();
            m_PaintOnSegments.setAntiAlias(true);
            m_PaintOnSegments.setStyle(Paint.Style.FILL);
            m_PaintOnSegments.setColor(m_OnColor);

        }

//**********************************************************************
// setOffColor
//
// Sets the color of the segments when OFF
///**********************************************************************
   public void setOffColor(int color){
            m_OffColor=color;

        m_PaintOffSegments=new Paint();
        m_PaintOffSegments.setAntiAlias(true);
        m_PaintOffSegments.setStyle(Paint.Style.FILL);
        m_PaintOffSegments.setColor(m_OffColor);

       }

//**********************************************************************
// setPosition
//
// Sets the position for the next string to be displayed
///**********************************************************************
    public void setPosition(float XLeft, float YTop){
        // Canvas units, applied before scaling, so the position is not multiplied by m_ScaleRatio.
        m_XLeft=XLeft;
        m_YTop=YTop;
    }

//**********************************************************************
// setTextSize
//
// Sets the scale factor to be applied to the digit to reach the desired text height
///**********************************************************************

    public void setTextSize(float height) {
         m_TextHeight = height;
         m_TextWidth = 0.5795f * m_TextHeight;
         // Example: a height of 92.2 gives a ratio of 0.1, so each digit advances 71 canvas units
         // and the 62 offset in drawText becomes 6.2. Until this is called the ratio is 0 and
         // drawText draws everything at zero size.
         m_ScaleRatio = m_TextHeight / k_NoScaleDigitHeight;
    }

//**********************************************************************
// drawText
//
// Displays the char string passed as parameter
///**********************************************************************
    public void drawText(Canvas canvas, String text){
        boolean FlagColon=false;
        boolean FlagDot = false;
        char DigitChar;

        // j counts display positions and i counts characters. They drift apart by one for each '.'
        // or ':' absorbed into the previous character.
        int j=0;
        char vChar[]=text.toCharArray();
        // The saved matrix is restored at the end, so the caller's canvas transform is unchanged
        // after the call.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Order matters: translating before scaling keeps m_XLeft/m_YTop in canvas units, while
        // every later translate (62, 710) is in unscaled digit units.
        canvas.translate(m_XLeft,m_YTop);
        canvas.scale(m_ScaleRatio,m_ScaleRatio);
        // Shifts the digits right and down by 62 unscaled units, so the lit digit starts
        // 62*m_ScaleRatio away from the set position on both axes.
        canvas.translate(62.0F,62.0F);
        for(int i=0; i<vChar.length; i++){
            C_Digit Digit= m_Digits[j];
            DigitChar=vChar[i];

            // A '.' or ':' right after a character is consumed here (i++) and only lights the
            // points of that character; it never takes a position of its own. Example: "12.5:"
            // uses three positions: '1', '2' with the lower point, '5' with both points. A '.' or
            // ':' not absorbed this way, such as the first character or the second of "..",
            // reaches C_Digit.draw and shows as a hyphen.
            if((i< vChar.length-1) && (vChar[i+1]=='.')){ // is there a dot next to a digit?
                FlagDot=true;
                FlagColon=false;
                i++;
            }
            else                                                    // is there a colon next to a digit?
                if((i<vChar.length-1) && ((vChar[i+1]==':'))){
                    FlagColon=true;
                    FlagDot=false;
                    i++;
                }
                else{                                               // no dot and no colon
                    FlagDot=false;
                    FlagColon=false;
                }

            Digit.draw(canvas,DigitChar,FlagDot,FlagColon);
            canvas.translate(k_NoScaleDigitWidth,0);
            j++;
            // Text longer than the digit row is cut off here. Shorter text leaves the remaining
            // positions undrawn, not blanked, and empty text draws nothing.
            if(j== m_Digits.length) break;

        }
        canvas.restore();
    }

//**********************************************************************
// drawBackground
//
// Draws nothing
///**********************************************************************

    public void drawBackground(Canvas canvas){
    }

//*************************************************************************************************
// Class C_Digit
//
// A class to draw a single digit
//*************************************************************************************************

    private class C_Digit{

        /**
         * One Path serves all seven segments, drawn straight or rotated. It is 404 units long,
         * pointed at both ends, 118 thick at the shoulders (x=62..342) and about 96 at the middle,
         * because the cubic edges bow inward to y=±48.
         */
        private Path m_PathSegment;                 // shape of a single segment

        //**********************************************************************
        // Constructor
        ///**********************************************************************
        public C_Digit(){
            super();
            m_PathSegment= new Path();
            // Starts at the left tip (0,0) on the axis of symmetry, so rotating by 90 degrees
            // about the origin keeps that tip on the translate point.
            m_PathSegment.moveTo(0,0);
            m_PathSegment.lineTo(62.0f,-59.0f);
            m_PathSegment.cubicTo(62.0f,-59.0f,202.0f,-30.0f,342.0f,-59.0f);
            m_PathSegment.lineTo(342.0f,-59.0f);
            m_PathSegment.lineTo(404.0f,0);
            m_PathSegment.lineTo(342.0f,59.0f);
            m_PathSegment.cubicTo(342.0f,59.0f,202.0f,30.0f,62.0f,59.0f);
            m_PathSegment.lineTo(62.0f,59.0f);
            m_PathSegment.lineTo(0,0);

        }



        //**********************************************************************
        // draw
        //
        // Draw a single digit at the current position
        //**********************************************************************
        public void draw(Canvas canvas ,char cDigit, boolean FlagDot, boolean FlagColon ){


            // Draw the appropriate digit
            switch(cDigit){
                // Segment numbering: 0 top, 1 upper right, 2 middle, 3 upper left, 4 lower right,
                // 5 bottom, 6 lower left. Every shape paints all seven segments, unlit ones with
                // the off paint, so each position is fully repainted.
                case '0': draw0(canvas); break;      // 0
                case '1': draw1(canvas); break;      // 1
                case '2': draw2(canvas); break;      // 2
                case '3': draw3(canvas); break;      // 3
                case '4': draw4(canvas); break;      // 4
                case '5': draw5(canvas); break;      // 5
                case '6': draw6(canvas); break;      // 6
                case '7': draw7(canvas); break;      // 7
                case '8': draw8(canvas); break;      // 8
                case '9': draw9(canvas); break;      // 9
                case '_': drawUnderscore(canvas); break;        // _ ( underscore)
                case ' ': drawSpace(canvas); break;            // space (all segments off)
                default: drawHyphen(canvas);        // Hyphen ( - ) represents every other character ( letters, >, ^.... )
            }

            // Draw the dot / colon if any
            if (FlagDot)
                drawDot(canvas);
            else
                 if (FlagColon)
                     drawColon(canvas);
                else
                     drawNoDot(canvas);


        }

        //**********************************************************************
        // drawSpace
        //
        // Draws a blank digit ( all segments off )
        //**********************************************************************

        private void drawSpace(Canvas canvas){

             drawSegment0(canvas,m_PaintOffSegments);
             drawSegment1(canvas,m_PaintOffSegments);
             drawSegment2(canvas,m_PaintOffSegments);
             drawSegment3(canvas,m_PaintOffSegments);
             drawSegment4(canvas,m_PaintOffSegments);
             drawSegment5(canvas,m_PaintOffSegments);
             drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // drawUnderscore
        //
        // Draws an underscore ( bottom segment only )
        //**********************************************************************

        private void drawUnderscore(Canvas canvas){

            drawSegment0(canvas,m_PaintOffSegments);
            drawSegment1(canvas,m_PaintOffSegments);
            drawSegment2(canvas,m_PaintOffSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOffSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOffSegments);
        }

        //**********************************************************************
        // drawHyphen
        //
        // Draws a hyphen ( middle segment only )
        //**********************************************************************

        private void drawHyphen(Canvas canvas ){

            drawSegment0(canvas,m_PaintOffSegments);
            drawSegment1(canvas,m_PaintOffSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOffSegments);
            drawSegment5(canvas,m_PaintOffSegments);
            drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // draw0
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw0(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOffSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOnSegments);

        }

        //**********************************************************************
        // draw1
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw1(Canvas canvas){

            drawSegment0(canvas,m_PaintOffSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOffSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOffSegments);
            drawSegment6(canvas,m_PaintOffSegments);
        }

        //**********************************************************************
        // draw2
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw2(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOffSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOnSegments);

        }

        //**********************************************************************
        // draw3
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw3(Canvas canvas){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOffSegments);
        }

        //**********************************************************************
        // draw4
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw4(Canvas canvas){
            drawSegment0(canvas,m_PaintOffSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOffSegments);
            drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // draw5
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw5(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOffSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // draw6
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw6(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOffSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOnSegments);

        }

        //**********************************************************************
        // draw7
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw7(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOffSegments);
            drawSegment3(canvas,m_PaintOffSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOffSegments);
            drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // draw8
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw8(Canvas canvas){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOnSegments);
        }

        //**********************************************************************
        // draw9
        //
        // Draws a single digit with segments... to be used for numbers
        //**********************************************************************

        private void draw9(Canvas canvas ){

            drawSegment0(canvas,m_PaintOnSegments);
            drawSegment1(canvas,m_PaintOnSegments);
            drawSegment2(canvas,m_PaintOnSegments);
            drawSegment3(canvas,m_PaintOnSegments);
            drawSegment4(canvas,m_PaintOnSegments);
            drawSegment5(canvas,m_PaintOnSegments);
            drawSegment6(canvas,m_PaintOffSegments);

        }

        //**********************************************************************
        // drawSegment0
        //
        // Draw segment 0, the top horizontal one,in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment0(Canvas canvas,Paint pPaint){

          canvas.save();
          // Horizontal segments start at x=59 and lie at y=59, 461 and 863, 402 apart. Vertical
          // ones hang from x=59 or x=461, so the pointed ends of neighbouring segments meet at the
          // corners of the digit.
          canvas.translate(59.0F,59.0F);
          canvas.drawPath(m_PathSegment,pPaint);
          canvas.restore();
        }

        //**********************************************************************
        // drawSegment1
        //
        // Draw segment 1 ( top right vertical one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment1(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(461.0F,59.0F);
            // rotate(90) turns the path to run downward from the translate point, so this segment
            // covers y=59..463, centred on x=461.
            canvas.rotate(90);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();

        }

        //**********************************************************************
        // drawSegment2
        //
        // Draw segment 2 ( middle horizontal one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment2(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(59.0F,461.0F);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();
        }

        //**********************************************************************
        // drawSegment3
        //
        // Draw segment 3 ( top left vertical one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment3(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(59.0F,59.0F);
            canvas.rotate(90);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();
        }

        //**********************************************************************
        // drawSegment4
        //
        // Draw segment 4 ( bottom right vertical one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment4(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(461.0F,461.0F);
            canvas.rotate(90);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();

        }

        //**********************************************************************
        // drawSegment5
        //
        // Draw segment 5 ( bottom horizontal one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment5(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(59.0F,863.0F);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();

        }

        //**********************************************************************
        // drawSegment6
        //
        // Draw segment 6 ( bottom left vertical one ), in the position where it is to be drawn
        //**********************************************************************

        private void drawSegment6(Canvas canvas,Paint pPaint){

            canvas.save();
            canvas.translate(59.0F,461.0F);
            canvas.rotate(90);
            canvas.drawPath(m_PathSegment,pPaint);
            canvas.restore();
        }

        //**********************************************************************
        // drawNoDot
        //
        // Draws both points off
        //**********************************************************************

        private void drawNoDot(Canvas canvas ){
            // Point column at x=614 (559..669 with radius 55), right of the segments and inside
            // the 710 step. The lower point lines up with the bottom segment at y=863 and the
            // upper one with the middle segment at y=461. Unlit points are always painted with the
            // off color.
            canvas.drawCircle(614.0F,863.0F,55.0F,m_PaintOffSegments);        // first point
            canvas.drawCircle(614.0F,461.0F,55.0F,m_PaintOffSegments);         // second point
        }

        //**********************************************************************
        // drawDot
        //
        // Draws the period sign for decimal division
        //**********************************************************************

        private void drawDot(Canvas canvas){

            canvas.drawCircle(614.0F,863.0F,55.0F,m_PaintOnSegments);         // first point
            canvas.drawCircle(614.0F,461.0F,55.0F,m_PaintOffSegments);          // second point ( off )

        }

        //**********************************************************************
        // drawColon
        //
        // Draws both points on, used for ':'
        //**********************************************************************

        private void drawColon(Canvas canvas ){


            canvas.drawCircle(614.0F,863.0F,55.0F,m_PaintOnSegments);            // first point
            canvas.drawCircle(614.0F,461.0F,55.0F,m_PaintOnSegments);       // second point ( on also )

           }

    }
}
