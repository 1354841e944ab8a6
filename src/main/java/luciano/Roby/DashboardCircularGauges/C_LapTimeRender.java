package luciano.Roby.DashboardCircularGauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import luciano.Roby.DashboardClosedTrack.C_7SegmentsString;
import luciano.Roby.ZenbevioEvo.R;

/**
 * Renderer del tempo sul giro
 */
public class C_LapTimeRender
{
    /**
     * Lap time, best lap and lap count are in milliseconds and laps; -1 and Integer.MAX_VALUE mark
     * "not yet known" and are drawn as dashes.
     */
    private int m_LapTime;
    private int m_BestLapTime;
    private int m_LapCount;

    private float m_ReferenceUnit;
    private Paint m_PaintBorder;       // Pennello per il contorno esterno edello strumento
    private Paint m_PaintInner;        // Pennello per il contorno interno
    private Paint m_PaintNumbers;      // Pennello per i numeri della scala
    private Paint m_PaintLabels;      // Pennello per le etichette

    private String m_StringPrefixBestLap;  // Prefisso per la stringa riportante il miglior giro
    private String m_StringPrefixLapCounter; // Prefisso per la stringa riportante il numero di giri
    private String m_StringPrefixLapTime; // Prefisso per la stringa riportante il tempo sul giro

    private C_7SegmentsString m_7SegmentsLapTime;
    private C_7SegmentsString m_7SegmentsLapCounter;

    private  Context  m_Context;
    private boolean m_FlagIsInEditMode;

    private int m_BackColor;
    private int m_TextColor;

    //===============================================================================================
    // Costruttore
    //===============================================================================================
    public C_LapTimeRender(Context Context, boolean FlagIsInEditMode)
    {
        // Sentinels: a lap time of 0 or less, a lap count below 1 and a best lap of
        // Integer.MAX_VALUE all show dash placeholders instead of digits.
        m_LapTime = -1;
        m_BestLapTime = Integer.MAX_VALUE;
        m_LapCount = -1;

        m_Context = Context;
        m_FlagIsInEditMode = FlagIsInEditMode;

        m_BackColor = 0x3F00FFFF;
        m_TextColor = 0xFF000000;

        // Crea il rendering shader per il bordo dello strumento
        int[] Colors = new int[3];
        Colors[0] = 0xFE00FFFF;
        Colors[1] = 0xFE00FFFF;
        Colors[2] = 0xFF000000;

        Shader BorderGradient = new LinearGradient(10, 10,
                m_ReferenceUnit*2, m_ReferenceUnit, Colors, null,
                Shader.TileMode.CLAMP);

        // Crea gli strumenti di pittura necessari
        // Pennello per il contorno dell'elemento
        m_PaintBorder = new Paint();
        m_PaintBorder.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintBorder.setShader(BorderGradient);

        // Pennello per il riempimento dell'elemento
        m_PaintInner = new Paint();
        m_PaintInner.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintInner.setColor(0xFF000000);

        // Pennello per i numeri della scala
        m_PaintNumbers = new Paint();
        m_PaintNumbers.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintNumbers.setColor(0xFFFFFFFF);
        m_PaintNumbers.setTextAlign(Paint.Align.CENTER);
        m_PaintNumbers.setTypeface(Typeface.DEFAULT_BOLD);

        // Pennello per le etichette
        m_PaintLabels = new Paint();
        m_PaintLabels.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_PaintLabels.setColor(0xFFFFFFFF);
        m_PaintLabels.setTextAlign(Paint.Align.RIGHT);
        m_PaintLabels.setTypeface(Typeface.DEFAULT_BOLD);

        // The starting look is white text on black, the same as the waiting state set by
        // setBestLapFlag before the first lap.
        m_BackColor = 0xFF000000;
        m_TextColor = 0xFFFFFFFF;

        // Stringhe
        if(m_FlagIsInEditMode)
        {
            // In layout preview the prefixes are fixed literals instead of resource lookups.
            m_StringPrefixBestLap = "Miglior giro";
            m_StringPrefixLapCounter  = "Numero giri";
            m_StringPrefixLapTime = "Tempo sul giro";
        }
        else
        {
            m_StringPrefixBestLap = m_Context.getString(R.string.id_mmiglior_giro);
            m_StringPrefixLapCounter  = m_Context.getString(R.string.id_nnumero_giri);
            m_StringPrefixLapTime = m_Context.getString(R.string.id_ttempo_sul_giro);
        }

        // Crea y vari elementi
        m_7SegmentsLapTime = new C_7SegmentsString(3, m_FlagIsInEditMode);
        // The low alpha on the off color keeps unlit segments faintly visible behind the lit white
        // ones.
        m_7SegmentsLapTime.setOffColor(0x1FFFFFFF);
        m_7SegmentsLapTime.setOnColor(0xFFFFFFFF);

        m_7SegmentsLapCounter = new C_7SegmentsString(2, m_FlagIsInEditMode);
        m_7SegmentsLapCounter.setOffColor(0x1FFFFFFF);
        m_7SegmentsLapCounter.setOnColor(0xFFFFFFFF);
    }

