/*
 * Draws a dashboard for an open-track session: a left panel with distance, duration and an alarm
 * bar, a right panel with current, average and maximum speed or heart rate, round shaded control
 * buttons, and a map revealed by sliding the panels apart. Layout is computed once in
 * onSizeChanged on a grid of one tenth of the width and height. The static parts go into a cached
 * bitmap that onDraw rebuilds only when m_FlagRedrawAll is set. Outside code pushes preformatted
 * strings through the setters, changes button states through readyForStart, start, pause, resume
 * and stop, and reads m_ButtonPressed after each touch. init runs from every constructor before
 * onSizeChanged, whose layout reads the persistent info that init fetches.
 */
package luciano.Roby.DashboardOpenTrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.DashboardClosedTrack.C_7SegmentsString;
import luciano.Roby.DashboardClosedTrack.C_ShadedButton;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

import zenbevio.roby.luciano.laptrackerlibrary.Views.ViewDashboardBase;

public class ViewDashboardOpenTrack extends ViewDashboardBase {
    /**
     * Codes that onTouchEvent stores in m_ButtonPressed on each ACTION_DOWN. k_Grip marks a touch
     * in the band between the two panels, and k_ButtonNotReady covers both not-ready buttons.
     */
    final static public int k_ButtonNone=0;
    final static public int k_ButtonStart=1;
    final static public int k_ButtonPause=2;
    final static public int k_ButtonStop=3;
    final static public int k_ButtonNotReady=4;
    final static public int k_Grip=5;
    final static public int k_ButtonShowHeartRate=6;
    final static public int k_ButtonShowSpeed=7;
    //==============================================================================================

    public int m_ButtonPressed=k_ButtonNone;

    /**
     * Kept from init to load resource strings for captions and to build the map.
     */
    private Context m_Context;

    /**
     * Both come from static fields of ActivityMainPNGs_2 in init. The persistent info picks the
     * alarm bar kind and whether the heart-rate button shows, and the localizer supplies the unit
     * labels in captions.
     */
    private C_PersistentInfo m_PersistentInfo;
    private C_Localizer m_Localizer;
    /**
     * Stays null in edit mode, where every use of it is skipped.
     */
    private C_AlarmBar m_AlarmBar;
    private C_Map m_Map;

    private C_ShadedButton m_ButtonStart;
    private C_ShadedButton m_ButtonPause;
    private C_ShadedButton m_ButtonStop;
    private C_ShadedButton m_ButtonStopNotReady;
    private C_ShadedButton m_ButtonStartNotReady;
    private C_ShadedButton m_ButtonShowHeartRate;
    private C_ShadedButton m_ButtonShowSpeed;

    /**
     * The three right-hand displays show the speed strings, or the heart-rate strings in the same
     * places while m_FlagShowHeartRate is set.
     */
    private C_7SegmentsString m_7SegmentsCurrentSpeed;
    private C_7SegmentsString m_7SegmentsAverageSpeed;
    private C_7SegmentsString m_7SegmentMaxSpeed;

    private C_7SegmentsString m_7SegmentsDistance;
    private C_7SegmentsString m_7SegmentsDuration;

    private Paint m_PaintBackgroundLeft;
    private Paint m_PaintBackgroundRight;
    private Paint m_PaintFrozenBackground;
    private Paint m_PaintGrip;
    private Paint m_PaintCaptions;

    /**
     * The left panel runs from one unit left of the screen to 5.6 units, and the right panel from
     * 5.8 units to one unit past the right edge. Their outer rounded corners therefore fall
     * off-screen and only the inner corners show.
     */
    private RectF m_RectangleBackgroundLeft;
    private RectF m_RectangleBackgroundRight;
    private RectF m_RectangleBackground;

    /**
     * Set by every state change and animation frame. onDraw then regenerates
     * m_BitmapFrozenBackground before using it and clears the flag.
     */
    private boolean m_FlagRedrawAll;

    /**
     * Preformatted text drawn as-is by the seven-segment displays; init fills it with dash
     * placeholders.
     */
    private String m_StringDistance;
    private String m_StringDuration;

    private String m_StringSpeed;
    private String m_StringMaxSpeed;
    private String m_StringAverageSpeed;

    private String m_StringHeartRate;
    private String m_StringAverageHeartRate;
    private String m_StringMaxHeartRate;

