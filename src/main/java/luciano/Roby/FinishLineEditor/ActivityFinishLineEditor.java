package luciano.Roby.FinishLineEditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.Common.C_Log;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

/**
 * Lets the user place, rotate and size the finish line of the current track over the current
 * session, then saves both.
 */
public class ActivityFinishLineEditor extends Activity
{
	///
	// Member Variables.
	///
	private ViewEditorFinishLine2 m_EditingView;
	private C_RunTimeInfo m_RunTimeInfo;
	private C_TracksStore m_TracksStore;
	private C_Track 	  m_Track;
	private C_Session m_Session;

@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	// setto il layout
	setContentView(R.layout.layout_finish_line_editor);
	// recupero i riferimenti alle view
	m_EditingView = (ViewEditorFinishLine2)findViewById(R.id.editingView);	
		
	// recupero le run time infos
	m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
	// recupero lo store delle tracks
	m_TracksStore = m_RunTimeInfo.m_TracksStore;
	// recupero la track corrente
	m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
	// recupero in i puntatori alla sessione corrente
	m_Session = m_RunTimeInfo.m_CurrentSession;
}

private void noNoNo()
{
	// posizione iniziale: location della sessione
	if(m_Track.intermediateX(0)==0&&m_Track.intermediateY(0)==0)
	{
		// preparo un po di variabili.	
		double flX=0;
		double flY=0;
		// se e' la prima edit la setto a zero.
		m_Track.intermediateOrientation(0,0);
		// le position sono quelle con min speed
		flX = m_Session.m_SampleX[m_RunTimeInfo.m_SampleMinSpeed];
		flY = m_Session.m_SampleY[m_RunTimeInfo.m_SampleMinSpeed];
		// setto nella track anche la posizione.
		m_Track.intermediateX(0, flX);
		m_Track.intermediateY(0, flY);
		// gli sparo le coordinate
		m_EditingView.setFinishLinePosition(flX, flY, 90);
		// mi disegno.
		m_EditingView.invalidate();				
	}		
}


@Override
public void onResume()
{
	super.onResume();
}

@Override
public void onDestroy()
{
	super.onDestroy();
}

@Override
public void onPause()
{
	super.onPause();
}

public void cancelEditing(View v)
{
	// esco
	finish();
}

/**
 * Order matters: saveModifiedSession copies the view's finish line into the track, and
 * saveModifiedTrack then writes that track out with the store. The editor closes even if a save
 * fails; only a toast reports it.
 */
public void confirmEditing(View v)
{
	// salvo la sessione
	saveModifiedSession();
	// salvo la track
	saveModifiedTrack();
	// esco
	finish();
}

/*
 * Funzione che determina la posizione del traguardo AUTOMATICAMENTE
 * il traguardo si trova nel punto di massima velocita', la inclinazione del traguardo
 * viene calcolata in base alla differenza delle coppie di punti ad una distanza fissata
 * in numero di samples trovata per componente (x,y).
 * 
 */
public void autoFinishLine(View v)
{
	// setto la dimensione del traguardo fissa in via preliminare.
	m_Track.m_FinishLineWidth = 10;
	// setto nella track anche l'orientazione
	m_Track.intermediateOrientation(0,0);
	// le position sono quelle con max speed
	double flX=0;
	double flY=0;
	// The line sits on the fastest sample, both in the local X/Y plane and in latitude and
	// longitude.
	flX = m_Session.m_SampleX[m_RunTimeInfo.m_SampleMaxSpeed];
	flY = m_Session.m_SampleY[m_RunTimeInfo.m_SampleMaxSpeed];
	// setto nella track anche la posizione.
	m_Track.intermediateX(0, flX);
	m_Track.intermediateY(0, flY);
	// setto le nuove coordinate anche della finish line latitude e longitude
	m_Track.m_FinishLineLatitude  = m_Session.m_SampleLatitude [m_RunTimeInfo.m_SampleMaxSpeed];
	m_Track.m_FinishLineLongitude = m_Session.m_SampleLongitude[m_RunTimeInfo.m_SampleMaxSpeed];
	// visualizzo la posizione di partenza che poi potra' essere corretta
	// non sara' corretta perche' la funzione atan e' approssimata e non
	// permette di avere angoli superiori a 90 grandi, mentre il traguardo
	// puo' essere incluso fra 0 e 180 gradi sessagesimali.
	// posso prendere come campioni di riferimento piu' lontani rispetto
	// alla posizione corrente di max speed trovata
	double p1X,p1Y,p2X,p2Y;
	double deltaX,deltaY;
	double m;
	double flOrientation;
	// m_SampleMaxSpeed must be at least 2 and at most the sample count minus 3, because the
	// samples two before and two after it are read here.
	p1X = m_Session.m_SampleX[m_RunTimeInfo.m_SampleMaxSpeed-2];
	p1Y = m_Session.m_SampleY[m_RunTimeInfo.m_SampleMaxSpeed-2];
	p2X = m_Session.m_SampleX[m_RunTimeInfo.m_SampleMaxSpeed+2];
	p2Y = m_Session.m_SampleY[m_RunTimeInfo.m_SampleMaxSpeed+2];
	deltaX = p2X - p1X;
	C_Log.i("autoFL","deltaX: "+deltaX);
	deltaY = p2Y - p1Y;
	C_Log.i("autoFL","deltaY: "+deltaY);
	// se deltaY = 0 angolo e' di 90 gradi sessagesimali
	if(Math.abs(deltaY) < 0.0001)
	{
		// deltaY is tested first, so when both deltas are under 0.0001 the result is 90. The
		// general formula tends to -90 here, 180 degrees away.
		C_Log.i("autoFL","Horizontal track section");
		flOrientation = 90;
	}
	else
	// se deltaX = 0 angolo e' 0
	if(Math.abs(deltaX) < 0.0001)
	{
		// The general formula tends to 0 or -180 here.
		C_Log.i("autoFL","Vertical track section");
		flOrientation = 0;
	}
	else
	// calcolo l'atan
	{
		// Example: deltaX 1 and deltaY 1 give m 1 and atan 45 degrees; 90+45 = 135, negated to
		// -135. deltaY -1 gives -45. Results always lie between -180 and 0.
		m =  deltaY/deltaX;
		C_Log.i("autoFL","m: "+m);
		double rad = Math.atan(m);
		C_Log.i("autoFL","atan: "+rad);
		// con m < 0 tra 0 e 90, traslo con +90
		flOrientation = 90 + Math.toDegrees(rad);
		flOrientation = -flOrientation; // compensa errore di segno!
		C_Log.i("autoFL","flOrientation: "+flOrientation);
	}
	// gli sparo le coordinate
	m_EditingView.setFinishLinePosition(flX, flY, flOrientation);
	// mi disegno.
	m_EditingView.invalidate();
}

