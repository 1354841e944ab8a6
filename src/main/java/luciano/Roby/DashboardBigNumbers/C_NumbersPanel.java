package luciano.Roby.DashboardBigNumbers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import luciano.Roby.DashboardClosedTrack.C_7SegmentsString;
import luciano.Roby.ZenbevioEvo.R;

/**
 * Draws the lap-time, lap-count, duration and best-lap panel. Every position and size is a
 * multiple of the reference unit, so the layout scales as one.
 */
public class C_NumbersPanel
{
	private Context m_Context ;

	//Variabili grafiche
	private Paint m_PaintBackground ;
	private Paint m_PaintCaptions ;
	private Paint m_PaintWhite ;
	private Paint m_PaintRedLap ;
	private Paint m_PaintGreenLap ;
	private Paint m_PaintBestLap ;

	//Oggetti grafici
	private C_7SegmentsString m_7SegmentsLapTime ;
	private C_7SegmentsString m_7SegmentsLapsCount ;
	private C_7SegmentsString m_7SegmentsDuration ;

	//Dimensioni
	private float m_Left ;
	private float m_Top ;
	private float m_Right ;
	private float m_Bottom ;
	private float m_ReferenceUnit ;
	private RectF m_RectangleBackground ;

	//Flag
	private boolean m_FlagIsInEditMode ;

	//Variabili per la visualizzazione
	private int m_Duration ;
	private int m_LapTime ;
	private int m_LapCounter ;
	private int m_BestLapTime ;

	//Costruttore
	public C_NumbersPanel(Context Ctx, float Unit, boolean FlagIsInEditMode)
	{
		//Azzera identificativo miglior giro
		m_BestLapTime = Integer.MAX_VALUE ;

		//Non si sa se ancora siano stati effetuati giri
		m_LapCounter = -1 ;

		//Salvataggio variabili
		m_Context = Ctx ;
		// Layout unit. With Unit = 20 the background spans x 20 to 280 and y 0 to 200.
		m_ReferenceUnit = Unit ;
		m_FlagIsInEditMode = FlagIsInEditMode ;

		//Inizializza pennello per intestazioni
		m_PaintCaptions = new Paint() ;
		m_PaintCaptions.setAntiAlias(true) ;
		m_PaintCaptions.setColor(0xAF000000) ;
		m_PaintCaptions.setTextAlign(Paint.Align.LEFT) ;
		m_PaintCaptions.setTextSize(m_ReferenceUnit / 2) ;

		//Inizializza pennello per miglior giro
		m_PaintBestLap = new Paint() ;
		m_PaintBestLap.setAntiAlias(true) ;
		m_PaintBestLap.setColor(0xFF000000) ;
		m_PaintBestLap.setTextAlign(Paint.Align.LEFT) ;
		m_PaintBestLap.setFakeBoldText(true) ;
		m_PaintBestLap.setTextSize(m_ReferenceUnit * 1.2f) ;

		//Inizializza eggetto per tempo sul giro
		m_7SegmentsLapTime = new C_7SegmentsString(3, m_FlagIsInEditMode) ;
		m_7SegmentsLapTime.setOffColor(0x17000000) ;
		m_7SegmentsLapTime.setOnColor(0xFF000000) ;
		m_7SegmentsLapTime.setPosition(m_ReferenceUnit * 2, 0) ;
		m_7SegmentsLapTime.setTextSize(m_ReferenceUnit * 5) ;

		//Inizializza eggetto per visualizzazione numero giri
		m_7SegmentsLapsCount = new C_7SegmentsString(2, m_FlagIsInEditMode) ;
		m_7SegmentsLapsCount.setOffColor(0x17000000) ;
		m_7SegmentsLapsCount.setOnColor(0xFF000000) ;
		m_7SegmentsLapsCount.setPosition(m_ReferenceUnit * 9, m_ReferenceUnit * 6) ;
		m_7SegmentsLapsCount.setTextSize(m_ReferenceUnit * 3) ;

		//Inizializza eggetto per durata della corsa
		m_7SegmentsDuration = new C_7SegmentsString(4, m_FlagIsInEditMode) ;
		m_7SegmentsDuration.setOffColor(0x17000000) ;
		m_7SegmentsDuration.setOnColor(0xFF000000) ;
		m_7SegmentsDuration.setPosition(m_ReferenceUnit * 2, m_ReferenceUnit * 7) ;
		m_7SegmentsDuration.setTextSize(m_ReferenceUnit * 2) ;

		//Inizializza rettangolo
		m_Left = m_ReferenceUnit ;
		m_Top = 0 ;
		m_Right = m_Left + 13 * m_ReferenceUnit ;
		// Bottom is unit + 9 units, which is 10 units. The bottom captions at 9.7 units therefore
		// still fall inside the rectangle.
		m_Bottom = m_Left + 9 * m_ReferenceUnit ;

		//Inizializza rettaglolo colorato
		m_RectangleBackground = new RectF(m_Left, m_Top, m_Right, m_Bottom) ;

		//Inizializza pennello per sfondo
		m_PaintWhite = new Paint() ;
		m_PaintWhite.setAntiAlias(true) ;
		m_PaintWhite.setColor(0xFFFFFFFF) ;

		//Inizializza pennello per tempo rosso
		m_PaintRedLap = new Paint() ;
		m_PaintRedLap.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintRedLap.setColor(0xFFFF0000) ;

		//Inizializza pennello per tempo verde
		m_PaintGreenLap = new Paint() ;
		m_PaintGreenLap.setFlags(Paint.ANTI_ALIAS_FLAG) ;
		m_PaintGreenLap.setColor(0xFF7CFC00) ;

		//Associa colore di default
		m_PaintBackground = m_PaintWhite ;
	}

