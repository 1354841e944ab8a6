/*
 * Custom view that draws the hour counter screen: a title, three rotated labels, three grey panels
 * with seven-segment readouts in HHH:MM form, and five image buttons. All positions are fractions
 * of the view size. They are computed in onSizeChanged and reused by onDraw and onTouchEvent, so
 * drawing and hit testing depend on a size change having happened first. Touch handling here only
 * records which button lay under a touch-down in m_ButtonPressed, which the hosting activity
 * reads. Counter values come in through the setters as minutes, and each setter triggers a redraw.
 */
package luciano.Roby.HourCounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import luciano.Roby.DashboardClosedTrack.C_7SegmentsString;
import luciano.Roby.ZenbevioEvo.R;

public class ViewHourCounter extends View {

	//Buttons
	public static final int k_ButtonNone        = 0;
	/**
	 * Codes for m_ButtonPressed, with k_ButtonNone above meaning no button; the activity switches
	 * on these same values.
	 */
	public static final int k_ButtonResetTotal  = 1;
	public static final int k_ButtonSetTotal    = 2;
	public static final int k_ButtonResetSub1   = 3;
	public static final int k_ButtonResetSub2   = 4;
	public static final int k_ButtonExit        = 5;
	
	/**
	 * Public so the activity can read it in its click handler; only a touch-down changes it.
	 */
	public  int           m_ButtonPressed;
	
	// Height and width of this View
	private int           m_Height;
	private int           m_Width;
	
	// General
	private Context       m_Context;
	/**
	 * True inside a layout editor preview; passed to each seven-segment string.
	 */
	private boolean       m_FlagEditMode;
	
	// Counters, in minutes
	private int           m_Total;				// Total
	/**
	 * Minutes, split into hours and minutes only when drawn.
	 */
	private int           m_SubTotal1;			// Partial
	private int           m_SubTotal2;			// Partial

	// Durable objects
	private Paint         m_PaintBackLCD;
	private Paint         m_PaintTexts;
	
	/**
	 * The panels and button rectangles below are null until the first onSizeChanged builds them.
	 */
	private RectF         m_RectTotal;
	private RectF         m_RectSub1;
	private RectF         m_RectSub2;
	private float         m_RoundRectRadius;
	private C_7SegmentsString m_7SegTotal;
	private C_7SegmentsString m_7SegSub1;
	private C_7SegmentsString m_7SegSub2;
	
	/**
	 * Each button has its own Drawable, even where the resource is the same, because bounds are
	 * held per Drawable and the three reset buttons sit in different places.
	 */
	private Drawable      m_DrawableResetTotal;
	private Drawable      m_DrawableResetSub1;
	private Drawable      m_DrawableResetSub2;
	private Drawable      m_DrawableSetTotal;
	private Drawable      m_DrawableExit;

	private Rect          m_RectResetTotal;
	private Rect          m_RectResetSub1;
	private Rect          m_RectResetSub2;
	private Rect          m_RectSetTotal;
	private Rect          m_RectExit;
	
	public ViewHourCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
    
    public ViewHourCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
	private void init(Context context, AttributeSet attrs) {
		this.m_Context          = context;
		this.m_FlagEditMode     = isInEditMode();
		
		@SuppressWarnings("unused")
		boolean                 l_FlagEditMode = this.m_FlagEditMode;
		
		this.m_DrawableSetTotal     = super.getResources().getDrawable(R.drawable.button_hour_counter_set);
		this.m_DrawableResetTotal   = super.getResources().getDrawable(R.drawable.button_hour_counter_reset);
		this.m_DrawableResetSub1    = super.getResources().getDrawable(R.drawable.button_hour_counter_reset);
		this.m_DrawableResetSub2    = super.getResources().getDrawable(R.drawable.button_hour_counter_reset);
		this.m_DrawableExit         = super.getResources().getDrawable(R.drawable.dashboard_stop);
		
		this.m_7SegTotal            = new C_7SegmentsString(5, this.m_FlagEditMode);
		// Lit segments are opaque black and unlit ones a faint, low-alpha black, shown over the
		// grey panel painted with m_PaintBackLCD.
		this.m_7SegTotal.setOnColor(0xFF000000);
		this.m_7SegTotal.setOffColor(0x0F000000);

		this.m_7SegSub1             = new C_7SegmentsString(5, this.m_FlagEditMode);
		this.m_7SegSub1.setOnColor(0xFF000000);
		this.m_7SegSub1.setOffColor(0x0F000000);

		this.m_7SegSub2             = new C_7SegmentsString(5, this.m_FlagEditMode);
		this.m_7SegSub2.setOnColor(0xFF000000);
		this.m_7SegSub2.setOffColor(0x0F000000);
		
		this.m_PaintTexts           = new Paint();
		this.m_PaintTexts.setAntiAlias(true);
		this.m_PaintTexts.setColor(0xFFFFFFFF);
		this.m_PaintTexts.setTextAlign(Paint.Align.CENTER);
		
		this.m_PaintBackLCD = new Paint();
		this.m_PaintBackLCD.setAntiAlias(true);
		this.m_PaintBackLCD.setColor(0xFFCCCCCC);
	}
    
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.m_Width = w;
		this.m_Height = h;
		
