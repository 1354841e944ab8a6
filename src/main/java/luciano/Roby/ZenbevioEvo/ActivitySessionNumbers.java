/*
 * Shows the figures of the current session and the times of its laps. On creation it runs a
 * C_SessionProcessor over the session and track held in the static state of ActivityMainPNGs_2. It
 * copies the best lap, top speed and top heart rate back onto the session, then fills text views
 * with the name, duration, distance and top speed. Each resume processes the session again and
 * rebuilds the lap rows in m_TimeList. The comment dialogs write the edited text into the session
 * and save it with the processor's figures. The options menu exports the displayed values and the
 * lap rows to a text file named after the session, in the track's folder on external storage.
 */
package luciano.Roby.ZenbevioEvo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import luciano.Roby.AdvancedAnalysis.ActivityAdvancedAnalysis;
import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.TimeChart.ActivityTimeChart;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

//**********************************************************************************************************************************************************************
public class ActivitySessionNumbers extends Activity
{
  /**
   * Runtime state shared through ActivityMainPNGs_2; it supplies the current session and the track
   * store that every screen figure is built from.
   */
  private C_RunTimeInfo          m_RunTimeInfo;
  private C_PersistentInfo        m_PersistentInfo;
  private String                  k_Tag;
  /**
   * Upper bound on lap rows: m_TimeList is sized to it, and passes beyond it are not listed.
   */
  private final int               k_MaxLaps = 50;
  /**
   * Lap rows built by fillTimeList on each resume and read again by exportInTextFormat, so the
   * export writes the list from the most recent resume.
   */
  private String[]                m_TimeList;
  /**
   * The comment, distance and speed views are kept as fields because the dialogs update them and
   * exportInTextFormat copies their displayed text into the file.
   */
  private TextView                m_TextViewPreComments;
  private TextView                m_TextViewPostComments;
  private TextView                m_TextViewDistance;
  private TextView                m_TextViewMaxSpeed;
  private C_Localizer             m_Localizer;

  private C_Session               m_Session;
  private C_Track                 m_Track;
  private TextView                m_TextViewSessionDuration;
  /**
   * Holds the results of the last process call (duration, distance, lap count, laps, top speed and
   * heart rate), which the list, the saves and the export all read.
   */
  C_SessionProcessor              m_SessionProcessor;

  //*****************************************************************************************************
  @Override
  public void onCreate( Bundle savedInstanceState )
    {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.layout_session_numbers );

    m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
    m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;

    k_Tag = "lapTracker";
    // The current session and current track must already be set in m_RunTimeInfo, because both are
    // dereferenced right away.
    m_Session = m_RunTimeInfo.m_CurrentSession;
    m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
    m_Localizer = ActivityMainPNGs_2.m_Localizer;

    m_SessionProcessor = new C_SessionProcessor();
    m_SessionProcessor.process( m_Session, m_Track );
    // These copies matter because both comment dialogs save m_Session.m_BestLapTime and
    // m_Session.m_TopSpeed, so the saved file carries the processed values.
    m_Session.m_BestLapTime = m_SessionProcessor.m_BestLapTime;
    m_Session.m_TopSpeed = m_SessionProcessor.m_TopSpeed;
    m_Session.m_TopHeartRate = m_SessionProcessor.m_TopHeartRate;

    TextView tv = ( TextView )findViewById( R.id.tvTrackName );
    tv.setText( m_Session.m_FileName );

    m_TextViewSessionDuration = ( TextView )findViewById( R.id.tvDuration );

    long duration = m_SessionProcessor.m_Duration;
    // Minutes are taken modulo 60, so only minutes, seconds and milliseconds within the hour
    // appear; for example, 125,450 ms gives 2, 125 % 60 = 5 and 450, shown as "02:05.450".
    m_TextViewSessionDuration.setText( String.format( "%02d:%02d.%03d", duration / ( 60 * 1000 ) % 60, duration / ( 1 * 1000 ) % 60, duration % 1000 ) );

    this.m_TextViewPreComments = ( TextView )findViewById( R.id.textViewPreComments );
    this.m_TextViewPreComments.setText( m_Session.m_PreComments );

    this.m_TextViewPostComments = ( TextView )findViewById( R.id.textViewPostComments );
    this.m_TextViewPostComments.setText( m_Session.m_PostComments );

