package luciano.Roby.DashboardCircularGauges;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.Filters.C_LowPassFilter;
import luciano.Roby.GraphicsComponents.C_MultilineText;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

import zenbevio.roby.luciano.laptrackerlibrary.Views.ViewDashboardBase;

/**
 * Dashboard con strumenti circolari
 */
public class ViewDashboardCircularGauges extends ViewDashboardBase
{
    private Context m_Context;
    private C_Localizer m_Localizer;

    // Filtri passa-basso
    private C_LowPassFilter m_LowPassSpeed;

    private C_CircularGauge m_AnalogSpeedInstrument;
    private C_CircularGauge m_AnalogHeartRateInstrument;

    private  C_LapTimeRender m_LapTimeRender;
    private C_Others m_Others;

    private Paint m_PaintFrozenBackground;

    protected Drawable m_DrawableMinSpeedDark;
    protected Drawable m_DrawableMinSpeedLight;

    private Bitmap m_BitmapFrozenBackground = null;

    private Paint m_PaintBlinkingText;

    private int m_Width;
    private int m_Height;

    // Unit. di riferimento per le dimensioni dei vari elementi della dashboard
    private int m_ReferenceUnit;

    private boolean m_FlagRedrawAll; // Indica se bisogna ridisegnare tutto (compreso il background)
    // per zoom, cambio orario del display o altri eventi di questo tipo

    //===============================================================================================
    // costruttore
    //===============================================================================================
    public ViewDashboardCircularGauges(Context context)
    {
        super(context);
        init(context);
    }