		// Each readout starts at the top-left of its panel, and text size is a share of the
		// height. For example, on a 1000-pixel-high view the total digits get 250 and the partials
		// 180.
		this.m_7SegTotal.setPosition(this.m_Width*0.08f, this.m_Height*0.1f);
		this.m_7SegTotal.setTextSize(this.m_Height*0.25f);
		
		this.m_7SegSub1.setPosition(this.m_Width*0.25f, this.m_Height*0.45f);
		this.m_7SegSub1.setTextSize(this.m_Height*0.18f);
		
		this.m_7SegSub2.setPosition(this.m_Width*0.25f, this.m_Height*0.72f);
		this.m_7SegSub2.setTextSize(this.m_Height*0.18f);
		
		// Integer division: a height of 1000 gives radius 20, while 149 gives 2 rather than 2.98.
		this.m_RoundRectRadius = this.m_Height*2/100;
		
		this.m_RectTotal      = new RectF(this.m_Width*0.08f, this.m_Height*0.1f, this.m_Width* 0.70f, this.m_Height*0.41f);
		this.m_RectSub1       = new RectF(this.m_Width*0.08f, this.m_Height*0.45f, this.m_Width* 0.70f, this.m_Height*0.68f);
		this.m_RectSub2       = new RectF(this.m_Width*0.08f, this.m_Height*0.72f, this.m_Width* 0.70f, this.m_Height*0.95f);

		// Buttons are square, with a side of 22% of the height. For 1600x1000 the reset-total
		// button spans x 1136 to 1356 and y 150 to 370, and set-total starts a tenth of a side
		// further right, at 1378.
		int l_ButtonLeft      = (int) (this.m_Width*0.71f);
		int l_ButtonSize      = (int) (this.m_Height*0.22f);
		int l_ButtonTop       = (int) (this.m_Height*0.15f);
		
		this.m_RectResetTotal = new Rect(l_ButtonLeft, l_ButtonTop, l_ButtonLeft+l_ButtonSize, l_ButtonTop+l_ButtonSize);
		
		l_ButtonLeft          = (int) (l_ButtonLeft + l_ButtonSize*1.1f);
		this.m_RectSetTotal   = new Rect(l_ButtonLeft, l_ButtonTop, l_ButtonLeft+l_ButtonSize, l_ButtonTop+l_ButtonSize);
		
		// The partial reset buttons go back to the left button column, aligned near the top of
		// their panels.
		l_ButtonTop           = (int) (this.m_Height*0.46f);
		l_ButtonLeft          = (int) (this.m_Width*0.71f);
		this.m_RectResetSub1  = new Rect(l_ButtonLeft, l_ButtonTop, l_ButtonLeft+l_ButtonSize, l_ButtonTop+l_ButtonSize);

		l_ButtonTop           = (int) (this.m_Height*0.73f);
		this.m_RectResetSub2  = new Rect(l_ButtonLeft, l_ButtonTop, l_ButtonLeft+l_ButtonSize, l_ButtonTop+l_ButtonSize);

		// Exit fills the bottom-right corner as a square one button side wide.
		this.m_RectExit       = new Rect(this.m_Width-l_ButtonSize, this.m_Height-l_ButtonSize, this.m_Width, this.m_Height);
		
		// Bounds are set here, so onDraw can draw each Drawable without placing it.
		this.m_DrawableSetTotal.setBounds(this.m_RectSetTotal);
		this.m_DrawableResetTotal.setBounds(this.m_RectResetTotal);
		this.m_DrawableResetSub1.setBounds(this.m_RectResetSub1);
		this.m_DrawableResetSub2.setBounds(this.m_RectResetSub2);
		this.m_DrawableExit.setBounds(this.m_RectExit);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Typeface and size are set on every draw because the same Paint serves the title and the
		// smaller labels.
		this.m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
		
