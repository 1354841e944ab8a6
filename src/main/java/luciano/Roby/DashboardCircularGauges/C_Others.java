package luciano.Roby.DashboardCircularGauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import luciano.Roby.DashboardClosedTrack.C_7SegmentsString;
import luciano.Roby.ZenbevioEvo.R;

/**
 * Renderer della durata della corsa
 */

public class C_Others
{
    /**
     * Race duration in milliseconds; it starts at 0, which shows " 0:00".
     */
    private int m_Duration;

    private float m_ReferenceUnit;
    private Paint m_PaintText;       // Pennello per il testo

    private  Context  m_Context;
    private boolean m_FlagIsInEditMode;

    private String m_StringPrefixDuration;

    private C_7SegmentsString m_7SegmentsDuration;

    public C_Others(Context Context, boolean FlagIsInEditMode)
    {
        // costruttore
        m_Context = Context;
        m_FlagIsInEditMode = FlagIsInEditMode;

        if(m_FlagIsInEditMode)
            m_StringPrefixDuration = "Durata";
        else
            m_StringPrefixDuration = m_Context.getString(R.string.id_ddurata);

        m_Duration = 0;

        m_7SegmentsDuration = new C_7SegmentsString(4, m_FlagIsInEditMode);
        m_7SegmentsDuration.setOffColor(0x2EFFFFFF);
        m_7SegmentsDuration.setOnColor(0xFFFFFFFF);
    }

    public void setDuration(int TimeMillis)
    {
        m_Duration = TimeMillis;
    }

    public void drawBackground(Canvas Canvas, float ReferenceUnit)
    {
        // Memorizza lo zoom corrente per uso futuro
        m_ReferenceUnit = ReferenceUnit;;

        // The paint is created here, and drawValues uses it, so drawBackground must run before
        // drawValues.
        m_PaintText = new Paint();
        m_PaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintText.setColor(0xFFFFFFFF);
        m_PaintText.setTypeface(Typeface.DEFAULT_BOLD);
        m_PaintText.setTextAlign(Paint.Align.CENTER);
        m_PaintText.setTextSize(m_ReferenceUnit * 0.09f);

        // Disegna la stringa con la durata della corsa
        Canvas.drawText(m_StringPrefixDuration, m_ReferenceUnit, m_ReferenceUnit * 0.65f, m_PaintText);

        // Disegna il background degli elementi 7 segmenti
        m_7SegmentsDuration.setTextSize(m_ReferenceUnit * 0.28f);
        // The digits start at (0.56 RU, 0.70 RU), just below the label, which is centered at x =
        // RU with its baseline at 0.65 RU.
        m_7SegmentsDuration.setPosition(m_ReferenceUnit * 0.56f, m_ReferenceUnit * 0.70f);
        m_7SegmentsDuration.drawBackground(Canvas);
    }

    public void drawValues(Canvas Canvas)
    {
        m_PaintText.setTextSize(m_ReferenceUnit*0.35f);

        int     Minutes,
                Seconds;

        // Example: 720300 ms gives Seconds 720 % 60 = 0 and Minutes 12 % 100 = 12, so "12:00".
        // Minutes wrap to 0 at 100.
        Seconds = (m_Duration / 1000) % 60;
        Minutes = (m_Duration / (1000 * 60)) % 100;

        String DurationString;
        // %2d pads minutes below 10 with a space, which keeps the digit count fixed for the
        // segment display.
        DurationString = String.format("%2d:%02d",Minutes,  Seconds);

        // Disegna la stringa con il valore della durata della corsa
        m_7SegmentsDuration.drawText(Canvas, DurationString);
    }
}
