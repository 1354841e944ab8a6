/*
 * Shows the summary figures of the current session without a lap list. It processes the session
 * and track held in the static state of ActivityMainPNGs_2. It sets up a ViewGPSTrace coloured by
 * speed that shows only the trace. It fills views with the name, duration, distance, top speed and
 * an average speed computed from distance and duration. Its comment dialogs edit and save the
 * session as in ActivitySessionNumbers, except that the lap count they save is always 1. Unlike
 * that screen, the processor's best lap and top speed are not copied onto the session, so saves
 * keep whatever values the session already held.
 */
package luciano.Roby.ZenbevioEvo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

//**********************************************************************************************************************************************************************
public class ActivitySessionOpenTrack extends Activity
{
  private C_RunTimeInfo          m_RunTimeInfo;
  private C_PersistentInfo        m_PersistentInfo;
  private String                  k_Tag;
  private TextView                m_TextViewPreComments;
  private TextView                m_TextViewPostComments;
  private TextView                m_TextViewDistance;
  private TextView                m_TextViewMaxSpeed;

  private C_Session               m_Session;
  private C_Track                 m_Track;
  private TextView                m_TextViewSessionDuration;
  /**
   * Holds the results of the single process call made in onCreate; the saves read its heart rate
   * and duration.
   */
  C_SessionProcessor              m_SessionProcessor;

  //*****************************************************************************************************
  @Override
  public void onCreate( Bundle savedInstanceState )
    {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.layout_session_open_track );

    m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
    m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;

    k_Tag = "lapTracker";
    m_Session = m_RunTimeInfo.m_CurrentSession;
    // The current session and current track must be set before this activity starts, since
    // onCreate dereferences both.
    m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
    C_Localizer localizer = ActivityMainPNGs_2.m_Localizer;

    ViewGPSTrace traceViewer = ( ViewGPSTrace )findViewById( R.id.viewGPSTrace );
    // The trace view is set to colour by speed and to show only the trace before any figures are
    // filled in.
    traceViewer.setColorMode( ViewGPSTrace.T_ColorMode.en_ColorBySpeed );
    traceViewer.showOnlyTrace();

    m_SessionProcessor = new C_SessionProcessor();
    m_SessionProcessor.process( m_Session, m_Track );

    TextView tv = ( TextView )findViewById( R.id.tvTrackName );
    tv.setText( m_Session.m_FileName );

    m_TextViewSessionDuration = ( TextView )findViewById( R.id.tvDuration );

    long duration = ( m_SessionProcessor ).m_Duration;
    // As on the lap screen, minutes wrap modulo 60; for example, 125,450 ms is shown as
    // "02:05.450".
    m_TextViewSessionDuration.setText( String.format( "%02d:%02d.%03d", duration / ( 60 * 1000 ) % 60, duration / ( 1 * 1000 ) % 60, duration % 1000 ) );

    this.m_TextViewPreComments = ( TextView )findViewById( R.id.textViewPreComments );
    this.m_TextViewPreComments.setText( m_Session.m_PreComments );

    this.m_TextViewPostComments = ( TextView )findViewById( R.id.textViewPostComments );
    this.m_TextViewPostComments.setText( m_Session.m_PostComments );

    this.m_TextViewDistance = ( TextView )findViewById( R.id.tvDistance );
    // The %d conversion needs an integral m_Distance, or String.format throws.
    this.m_TextViewDistance.setText( String.format( "%d m", ( m_SessionProcessor ).m_Distance ) );

    this.m_TextViewMaxSpeed = ( TextView )findViewById( R.id.tvMaxSpeed );
    this.m_TextViewMaxSpeed.setText( String.format( "%.1f %s", localizer.getSpeedValue( m_SessionProcessor.m_TopSpeed ), localizer.getSpeedString() ) );

    TextView textViewAverageSpeed = ( TextView )findViewById( R.id.textViewAverageSpeed );
    // distanza in m, durata in ms: m/ms * 1000 = m/s, * 3.6 = km/h
    float average_speed = ( m_SessionProcessor.m_Distance * 1000.0f / ( m_SessionProcessor ).m_Duration ) * 3.6f;
    // For 3000 m in 600,000 ms the average above is 3,000,000 / 600,000 = 5 m/s, times 3.6 = 18.0,
    // before localizing; a zero duration makes the float division give Infinity, or NaN at zero
    // distance, rather than throw.
    textViewAverageSpeed.setText( String.format( "%.1f %s", localizer.getSpeedValue( average_speed ), localizer.getSpeedString() ) );
    }


  //***********************************************************************************************************************************************
  public void editPreComments( View view )
    {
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
        // The lap count is saved as the constant 1 rather than the processor's count, while heart
        // rate and duration come from the processor.
        m_Session.save( m_Track,
                        m_Session.m_FileName,
                        m_Session.m_SessionDate,
                        m_Session.m_SessionHour,
                        m_Session.m_BestLapTime,
                        m_Session.m_TopSpeed,
                        m_SessionProcessor.m_TopHeartRate,
                        1,
                        m_SessionProcessor.m_Duration
                      );
        }
      }
                                 );
    a_Builder.setNegativeButton( getString( R.string.id_aannulla ), new DialogInterface.OnClickListener()
      {
      // Cancel leaves the view and the session unchanged.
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
        // Saved with the same arguments as the pre-comment save, including the fixed lap count of
        // 1.
        m_Session.save( m_Track,
                        m_Session.m_FileName,
                        m_Session.m_SessionDate,
                        m_Session.m_SessionHour,
                        m_Session.m_BestLapTime,
                        m_Session.m_TopSpeed,
                        m_SessionProcessor.m_TopHeartRate,
                        1,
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



}