    private float m_Width;
    private float m_Height;
    /**
     * Layout grid of one tenth of the width and of the height, set in onSizeChanged. Every
     * position and size in the layout is a multiple of these.
     */
    private float m_XUnit;
    private float m_YUnit;

    /**
     * Horizontal shifts applied to the left and right panels, both background and foreground,
     * animated by showMap and hideMap. Zero leaves the panels in place.
     */
    private float m_OffsetLeftSide=0;
    private float m_OffsetRightSide=0;

    /**
     * Cache of everything drawBackground paints, sized to the view.
     */
    private Bitmap m_BitmapFrozenBackground=null;

    /**
     * Turns true only when showMap's animation ends and is cleared at the start of hideMap. It
     * gates both map drawing calls.
     */
    private boolean m_FlagShowMap=false;

    /**
     * Makes onSizeChanged a one-time layout, so later size changes keep the first geometry.
     */
    private boolean m_FlagOnSizeChangedDone=false;

    private final String k_Tag="lapTracker";

    //==============================================================================================
    public ViewDashboardOpenTrack(Context context) {
        // Each constructor runs init after the superclass, so the fields are ready before the
        // first onSizeChanged.
        super(context);
        init(context);
    }
    //==============================================================================================
    public ViewDashboardOpenTrack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    //==============================================================================================
    public ViewDashboardOpenTrack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    //==============================================================================================
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        if (m_FlagOnSizeChangedDone)
            return;

        Log.i(k_Tag, "ViewDashboardOpenTrack.onSizeChanged ()");

        m_Width=w;
        m_Height=h;

        // Worked example: a 1000 by 505 view gives m_XUnit 100. Because h/10 is integer division
        // before widening to float, m_YUnit is 50 rather than 50.5.
        m_XUnit=m_Width/10f;
        m_YUnit=h/10;
        int Colors[];

        m_PaintGrip =new Paint();
        m_PaintGrip.setFlags(Paint.ANTI_ALIAS_FLAG);
        Colors =new int[]{0xffffffff,0x5f000000|0x0000ffff,0x3f000000|0x00006aa4};
        // The gradient is defined in the local coordinates of each grip dot, which drawGrip
        // translates to before drawing at the origin. Every dot therefore gets the same highlight,
        // offset up and right of its center.
        RadialGradient RadialGradientGrip=new RadialGradient(m_XUnit /12,-m_XUnit /12, m_XUnit /5,Colors,null, Shader.TileMode.CLAMP);
        m_PaintGrip.setShader(RadialGradientGrip);

        m_PaintBackgroundRight =new Paint();
        m_PaintBackgroundRight.setFlags(Paint.ANTI_ALIAS_FLAG);
        Colors =new int[]{0x7f000000|0x0000ffff,0x3f000000|0x00006aa4,0x3f000000|0x00006aa4,0x1f000000|0x00006aa4};
        // Each gradient spans its panel's horizontal range (5.7 units to the width on the right,
        // -1 to 7 units on the left) and drops two Y units along its axis. CLAMP holds the end
        // colors beyond those points.
        LinearGradient LinearGradientRight=new LinearGradient(m_XUnit*5.7f,0, m_Width,m_YUnit*2,Colors,null, Shader.TileMode.CLAMP);
        m_PaintBackgroundRight.setShader(LinearGradientRight);

        m_PaintBackgroundLeft =new Paint();
        m_PaintBackgroundLeft.setFlags(Paint.ANTI_ALIAS_FLAG);
        Colors =new int[]{0xff000000,0x0f000000|0x00006aa4,0x1f000000|0x00006aa4,0x2f000000|0x00006aa4,0x3f000000|0x00006aa4,0x7f000000|0x0000ffff};
        LinearGradient LinearGradientLeft=new LinearGradient(-m_XUnit,0, m_XUnit *7,m_YUnit*2,Colors,null, Shader.TileMode.CLAMP);
        m_PaintBackgroundLeft.setShader(LinearGradientLeft);

        m_RectangleBackgroundRight =new RectF(m_XUnit*5.8f,0, m_XUnit +m_Width,m_Height);
        m_RectangleBackgroundLeft =new RectF(-m_XUnit,0, m_XUnit *5.6f,m_Height);
        m_RectangleBackground=new RectF(0,0, m_Width,m_Height);