		this.m_PaintTexts.setTextSize(m_Height*0.08f);
		canvas.drawText(m_Context.getString(R.string.id_Contaore), this.m_Width*0.5f, this.m_Height*0.08f, this.m_PaintTexts);
		
		this.m_PaintTexts.setTextSize(m_Height*0.06f);

		float l_X = this.m_Width*0.05f;
		float l_Y = this.m_Height*0.27f;
		canvas.save();
		// Rotating -90 degrees around the anchor makes each label read bottom to top beside its
		// panel. restore undoes the rotation before the next label is drawn.
		canvas.rotate(-90, l_X, l_Y);
		canvas.drawText(m_Context.getString(R.string.id_Totale), 
				        l_X, 
				        l_Y,
				        this.m_PaintTexts);
		canvas.restore();
		
		l_Y = this.m_Height*0.57f;
		canvas.save();
		canvas.rotate(-90, l_X, l_Y);
		canvas.drawText("SUB 1",
				        l_X, 
				        l_Y,
				        this.m_PaintTexts);
		canvas.restore();
		
		l_Y = this.m_Height*0.84f;
		canvas.save();
		canvas.rotate(-90, l_X, l_Y);
		canvas.drawText("SUB 2", 
				        l_X, 
				        l_Y,
				        this.m_PaintTexts);
		canvas.restore();

		// Panels are drawn before the readouts so the digits land on top of them.
		canvas.drawRoundRect(this.m_RectTotal, this.m_RoundRectRadius, this.m_RoundRectRadius, this.m_PaintBackLCD);
		canvas.drawRoundRect(this.m_RectSub1, this.m_RoundRectRadius, this.m_RoundRectRadius, this.m_PaintBackLCD);
		canvas.drawRoundRect(this.m_RectSub2, this.m_RoundRectRadius, this.m_RoundRectRadius, this.m_PaintBackLCD);
		
		this.m_DrawableResetTotal.draw(canvas);
		this.m_DrawableSetTotal.draw(canvas);
		this.m_DrawableResetSub1.draw(canvas);
		this.m_DrawableResetSub2.draw(canvas);
		this.m_DrawableExit.draw(canvas);

		// Minutes become HHH:MM, e.g. 754 gives 012:34; hours beyond 999 print with more digits.
		String l_Text = String.format("%03d:%02d", this.m_Total/60, this.m_Total%60);
		this.m_7SegTotal.drawText(canvas, l_Text);

		l_Text = String.format("%03d:%02d", this.m_SubTotal1/60, this.m_SubTotal1%60);
		this.m_7SegSub1.drawText(canvas, l_Text);

		l_Text = String.format("%03d:%02d", this.m_SubTotal2/60, this.m_SubTotal2%60);
		this.m_7SegSub2.drawText(canvas, l_Text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int l_Action = event.getAction();
		// Only touch-down updates the pressed button; move and up events leave it as is.
		if (l_Action == MotionEvent.ACTION_DOWN) {
			int l_X = (int) event.getX();
			int l_Y = (int) event.getY();

			// Tests run in this order and the first hit wins; a touch outside every button records
			// k_ButtonNone.
			if (this.m_RectResetTotal.contains(l_X, l_Y) == true) {
				this.m_ButtonPressed = k_ButtonResetTotal;
			} else if (this.m_RectSetTotal.contains(l_X, l_Y) == true) {
				this.m_ButtonPressed = k_ButtonSetTotal;
			} else if (this.m_RectResetSub1.contains(l_X, l_Y) == true) {
				this.m_ButtonPressed = k_ButtonResetSub1;
			} else if (this.m_RectResetSub2.contains(l_X, l_Y) == true) {
				this.m_ButtonPressed = k_ButtonResetSub2;
			} else if (this.m_RectExit.contains(l_X, l_Y) == true) {
				this.m_ButtonPressed = k_ButtonExit;
			} else {
				this.m_ButtonPressed = k_ButtonNone;
			}
		}

		// Passing every event to View keeps its normal click handling, which runs after the
		// touch-down above has recorded the button.
		return super.onTouchEvent(event);
	}

	/**
	 * Takes minutes and invalidates so the next draw shows the new value; setSub1 and setSub2 work
	 * the same way.
	 */
	public void setTotal(int a_Total){
		this.m_Total = a_Total;
		invalidate();
	}
	
	public void setSub1(int a_Sub1){
		this.m_SubTotal1 = a_Sub1;
		invalidate();
	}
	
	public void setSub2(int a_Sub2){
		this.m_SubTotal2 = a_Sub2;
		invalidate();
	}
}
