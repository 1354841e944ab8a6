/*
 * Draws a custom main screen whose background, buttons, antenna-quality icon, best lap and resting
 * time all scale with the view's size, and turns a finger-down into a button code. init loads the
 * drawables from styled attributes and fixed resources. onSizeChanged places every drawable and
 * touch rectangle as fractions of the width and height. onDraw paints them in a fixed order with
 * one shared text Paint, and onTouchEvent tests the same rectangles. The two setters change the
 * antenna index and blink phase but request no redraw themselves.
 */
package luciano.Roby.MainPNGs_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.GraphicsComponents.C_MultilineText;
import luciano.Roby.ZenbevioEvo.R;

import zenbevio.roby.luciano.laptrackerlibrary.Views.ViewMainBase;

public class ViewMainPNGs_2 extends ViewMainBase {

    private Drawable m_DrawableBackground;
    private Drawable m_DrawableButtonStart;
    private Drawable m_DrawableButtonWaitDark;
    private Drawable m_DrawableButtonWaitLight;
    private Drawable m_DrawableButtonStop;
    private Drawable m_DrawableButtonSessions;
    private Drawable m_DrawableButtonTracks;
    private Drawable m_DrawableButtonSetup;
    private Drawable m_DrawableButtonHourCounter;
    private Drawable m_DrawableButtonStartOpen;
    /**
     * One icon per antenna-quality level; m_AntennaIndex picks which one is drawn.
     */
    private Drawable[] m_DrawableAntennaQuality;

    private Paint m_PaintTouchArea;
    private Paint m_PaintTexts;

    /**
     * Flipped by setBlink; selects the light or dark wait image and the matching text colour while
     * the start button is unavailable.
     */
    private boolean m_FlagBlinkOn;

    private boolean m_FlagEditMode;

    /**
     * Index into m_DrawableAntennaQuality, so it must stay within 0..10. It also decides whether
     * the start button or the wait image is shown.
     */
    private int m_AntennaIndex;

    private C_PersistentInfo m_PersistentInfo;

    /**
     * A count rather than a largest index: it sizes the icon array, so valid indices run from 0 to
     * 10.
     */
    public static final int k_MaxAntennaIndex = 11;

    public ViewMainPNGs_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewMainPNGs_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        m_DrawableAntennaQuality = new Drawable[k_MaxAntennaIndex];
        // Starting level shown until the first setAntennaIndex call.
        m_AntennaIndex = 8;
        m_FlagBlinkOn = false;

        m_Context = context;
        // Read from a static on the activity, so that field must be assigned before this view is
        // built; getExternalGPS is called on it a few lines below.
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
        m_FlagRedrawAll = false;

        // Cached because onDraw also uses it, to paint coloured touch areas in the layout editor
        // preview.
        m_FlagEditMode = isInEditMode();
        if(m_FlagEditMode) {
            // Gives the preview a track name to draw at the bottom left.
            m_TrackName = "AnaheimIII";
        }