    //===============================================================================================
    // Imposta il tempo sul giro ultimato
    //===============================================================================================
    public void setValue(int TimeMillis)
    {
        // Milliseconds. Zero or a negative value keeps the "--.-" placeholder.
        m_LapTime = TimeMillis;
    }

    //===============================================================================================
    // Imposta il migliore tempo sul giro dall'inizio della corsa
    //===============================================================================================
    public void setBestLapTime(int TimeMillis)
    {
        // Passing Integer.MAX_VALUE brings back the "--:--.-" placeholder.
        m_BestLapTime = TimeMillis;
    }

    //===============================================================================================
    // Imposta un flag che segnala quando un nuovo miglior giro é stato realizzato
    //===============================================================================================
    public void setBestLapFlag(boolean Flag)
    {
        // Modalit... normale
        if(m_LapCount >= 1)
        {
            // Imposta i colori
            if (Flag)
            {
                // Nuovo miglior giro visualizzato intensamente in reverse video
                m_7SegmentsLapTime.setOffColor(0x1F000000);
                // New best lap: dark segments on a green background invert the whole element.
                m_7SegmentsLapTime.setOnColor(0xFF000000);

                m_7SegmentsLapCounter.setOffColor(0x1F000000);
                m_7SegmentsLapCounter.setOnColor(0xFF000000);

                m_BackColor = 0xFE7CFC00;
                m_TextColor = 0xFF000000;
            }
            else
            {
                // Not a best lap: white segments on a red background.
                m_7SegmentsLapTime.setOffColor(0x1FFFFFFF);
                m_7SegmentsLapTime.setOnColor(0xFFFFFFFF);

                m_7SegmentsLapCounter.setOffColor(0x1FFFFFFF);
                m_7SegmentsLapCounter.setOnColor(0xFFFFFFFF);

                m_BackColor = 0xFFFF0000;
                m_TextColor = 0xFFFFFFFF;
            }
        }
        else
        {
            // La modalit... di attesa o prima del primo giro
            m_BackColor = 0xFF000000;
            // Before the first lap only the background and text colors are reset; the segment
            // colors keep whatever the last call set.
            m_TextColor = 0xFFFFFFFF;
        }
    }

    //===============================================================================================
    // Imposta il numero di giri dall'inizio della corsa
    //===============================================================================================
    public void setLapCount(int LapCount)
    {
        // setBestLapFlag reads this count, so set the lap count first; with fewer than 1 lap the
        // flag only applies the waiting colors.
        m_LapCount = LapCount;
    }