	//Valida durata della corsa
	public void setDuration(int Duration)
	{
		m_Duration = Duration ;
	}

	//Valida tempo sul giro
	public void setLapTime(int LapTime)
	{
		m_LapTime = LapTime ;
	}

	//Valida numero di giri
	public void setLapCount(int LapCounter)
	{
		// A negative value shows "--" in draw. A value below 1 makes setBestLapFlag do nothing.
		m_LapCounter = LapCounter ;
	}

	//Valida migliore tempo sul giro
	public void setBestLapTime(int BestLapTime)
	{
		// Integer.MAX_VALUE means no best lap yet and makes drawBackground show "--:--.-".
		m_BestLapTime = BestLapTime ;
	}

	//Colora sfondo in base a miglior tempo
	public void setBestLapFlag(boolean FlagIsBest)
	{
		//Se non è stato ancora effettuato nessun giro esci senza far nulla
		if(m_LapCounter < 1) return ;

		//Colora in base a flag
		if(FlagIsBest)
		{
			//Salva colore miglior tempo
			m_PaintBackground = m_PaintGreenLap ;

			//Colora l'interno dei caratteri del tempo sul giro
			m_7SegmentsLapTime.setOnColor(0xFF000000) ;
		}
		else
		{
			//Salva colore peggior tempo
			m_PaintBackground = m_PaintRedLap ;

			//Colora l'interno dei caratteri del tempo sul giro
			m_7SegmentsLapTime.setOnColor(0xFF000000) ;
		}
	}