    this.m_TextViewDistance = ( TextView )findViewById( R.id.tvDistance );
    // The %d conversion only accepts an integral m_Distance; a floating value would make
    // String.format throw.
    this.m_TextViewDistance.setText( String.format( "%d m", m_SessionProcessor.m_Distance ) );

    this.m_TextViewMaxSpeed = ( TextView )findViewById( R.id.tvMaxSpeed );
    // The localizer supplies both the converted number and its unit label, so the value and its
    // unit always come from the same setting.
    this.m_TextViewMaxSpeed.setText( String.format( "%.1f %s", m_Localizer.getSpeedValue( m_SessionProcessor.m_TopSpeed ), m_Localizer.getSpeedString() ) );
    }


  //***********************************************************************************************************************************************
  @Override
  public void onResume()
    {
    super.onResume();

    // Processing again on each resume recomputes m_Laps and m_NumberOfLaps before fillTimeList
    // reads them.
    m_SessionProcessor.process( m_Session, m_Track );
    ListView listViewLaps = ( ListView )findViewById( R.id.listViewLaps );

    // genera i nomi dei tempi sul giro
    m_TimeList = new String[ k_MaxLaps ];
    // The adapter is set only when fillTimeList succeeds; after a single pass the list view keeps
    // the adapter it had, which on the first resume is none.
    if ( fillTimeList( m_TimeList ) )
      {
      // ArrayAdapter expects the listview_laps row layout to be a TextView, because no field id is
      // given.
      ArrayAdapter listAdapter = new ArrayAdapter<String>( this, R.layout.listview_laps, m_TimeList );
      listViewLaps.setAdapter( listAdapter );

      }
    }


  //***********************************************************************************************************************************************
  @Override
  public boolean onCreateOptionsMenu( Menu menu )
    {
    // Inflate the menu; this adds items to the action bar if it is present.
    this.getMenuInflater().inflate( R.menu.session_numbers_menu, menu );

    return true;
    }


  //***********************************************************************************************************************************************
  @Override
  public boolean onOptionsItemSelected( MenuItem item )
    {
    int id = item.getItemId();
    // Export only asks for confirmation here; the file is written from the dialog's OK button.
    if ( id == R.id.itemExportText )
      {
      askExportInTextFormat();
      return true;
      }

    // Returning false leaves items not handled here to the default menu handling.
    return false;
    }


  //***********************************************************************************************************************************************
  public void editPreComments( View view )
    {
    // The dialog opens with the displayed pre-session comment, and only OK changes the view, the
    // session and the saved file.
    final TextView textViewPreComments = ( TextView )findViewById( R.id.textViewPreComments );
    AlertDialog.Builder a_Builder = new AlertDialog.Builder( this );

    a_Builder.setMessage( getString( R.string.id_esempio_pre_comments ) );
    a_Builder.setTitle( getString( R.string.id_ccommenti_prima_della_sessione ) );
    final EditText edit = new EditText( this );
    a_Builder.setView( edit );
    edit.setText( textViewPreComments.getText() );

    a_Builder.setPositiveButton( getString( android.R.string.ok ), new DialogInterface.OnClickListener()
      {
      @Override
      public void onClick( DialogInterface dialog, int which )
        {
        String newText = edit.getText().toString();
        m_TextViewPreComments.setText( newText );
        m_Session.m_PreComments = newText;
        // Every save rewrites the session with the processor's heart rate, lap count and duration,
        // plus the best lap and top speed copied onto the session in onCreate.
        m_Session.save( m_Track,
                        m_Session.m_FileName,
                        m_Session.m_SessionDate,
                        m_Session.m_SessionHour,
                        m_Session.m_BestLapTime,
                        m_Session.m_TopSpeed,
                        m_SessionProcessor.m_TopHeartRate,
                        m_SessionProcessor.m_NumberOfLaps,
                        m_SessionProcessor.m_Duration
                      );
        }
      }
                                 );
    a_Builder.setNegativeButton( getString( R.string.id_aannulla ), new DialogInterface.OnClickListener()
      {
      // Cancel changes nothing; the dialog closes on its own.
      public void onClick( DialogInterface dialog, int whichButton )
        {
        // Cancella
        }
      }
                                 );

    a_Builder.show();

    }


  //***********************************************************************************************************************************************
  public void editPostComments( View view )
    {
    // The same flow as editPreComments, applied to the post-session comment.
    final TextView textViewPostComments = ( TextView )findViewById( R.id.textViewPostComments );
    AlertDialog.Builder a_Builder = new AlertDialog.Builder( this );

    a_Builder.setTitle( getString( R.string.id_ccommenti_dopo_la_sessione ) );
    a_Builder.setMessage( getString( R.string.id_esempio_post_comments ) );

    final EditText edit = new EditText( this );
    a_Builder.setView( edit );
    edit.setText( textViewPostComments.getText() );

    a_Builder.setPositiveButton( getString( android.R.string.ok ), new DialogInterface.OnClickListener()
      {
      @Override
      public void onClick( DialogInterface dialog, int which )
        {
        String s = edit.getText().toString();
        m_TextViewPostComments.setText( s );
        m_Session.m_PostComments = s;
        m_Session.save( m_Track,
                        m_Session.m_FileName,
                        m_Session.m_SessionDate,
                        m_Session.m_SessionHour,
                        m_Session.m_BestLapTime,
                        m_Session.m_TopSpeed,
                        m_SessionProcessor.m_TopHeartRate,
                        m_SessionProcessor.m_NumberOfLaps,
                        m_SessionProcessor.m_Duration
                      );
        }
      }
                                 );

    a_Builder.setNegativeButton( getString( R.string.id_aannulla ), new DialogInterface.OnClickListener()
      {
      public void onClick( DialogInterface dialog, int whichButton )
        {
        // Cancella
        }
      }
                                 );

    a_Builder.show();
    }


  //***********************************************************************************************************************************************
  public void showGPSChart( View aView )
    {
    // No extras are attached, and the same holds for the two chart launchers below.
    Intent a_Intent = new Intent( this, ActivitySessionViewer.class );
    startActivity( a_Intent );
    }


  //***********************************************************************************************************************************************
  public void showTimeChart( View aView )
    {
    Intent a_Intent = new Intent( this, ActivityTimeChart.class );
    startActivity( a_Intent );
    }


  //***********************************************************************************************************************************************
  public void showAdvanceAnalysis( View aView )
    {
    Intent a_Intent = new Intent( this, ActivityAdvancedAnalysis.class );
    startActivity( a_Intent );
    }


  //***********************************************************************************************************************************************
  boolean fillTimeList( String[] theList )
    {
    // un giro solo: ho solo il tempo assoluto dall' inizio sessione, non il tempo sul giro
    if ( m_SessionProcessor.m_NumberOfLaps == 1 )
      {
      // One pass gives only the absolute time since the session start, so no lap time can be
      // computed; the user is told, and false keeps onResume from setting an adapter.
      C_CustomToast a_Toast = new C_CustomToast( this, getString( R.string.id_uun_solo_passaggio_sul_traguardo ), R.drawable.toast_info );
      a_Toast.show();
      return false;
      }

    // Every one of the k_MaxLaps slots first gets a numbered placeholder such as "[7]:", so rows
    // past the last lap still read as numbered and none is null.
    int myIdx;
    // preempty list
    for( myIdx = 0; myIdx < k_MaxLaps; myIdx += 1 )
      theList[ myIdx ] = String.format( "[%d]:", myIdx + 1 );


    // With 5 passes the loop runs myIdx 1 to 4 and fills rows 0 to 3 with laps [1] to [4]; with 60
    // passes the cap of 50 yields 49 lap rows and leaves the last placeholder.
    int howManyLapsOnSreen = Math.min( k_MaxLaps, m_SessionProcessor.m_NumberOfLaps );
    // riempi la lista, partendo dal secondo giro
    for( myIdx = 1; myIdx < howManyLapsOnSreen; myIdx += 1 )
      {
      C_SessionProcessor.C_Lap previous = m_SessionProcessor.m_Laps[ myIdx - 1 ];
      C_SessionProcessor.C_Lap current =  m_SessionProcessor.m_Laps[ myIdx ];
      // A lap time is the difference of the split times of two consecutive passes; for example,
      // splits of 10,000 and 102,345 ms give 92,345 ms, shown as "  1:32.345".
      long  lapTime = current.m_SplitTime0 - previous.m_SplitTime0;
      double distance = m_SessionProcessor.m_Laps[ myIdx ].m_Distance;

      // Lap myIdx is stored one slot lower, so the row labelled [n] sits at index n-1 and
      // overwrites that slot's placeholder.
      theList[ myIdx - 1 ] = String.format( "[%d]: %3d:%02d.%03d - max %3.1f %s - %4.1f m",
                                            myIdx,
                                            lapTime / 60000, ( lapTime / 1000 ) % 60, lapTime % 1000,
                                            m_Localizer.getSpeedValue( current.m_MaxSpeed ), m_Localizer.getSpeedString(),
                                            distance
                                          );

      }

    // True means the rows are ready for the adapter.
    return true;
    }

  //***********************************************************************************************************************************************
  private void askExportInTextFormat()
    {
    // The confirmation shows the target path before any file is touched.
    AlertDialog.Builder a_Builder = new AlertDialog.Builder( this );

    a_Builder.setTitle( getString( R.string.id_eesporta_in_formato_testo ) );

    String myMsg;
    // This path must be built the same way as in exportInTextFormat, or the message names a
    // different file from the one written.
    myMsg = getString( R.string.id_lla_sessione_sara_esportata_nel_file ) + "\n" +
            Environment.getExternalStorageDirectory() + "/lapTracker/" + m_Track.Name() + "/" +
            m_Session.m_FileName + ".txt";

    a_Builder.setMessage( myMsg );
    a_Builder.setPositiveButton( getString( android.R.string.ok ), new DialogInterface.OnClickListener()
      {
      @Override
      public void onClick( DialogInterface dialog, int which )
        {
        // Writing happens on the UI thread inside the click callback.
        exportInTextFormat();
        }
      }
                                 );

    a_Builder.setNegativeButton( getString( android.R.string.cancel ), new DialogInterface.OnClickListener()
      {
      @Override
      public void onClick( DialogInterface dialog, int which )
        {
        }
      }
                                 );
    a_Builder.show();
    }


  //***********************************************************************************************************************************************
  private void exportInTextFormat()
    {
    FileOutputStream  outputStream = null;
    // The file is named after the session, with the extension ".txt".
    String            outputFileName = m_Session.m_FileName + ".txt";

    // createNewFile returns false for an existing file without throwing, and the stream below then
    // overwrites it. An IOException, or a file that cannot be opened, ends the export without any
    // message.
    File myFile = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + m_Track.Name() + "/" + outputFileName );
    try
      {
      myFile.createNewFile();
      }
    catch ( IOException ioe )
      { return; }

    try
      { outputStream = new FileOutputStream( myFile ); }
    catch( FileNotFoundException e )
      { Log.e( k_Tag, "can't create FileOutputStream" ); return; }

    // Rows go out in a fixed order: name, duration, top speed, distance, notes header, pre and
    // post comments, then the lap header and lap rows; getBytes uses the platform default charset.
    try
      {
      // scrivi il nome della sessione
      outputStream.write( ( getString( R.string.id_sessione__ ) + ": " + m_Session.m_FileName + "\n" ).getBytes() );

      // scrivi la durata della sessione
      outputStream.write( ( getString( R.string.id_ddurata ) + ": " + m_TextViewSessionDuration.getText() + "\n" ).getBytes() );

      // scrivi la velocità massima
      outputStream.write( ( getString( R.string.id_vel_max ) + ": " + m_TextViewMaxSpeed.getText() + "\n" ).getBytes() );

      // scrivi la distanza
      outputStream.write( ( getString( R.string.id_distanza ) + ": " + m_TextViewDistance.getText() + "\n" ).getBytes() );

      // scrivi i commenti
      outputStream.write( ( getString( R.string.id_note__ ) + ":" + "\n" ).getBytes() );
      // The comments are copied from the views, which the dialogs keep equal to the session
      // fields.
      outputStream.write( ( m_TextViewPreComments.getText() + "\n" ).getBytes() );
      outputStream.write( ( m_TextViewPostComments.getText() + "\n" ).getBytes() );

      // scrivi la lista di tempi e velocità
      outputStream.write( ( getString( R.string.id_giri_e_tempi ) + ":" + "\n" ).getBytes() );
      int myIdx;
      // All k_MaxLaps rows are written, including placeholder rows that have no time. A single
      // pass leaves the list unfilled, and no row is written.
      for ( myIdx = 0; myIdx < m_TimeList.length && m_TimeList[ myIdx ] != null; myIdx += 1 )
        outputStream.write( ( m_TimeList[ myIdx ] + "\n" ).getBytes() );

      }
    catch( IOException e1 )
      { }

    try
      {
      // A failed write drops to here, so the stream is still closed and a partly written file may
      // remain.
      outputStream.close();
      }
    catch( IOException e1 )
      { }

    }


  }