/**
 * Width grows by one up to 25; any value at or above 25 becomes exactly 25. %d needs an integer
 * width.
 */
public void incrementFinishLineWidth(View v)
{
	// incremento la large della finish line limitando il max a 25.
	if(m_Track.m_FinishLineWidth<25)
		m_Track.m_FinishLineWidth++;
	else
		m_Track.m_FinishLineWidth=25;
	m_EditingView.invalidate();
	Toast.makeText(this, String.format("%d m",m_Track.m_FinishLineWidth), Toast.LENGTH_SHORT).show();
}

/**
 * Width shrinks by one down to 2; any value at or below 2 becomes exactly 2.
 */
public void decrementFinishLineWidth(View v)
{
	// decremento la large della finish line limitando il min a 2.
	if(m_Track.m_FinishLineWidth>2)
		m_Track.m_FinishLineWidth--;
	else
		m_Track.m_FinishLineWidth=2;
	m_EditingView.invalidate();
	Toast.makeText(this, String.format("%d m",m_Track.m_FinishLineWidth), Toast.LENGTH_SHORT).show();
}

public void rotateCW(View v)
{
	m_EditingView.rotateFinishLine(true);
}

public void rotateCCW(View v)
{
	m_EditingView.rotateFinishLine(false);
}

public void showHelp(View v)
{	
  	Toast toastInfo = Toast.makeText(this, 
  									 getString(R.string.id_help_touch_the_position)+
					                 "\n"+
					                 getString(R.string.id_help_use_buttons)+
					                 "\n"+
  									 getString(R.string.id_help_finish_line_must_be)+
  									 "\n"+
					                 getString(R.string.id_help_auto_button)
  									, Toast.LENGTH_LONG);
  	toastInfo.show();	
}


/**
 * Writes the view's edited position and orientation into the track's first intermediate, then
 * saves the session with the header values that the new line gives.
 */
private void saveModifiedSession()
{
	// backup valori e storage di default finche' non si implementa la modifica del nome sess
	m_Track.intermediateOrientation(0, m_EditingView.m_FinishLineOrientation);
	m_Track.intermediateX(0, m_EditingView.m_FinishLineX);
	m_Track.intermediateY(0, m_EditingView.m_FinishLineY);
	// setto le nuove coordinate globali anche della track: those of the sample nearest to the
	// edited line, wherever the user has put it
	int l_Nearest = 0;
	for(int i=1;i<m_Session.m_NumberOfSamples;i++)
		if(Math.hypot(m_Session.m_SampleX[i]-m_EditingView.m_FinishLineX, m_Session.m_SampleY[i]-m_EditingView.m_FinishLineY) <
		   Math.hypot(m_Session.m_SampleX[l_Nearest]-m_EditingView.m_FinishLineX, m_Session.m_SampleY[l_Nearest]-m_EditingView.m_FinishLineY))
			l_Nearest = i;
	m_Track.m_FinishLineLatitude  = m_Session.m_SampleLatitude [l_Nearest];
	m_Track.m_FinishLineLongitude = m_Session.m_SampleLongitude[l_Nearest];
	// elaboro la sessione con il nuovo traguardo
	C_SessionProcessor sessionProcessor = new C_SessionProcessor();
	sessionProcessor.process(m_Session, m_Track);
	// salvo
	if(!m_Session.save(m_Track,
			 		   m_Session.m_FileName, 
			 		   m_Session.m_SessionDate,
					   m_Session.m_SessionHour,
					   sessionProcessor.m_BestLapTime,
					   sessionProcessor.m_TopSpeed,
					   sessionProcessor.m_TopHeartRate,
					   sessionProcessor.m_NumberOfLaps,
					   sessionProcessor.m_Duration
					  ))
	{
		// errore in salvataggio sessione
		C_CustomToast toastError = new C_CustomToast(this,
  	   		     	   								 getString(R.string.id_errore_salvataggio_sessione),
  	   		     	   								 R.drawable.toast_error);
		toastError.show();
	}
	else
	{
		// sessione salvata correttamente
		C_CustomToast toastInfo = new C_CustomToast(this,
  	   									    	getString(R.string.id_sessione_salvata), 
  	   									    	R.drawable.toast_info);
		toastInfo.show();
	}
}

private void saveModifiedTrack()
{
	// salvo tutte le tracks (ma e' cambiata solo quella della sessione modificata)
	m_TracksStore.saveToFile();
}


}