    public ViewDashboardCircularGauges(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ViewDashboardCircularGauges(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    // override per intercettare la variazione
    @Override
    public void setIdleSpeed(float speed)
    {
        // The idle speed also becomes the speed gauge's low threshold.
        super.setIdleSpeed(speed); // call the super class method
        m_AnalogSpeedInstrument.setLowThreshold(speed);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setSpeed(float speed)
    {
        // The base class receives the raw speed; the gauge only sees the low-pass filtered value.
        super.setSpeed(speed); // call the super class method

        // Filtro passa-basso nella velocitá
        m_LowPassSpeed.setInput(speed);
        m_AnalogSpeedInstrument.setValue(m_LowPassSpeed.getOutput());
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setSpeedMax(float speed)
    {
        super.setSpeedMax(speed); // call the super class method
        m_AnalogSpeedInstrument.setValueMax(speed);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setHeartRate(int HR)
    {
        super.setHeartRate(HR); // call the super class method
        m_AnalogHeartRateInstrument.setValue(HR);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setHeartRateMax(int HR)
    {
        super.setHeartRateMax(HR); // call the super class method
        m_AnalogHeartRateInstrument.setValueMax(HR);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setLapTime(int TimeMillis)
    {
        super.setLapTime(TimeMillis); // call the super class method
        m_LapTimeRender.setValue(TimeMillis);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setBestLapTime(int TimeMillis)
    {
        super.setBestLapTime(TimeMillis);
        m_LapTimeRender.setBestLapTime(TimeMillis);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setBestLapFlag(boolean FlagIsBest)
    {
        super.setBestLapFlag(FlagIsBest);
        m_LapTimeRender.setBestLapFlag(FlagIsBest);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setLapCount(int LapCount)
    {
        super.setLapCount(LapCount); // call the super class method
        m_LapTimeRender.setLapCount(LapCount);
    }

    //===============================================================================================
    // override per intercettare l'aggiornamento
    //===============================================================================================
    @Override
    public void setDuration(int DurationMillis)
    {
        super.setDuration(DurationMillis); // call the super class method
        m_Others.setDuration(DurationMillis);
    }

    //===============================================================================================
    // Ricalcola le dimensioni e ridisegna lo sfondo
    //===============================================================================================
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        m_Width = width;
        m_Height = height;

        // setBounds takes right and bottom edges, not sizes, so the popup covers 10% to 90% of the
        // width and height.
        int PopupLeft = m_Width*(0+10)/100;
        int PopupTop = m_Height*(0+10)/100;
        int PopupRight = m_Width*90/100;
        int PopupBottom = m_Height*90/100;

        m_DrawableMinSpeedDark.setBounds(PopupLeft, PopupTop,
                PopupRight, PopupBottom);
        m_DrawableMinSpeedLight.setBounds(PopupLeft, PopupTop,
                PopupRight, PopupBottom);

        // Imposta la dimensione del font in base alla risoluzione del dispositivo
        m_PaintBlinkingText.setTextSize(m_Height*12/100);

        // Determina il reference unit
        m_ReferenceUnit = m_Height/2;

        // The unit is half the height in integer pixels, so odd heights truncate (401 gives 200).
        // The bitmap is 3 RU wide, matching the 1.5 × height width from onMeasure; a height of 400
        // gives a 600x400 bitmap. The old bitmap is recycled before it is replaced.
        if(m_BitmapFrozenBackground != null)
            m_BitmapFrozenBackground.recycle();

        m_BitmapFrozenBackground = Bitmap.createBitmap(m_ReferenceUnit*3, m_Height, Bitmap.Config.ARGB_8888);
        Canvas CanvasFrozenBackground = new Canvas(m_BitmapFrozenBackground);

        // The static parts are painted once per size change; onDraw only blits this bitmap and
        // draws the values over it.
        drawBackground(CanvasFrozenBackground);;
    }

    //===============================================================================================
    // Mantiene il rapporto d'aspetto 3:2 in base all'altezza disponibile
    //===============================================================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int Height;
        int MaxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int MaxHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        Height = Math.min(MaxHeight, MaxWidth*2/3);

        // The height is cut to two thirds of the width offered when that is narrower; a height of
        // 400 with room for it measures 600x400.
        setMeasuredDimension(Height*3/2, Height);
    }

    //===============================================================================================
    // override to redraw the screen
    //===============================================================================================
    @Override
    protected void onDraw(Canvas canvas)
    {
        float ReferenceUnit;
        float ElementLeft;
        float ElementUp;

        // Renderizza lo sfondo dello strumento
        if (m_FlagRedrawAll)
        {
            if(m_BitmapFrozenBackground != null)
                m_BitmapFrozenBackground.recycle();

            m_BitmapFrozenBackground = Bitmap.createBitmap(m_ReferenceUnit*3, m_ReferenceUnit*2, Bitmap.Config.ARGB_8888);
            Canvas canvasFrozenBackground = new Canvas(m_BitmapFrozenBackground);

            m_FlagRedrawAll = false;
        }

        // The frozen background goes first so that the values and needles are drawn over it.
        canvas.drawBitmap(m_BitmapFrozenBackground, 0, 0, m_PaintFrozenBackground);

        // Renderizza lo strumento della velocità
        ReferenceUnit = (float) m_ReferenceUnit;
        // These positions must match the ones in drawBackground so the needles sit on their own
        // dials. With RU 200: left 320, up 400.
        ElementLeft = ReferenceUnit*2 - ReferenceUnit/2.5f;
        ElementUp = ReferenceUnit*2;
        m_AnalogSpeedInstrument.drawValue(canvas, ElementLeft, ElementUp, ReferenceUnit);

        // Renderizza lo strumento della frequenza cardiaca
        ReferenceUnit = (float) m_ReferenceUnit;
        // m_ReferenceUnit/6 is integer division. With RU 200 it is 33, so ElementLeft becomes 287
        // and the heart-rate gauge gets 207 and 287.
        ElementLeft -= m_ReferenceUnit/6;
        m_AnalogHeartRateInstrument.drawValue(canvas, ElementLeft - ReferenceUnit/2.5f, ElementLeft, ReferenceUnit);

        // Renderizza il tempo sul giro
        m_LapTimeRender.drawValue(canvas);

        // Renderizza la durata della corsa
        m_Others.drawValues(canvas);

        // The popup is drawn last so it covers the gauges until the idle speed is reached.
        if (!m_FlagIdleSpeedReached)
            drawPopupMinSpeed(canvas);
    }


    //===============================================================================================
    // Renderizza il popup di attesa della velocità minima
    //===============================================================================================
    private void drawPopupMinSpeed(Canvas canvas)
    {
        if (m_FlagIdleSpeedReached) // già raggiunta non mostra popup
            return;

        // Both drawables share the same bounds, so the dark one's center places the text in either
        // blink phase.
        float TextX = m_DrawableMinSpeedDark.getBounds().centerX();
        float TextY = m_DrawableMinSpeedDark.getBounds().centerY();

        String StringMinSpeed;
        StringMinSpeed = m_Context.getString(R.string.id_Waiting_min_speed) + "#@(" + String.valueOf(m_IdleSpeed)  + " km/h)";

        // The text color is the opposite of the drawable's shade, so the text stays readable as it
        // blinks.
        if(m_FlagBlink)
        {
            m_DrawableMinSpeedLight.draw(canvas);
            m_PaintBlinkingText.setColor(0xFFFFFFFF);
        }
        else
        {
            m_DrawableMinSpeedDark.draw(canvas);
            m_PaintBlinkingText.setColor(0xFF000000);
        }

        C_MultilineText.draw(canvas, TextX, TextY, StringMinSpeed, m_PaintBlinkingText);
    }


    //===============================================================================================
    // initialize instrument parameters and data
    //===============================================================================================
    private void init(Context Context)
    {
        m_Context = Context;

        // Recupera il localizzatore dell'applicazione
        m_Localizer = ActivityMainPNGs_2.m_Localizer;

        // Crea i filtri passa-basso
        m_LowPassSpeed = new C_LowPassFilter(6f);

        // Crea i singoli elementi dell'interfaccia
        // Crea lo speedometro analogico
        m_AnalogSpeedInstrument = new C_CircularGauge(0.0f, 100.0f, 20.0f, 100.0f, "DBG");
        m_AnalogHeartRateInstrument = new C_CircularGauge(40.0f, 250.0f, 0.0f, 200.0f, "BPM");

        // Crea l'elemento per la visualizzazione del tempo sul giro
        m_LapTimeRender = new C_LapTimeRender(Context, isInEditMode());

        // Crea l'elemento di visualizzaione della durata della corsa
        m_Others = new C_Others(Context, isInEditMode());

        // Definisce se a ogni tick bisogna ridisegnare tutta la vista o basta il solo elemento "ago"
        m_FlagRedrawAll = false;

        // Preset dei dati dell'istrumento nel caso di preview
        if(isInEditMode())
        {
            // Preview-only sample values, so the layout editor shows populated instruments.
            m_AnalogSpeedInstrument.setValue(75.0f);
            m_AnalogHeartRateInstrument.setValue(65.0f);
            m_LapTimeRender.setValue(124100);
            m_LapCount = 6;

            m_Others.setDuration(720300);

            m_FlagIdleSpeedReached = true;
        }

        m_PaintBlinkingText = new Paint();
        m_PaintBlinkingText.setAntiAlias(true);
        m_PaintBlinkingText.setStyle(Paint.Style.FILL);
        m_PaintBlinkingText.setTypeface(Typeface.DEFAULT_BOLD);
        m_PaintBlinkingText.setTextAlign(Paint.Align.CENTER);

        // Prepara il contenuto del drawable da usare come dados di pulsante
        Resources myResources = getResources();
        // These drawables have no bounds until onSizeChanged sets them, so the popup relies on a
        // size pass before it is drawn.
        m_DrawableMinSpeedDark = myResources.getDrawable(R.drawable.popup_min_speed_dark);
        m_DrawableMinSpeedLight = myResources.getDrawable(R.drawable.popup_min_speed_light);
    }

    //===============================================================================================
    // Render the instrument background
    //===============================================================================================
    private void drawBackground(Canvas Canvas)
    {
        // Crea il pennello per l'area circolare
        Paint paintBackground = new Paint();
        paintBackground.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Crea la shader per il riempimento della parte circolare
        int[] Colors = new int[7];
        Colors[0] = 0xFF000000;
        Colors[1] = 0xFF000000;
        Colors[2] = 0xFF000000;
        // With null positions the seven colors are spread evenly, so the cyan stop sits at 3/6 of
        // the 3 RU radius, a ring 1.5 RU from the center. With RU 200 that is 300 px from (200,
        // 200).
        Colors[3] = 0xFF00FFFF;
        Colors[4] = 0xFF000000;
        Colors[5] = 0xFF000000;
        Colors[6] = 0xFF000000;

        Shader AreaShader = new RadialGradient(m_ReferenceUnit, m_ReferenceUnit, m_ReferenceUnit * 3, Colors, null,
                Shader.TileMode.CLAMP);
        paintBackground.setShader(AreaShader);

        // Disegna la parte circolare dello sfondo
        Canvas.drawCircle(m_ReferenceUnit, m_ReferenceUnit, m_ReferenceUnit*3, paintBackground);

        // Renderizza lo strumento della velocità
        float ReferenceUnit = (float) m_ReferenceUnit;
        float ElementLeft = ReferenceUnit*2 - ReferenceUnit/2.5f;
        float ElementUp = ReferenceUnit*2;
        // These are the same positions onDraw uses for drawValue; change both together.
        m_AnalogSpeedInstrument.drawBackground(Canvas, ElementLeft, ElementUp, ReferenceUnit);

        // Renderizza lo strumento della frequenza cardiaca
        ReferenceUnit = (float) m_ReferenceUnit;
        ElementLeft -= m_ReferenceUnit/6;
        m_AnalogHeartRateInstrument.drawBackground(Canvas, ElementLeft - ReferenceUnit/2.5f, ElementLeft, ReferenceUnit);

        // Renderizza il tempo sul giro
        m_LapTimeRender.drawBackground(Canvas, m_ReferenceUnit);

        // Renderizza la durata della corsa
        m_Others.drawBackground(Canvas, m_ReferenceUnit);
    }
}
