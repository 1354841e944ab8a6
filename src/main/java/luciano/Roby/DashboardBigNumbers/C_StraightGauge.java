package luciano.Roby.DashboardBigNumbers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Vertical bar gauge. The bar grows up from m_Bottom to the current value, with red triangles at
 * the recorded maximum and coloured zones below the low threshold.
 */
public class C_StraightGauge
{

	private float m_ReferenceUnit;
	private float m_Left ;   //Posizione rettangolo
	private float m_Top ;    //Posizione rettangolo
	private float m_Right ;  //Posizione rettangolo
	private float m_Bottom ; //Posizione rettangolo
	private float m_Value ;

	private float m_StartScaleValue ; //Valore inferiore scala
	private float m_FullScaleValue ;  //Valore superiore scala
	private float m_LowThreshold ;    //Valore soglia inferiore
	private float m_HighThreshold ;   //Valore soglia superiore
	private String m_StringUnit ;     //Unità di misura del quadro strumenti

	private float m_MaxValue ;

	//Variabili grafiche
	private Paint m_PaintBackground ;
	private Paint m_PaintText ;
	private Paint m_PaintFrame ;
	private Paint m_PaintMaxValue ;
	private Paint m_PaintHand ;
	private Paint m_PaintIdle ;
	private Paint m_PaintUpperLimit ;

	//Oggeti grafici
	private Path m_PathMaxValue ;

	public C_StraightGauge(float Ref, float Left, float Top, float Bottom, float StartValue, float FullScaleValue, float LowThreshold, float HighThreshold, String Unit)
	{
		//Salvataggio variabili
		m_ReferenceUnit = Ref ;       //Salva Valore di scala base
		m_Left = Left ;               //Salva dimensione a sinistra
		m_Top = Top ;                 //Salva dimensione in alto
		// The width is always one reference unit, whatever the caller passes.
		m_Right = m_Left + m_ReferenceUnit ; //Salva dimensione a destra
		m_Bottom = Bottom ;           //Salva dimensione in basso
		m_StartScaleValue = StartValue ;  //Salva valore inferiore scala
		m_FullScaleValue = FullScaleValue ;   //Salva valore superiore scala
		m_LowThreshold = LowThreshold ;    //Salva valore di soglia inferiore
		m_HighThreshold = HighThreshold ;   //Salva valore di soglia superiore
		m_StringUnit = Unit ;      //Salva stringa da utilizzare come unità di misura

		//Inizializzazione pennelli
		m_PaintBackground = new Paint() ;
		m_PaintBackground.setAntiAlias(true) ;
		m_PaintBackground.setColor(0xFFFFFFFF) ;
		m_PaintBackground.setStyle(Paint.Style.FILL) ;

		//Inizializza pennello per le intestazioni
		m_PaintText = new Paint() ;
		m_PaintText.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintText.setColor(0xEF000000) ;
		m_PaintText.setTypeface(Typeface.DEFAULT_BOLD) ;
		m_PaintText.setTextSize(m_ReferenceUnit * 2 / 3) ;

		//Comprime orizzontalmente il testo
		m_PaintText.setTextScaleX(0.8f) ;
		m_PaintText.setTextAlign(Paint.Align.CENTER) ;

		//Inizializzazione pennello per perimetro
		m_PaintFrame = new Paint() ;
		m_PaintFrame.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintFrame.setStrokeWidth(1) ;
		m_PaintFrame.setStyle(Paint.Style.STROKE) ;
		m_PaintFrame.setColor(Color.DKGRAY) ;

		//Pennello per indicatore di massimo
		m_PaintMaxValue = new Paint() ;
		m_PaintMaxValue.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintMaxValue.setStyle(Paint.Style.FILL) ;
		m_PaintMaxValue.setColor(0xFFFF0000) ;

		//Pennello per indicatore
		m_PaintHand = new Paint() ;
		m_PaintHand.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintHand.setColor(0x9F1E90FF) ;

		//Pennello per valore di funzionamento a freddo
		m_PaintIdle = new Paint() ;
		m_PaintIdle.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintIdle.setStyle(Paint.Style.FILL) ;
		m_PaintIdle.setColor(0x9FFFFF00) ;

		//Pennello per valore eccesivo
		m_PaintUpperLimit = new Paint() ;
		m_PaintUpperLimit.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintUpperLimit.setStyle(Paint.Style.FILL) ;
		m_PaintUpperLimit.setColor(0x9FFF0000) ;

		//Inizializza indicatore di massimo
		m_PathMaxValue = new Path() ;
		// Triangle whose base lies on x = 0 and whose tip points to +x. It is built at the origin
		// and moved into place by translate in drawValue.
		m_PathMaxValue.moveTo(0, m_ReferenceUnit / 7) ;
		m_PathMaxValue.lineTo(0, -m_ReferenceUnit / 7) ;
		m_PathMaxValue.lineTo(m_ReferenceUnit / 2.5f, 0) ;
	}

	/**
	 * Also tracks the running maximum. m_MaxValue starts at 0, so values that stay negative never
	 * move the marker unless setMaxValue is called.
	 */
	public void setValue(float Value)
	{
		//Salvataggio
		m_Value = Value ;

		//Calcola massimo
		m_MaxValue = Math.max(m_MaxValue, m_Value) ;
	}

	//Imposta massimo raccolto
	public void setMaxValue(float Value)
	{
		// Overwrites the running maximum. It can lower it, for example to reset the peak.
		m_MaxValue = Value ;
	}

	//Setta soglia inferiore
	public void setLowThreshold(float Value)
	{
		m_LowThreshold = Value ;
	}