	//Disegna sfondo e intestazioni
	public void drawBackground(Canvas Cvns)
	{
		//Sfondo
		Cvns.drawRect(m_RectangleBackground, m_PaintBackground) ;

		//Tempo sul giro
		Cvns.save() ;
		String CaptionLap = m_Context.getString(R.string.id_ttempo_sul_giro) ;
		float LapX = 1.8f * m_ReferenceUnit;
		float LapY = 5 * m_ReferenceUnit;
		// Rotating -90 degrees about the text origin makes the caption read bottom to top.
		// save/restore keeps the rotation off the drawing that follows.
		Cvns.rotate(-90, LapX, LapY) ;
		Cvns.drawText(CaptionLap, LapX, LapY, m_PaintCaptions) ;
		Cvns.restore() ;

		//Numero giri
		String CaptionCount = m_Context.getString(R.string.id_nnumero_giri);
		float CountX = 9.2f * m_ReferenceUnit;
		float CountY = 9.7f * m_ReferenceUnit;
		Cvns.drawText(CaptionCount, CountX, CountY, m_PaintCaptions) ;

		//Durata
		String CaptionDuration = m_Context.getString(R.string.id_ddurata);
		float DurationX = 2.2f * m_ReferenceUnit;
		float DurationY = 9.7f * m_ReferenceUnit;
		Cvns.drawText(CaptionDuration, DurationX, DurationY, m_PaintCaptions) ;

		//Miglior giro
		String CaptionBest = m_Context.getString(R.string.id_mmiglior_giro) + ":";
		float BestX = 4.3f * m_ReferenceUnit;
		float BestY = 6f * m_ReferenceUnit;
		// The caption paint is shared. Alignment goes back to LEFT right after this text, because
		// the other captions rely on it on the next call.
		m_PaintCaptions.setTextAlign(Paint.Align.RIGHT) ;
		Cvns.drawText(CaptionBest, BestX, BestY, m_PaintCaptions) ;
		m_PaintCaptions.setTextAlign(Paint.Align.LEFT) ;

		//Migliore tempo sul giro
		String StringBestLap = "--:--.-" ;
		if(m_BestLapTime != Integer.MAX_VALUE)
		{
			// Minutes wrap at 100 to keep two digits. For example, 83456 ms gives 1 min, 23 s, 4
			// tenths and shows " 1:23.4".
			int Minuti = (m_BestLapTime / 60000) % 100 ;
			int Secondi = (m_BestLapTime / 1000) % 60 ;
			int Decimi = (m_BestLapTime / 100) % 10 ;
			StringBestLap = String.format("%2d:%02d.%01d", Minuti, Secondi, Decimi) ;
		}
		float BestLapX = 4.7f * m_ReferenceUnit;
		float BestLapY = 6.5f * m_ReferenceUnit ;
		Cvns.drawText(StringBestLap, BestLapX, BestLapY, m_PaintBestLap) ;
	}

	//Disegna dati
	public void draw(Canvas Cvns) 
	{
		//Disegna sfondo
		drawBackground(Cvns) ;

		//Disegna sfondo tempo sul giro
		m_7SegmentsLapTime.drawBackground(Cvns) ;

		//Tempo sul giro
		String StringLapTime = "--.-" ;
		// Zero or a negative time keeps the placeholder. Minutes are dropped, so 83456 ms shows
		// "23.4".
		if(m_LapTime > 0)
		{
			int Secondi = (m_LapTime / 1000) % 60 ;
			int Decimi = (m_LapTime / 100) % 10 ;
			StringLapTime = String.format("%02d.%01d", Secondi, Decimi) ;
		}

		m_7SegmentsLapTime.drawText(Cvns, StringLapTime) ;

		//Disegna sfondo numero giri
		m_7SegmentsLapsCount.drawBackground(Cvns) ;

		//Numero giri
		String StringLap = "--" ;
		// %2d pads a single digit with a space, so 7 shows " 7".
		if(m_LapCounter >= 0) StringLap = String.format("%2d", m_LapCounter) ;
		m_7SegmentsLapsCount.drawText(Cvns, StringLap) ;

		//Disegna sfondo durata
		m_7SegmentsDuration.drawBackground(Cvns) ;

		//Durata
		int DMinuti = (m_Duration / 60000) % 99 ;
		int DSecondi = (m_Duration / 1000) % 60 ;
		String StringDuration = String.format("%2d:%02d", DMinuti, DSecondi) ;
		m_7SegmentsDuration.drawText(Cvns, StringDuration) ;
	}
}