        final TypedArray arr_ids = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ViewMainPNGs, 0, 0);

        // A missing attribute leaves its drawable null, and layout and drawing then skip it.
        int idBackground = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableBackground, -1);
        if (idBackground != -1) {
            m_DrawableBackground = getResources().getDrawable(idBackground);
        }
        int idStart = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableStart, -1);
        if (idStart != -1) {
            m_DrawableButtonStart = getResources().getDrawable(idStart);
        }
        int id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableWaitDark, -1);
        if (id != -1) {
            m_DrawableButtonWaitDark = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableWaitLight, -1);
        if (id != -1) {
            m_DrawableButtonWaitLight = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableSetup, -1);
        if (id != -1) {
            m_DrawableButtonSetup = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableStop, -1);
        if (id != -1) {
            m_DrawableButtonStop = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableTracks, -1);
        if (id != -1) {
            m_DrawableButtonTracks = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableSessions, -1);
        if (id != -1) {
            m_DrawableButtonSessions = getResources().getDrawable(id);
        }
        id = arr_ids.getResourceId(R.styleable.ViewMainPNGs_drawableHourCounter, -1);
        if (id != -1) {
            m_DrawableButtonHourCounter = getResources().getDrawable(id);
        }
        // Loaded from a fixed resource rather than an attribute, so later code uses it without a
        // null check.
        m_DrawableButtonStartOpen = getResources().getDrawable(R.drawable.main_button_start_open);

        /*
            Qui posso intercettare la variabile in configurazione per:
            - se vero far comparire il primo drawable
            - se falso far comparire il secondo drawable
         */
        if( m_PersistentInfo.getExternalGPS() ) {
            // Only slot 0 depends on the external GPS setting; slots 1 to 10 are always the same
            // images.
            m_DrawableAntennaQuality[0] = getResources().getDrawable(R.drawable.satellite_ko);
        } else {
            m_DrawableAntennaQuality[0] = getResources().getDrawable(R.drawable.satellite_0);
        }

        m_DrawableAntennaQuality[1] = getResources().getDrawable(R.drawable.satellite_1);
        m_DrawableAntennaQuality[2] = getResources().getDrawable(R.drawable.satellite_2);
        m_DrawableAntennaQuality[3] = getResources().getDrawable(R.drawable.satellite_3);
        m_DrawableAntennaQuality[4] = getResources().getDrawable(R.drawable.satellite_4);
        m_DrawableAntennaQuality[5] = getResources().getDrawable(R.drawable.satellite_5);
        m_DrawableAntennaQuality[6] = getResources().getDrawable(R.drawable.satellite_6);
        m_DrawableAntennaQuality[7] = getResources().getDrawable(R.drawable.satellite_7);
        m_DrawableAntennaQuality[8] = getResources().getDrawable(R.drawable.satellite_8);
        m_DrawableAntennaQuality[9] = getResources().getDrawable(R.drawable.satellite_9);
        m_DrawableAntennaQuality[10] = getResources().getDrawable(R.drawable.satellite_10);

        // Read before recycle(), after which the TypedArray can no longer be used.
        int i_color = arr_ids.getColor(R.styleable.ViewMainPNGs_colorTexts, 0xFF00FFFF);
        arr_ids.recycle();
        m_PaintTouchArea = new Paint();
        m_PaintTouchArea.setAntiAlias(true);
        m_PaintTouchArea.setStyle(Paint.Style.FILL);
        m_PaintTouchArea.setColor(0x3F00FFFF);

        m_PaintTexts = new Paint();
        m_PaintTexts.setAntiAlias(true);
        m_PaintTexts.setStyle(Paint.Style.FILL);
        m_PaintTexts.setColor(i_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs first; the layout below mixes w and h with the inherited m_Width and m_Height and
        // expects them to hold the current size.
        super.onSizeChanged(w, h, oldw, oldh);

        if (m_DrawableBackground != null)
            m_DrawableBackground.setBounds(0, 0, w, h);

        // The start area is a square as tall as the view, centred at 59% of the width. For w=1000
        // and h=400 it spans x 390..790 and y 0..400.
        int startCenterX = (int) (m_Width * 0.59f);
        int left = startCenterX -  m_Height/2;
        int right = startCenterX +  m_Height/2;
        int top = 0;
        int bottom = m_Height;

        if (m_DrawableButtonStart != null) {
            m_DrawableButtonStart.setBounds(left, top, right, bottom);
        }
        if (m_DrawableButtonWaitDark != null)
            m_DrawableButtonWaitDark.setBounds(left, top, right, bottom);
        if (m_DrawableButtonWaitLight != null)
            m_DrawableButtonWaitLight.setBounds(left, top, right, bottom);

        // This square can overlap the sessions column (x 0..400 in the example). onTouchEvent
        // tests START first, so the overlap counts as START.
        m_RectSTART = new RectF(left, top, right, bottom);

        left = 0;
        bottom = (int) (h * 0.37f);
        right = (int) (w * 0.4f);
        if (m_DrawableButtonSessions != null)
            m_DrawableButtonSessions.setBounds(left, top, right, bottom);
        m_RectSessions = new RectF(left, top, right, bottom);

        // Tracks mirrors sessions at the bottom: with h=400, sessions covers y 0..148 and tracks
        // covers y 252..400.
        top = m_Height - bottom;
        bottom = m_Height;
        if (m_DrawableButtonTracks != null)
            m_DrawableButtonTracks.setBounds(left, top, right, bottom);
        m_RectTracks = new RectF(left, top, right, bottom);

        top = 0;
        // Here left holds a width (20% of w), not an edge; setup and stop use x from right - left
        // to right, which is 800..1000 for w=1000.
        bottom = (int) (h * 0.3f);
        left = (int) (w * 0.2f);
        right = m_Width;
        if (m_DrawableButtonSetup != null)
            m_DrawableButtonSetup.setBounds(right - left, top, right, bottom);
        m_RectSetup = new RectF(right - left, top, right, bottom);

        // Stop/exit mirrors setup at the bottom right, y 280..400 for h=400, leaving y 120..280
        // for the antenna icon.
        top = m_Height - bottom;
        bottom = m_Height;
        if (m_DrawableButtonStop != null)
            m_DrawableButtonStop.setBounds(right - left, top, right, bottom);
        m_RectExit = new RectF(right - left, top, right, bottom);

        // Hour counter row sits between sessions and tracks: y 156..244 and x 0..250 for a
        // 1000x400 view.
        left = 0;
        top = (int) (h * 0.39f);
        bottom = top + (int) (h * 0.22f);
        right = (int) (w * 0.25f);
        if (m_DrawableButtonHourCounter != null)
            m_DrawableButtonHourCounter.setBounds(left, top, right, bottom);
        m_RectHourCounter = new RectF(left, top, right, bottom);

        // The open-track start takes the rest of the hour counter's row, up to the start area and
        // no wider than the sessions column. On screens too narrow for it the area is empty.
        left = (int) (w * 0.26f);
        // Example: w=1000, h=400 gives left 260 and right max(260, min(400, 390)) = 390.
        right = Math.max(left, Math.min((int) (w * 0.4f), startCenterX - m_Height / 2));
        m_DrawableButtonStartOpen.setBounds(left, top, right, bottom);
        m_RectStartOpen = new RectF(left, top, right, bottom);

        // All icons share one rectangle in the right tenth of the width, between 30% and 70% of
        // the height, so switching levels needs no new layout.
        left = m_Width - (int) (m_Width * 0.1f);
        top = (int) (m_Height * 0.3f);
        bottom = (int) (m_Height * 0.7f);
        right = m_Width;
        for (int i_Index = 0; i_Index < k_MaxAntennaIndex; i_Index++) {
            m_DrawableAntennaQuality[i_Index].setBounds(left, top, right, bottom);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order sets the layering: background first, then buttons, texts, icon and times,
        // with the edit-mode overlays on top.
        super.onDraw(canvas);

        if (m_DrawableBackground != null) {
            m_DrawableBackground.draw(canvas);
        }

        if (m_DrawableButtonSessions != null) {
            m_DrawableButtonSessions.draw(canvas);
        }
        if (m_DrawableButtonStop != null) {
            m_DrawableButtonStop.draw(canvas);
        }
        if (m_DrawableButtonSetup != null) {
            m_DrawableButtonSetup.draw(canvas);
        }
        if (m_DrawableButtonTracks != null) {
            m_DrawableButtonTracks.draw(canvas);
        }
        if (m_DrawableButtonHourCounter != null) {
            m_DrawableButtonHourCounter.draw(canvas);
        }
        // The open-track start is drawn only when that mode is enabled, matching the touch test
        // that ignores its area otherwise.
        if (m_FlagEnableOpenTrack) {
            m_DrawableButtonStartOpen.draw(canvas);
        }

        // Drawn before the texts because it may leave the shared Paint centred, bold and
        // translucent black.
        drawButtonStart(canvas);

        //  Testi sinistra

        m_PaintTexts.setTextAlign(Paint.Align.LEFT);
        // Resets the colour each frame, since drawButtonStart may have changed it to white or
        // translucent black.
        m_PaintTexts.setColor(0xFFFFFFFF);
        m_PaintTexts.setTypeface(Typeface.DEFAULT);
        m_PaintTexts.setTextSize(m_Height * 0.057f);
        float pos_x = m_Width * 0.007f;

        canvas.drawText(m_Context.getString(R.string.id_mmiglior_giro), pos_x, m_Height * 0.055f, m_PaintTexts);
        canvas.drawText(m_Context.getString(R.string.id_Selezionata), pos_x, m_Height * 0.91f, m_PaintTexts);
        m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
        m_PaintTexts.setTextSize(m_Height * 0.08f);
        canvas.drawText(m_Context.getString(R.string.id_ssessioni), pos_x, m_Height * 0.35f, m_PaintTexts);
        canvas.drawText(m_Context.getString(R.string.id_ppiste), pos_x, m_Height * 0.7f, m_PaintTexts);

        C_MultilineText.draw(canvas, pos_x, m_Height * 0.5f, m_Context.getString(R.string.id_Conta_ore), m_PaintTexts);

        m_PaintTexts.setTextSize(m_Height * 0.08f);
        m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
        // Typeface and size are set again because C_MultilineText.draw received the shared Paint.
        canvas.drawText(m_TrackName, pos_x,  m_Height * 0.99f, m_PaintTexts);

        // These three helpers share m_PaintTexts, so each one sets the alignment and size it
        // needs. The typeface is not set in drawBestLapTime and carries over as bold from
        // drawRestingTime.
        drawAntennaQuality(canvas);
        drawRestingTime(canvas);
        drawBestLapTime(canvas);

        if (m_FlagEditMode) {
            // Overlay colours: red for exit, green for start, blue for sessions, setup and tracks;
            // the hour counter and open-start areas get none.
            m_PaintTouchArea.setColor(0x3FFF0000);
            canvas.drawRect(m_RectExit, m_PaintTouchArea);
            m_PaintTouchArea.setColor(0x3F8AC227);
            canvas.drawRect(m_RectSTART, m_PaintTouchArea);
            m_PaintTouchArea.setColor(0x3F006AA4);
            canvas.drawRect(m_RectSessions, m_PaintTouchArea);
            canvas.drawRect(m_RectSetup, m_PaintTouchArea);
            canvas.drawRect(m_RectTracks, m_PaintTouchArea);
        }

    }

    /**
     * Formats m_BestLapTime, read as milliseconds, as minutes:seconds.hundredths. Example: 83456
     * gives minutes 1, seconds 83 % 60 = 23 and hundredths 8345 % 100 = 45, so "01:23.45".
     */
    private void drawBestLapTime(Canvas canvas) {
        float pos_x = m_Width * 0.007f;
        float pos_y = m_Height * 0.16f;

        m_PaintTexts.setTextAlign(Paint.Align.LEFT);
        m_PaintTexts.setTextSize(m_Height * 0.12f);

        String bestlap = "--:--.-";
        // Long.MAX_VALUE means there is no best lap yet, so the placeholder stays.
        if (m_BestLapTime != Long.MAX_VALUE) {
            int minutes = (int) (m_BestLapTime / 60 / 1000);
            int seconds = (int) ((m_BestLapTime / 1000) % 60);
            int cents = (int) ((m_BestLapTime / 10) % 100);
            bestlap = String.format("%02d:%02d.%02d", minutes, seconds, cents);
        }
        canvas.drawText(bestlap, pos_x, pos_y, m_PaintTexts);
    }

    /**
     * Draws a label and then the resting time m_RestingTime, read as seconds, centred at 59% of
     * the width under the start area. The label sits at 85% of the height and the value above it
     * at 75%.
     */
    private void drawRestingTime(Canvas canvas) {
        float pos_x = m_Width * 0.59f;
        float pos_y = m_Height * 0.85f;

        m_PaintTexts.setTypeface(Typeface.DEFAULT);
        m_PaintTexts.setTextAlign(Paint.Align.CENTER);
        m_PaintTexts.setTextSize(m_Height * 0.07f);
        canvas.drawText(m_Context.getString(R.string.id_tempo_di_riposo), pos_x, pos_y, m_PaintTexts);
        String final_string;
        // below one day (in seconds) show hh:mm:ss, otherwise days and hours
        if (m_RestingTime < 86400L) {
            // Example: 3725 gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "01:02:05".
            int hours = (int) (m_RestingTime / 60 / 60);
            int minutes = (int) ((m_RestingTime / 60) % 60);
            int seconds = (int) (m_RestingTime % 60);
            final_string = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            m_PaintTexts.setTextSize(m_Height / 6);
            // Only this second size call takes effect, since it overwrites the line above.
            m_PaintTexts.setTextSize(m_Height * 0.17f);
        } else {
            // Example: 90000 gives 1 day and 25 % 24 = 1 hour, so the singular word is used for
            // both.
            int days = (int) (m_RestingTime / 60 / 60 / 24);
            int hours = (int) ((m_RestingTime / 60 / 60) % 24);
            String string_days;
            if (days == 1)
                string_days = String.format("1 %s", m_Context.getString(R.string.id_giorno));
            else
                string_days = String.format("%d %s", days, m_Context.getString(R.string.id_giorni));
            String string_hours;
            if (hours == 1)
                string_hours = String.format("1 %s", m_Context.getString(R.string.id_ora));
            else
                string_hours = String.format("%d %s", hours, m_Context.getString(R.string.id_ore));
            final_string = String.format("%s %s", string_days, string_hours);
            m_PaintTexts.setTextSize(m_Height / 9);
            m_PaintTexts.setTextSize(m_Height * 0.14f);
        }
        m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(final_string, pos_x, m_Height * 0.75f, m_PaintTexts);

    }

    /**
     * Throws ArrayIndexOutOfBoundsException when m_AntennaIndex is outside 0..10, since nothing
     * here clamps it.
     */
    private void drawAntennaQuality(Canvas canvas) {
        m_DrawableAntennaQuality[m_AntennaIndex].draw(canvas);
    }

    /**
     * Below the activity's minimum antenna quality, the wait image and a multiline message replace
     * the start button. The message is centred on the start square at 59% of the width.
     */
    private void drawButtonStart(Canvas canvas) {
        if (m_AntennaIndex < ActivityMainPNGs_2.k_MinAntennaQuality) {
            String string_wait = m_Context.getString(R.string.id_Connecting_satellites);

            m_PaintTexts.setTextAlign(Paint.Align.CENTER);
            m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
            m_PaintTexts.setTextSize(m_Height * 0.11f);
            // The light phase pairs white text with the light image; the dark phase uses
            // translucent black text.
            if (m_FlagBlinkOn) {
                if (m_DrawableButtonWaitLight != null)
                    m_DrawableButtonWaitLight.draw(canvas);
                m_PaintTexts.setColor(0xFFFFFFFF);
            } else {
                if (m_DrawableButtonWaitDark != null)
                    m_DrawableButtonWaitDark.draw(canvas);
                m_PaintTexts.setColor(0x7E000000);
            }
            C_MultilineText.draw(canvas, m_Width * 0.59f, m_Height * 0.43f, string_wait, m_PaintTexts);
        } else {
            if (m_DrawableButtonStart != null) {
                m_DrawableButtonStart.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-down sets a button. The tests run in order and the first rectangle that
        // holds the point wins, so overlapping areas go to the earlier test. A touch outside every
        // area leaves m_ButtonPressed unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float currentX = event.getX();
            float currentY = event.getY();

            if (m_RectNOMORE.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonNOMORE;
            } else if (m_RectSTART.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonStartClose;
            } else if (m_FlagEnableOpenTrack && m_RectStartOpen.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonStartOpen;
            } else if (m_RectExit.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonExit;
            } else if (m_RectSessions.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonSessions;
            } else if (m_RectSetup.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonSetup;
            } else if (m_RectTracks.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonTracks;
            } else if (m_RectHourCounter.contains(currentX, currentY)) {
                m_ButtonPressed = k_ButtonHourCounter;
            }
        }

        // Every event, including ones that set a button, is also passed to the base class, whose
        // return value is used.
        return super.onTouchEvent(event);
    }


    /**
     * The value is stored without a range check; drawing uses it directly as an array index.
     */
    public void setAntennaIndex(int p_AntennaIndex) {
        m_AntennaIndex = p_AntennaIndex;
    }

    /**
     * Each call flips the phase; how often the wait image alternates depends on how often the
     * caller calls this and redraws.
     */
    public void setBlink() {
        m_FlagBlinkOn = m_FlagBlinkOn == false;
    }

}