        // The map covers the whole view but shows only while the panels are slid aside.
        m_Map= new C_Map(m_Context,0,0,m_Width,h);

        m_PaintCaptions=new Paint();
        m_PaintCaptions.setAntiAlias(true);
        m_PaintCaptions.setColor(0x6f000000|0x00ffffff);
        m_PaintCaptions.setTextAlign(Paint.Align.LEFT);
        // Captions scale with the width unit: an m_XUnit of 100 gives 33.3-pixel text.
        m_PaintCaptions.setTextSize(m_XUnit /3f);

        // The right column, top to bottom, is average at 0.6 Y units, max at 4.7 with smaller
        // text, and current at 6.6. All start at x 6.3 units, just right of the rotated captions
        // at 6.2.
        m_7SegmentsAverageSpeed=new C_7SegmentsString(3,false);
        m_7SegmentsAverageSpeed.setOffColor(0x0f000000|0x00ffffff);
        m_7SegmentsAverageSpeed.setOnColor(0xff000000|0x00ffffff);
        m_7SegmentsAverageSpeed.setPosition(m_XUnit*6.3f, m_YUnit *0.6f);
        m_7SegmentsAverageSpeed.setTextSize(m_YUnit *3.2f);

        m_7SegmentMaxSpeed=new C_7SegmentsString(4,false);
        m_7SegmentMaxSpeed.setOffColor(0x0f000000|0x00ffffff);
        m_7SegmentMaxSpeed.setOnColor(0xff000000|0x00ffffff);
        m_7SegmentMaxSpeed.setPosition(m_XUnit*6.3f, m_YUnit *4.7f);
        m_7SegmentMaxSpeed.setTextSize(m_YUnit *1.4f);

        m_7SegmentsCurrentSpeed =new C_7SegmentsString(3,false);
        m_7SegmentsCurrentSpeed.setOffColor(0x0f000000|0x00ffffff);
        m_7SegmentsCurrentSpeed.setOnColor(0xff000000|0x00ffffff);
        m_7SegmentsCurrentSpeed.setPosition(m_XUnit*6.3f, m_YUnit *6.6f);
        m_7SegmentsCurrentSpeed.setTextSize(m_YUnit *3.2f);

        // Left column: distance near the top and duration near the bottom, both at x 1.3 units.
        m_7SegmentsDistance=new C_7SegmentsString(6,false);
        m_7SegmentsDistance.setOffColor(0x0f000000|0x00ffffff);
        m_7SegmentsDistance.setOnColor(0xff000000|0x00ffffff);
        m_7SegmentsDistance.setPosition(m_XUnit*1.3f, m_YUnit *0.1f);
        m_7SegmentsDistance.setTextSize(m_YUnit *1.6f);

        m_7SegmentsDuration=new C_7SegmentsString(7,false);
        m_7SegmentsDuration.setOffColor(0x0f000000|0x00ffffff);
        m_7SegmentsDuration.setOnColor(0xff000000|0x00ffffff);
        m_7SegmentsDuration.setPosition(m_XUnit*1.3f, m_YUnit *8.1f);
        m_7SegmentsDuration.setTextSize(m_YUnit *1.6f);