	//Disegna background
	public void drawBackground(Canvas bk)
	{
		//Fissa colore di base
		bk.drawRect(m_Left, m_Top, m_Right, m_Bottom, m_PaintBackground) ;

		//Calcola scala di visualizzazione
		float Scala = (m_FullScaleValue - m_StartScaleValue) / (m_Bottom - m_Top) ;  //Scala del quadrante

		//Imposta a freddo da -infini a LowThreshold
		float PosizioneZonaColdA = m_Bottom - (m_LowThreshold - m_StartScaleValue) / Scala ;
		// Value-to-pixel mapping. With start 0, full 100 and a 200 px face, Scala is 0.5 per
		// pixel, so a threshold of 30 sits 60 px above m_Bottom.
		RectF ZonaColdA = new RectF(m_Left + 1, PosizioneZonaColdA, m_Right - 1, m_Bottom) ;
		bk.drawRect(ZonaColdA, m_PaintIdle) ;

		//Imposta zona fino a HighThreshold
		float PosizioneZonaUpperA = m_Bottom - (m_HighThreshold - m_StartScaleValue) / Scala ;
		RectF ZonaUpperA = new RectF(m_Left + 1, PosizioneZonaUpperA, m_Right - 1, m_Top) ;

		//Inizializza rettangolo e scala
		RectF Rettangolo = new RectF(m_Left, m_Top, m_Right, m_Bottom) ;
		float Facciata = m_Bottom - m_Top ;
		// Ten primary steps and fifty secondary steps. On a 200 px face the ticks are 20 px and 4
		// px apart.
		float PCM = Facciata / 10 ;      //Pixel tra due primarie

		// Primary ticks take a quarter of the width and secondary ticks 60% of that, drawn inward
		// from both edges.
		float LarghezzaScalaPrimaria = (m_Right - m_Left) / 4 ;
		float LarghezzaScalaSecondaria = (float)(LarghezzaScalaPrimaria * 0.6) ;

		// The frame paint is shared by both tick families. Its stroke width is set again before
		// each loop, so the order of these steps matters.
		m_PaintFrame.setStrokeWidth(LarghezzaScalaPrimaria / 5) ;
		for(float CursoreScalaPrimaria = m_Bottom ; CursoreScalaPrimaria > m_Top ; CursoreScalaPrimaria -= PCM)
		{
			bk.drawLine(m_Left, CursoreScalaPrimaria, m_Left + LarghezzaScalaPrimaria, CursoreScalaPrimaria, m_PaintFrame) ;
			bk.drawLine(m_Right - LarghezzaScalaPrimaria, CursoreScalaPrimaria, m_Right, CursoreScalaPrimaria, m_PaintFrame) ;
		}

		//Traccia scala secondaria
		float PCS = Facciata / 50 ;      //Pixel tra due segmenti
		m_PaintFrame.setStrokeWidth(LarghezzaScalaSecondaria / 6) ;
		for(float CursoreScalaSecondaria = m_Bottom ; CursoreScalaSecondaria > m_Top ; CursoreScalaSecondaria -= PCS)
		{
			bk.drawLine(m_Left, CursoreScalaSecondaria, m_Left + LarghezzaScalaSecondaria, CursoreScalaSecondaria, m_PaintFrame) ;
			bk.drawLine(m_Right - LarghezzaScalaSecondaria, CursoreScalaSecondaria, m_Right, CursoreScalaSecondaria, m_PaintFrame) ;
		}

		//Disegna valore massimo
		float CentraNumero = m_ReferenceUnit / 2 ;
		// Scale labels are truncated to int, so 99.9 prints as 99.
		bk.drawText(String.valueOf((int)m_FullScaleValue), m_Left + CentraNumero, m_Top + CentraNumero, m_PaintText) ;
		bk.drawText(String.valueOf((int)m_StartScaleValue), m_Left + CentraNumero, m_Bottom, m_PaintText) ;

		//Scrive l'unità di misura
		float PosizioneStringaX = m_Left + 0.7f *m_ReferenceUnit ;
		float PosizioneStringaY = m_Top + 5 * m_ReferenceUnit ;

		bk.save() ;
		// Rotates about the text origin so the unit reads bottom to top. save/restore limits the
		// rotation to this text.
		bk.rotate(-90, PosizioneStringaX, PosizioneStringaY) ;
		bk.drawText(m_StringUnit, PosizioneStringaX, PosizioneStringaY, m_PaintText) ;
		bk.restore() ;
	}

	//Disegna valore
	public void drawValue(Canvas cnv)
	{
		//Calcola scala di visualizzazione
		float Scala = (m_FullScaleValue - m_StartScaleValue) / (m_Bottom - m_Top) ;  //Scala del quadrante

		//Calcola posizione rettangolo
		float PosizioneRettangolo = m_Bottom - (m_Value - m_StartScaleValue) / Scala ;

		// Nothing is clamped. A value above the full scale draws past m_Top, and one below the
		// start inverts the rectangle past m_Bottom.
		RectF Rettangolo = new RectF(m_Left + 1, PosizioneRettangolo, m_Right - 1, m_Bottom) ;
		cnv.drawRect(Rettangolo, m_PaintHand) ;

		//Disegna triangolo massimo
		float PosizioneIndicatoreMassimo = m_Bottom - (m_MaxValue - m_StartScaleValue) / Scala ;
		cnv.save() ;
		cnv.translate(m_Left, PosizioneIndicatoreMassimo) ;
		cnv.drawPath(m_PathMaxValue, m_PaintMaxValue) ;
		cnv.restore() ;

		cnv.save() ;
		cnv.translate(m_Right, PosizioneIndicatoreMassimo) ;
		// Rotating 180 degrees about the right edge mirrors the triangle so its tip points left,
		// into the bar.
		cnv.rotate(180) ;
		cnv.drawPath(m_PathMaxValue, m_PaintMaxValue) ;
		cnv.restore() ;
	}
}