    //===============================================================================================
    // Renderizza l'elemento completo (contorni, etichette e valori)
    //===============================================================================================
    public void drawBackground(Canvas Canvas, float ReferenceUnit)
    {
        // Stored for drawValue, which reuses it, so drawBackground must run at least once before
        // drawValue.
        m_ReferenceUnit = ReferenceUnit;;

        m_PaintNumbers.setTextSize(m_ReferenceUnit*0.80f);
        // Colors are read at draw time, so a setBestLapFlag change shows on the next draw.
        m_PaintNumbers.setColor(m_TextColor);

        m_PaintLabels.setTextSize(m_ReferenceUnit*0.1f);
        m_PaintLabels.setColor(m_TextColor);

        // Entra nel sistema di riferimento dell'elemento
        Canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Until restore, all x coordinates are relative to one unit to the right; a label at 1.90
        // units lands at 2.90 units on the canvas.
        Canvas.translate(m_ReferenceUnit, 0F);
        //------------------------------------------------------------

        // Traccia i bordi esterni dell'elemento
        RectF Rectangle = new RectF(10, m_ReferenceUnit + 10, m_ReferenceUnit * 2 - 10, m_ReferenceUnit * 2 - 10);
        // Lower box. On the canvas it spans x RU+10 to 3RU-10 and y RU+10 to 2RU-10; with RU 200
        // that is 210..590 by 210..390.
        Canvas.drawRoundRect(Rectangle, 15, 15, m_PaintBorder);

        // Right column box: x 2RU+10 to 3RU-10 and y 10 to 2RU-10. It overlaps the lower box so
        // the two outlines merge.
        Rectangle = new RectF(m_ReferenceUnit + 10, 10, m_ReferenceUnit * 2 - 10, m_ReferenceUnit * 2 - 10);
        Canvas.drawRoundRect(Rectangle, 15, 15, m_PaintBorder);

        // Traccia il riempimento dell'elemento
        Rectangle = new RectF(15, m_ReferenceUnit + 15, m_ReferenceUnit * 2 - 15, m_ReferenceUnit * 2 - 15);
        // The fills are inset 5 px more with a smaller corner radius, leaving a 5 px band of the
        // gradient border visible.
        m_PaintInner.setColor(m_BackColor);
        m_PaintNumbers.setColor(m_TextColor);
        Canvas.drawRoundRect(Rectangle, 10, 10, m_PaintInner);

        Rectangle = new RectF(m_ReferenceUnit + 15, 15, m_ReferenceUnit * 2 - 15, m_ReferenceUnit * 2 - 15);
        Canvas.drawRoundRect(Rectangle, 10, 10, m_PaintInner);

        // Traccia le indicazioni associate ai numeri della scala
        String GiriString = "--";
        // A lap count below 1 shows "--".
        if(m_LapCount >= 1)
            GiriString = String.valueOf(m_LapCount);

        String TimeString;
        TimeString = "--.-";
        // Only seconds and tenths are shown; minutes are dropped. For 124100 ms, Tenths = 1241 %
        // 10 = 1 and Seconds = 124 % 60 = 4, giving "04.1".
        if(m_LapTime > 0)
        {
            int     Seconds,
                    Tenths;

            Tenths = (m_LapTime / 100) % 10;
            Seconds = (m_LapTime / 1000) % 60;

            TimeString = String.format("%02d.%01d",Seconds, Tenths);
        }

        String BestLapString;
        BestLapString = m_StringPrefixBestLap + ": --:--.-";
        // Example for 124100 ms: Minutes 2, Seconds 4, Tenths 1 gives ": 2:04.1", where %2d pads
        // a single-digit minute with a space. Minutes wrap at 100.
        if(m_BestLapTime != Integer.MAX_VALUE)
        {
            int     Minutes,
                    Seconds,
                    Tenths;

            Tenths = (m_BestLapTime / 100) % 10;
            Seconds = (m_BestLapTime / 1000) % 60;
            Minutes = (m_BestLapTime / (1000 * 60)) % 100;

            BestLapString = String.format("%s: %2d:%02d.%01d",m_StringPrefixBestLap, Minutes,  Seconds, Tenths);
        }

        // Traccia le etichette
        Canvas.drawText(m_StringPrefixLapCounter,  m_ReferenceUnit*1.90f, m_ReferenceUnit*(0.05f+0.15f), m_PaintLabels);
        Canvas.drawText("",       m_ReferenceUnit*(0.5f+1.0f),      m_ReferenceUnit*(1.0f - 0.15f),   m_PaintNumbers);

        Canvas.drawText(m_StringPrefixLapTime,  m_ReferenceUnit*1.90f, m_ReferenceUnit*1.10f, m_PaintLabels);
        Canvas.drawText("",       m_ReferenceUnit*(0.0f+1.0f),  m_ReferenceUnit*1.75f,   m_PaintNumbers);

        Canvas.drawText(BestLapString,   m_ReferenceUnit*1.90f, m_ReferenceUnit*1.90f,   m_PaintLabels);

        // Ripristina il precedente sistema di coordinate
        Canvas.restore();
        //---------------------------------------
        //Traccia gli elementi renderizzati via software
        m_7SegmentsLapCounter.setTextSize(m_ReferenceUnit*0.52f);
        // This runs after restore, so the positions are plain canvas coordinates; the counter sits
        // at (2.09 RU, 0.25 RU) inside the right column.
        m_7SegmentsLapCounter.setPosition(m_ReferenceUnit * 2.09f, m_ReferenceUnit * 0.25f);
        m_7SegmentsLapCounter.drawBackground(Canvas);
        m_7SegmentsLapCounter.drawText(Canvas, GiriString);

        m_7SegmentsLapTime.setTextSize(m_ReferenceUnit*0.58f);
        m_7SegmentsLapTime.setPosition(m_ReferenceUnit * 1.35f, m_ReferenceUnit * 1.15f);
        m_7SegmentsLapTime.drawBackground(Canvas);
        m_7SegmentsLapTime.drawText(Canvas, TimeString);
    }

    //===============================================================================================
    // Renderizza il tempo sul giro
    //===============================================================================================
    public void drawValue(Canvas Canvas)
    {
        // Redraws the whole element, boxes included, with the last stored unit, on top of the
        // frozen background copy.
        drawBackground(Canvas, m_ReferenceUnit);
    }
}