        // Alarm types: 0 none, 1 time, 2 distance, 3 speed
        if (!isInEditMode())
            if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeNone){
                // In edit mode none of these branches runs and m_AlarmBar stays null. With no
                // alarm, a bar is still built but hidden, so setAlarmValue and the drawing code
                // have an object to call.
                m_AlarmBar =new C_AlarmBar(m_XUnit,m_YUnit *4.5f,m_XUnit *5.5f,m_YUnit *5.5f,100);
                m_AlarmBar.setVisible(false);
            }
            else if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeDistance){
                m_AlarmBar =new C_AlarmBar(m_XUnit,m_YUnit *4.5f,m_XUnit *5.5f,m_YUnit *5.5f,m_PersistentInfo.m_AlarmValueDistance);
                // Distance and speed bars start at half their configured value and time at zero.
                // All bars sit at the same spot between the two left-hand seven-segment rows.
                m_AlarmBar.setValue(m_PersistentInfo.m_AlarmValueDistance/2);
            }
            else if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeTime){
                m_AlarmBar =new C_AlarmBar(m_XUnit,m_YUnit *4.5f,m_XUnit *5.5f,m_YUnit *5.5f,m_PersistentInfo.m_AlarmValueTime);
                m_AlarmBar.setValue(0);
            }
            else if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeSpeed){
                // Speed uses the symmetrical bar, which also receives the speed tolerance.
                m_AlarmBar=new C_AlarmBarSymmetrical(m_XUnit,m_YUnit *4.5f,m_XUnit *5.5f,m_YUnit *5.5f,m_PersistentInfo.m_AlarmValueSpeed,m_PersistentInfo.m_AlarmValueSpeedTolerance);
                m_AlarmBar.setValue(m_PersistentInfo.m_AlarmValueSpeed/2);
            }

        // Buttons scale with height. For 440 px the base is 200 and x is 25, with the top pair at
        // y 100 and the bottom pair at y 340. Stop and stop-not-ready share the top spot; start,
        // pause and start-not-ready share the bottom one, and visibility decides which shows.
        float BaseButtonDimension= m_Height /2.2f;
        float XStart= BaseButtonDimension/8;
        float YStart=BaseButtonDimension/2f;
        m_ButtonStop =new C_ShadedButtonStop(XStart, YStart, BaseButtonDimension);
        m_ButtonPause =new C_ShadedButtonPause(XStart,m_Height-YStart, BaseButtonDimension);
        m_ButtonPause.setVisible(false);
        m_ButtonStart =new C_ShadedButtonStart(XStart,m_Height-YStart, BaseButtonDimension);
        m_ButtonStart.setVisible(false);
        m_ButtonStopNotReady =new C_ShadedButtonNotReady(XStart, YStart, BaseButtonDimension);
        m_ButtonStopNotReady.setVisible(false);
        // Start-not-ready is the only bottom button left visible. The dashboard therefore opens
        // with stop and a not-ready start until readyForStart swaps them.
        m_ButtonStartNotReady =new C_ShadedButtonNotReady(XStart,m_Height-YStart, BaseButtonDimension);

        // The two toggle buttons share one spot at the right edge, and showHeartRate and showSpeed
        // keep just one of them visible. The heart-rate toggle starts visible only when heart rate
        // is enabled in persistent info.
        m_ButtonShowHeartRate=new C_ShadedButtonShowHeartRate(m_Width*.98f,m_Height*.53f,m_Height*.32f);
        m_ButtonShowHeartRate.setVisible(m_PersistentInfo.m_FlagEnableHeartRate);
        m_ButtonShowSpeed=new C_ShadedButtonShowSpeed(m_Width*.98f,m_Height*.53f,m_Height*.32f);
        m_ButtonShowSpeed.setVisible(false);

        // Recycles any earlier cache before allocating the new one; on first layout it is null.
        if (m_BitmapFrozenBackground!=null)
            m_BitmapFrozenBackground.recycle();

        m_BitmapFrozenBackground=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas BackgroundCanvas=new Canvas(m_BitmapFrozenBackground);
        drawBackground(BackgroundCanvas);

        m_FlagOnSizeChangedDone=true;
    }
    //==============================================================================================
    protected void onDraw(Canvas canvas) {

        // Buttons are created only in onSizeChanged, so drawing waits until layout has run.
        if(m_ButtonPause==null)
            return;

        // The rebuild uses the stored size, which matches the first layout because onSizeChanged
        // lays out only once.
        if (m_FlagRedrawAll){
            if (m_BitmapFrozenBackground!=null)
                m_BitmapFrozenBackground.recycle();

            m_BitmapFrozenBackground=Bitmap.createBitmap((int)m_Width,(int)m_Height, Bitmap.Config.ARGB_8888);
            Canvas BackgroundCanvas=new Canvas(m_BitmapFrozenBackground);
            drawBackground(BackgroundCanvas);

            m_FlagRedrawAll=false;
        }
        // Draw order matters: cached backgrounds first, then the map over them, then the shifted
        // foreground values, then the unshifted buttons on top.
        canvas.drawBitmap(m_BitmapFrozenBackground,0,0,m_PaintFrozenBackground);

        if (m_FlagShowMap)
            m_Map.draw(canvas);

        // save and restore keep each panel's translation from leaking into the other panel and the
        // buttons.
        canvas.save();
        canvas.translate(m_OffsetLeftSide,0);
        drawForegroundLeft(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(m_OffsetRightSide,0);
        drawForegroundRight(canvas);
        canvas.restore();

        m_ButtonPause.draw(canvas);
        m_ButtonStart.draw(canvas);
        m_ButtonStop.draw(canvas);
        m_ButtonStopNotReady.draw(canvas);
        m_ButtonStartNotReady.draw(canvas);

        m_ButtonShowHeartRate.draw(canvas);
        m_ButtonShowSpeed.draw(canvas);
    }
    //==============================================================================================
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size each spec offers, ignoring its mode, so the view fills the space it
        // is given.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }
    //==============================================================================================
    public void setDistance(String DistanceString){
        // The string setters only store text and never call invalidate. Values appear on the next
        // redraw requested elsewhere.
        m_StringDistance=DistanceString;
    }
    //==============================================================================================
    public void setDuration(int Duration){
    }
    //==============================================================================================
    public void setDuration(String DurationString){
        m_StringDuration=DurationString;
    }
    //==============================================================================================
    public void setSpeed(float Speed){
    }
    //==============================================================================================
    public void setSpeed(String SpeedString){
        m_StringSpeed=SpeedString;
    }
    //==============================================================================================
    public void setAverageSpeed(String AverageSpeedString){
        m_StringAverageSpeed=AverageSpeedString;
    }
    //==============================================================================================
    public void setMaxSpeed(String MaxSpeedString){
        m_StringMaxSpeed=MaxSpeedString;
    }
    //==============================================================================================
    public void setSpeedColor(int Color){
        // The off segments get the color plus 0x10000000, which raises the top (alpha) byte by
        // 0x10. A top byte of 0xF0 or more carries out of the int and wraps. The change shows on
        // the next draw.
        m_7SegmentsCurrentSpeed.setOnColor(Color);
        m_7SegmentsCurrentSpeed.setOffColor(Color+0x10000000);
    }
    //==============================================================================================
    public void setIdleSpeed(float IdleSpeed){
    }
    //==============================================================================================
    public void setLapTime(int LapTime){
    }
    //==============================================================================================
    public void setHeartRate(String HeartRateString){
        m_StringHeartRate=HeartRateString;
    }
    public void setMaxHeartRate(String MaxHeartRateString){
        m_StringMaxHeartRate=MaxHeartRateString;
    }
    public void setAverageHeartRate(String AverageHeartRateString){
        m_StringAverageHeartRate=AverageHeartRateString;
    }
    //==============================================================================================
    public void setHeartRate(int HeartRate){
    }
    //==============================================================================================
    public void addTrace(double X, double Y){
        // Both overloads forward the point to the map; readyForStart and start reset the collected
        // trace.
        m_Map.addPoint(X,Y);
    }
    //==============================================================================================
    public void addTrace(float X, float Y){
        m_Map.addPoint(X,Y);
    }
    //==============================================================================================
    public void setAlarmValue (int Value){
        // Forwards the value to whichever alarm bar onSizeChanged built; no redraw is requested
        // here.
        m_AlarmBar.setValue(Value);
    }
    //==============================================================================================
    private boolean m_FlagShowHeartRate=false;
    /**
     * Switches the right column to heart-rate strings and captions. The captions live in the
     * cached bitmap, so the redraw flag is set to rebuild it, and the show-speed toggle becomes
     * the visible one.
     */
    public void showHeartRate(){
        m_FlagShowHeartRate=true;
        m_ButtonShowHeartRate.setVisible(false);
        m_ButtonShowSpeed.setVisible(true);
        m_FlagRedrawAll=true;
        invalidate();

    }
    //==============================================================================================
    public void showSpeed(){
        // Reverses showHeartRate and makes the heart-rate toggle visible regardless of the
        // heart-rate setting read at layout.
        m_FlagShowHeartRate=false;
        m_ButtonShowHeartRate.setVisible(true);
        m_ButtonShowSpeed.setVisible(false);
        m_FlagRedrawAll=true;
        invalidate();
    }
    //==============================================================================================
    public void showMap(){
        // The guard reads m_FlagShowMap, which this method sets only when the animation ends.
        if (m_FlagShowMap)
            return;

        // Over 1500 ms at a decelerating pace, the left panel shifts left by up to 5.4 units,
        // leaving its right edge at 0.2 units. The right panel shifts right by 4 units, its left
        // edge moving from 5.8 to 9.8 units, which exposes the map between them.
        final ValueAnimator Animator = ValueAnimator.ofFloat(0f,1f );
        Animator.setInterpolator(new DecelerateInterpolator());
        Animator.setDuration(1500);
        Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float Val= (float) animation.getAnimatedValue();
                // Panel backgrounds live in the cached bitmap, so each frame must rebuild it at
                // the new offsets.
                m_FlagRedrawAll=true;
                m_OffsetLeftSide=-m_XUnit*5.4f*Val;
                m_OffsetRightSide=m_XUnit*4*Val;
                invalidate();
            }
        });
        Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting the flag only now keeps the map hidden while the panels are still
                // sliding apart.
                m_FlagShowMap =true;
            }
        });
        Animator.start();
    }
    //==============================================================================================
    public void hideMap(){
        if (!m_FlagShowMap)
            return;

        // Runs the same offsets backwards from 1 to 0, returning both panels to place.
        final ValueAnimator Animator = ValueAnimator.ofFloat(1f,0f );
        Animator.setInterpolator(new DecelerateInterpolator());

        Animator.setDuration(1500);
        Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float Val= (float) animation.getAnimatedValue();
                m_FlagRedrawAll=true;
                m_OffsetLeftSide=-m_XUnit*5.4f*Val;
                m_OffsetRightSide=m_XUnit*4f*Val;
                invalidate();
            }
        });
        Animator.start();
        // Cleared right after the animation starts, so the map stops drawing from the first frame
        // of the slide back.
        m_FlagShowMap =false;
    }
    //==============================================================================================
    public void readyForStart(){
        // Swaps the not-ready buttons for the working stop and start buttons and clears the map
        // trace for a new session.
        m_ButtonStartNotReady.setVisible(false);
        m_ButtonStopNotReady.setVisible(false);
        m_ButtonStop.setVisible(true);
        m_ButtonPause.setVisible(false);
        m_ButtonStart.setVisible(true);
        m_FlagRedrawAll=true;
        m_Map.reset();
        invalidate();
    }
    //==============================================================================================
    public void stop(){
        // Shows the same buttons as readyForStart but keeps the trace and leaves the not-ready
        // buttons untouched.
        m_ButtonStop.setVisible(true);
        m_ButtonPause.setVisible(false);
        m_ButtonStart.setVisible(true);
        m_FlagRedrawAll=true;
        invalidate();
    }
    //==============================================================================================
    public void start(){
        // start and resume show the same buttons, but start also clears the map trace.
        m_ButtonPause.setVisible(true);
        m_ButtonStart.setVisible(false);
        m_FlagRedrawAll=true;
        m_Map.reset();
        invalidate();
    }
    //==============================================================================================
    public void pause(){
        // Shows start in pause's place at the shared bottom spot.
        m_ButtonPause.setVisible(false);
        m_ButtonStart.setVisible(true);
        m_FlagRedrawAll=true;
        invalidate();
    }
   //==============================================================================================
   public void resume(){
        m_ButtonPause.setVisible(true);
        m_ButtonStart.setVisible(false);
        m_FlagRedrawAll=true;
        invalidate();
    }
    //==============================================================================================
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN sets m_ButtonPressed; other actions leave the last value in place.
        // Every branch still hands the event to the superclass and returns its result.
        if (event.getAction(  )!= MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);

        // Tests run in order and the first hit wins. Pause comes before start at their shared
        // spot, and the two not-ready buttons map to one code.
        if(m_ButtonPause.touched(event)){
            m_ButtonPressed=k_ButtonPause;
            return super.onTouchEvent(event);
        }

        if(m_ButtonStart.touched(event)){
            m_ButtonPressed=k_ButtonStart;
            return super.onTouchEvent(event);
        }

        if(m_ButtonStop.touched(event)){
            m_ButtonPressed=k_ButtonStop;
            return super.onTouchEvent(event);
        }

        if (m_ButtonStartNotReady.touched(event) || m_ButtonStopNotReady.touched(event)){
            m_ButtonPressed=k_ButtonNotReady;
            return super.onTouchEvent(event);
        }

        if (m_ButtonShowHeartRate.touched(event)){
            m_ButtonPressed=k_ButtonShowHeartRate;
            return super.onTouchEvent(event);
        }

        if (m_ButtonShowSpeed.touched(event)){
            m_ButtonPressed=k_ButtonShowSpeed;
            return super.onTouchEvent(event);
        }

        // The grip band runs from one unit left of the left panel's right edge to one unit right
        // of the right panel's left edge: with m_XUnit 100, that is x 460 to 680. It uses the
        // unshifted rectangles, so showMap's offsets do not move it.
        float VX =  event.getX( );

        // Touches in the gap between the two panels grab the grip
        if(VX>=m_RectangleBackgroundLeft.right-m_XUnit &&   VX<=m_RectangleBackgroundRight.left+m_XUnit){
            m_ButtonPressed=k_Grip;
            return super.onTouchEvent(event);
        }

        // Any other touch resets the code to none.
        m_ButtonPressed=k_ButtonNone;
        return super.onTouchEvent(event);
    }
    //==============================================================================================
    private void init(Context context){
        // Both shared objects come from static fields of ActivityMainPNGs_2 and must already be
        // set when a constructor runs, because onSizeChanged and the caption code use them.
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
        m_Localizer =ActivityMainPNGs_2.m_Localizer;
        m_Context=context;
        m_ButtonPressed=k_ButtonNone;
        // Dash placeholders shown until the setters supply real values.
        m_StringDistance ="---.---";
        m_StringDuration ="--:--:--.-";
        m_StringAverageSpeed="--.-";
        m_StringSpeed ="--.-";
        m_StringMaxSpeed="---.-";
        m_StringHeartRate="---";
        m_StringMaxHeartRate="---";
        m_StringAverageHeartRate="---";

        m_FlagOnSizeChangedDone=false;
    }
    //==============================================================================================
    private void drawForegroundLeft (Canvas canvas){
        // Runs every frame under the left offset. In edit mode it skips the alarm bar, which is
        // not built there.
        m_7SegmentsDistance.drawText(canvas, m_StringDistance);
        m_7SegmentsDuration.drawText(canvas, m_StringDuration);

        if (isInEditMode())
            return;

        m_AlarmBar.drawValue(canvas);
    }
    //==============================================================================================
    private void drawForegroundRight (Canvas canvas){
        // Heart-rate mode reuses the speed displays: current shows the rate, and average and max
        // show their heart-rate counterparts.
        if(m_FlagShowHeartRate){
            m_7SegmentsCurrentSpeed.drawText(canvas, m_StringHeartRate);
            m_7SegmentsAverageSpeed.drawText(canvas, m_StringAverageHeartRate);
            m_7SegmentMaxSpeed.drawText(canvas, m_StringMaxHeartRate);
            }
        else{
            m_7SegmentsAverageSpeed.drawText(canvas, m_StringAverageSpeed);
            m_7SegmentsCurrentSpeed.drawText(canvas, m_StringSpeed);
            m_7SegmentMaxSpeed.drawText(canvas, m_StringMaxSpeed);
        }
    }
    //==============================================================================================
    private void drawBackground(Canvas canvas){
        // The map background goes first so the panels, drawn after it, stay on top within the
        // cached bitmap.
        if (m_FlagShowMap)
            m_Map.drawBackground(canvas);

        canvas.save();
        canvas.translate(m_OffsetLeftSide,0);
        drawBackgroundLeft(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(m_OffsetRightSide,0);
        drawBackgroundRight(canvas);
        canvas.restore();
    }
    //==============================================================================================
    private void drawGrip(Canvas canvas){
        // Draws seven dots of radius one twelfth of a unit at x 5.7 units, from y 1.5 to 4.5 units
        // in half-unit steps. Each translate is relative to the previous dot.
        float GripRadius= m_XUnit /12;

        canvas.save();
        canvas.translate(m_XUnit*5.7f, m_YUnit *1.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);

        canvas.translate(0, m_YUnit*.5f);
        canvas.drawCircle(0, 0, GripRadius, m_PaintGrip);
        canvas.restore();
    }
    //==============================================================================================
    private void drawBackgroundLeft(Canvas canvas){
        // The panel shape is drawn even in edit mode. Captions and displays need resource strings,
        // the localizer and the alarm bar, so they are skipped there.
        canvas.drawRoundRect(m_RectangleBackgroundLeft, m_XUnit/5, m_XUnit/5, m_PaintBackgroundLeft);
        if (isInEditMode())
            return;

        m_PaintCaptions.setTextAlign(Paint.Align.LEFT);
        // Each caption joins a resource string with the localizer's unit label in brackets.
        String String=m_Context.getString(R.string.id_distanza)+" ["+m_Localizer.getDistanceString()+"]";
        canvas.drawText(String,m_XUnit*1.5f, m_YUnit *2.5f, m_PaintCaptions);

        String=m_Context.getString(R.string.id_ddurata)+" [h:m:s]";
        canvas.drawText(String,m_XUnit*1.5f, m_Height-m_YUnit*2.3f, m_PaintCaptions);

        m_7SegmentsDistance.drawBackground(canvas);
        m_7SegmentsDuration.drawBackground(canvas);
        m_AlarmBar.drawBackground(canvas);
        // Stays empty when there is no alarm type, so nothing is drawn above the hidden bar.
        String AlarmString="";

        if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeTime)
            AlarmString=m_Context.getString(R.string.id_aallarme_tempo)+" [min]";
        else if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeDistance)
            AlarmString=m_Context.getString(R.string.id_aallarme_distanza)+" ["+m_Localizer.getDistanceString()+"]";
        else if(m_PersistentInfo.m_AlarmType==C_PersistentInfo.k_AlarmTypeSpeed)
            AlarmString=m_Context.getString(R.string.id_aallarme_velocita)+" ["+m_Localizer.getSpeedString()+"]";

        m_PaintCaptions.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(AlarmString, m_XUnit *1.5f, m_YUnit *4.0f, m_PaintCaptions);
    }
    //==============================================================================================
    private void drawBackgroundRight(Canvas canvas){
        canvas.drawRoundRect(m_RectangleBackgroundRight, m_XUnit /5, m_XUnit /5, m_PaintBackgroundRight);

        if (isInEditMode())
            return;

        String String;
        m_PaintCaptions.setTextAlign(Paint.Align.LEFT);
        // The top caption follows the mode: the heart-rate label with BPM, or the speed label with
        // the localizer's speed unit.
        if (m_FlagShowHeartRate)
            String=""+m_Context.getString(R.string.id_ffrequenza_cardio)+" [BPM]";
        else
            String=""+m_Context.getString(R.string.id_vvelocita)+" ["+m_Localizer.getSpeedString()+"]";

        canvas.drawText(String, m_XUnit *6f, m_YUnit *0.5f, m_PaintCaptions);
        canvas.save();
        canvas.translate(m_XUnit* 6.2f, m_YUnit *4);
        // Rotating by -90 makes the text run upward. Left alignment places the id_mmedia caption
        // above y 4 units, center alignment centers id_mmax on 5.5, and right alignment puts
        // id_iistantanea below 7.
        canvas.rotate(-90);
        m_PaintCaptions.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(""+m_Context.getString(R.string.id_mmedia), 0,0, m_PaintCaptions);
        canvas.restore();

        canvas.save();
        canvas.translate(m_XUnit* 6.2f, m_YUnit *5.5f);
        canvas.rotate(-90);
        m_PaintCaptions.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(""+m_Context.getString(R.string.id_mmax), 0,0, m_PaintCaptions);
        canvas.restore();

        canvas.save();
        canvas.translate(m_XUnit* 6.2f, m_YUnit *7f);
        canvas.rotate(-90);
        m_PaintCaptions.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(""+m_Context.getString(R.string.id_iistantanea), 0,0, m_PaintCaptions);
        canvas.restore();

        // The displays' backgrounds are drawn here into the cache, while their text is drawn every
        // frame in drawForegroundRight.
        m_7SegmentsAverageSpeed.drawBackground(canvas);
        m_7SegmentsCurrentSpeed.drawBackground(canvas);
        m_7SegmentMaxSpeed.drawBackground(canvas);

        // The grip is drawn with the right panel, so it follows the right offset and sits in the
        // gap just left of that panel.
        drawGrip(canvas);
    }
    //==============================================================================================

}
