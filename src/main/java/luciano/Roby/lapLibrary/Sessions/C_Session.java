package luciano.Roby.lapLibrary.Sessions;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import luciano.Roby.Common.C_Log;
import luciano.Roby.lapLibrary.Tracks.C_Track;

/**
 * One recorded session: samples in fixed-size parallel arrays plus summary values. It is stored as
 * text lines of ';'-separated fields led by a keyword prefix, and exchanged over Bluetooth record
 * by record with an E1 or E0 reply to each.
 */
public class C_Session
{
    /**
     * Capacity of every per-sample array. Loading stops storing samples at this count.
     */
    public static final int k_MaxNumberOfSamples = 36000;
    public       int     m_NumberOfSamples;
    /**
     * These are parallel arrays: index i across all of them is one sample, and only indexes below
     * m_NumberOfSamples are valid. That is 80 bytes per sample (4 doubles, 1 long, 10 floats),
     * about 2.9 MB per instance for 36000 samples.
     */
    public       double [] m_SampleX = new double   [ k_MaxNumberOfSamples ];
    public       double [] m_SampleY = new double   [ k_MaxNumberOfSamples ];
    public       float  [] m_SampleZ = new float    [ k_MaxNumberOfSamples ];
    public       long   [] m_SampleTime = new long   [ k_MaxNumberOfSamples ];
    public       float  [] m_SampleSpeed = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleAccuracy = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleAccelerationX = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleAccelerationY = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleAccelerationZ = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleOrientationAzimuth = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleOrientationPitch = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_SampleOrientationRoll  = new float[ k_MaxNumberOfSamples ];
    public       float  [] m_HeartRate = new float[ k_MaxNumberOfSamples ];
    public       double [] m_SampleLatitude = new double [ k_MaxNumberOfSamples ];
    public       double [] m_SampleLongitude = new double [ k_MaxNumberOfSamples ];
    private static final String k_TrackTypeOpen = "open";
    private static final String k_TrackTypeClosed = "closed";
    public  String m_PreComments;
    public  String m_PostComments;
    public  String m_AutoComments = " - giri - tot";
    public  String m_FileName = "" ;
    public  String m_TrackName ;
    public  int    m_SessionDate;
    public  int    m_SessionHour;
    public  long   m_BestLapTime;
    public  int    m_NumberOfLaps;
    public  long    m_Duration;
    public  float  m_TopSpeed;
    public  int    m_TopHeartRate;
    public  boolean m_FlagSentToCloud;

    public  boolean m_FlagOpenTrack=false;

    private final   int     k_MaxRetryNumber = 5;
    private Context m_Context;
    public int m_NumberOfRecords = 0;

    // Serializer
    //
    static private final String  k_Tag = "lapTracker";
    /**
     * Reply records: the sender checks only the second character, '1' or '0'.
     */
    static private final String  k_PrefixReceivedOK = "E1";
    static private final String  k_PrefixReceivedKO = "E0";
    static private final String  k_PrefixFileName = "FN";
    static private final String  k_PrefixSample = "SM";
    static private final String  k_PrefixTotalRecords = "TR";
    static private final String  k_PrefixEndOfSession = "EOS";
    static private final String  k_PrefixSplit = "SP";
    static private final String  k_PrefixFinishLineWidth = "FLW";
    static private final String  k_PrefixTrackName = "TN";
    static private final String  k_PrefixAppVersion = "Ver";
    static private final String  k_PrefixSessionDate = "Date";
    static private final String  k_PrefixColumnHeader = "CH";
    static private final String  k_PrefixTrackType = "TT";
    static private final String  k_PrefixBestLap = "BtLp";
    static private final String  k_PrefixDuration = "Dura";
    static private final String  k_PrefixTopSpeed = "ToSp";
    static private final String  k_PrefixTopHeartRate = "TopHR";
    static private final String  k_PrefixSentToCloud = "STC";
    static private final String  k_PrefixNumberOfLaps  = "Laps";
    static private final String  k_PrefixComments = "CM";
    static private final String  k_PrefixAutoComments = "AC";
    static private final String  k_PrefixPreComments = "PC";

    /**
     * Session class c’tor
     */
    public C_Session( Context context )
    {
        m_Context = context;
        m_NumberOfSamples = 0;
        m_PreComments = "-";
        m_PostComments = "-";
        m_AutoComments = " - giri - tot";
        m_FlagSentToCloud = false;
        reset();
    }

    /**
     * Resets the class state
     */
    public void reset()
    {
        // Only counters and the date are cleared. Sample arrays keep their old values past
        // m_NumberOfSamples.
        m_NumberOfSamples = 0;
        m_SessionDate = 0;
        m_SessionHour = 0;
    }

    /**
     *     Send the session file over the Bluetooth channel, record by record.
     *     The file name and the total record number are sent first, an end-of-session record last.
      * @param out Bluetooth writing stream
     * @param in Bluetooth reading stream
     * @param recordsSent counter incremented for each file record sent
     * @return success
     */
    public boolean send( OutputStream out,
                         InputStream in,
                         int [] recordsSent )
    {
        File
                file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + m_TrackName + "/" + m_FileName );
        FileInputStream
                fstream;
        try
        {
            fstream = new FileInputStream( file );
        }
        catch ( FileNotFoundException e)
        {
            return false;
        }
        InputStreamReader
                istream = new InputStreamReader( fstream );
        BufferedReader
                reader  = new BufferedReader( istream );

        // Sending (new) total record number
        //
        String
                line = null;
        m_NumberOfRecords = 0;

        do
        {
            try
            {
                line = reader.readLine();
            }
            catch( IOException e )
            {
                return false;
            }
            if( line == null ) break;
            m_NumberOfRecords ++;

        } while ( line != null );

        // File name and line count go out before any content line, so the receiver can reset its
        // samples and know the total. m_NumberOfRecords counts file lines only, not the FN, TR and
        // EOS records.
        if( ! sendRecordAndCheck( k_PrefixFileName + ";" + m_FileName + ";", out, in  ) ) return false;
        if( ! sendRecordAndCheck( k_PrefixTotalRecords + ";" + m_NumberOfRecords + ";", out, in ) ) return false;

        // Second pass: the first reader is already at end of file, so the file is opened again to
        // stream the lines.
        try
        {
            fstream = new FileInputStream( file );
        }
        catch ( FileNotFoundException e)
        {
            return false;
        }
        istream = new InputStreamReader( fstream );
        reader  = new BufferedReader( istream );

        do
        {
            // A short delay between records
            SystemClock.sleep(2);

            try
            {
                line = reader.readLine();
            }
            catch( IOException e )
            {
                return false;
            }
            if( line == null ) break;
            if( ! sendRecordAndCheck( line, out, in ) ) return false;
            // Counted only after the line has been acknowledged.
            recordsSent[0] += 1;

        } while ( line != null );

        // Session ends, so to speak
        //
        line = k_PrefixEndOfSession +  ";" + Integer.toString( 0 ) + ";" ;

        if( ! sendRecordAndCheck( line, out, in ) ) return false;

        // Closes file
        try
        {
            fstream.close();
        }
        catch (IOException e)
        {
            // Nothing to do
        }

        return true;
    }

    /**
     * Send record -called by the above- and it checks the acknowledge code
      * @param rec Record to be sent
     * @param out Bluetooth writing stream
     * @param in Bluetooth reading stream
     * @return success
     */
    private boolean sendRecordAndCheck( String rec, OutputStream out, InputStream in )
    {
        String [] in_rec = new  String [1];
        int       nRetry;

        Log.i( k_Tag, "sendRecordAndCheck (" + rec + ")" );

        // Three attempts in total; a failed write, a failed read and an E0 reply each use one.
        nRetry = 3;

        while( nRetry > 0 )
        {
            nRetry --;

            if( ! sendRecord( rec, out ) )
            {
                Log.w( k_Tag, "send () failed" );

                continue;
            }

            in_rec[0] = "";

            if( ! receive( in_rec, in ) )
            {
                Log.w( k_Tag, "receive () failed" );

                continue;
            }

            // Replies are "E1;" or "E0;", so the second character alone decides: only '1' accepts
            // the record.
            if( in_rec[0].charAt(1) == '1' ) return true;

            Log.i( k_Tag, "wrong answer: " + in_rec[0] );
        }

        Log.e( k_Tag, "all retries failed" );

        return false;
    }

    /**
     *     Receiving function. Waits for data and parses each received record,
     *     answering with an OK or KO code for every record.
     *     Returns after a few consecutive rounds without records.
      * @param track Pointer to the track
     * @param in Bluetooth reading stream
     * @param out Bluetooth writing stream
     * @return success
     */
    public boolean receive( C_Track track, InputStream in, OutputStream out )
    {
        int nLoops = 5;

        for( ; ; )
        {
            String[]
                    in_rec = new String[1];

            in_rec[ 0 ] = "";

            // Each received chunk is treated as one record: it is parsed and answered with E1 or
            // E0 before the next read.
            if ( receive( in_rec, in ) )
            {
                if( in_rec[0].isEmpty() )
                {
                    Log.i( k_Tag, "Nothing received" );
                }
                else
                {
                    Log.i( k_Tag, "Received: " + in_rec[ 0 ] );

                    boolean parsedOK;
                    try
                    {
                        parsedOK = quickParseRecord( track, in_rec[ 0 ]);
                    }
                    catch ( NumberFormatException | NoSuchElementException e )
                    {
                        // A field that is no number, or a missing one, refuses the record.
                        parsedOK = false;
                    }
                    if ( parsedOK )
                    {
                        sendRecord( k_PrefixReceivedOK + ";", out );
                    }
                    else
                    {
                        sendRecord( k_PrefixReceivedKO + ";", out );
                    }

                    continue;
                }
            }

            Log.i( k_Tag, "Sleeping a little" );

            SystemClock.sleep( 500 );

            // nLoops is never reset when a record arrives, so this returns true after five idle
            // rounds in total, not five in a row. Each round sleeps 500 ms, about 2.5 s of
            // sleeping overall.
            if( -- nLoops <= 0 ) return true;
        }
    }

    /**
     * Send record to the Bluetooth stream. Called by sendRecordAndCheck( ) above.
      *
     * @param rec Record to be sent
     * @param out Bluetooth writing stream
     * @return success
     */
    private boolean sendRecord( String rec, OutputStream out )
    {
        if( rec == null ) return false;

        Log.i( k_Tag, "send (" + rec + ")" );

        try
        {
            // Records go out without a line terminator; the trailing ';' closes the last field.
            out.write( rec.getBytes() );

            return true;
        }
        catch (IOException e)
        {
            Log.e( k_Tag, "Exception while sending" );

            return false;
        }
    }

    /**
     * Receive data from the Bluetooth stream.
     * @param result received data
     * @param in Bluetooth reading stream
     * @return success
     */
    private boolean receive( String[] result, InputStream in )
    {
        try
        {
            // Room for the longest record, which arrives whole as the sender waits for each answer.
            byte[] rawBuffer = new byte[1024];
            // this is blocking
            int length = in.read(rawBuffer);
            // The end of the stream is a failed read.
            if (length < 0) return false;
            result[0] += new String(rawBuffer, 0, length);
        }
        catch (IOException e)
        {
            Log.e(k_Tag, "Exception while reading");
            return false;
        }
        return true;
    }

    /**
     *    Saves the ongoing session in a new file
      *
     * @param track Pointer to the track
     * @param filename name of the session file
     * @param  sessionDate
     * @param sessionHour
     * @param bestLapTime in ms
     * @param topSpeed in km/h
     * @param topHeartRate in bpm
     * @param numberOfLaps nLap
     * @param duration in ms
     * @return success
     */
    public boolean save( C_Track track, String filename,
                         int sessionDate, int sessionHour, long bestLapTime,
                         float topSpeed, int topHeartRate, int numberOfLaps,
                         long duration )
    {
        File
                file;
        FileOutputStream
                ostream;

        // Nothing is written, not even the file or folder, when no samples are held.
        if( m_NumberOfSamples == 0 ) return false;

        file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() );
        if( ! file.isDirectory() )
        {
            file.mkdirs();
        }

        // Values specific to the session are recorded.
        // Track-related data (are saved by saveTrackName ())
        //
        m_SessionDate = sessionDate;
        m_SessionHour = sessionHour;
        m_BestLapTime = bestLapTime;
        m_TopSpeed = topSpeed;
        m_TopHeartRate = topHeartRate;
        m_NumberOfLaps = numberOfLaps;
        m_Duration = duration;

        // A name ending in ".ssn" gets ".sxn" appended, so "a.ssn" is written as "a.ssn.sxn".
        // Other names are used as given.
        if (filename.endsWith(".ssn")) {
            filename = filename + ".sxn";
        }

        file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() + "/" + filename );

        try
        {
            file.createNewFile();
        }
        catch ( IOException e )
        {
            return false;
        }

        ostream = null;
        try
        {
            ostream = new FileOutputStream ( file );
        }
        catch ( FileNotFoundException e )
        {
            Log.e( k_Tag, "can't create FileOutputStream" );
        }

        // These are the 15 summary records in this order: TN, Ver, Date, TT, SP, FLW, BtLp, ToSp,
        // TopHR, CM, AC, PC, Laps, Dura, STC. The quick...FromFile readers search only the first
        // 20 lines, so any new summary record must stay within that limit and before the samples.
        saveTrackName( ostream, track.Name() );
        saveSessionDate( ostream, m_SessionDate, m_SessionHour );
        saveTrackType( ostream, m_FlagOpenTrack );
        saveSplit( ostream, 0, track );
        saveBestLap( ostream, m_BestLapTime );
        saveTopSpeed( ostream, m_TopSpeed );
        saveTopHeartRate( ostream, m_TopHeartRate );
        savePostComments( ostream, m_PostComments );
        saveAutoComments( ostream, m_AutoComments );
        savePreComments( ostream, m_PreComments );
        saveNumberOfLaps( ostream, m_NumberOfLaps );
        saveDuration( ostream, m_Duration );
        saveSentToCloud( ostream, m_FlagSentToCloud );

        for( int i=0; i<m_NumberOfSamples; i++ ) saveSample( ostream, i );

        return true;
    }

    /**
     *     Save session as a spreadsheet file (separator: ';)
     *     NB.: 1st column (time) start from 0
     *
     * @param track Pointer to the track
     * @param filename to be saved
     * @param  sessionDate date
     * @param sessionHour hour
     * @param bestLapTime in ms
     * @param topSpeed in km/h
     * @param numberOfLaps number of laps
     * @param duration in ms
     * @return success
     */
    public boolean saveSuper( C_Track track, String filename,
                              int sessionDate, int sessionHour, long bestLapTime,
                              float topSpeed, int numberOfLaps, long duration )
    {
        File
                file;
        FileOutputStream
                ostream;

        if( m_NumberOfSamples == 0 ) return false;

        file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() );
        if( ! file.isDirectory() )
        {
            file.mkdirs();
        }

        file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() + "/" + filename );

        try
        {
            file.createNewFile();
        }
        catch ( IOException e )
        {
            return false;
        }

        ostream = null;
        try
        {
            ostream = new FileOutputStream ( file );
        }
        catch ( FileNotFoundException e )
        {
            Log.e( k_Tag, "can't create FileOutputStream" );
        }

        // Values specific to the session are recorded.
        // Track-related data (are saved by saveTrackName ())
        //
        m_SessionDate = sessionDate;
        m_SessionHour = sessionHour;
        m_BestLapTime = bestLapTime;
        m_TopSpeed = topSpeed;
        m_NumberOfLaps = numberOfLaps;
        m_Duration = duration;

        saveTrackName( ostream, track.Name() );
        saveSessionDate( ostream, m_SessionDate, m_SessionHour );
        saveTrackType( ostream, m_FlagOpenTrack );
        saveSplit( ostream, 0, track );
        saveBestLap( ostream, m_BestLapTime );
        saveTopSpeed( ostream, m_TopSpeed );
        savePostComments( ostream, m_PostComments );
        saveAutoComments( ostream, m_AutoComments );
        savePreComments( ostream, m_PreComments );
        saveNumberOfLaps( ostream, m_NumberOfLaps );
        saveDuration( ostream, m_Duration );
        saveColumnsHeader( ostream);


        // The empty check above guarantees m_SampleTime[0] exists. All times are written relative
        // to it, so 1000 and 1250 become 0 and 250.
        long startTime=0;
        startTime=m_SampleTime[0];

        for( int i=0;
             i < m_NumberOfSamples;
             i++
        ) saveSuperSample( ostream, i, startTime );

        return true;
    }


    /**
     * Save a flag open/closed track in the section.
     *
     * @param ostream output output stream
     * @param open the track type was open
     * @return success
     */
    private boolean saveTrackType( FileOutputStream ostream, boolean open )
    {
        String
                rec;
        if ( open) {
            rec = k_PrefixTrackType +  ";" + k_TrackTypeOpen + ";\n" ;
        }else{
            rec = k_PrefixTrackType +  ";" + k_TrackTypeClosed + ";\n" ;
        }
        try
        {
            ostream.write( rec.getBytes() );
            return true;
        }
        catch ( IOException e )
        {
            return false;
        }

    }

    /**
     * Save the track name at beginning of the file, followed by the app version
     * @param ostream output output stream
     * @param trackName name of the track
     * @return success
     */
    private Boolean saveTrackName(  FileOutputStream ostream, String trackName )
    {
        String
                rec, vers;

        rec = k_PrefixTrackName +  ";" + trackName + ";\n";
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }

        try
        {
            // If the app version cannot be read, the Ver record is skipped and the method still
            // reports success.
            vers = m_Context.getPackageManager().getPackageInfo(m_Context.getPackageName(), 0 ).versionName;
        }
        catch ( Exception e )
        {
            // The version record is optional
            return true;
        }
        rec = k_PrefixAppVersion +  ";" + vers + ";\n";
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return true;
        }

        return true;
    }

    /**
     * Save session date in the section 1
     * @param ostream output output stream
     * @param  sessionDate sessionDate
     * @param sessionHour sessionHour
     * @return success
     */
    private Boolean saveSessionDate(FileOutputStream ostream, int  sessionDate, int  sessionHour )
    {
        String
                rec;

        // %6d only sets a minimum width: shorter values get leading spaces and longer ones print
        // in full. %04d zero-pads the hour, so 930 is written as "0930".
        rec = String.format( "%s;%6d;%04d;\n", k_PrefixSessionDate, sessionDate,  sessionHour );
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }

        return true;
    }

    /**
     * Save a split and the finish line width in the section.
     * @param ostream output stream
     * @param splitNumber number of split
     * @param track object
     * @return success
     */
    private Boolean saveSplit( FileOutputStream ostream, int splitNumber, C_Track track )
    {
        String
                rec;
        double
                x, y, orientation;

        x = track.intermediateX( splitNumber );
        y = track.intermediateY( splitNumber );
        orientation = track.intermediateOrientation( splitNumber );
        rec = k_PrefixSplit +  ";" +
                Integer.toString( splitNumber ) + ";" +
                Double.toString( x ) + ";" +
                Double.toString( y ) + ";" +
                Double.toString( orientation ) + ";" +
                "\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }

        // The finish line width follows the split record. quickParseRecord accepts FLW but does
        // not read it back.
        rec = k_PrefixFinishLineWidth + ";" + track.m_FinishLineWidth + ";\n";
        try
        {
            ostream.write(rec.getBytes());
        }
        catch (IOException e)
        {
            return false;
        }


        return true;
    }

    /**
     * Save comments in the last section
     * @param ostream output stream
     * @return success
     */
    private Boolean savePostComments( FileOutputStream ostream, String comments )
    {
        String
                rec;

        rec = k_PrefixComments+  ";" + comments + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save autoComments in the last section
     * @param ostream output
     * @return success
     */
    private Boolean saveAutoComments( FileOutputStream ostream, String comments )
    {
        String
                rec;

        rec = k_PrefixAutoComments+  ";" + comments + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save preComments in the last section
     * @param ostream output
     * @return success
     */
    private Boolean savePreComments( FileOutputStream ostream, String comments )
    {
        String
                rec;

        rec = k_PrefixPreComments+  ";" + comments + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save bestLap in ms to file the last section
     *
     * @param ostream output
     * @return success
     */
    private Boolean saveBestLap( FileOutputStream ostream,
                                 long bestLapTime )
    {
        String
                rec;
        rec = k_PrefixBestLap +  ";" + String.valueOf( bestLapTime )  + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save numberOfLaps to file the last section
     *
     * @param ostream output
     * @return success
     */
    private Boolean saveNumberOfLaps( FileOutputStream ostream,
                                      int numberOfLaps )
    {
        String
                rec;
        rec = k_PrefixNumberOfLaps +  ";" + String.valueOf( numberOfLaps )  + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save duration in ms to file the last section
     *
     * @param ostream output
     * @return success
     */
    private Boolean saveDuration( FileOutputStream ostream,
                                  long duration )
    {
        String
                rec;
        rec = k_PrefixDuration +  ";" + String.valueOf( duration )  + ";\n" ;
        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save topSpeed in km/h to file the last section
     *
     * @param ostream output
     * @return success
     */
    private Boolean saveTopSpeed( FileOutputStream ostream,
                                  float topSpeed )
    {
        String
                rec;
        rec = k_PrefixTopSpeed +  ";" + String.valueOf( topSpeed )  + ";\n" ;

        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save topHeartRate in bpm to file the last section
     *  @param ostream output
     * @return success
     */
    private Boolean saveTopHeartRate ( FileOutputStream ostream,
                                       int topHeartRate )
    {
        String
                rec;
        rec = k_PrefixTopHeartRate +  ";" + String.valueOf( topHeartRate )  + ";\n" ;

        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    public Boolean saveSentToCloud( FileOutputStream ostream, boolean flag )
    {
        String
                rec;
        rec = k_PrefixSentToCloud +  ";" + String.valueOf( flag )  + ";\n" ;

        try
        {
            ostream.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save a sample to file in the data section
     * @param streamOut stream
     * @return success
     */
    private Boolean saveSample( FileOutputStream streamOut,
                                int sampleNo )
    {
        String
                rec;
        long   time;
        double x, y, latitude, longitude;
        float  z, speed, accuracy, heartRate;

        time       = m_SampleTime[sampleNo];
        x          = m_SampleX[sampleNo];
        y          = m_SampleY[sampleNo];
        z          = m_SampleZ[sampleNo];
        speed      = m_SampleSpeed[sampleNo];
        accuracy   = m_SampleAccuracy[sampleNo];
        heartRate  = m_HeartRate[sampleNo];
        latitude   = m_SampleLatitude[sampleNo];
        longitude  = m_SampleLongitude[sampleNo];
        // Field order must match the SM branch of quickParseRecord: time, x, y, z, speed,
        // accuracy, heart rate, latitude, longitude, three accelerations, azimuth, pitch, roll.
        // Locale.ROOT keeps '.' as the decimal separator whatever the device locale. Accelerations
        // keep 3 decimals (9.80665 becomes "9.807") and orientation keeps 1.
        rec = k_PrefixSample + ";" + Long.toString( time ) + ";" + Double.toString( x ) + ";" +
                Double.toString( y ) + ";" + Float.toString( z ) + ";" +
                Float.toString( speed ) + ";" +
                Float.toString( accuracy ) + ";"+
                Float.toString( heartRate ) + ";"+
                Double.toString( latitude ) + ";"+
                Double.toString( longitude ) + ";"+
                String.format(Locale.ROOT, "%.3f", m_SampleAccelerationX[sampleNo]) + ";"+
                String.format(Locale.ROOT, "%.3f", m_SampleAccelerationY[sampleNo]) + ";"+
                String.format(Locale.ROOT, "%.3f", m_SampleAccelerationZ[sampleNo]) + ";"+
                String.format(Locale.ROOT, "%.1f", m_SampleOrientationAzimuth[sampleNo]) + ";"+
                String.format(Locale.ROOT, "%.1f", m_SampleOrientationPitch[sampleNo]) + ";"+
                String.format(Locale.ROOT, "%.1f", m_SampleOrientationRoll[sampleNo]) + ";"+
                "\n";

        try
        {
            streamOut.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Save columns header in the data session file.
     * @param streamOut stream
     * @return success
     */
    private boolean saveColumnsHeader( FileOutputStream streamOut )
    {
        String
                rec;

        rec = k_PrefixColumnHeader + ";" + "time [ms]" + ";" + "GPS" + ";" + "x" + ";" +
                "y" + ";"+ "z"  + ";"+
                "speed" + ";" + "precision" + ";" +"heart rate" + ";"+ "latitude" + ";"+ "longitude" + ";"+
                "acceleration" + ";" + "x" + ";" + "y" + ";" + "z" + ";"+
                "orientation" + ";" + "azimuth" + ";" + "pitch" + ";" + "roll" + ";"+
                "\n";

        try
        {
            streamOut.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }

        return true;
    }

    /**
     * Save a sample to a spreadsheet file
     * @param streamOut stream
     * @param s index of sample
     * @param startTime time of 1st sample
     * @return success
     */
    private Boolean saveSuperSample( FileOutputStream streamOut, int s, long startTime )
    {
        String
                rec;
        long   time;
        double x, y;
        float  z, speed, accuracy, heartRate, AccelerationX, AccelerationY, AccelerationZ;
        float  OrientationAzimuth, OrientationPitch, OrientationRoll;

        time                = m_SampleTime[s] - startTime;
        x                   = m_SampleX[s];
        y                   = m_SampleY[s];
        z                   = m_SampleZ[s];
        speed               = m_SampleSpeed[s];
        accuracy            = m_SampleAccuracy[s];
        heartRate           = m_HeartRate[s];
        AccelerationX       = m_SampleAccelerationX[s];
        AccelerationY       = m_SampleAccelerationY[s];
        AccelerationZ       = m_SampleAccelerationZ[s];
        OrientationAzimuth  = m_SampleOrientationAzimuth[s];
        OrientationPitch    = m_SampleOrientationPitch[s];
        OrientationRoll     = m_SampleOrientationRoll[s];
        // Each "; ;" writes a one-space cell between the time, the position and speed group, the
        // accelerations and the orientation. Unlike saveSample, values use Float.toString and
        // there is no latitude or longitude.
        rec = k_PrefixSample + ";" + Long.toString( time ) + "; ;" +
                Double.toString( x ) + ";" + Double.toString( y ) + ";" +
                Float.toString( z ) + ";" +
                Float.toString( speed ) + ";" +
                Float.toString( accuracy ) + ";"+
                Float.toString( heartRate ) + "; ;"+
                Float.toString( AccelerationX ) + ";"+
                Float.toString( AccelerationY ) + ";"+
                Float.toString( AccelerationZ ) + "; ;"+
                Float.toString( OrientationAzimuth )  + ";"+
                Float.toString( OrientationPitch )  + ";"+
                Float.toString( OrientationRoll )  + ";"
                +"\n";

        try
        {
            streamOut.write( rec.getBytes() );
        }
        catch ( IOException e )
        {
            return false;
        }

        return true;
    }


    /**
     * Load a session from file, parsing every record.
     *
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return success
     */
    public boolean quickLoadFromFile(C_Track track, String filename )
    {
        File
                file;
        String
                line;
        FileInputStream
                fstream;
        InputStreamReader
                istream;
        BufferedReader
                reader;

        // reset() leaves sample arrays as they are; only indexes below m_NumberOfSamples matter
        // afterwards.
        reset();
        m_FileName = filename;
        // Cleared here because a file without a TT record counts as a closed track.
        m_FlagOpenTrack = false;

        file = new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() + "/" + filename );

        try
        {
            fstream = new FileInputStream( file );
        }
        catch ( FileNotFoundException e)
        {
            return false;
        }
        istream = new InputStreamReader( fstream );
        reader  = new BufferedReader( istream );

        line = null;
        m_NumberOfSamples = 0;
        m_NumberOfRecords = 0;

        do
        {
            try
            {
                line = reader.readLine();
            }
            catch (IOException e )
            {
                return false;
            }
            if( line != null ) quickParseRecord( track, line );
            // This is also incremented for the final null read, so a 3-line file without a TR
            // record leaves 4. A TR record overwrites the count, and later lines keep adding to
            // it.
            m_NumberOfRecords++;

        } while ( line != null );


        // Closes file
        try
        {
            fstream.close();
        }
        catch (IOException e)
        {
            // Nothing to do
        }

        // if the date is not present in the file, it is derived from the filename
        if (m_SessionDate == 0 || m_SessionHour == 0 ) {
            // The name must start with eight digits, then any one character, then four digits. For
            // example "12345678_0930" gives 12345678 and 930. Shorter names throw
            // StringIndexOutOfBoundsException and non-digits throw NumberFormatException. A stored
            // hour of 0 also takes this path.
            String sessionDate = m_FileName.substring(0, 8);
            String sessionHour = m_FileName.substring(9, 13);

            m_SessionDate = Integer.parseInt(sessionDate);
            m_SessionHour = Integer.parseInt(sessionHour);
        }
        return true;
    }



    /**
     * Parse record and stores the values in the corresponding variable.
     * @param track Pointer to the track
     * @param in_rec line from file
     * @return true if the record was recognized
     */
    private boolean quickParseRecord( C_Track track, String in_rec )
    {

        StringTokenizer
                st;
        String
                keyword;
        int
                splitNumber;
        double
                x, y, orientation;
        long
                time;
        float
                z, speed, accuracy, heartRate;
        double
                latitude, longitude;
        float
                accelerationX=0, accelerationY=0, accelerationZ=0,
                orientationAzimuth=0, orientationPitch=0, orientationRoll=0;

        // StringTokenizer skips empty fields, so ";;" acts as one separator and later fields shift
        // left instead of reading as "". A value containing ';' is cut at it.
        st = new StringTokenizer( in_rec, ";" );

        keyword = st.nextToken();
        if( keyword.equals( k_PrefixFileName ) )
        {
            String fileName = st.nextToken();
            // m_FileName becomes a path component in send(), so names with separators, "." or ".."
            // are refused before being stored.
            if( ! isPlainFileName( fileName ) )
            {
                Log.w( k_Tag, "Invalid filename: " + fileName );

                return false;
            }
            m_FileName = fileName;
            Log.i( k_Tag, "Filename: " + m_FileName );

            // A file-name record starts a new transfer, so sample storage restarts at index 0. Old
            // array contents are overwritten, not cleared.
            m_NumberOfSamples = 0;

            return true;
        }
        else if( keyword.equals( k_PrefixTrackName ) )
        {
            try {
                m_TrackName = st.nextToken();
            } catch (NoSuchElementException e)
            {
                m_TrackName = "Track";
            }
            // A refused name falls back to "Track" and returns false, so receive() answers it with
            // E0.
            if( ! isPlainFileName( m_TrackName ) )
            {
                Log.w( k_Tag, "Invalid track name: " + m_TrackName );
                m_TrackName = "Track";

                return false;
            }
            Log.i( k_Tag, "Track: " + m_TrackName );

            return true;
        }
        else if( keyword.equals(k_PrefixBestLap) )
        {
            try {
                m_BestLapTime = Long.parseLong( st.nextToken() );
            } catch (NoSuchElementException e) {
                // A missing value falls back to 88888888; a non-numeric value throws
                // NumberFormatException instead.
                m_BestLapTime = 88888888;
            }
            return true;
        }
        else if( keyword.equals(k_PrefixSessionDate) )
        {
            String    sessionDate;
            String    sessionHour;

            // Both tokens share one try, so a missing hour also replaces the date with the
            // default.
            try {
                sessionDate = st.nextToken();
                sessionHour = st.nextToken();
            }catch (NoSuchElementException e)
            {
                sessionDate = "20000101";
                sessionHour = "0000";
            }

            m_SessionDate = Integer.parseInt( sessionDate );
            m_SessionHour = Integer.parseInt( sessionHour );

            return true;
        }
        else if( keyword.equals(k_PrefixSplit) )
        {
            splitNumber = Integer.parseInt( st.nextToken() );
            x = Double.parseDouble( st.nextToken() );
            y = Double.parseDouble( st.nextToken() );
            orientation = Double.parseDouble( st.nextToken() );

            track.intermediateX( splitNumber, x );
            track.intermediateY( splitNumber, y );
            track.intermediateOrientation( splitNumber, orientation );

            return true;
        }
        else if( keyword.equals( k_PrefixPreComments) )
        {

            try {
                m_PreComments = st.nextToken();
            } catch (NoSuchElementException e) {
                m_PreComments = "-";
            }

            return true;
        }
        else if( keyword.equals( k_PrefixComments) )
        {

            try {
                m_PostComments = st.nextToken();
            } catch (NoSuchElementException e) {
                m_PostComments = "-";
            }

            return true;
        }
        else if( keyword.equals(k_PrefixTrackType) )
        {
            String trackType =  st.nextToken();
            // Anything other than "open" means closed.
            if (trackType.equals(k_TrackTypeOpen)){
                m_FlagOpenTrack = true;
            }else{
                m_FlagOpenTrack = false;
            }
            return true;
        }
        else if( keyword.equals(k_PrefixAutoComments) )
        {
            m_AutoComments = st.nextToken();

            return true;
        }
        else if( keyword.equals( k_PrefixSample) )
        {
            // The bound is checked before any array write. Further SM records return false and are
            // dropped, so at most k_MaxNumberOfSamples samples are held.
            if( m_NumberOfSamples < 0 || m_NumberOfSamples >= k_MaxNumberOfSamples )
            {
                Log.w( k_Tag, "Too many samples" );

                return false;
            }

            time = Long.parseLong( st.nextToken() );
            x = Double.parseDouble( st.nextToken() );
            y = Double.parseDouble( st.nextToken() );
            z = Float.parseFloat( st.nextToken() );
            speed = Float.parseFloat( st.nextToken() );
            accuracy = Float.parseFloat( st.nextToken() );
            heartRate = Float.parseFloat( st.nextToken() );
            // Position is optional: both stay 0.0 if absent. If only latitude is present it is
            // kept and longitude stays 0.0.
            latitude = longitude = 0.0;

            try {
                latitude = Double.parseDouble( st.nextToken() );
                longitude = Double.parseDouble( st.nextToken() );
            } catch (NoSuchElementException e) {
                // Position is optional
            }

            // Sensor fields are read in the order saveSample() writes them. Values parsed before
            // the first missing one are kept, and the rest stay 0.
            try {
                accelerationX = Float.parseFloat( st.nextToken() );
                accelerationY = Float.parseFloat( st.nextToken() );
                accelerationZ = Float.parseFloat( st.nextToken() );
                orientationAzimuth = Float.parseFloat( st.nextToken() );
                orientationPitch = Float.parseFloat( st.nextToken() );
                orientationRoll = Float.parseFloat( st.nextToken() );
            } catch (NoSuchElementException e) {
                // Missing sensor values stay 0
            }

            m_SampleTime     [ m_NumberOfSamples ] = time;
            m_SampleX        [ m_NumberOfSamples ] = x;
            m_SampleY        [ m_NumberOfSamples ] = y;
            m_SampleZ        [ m_NumberOfSamples ] = z;
            m_SampleSpeed    [ m_NumberOfSamples ] = speed;
            m_SampleAccuracy [ m_NumberOfSamples ] = accuracy;
            m_HeartRate [ m_NumberOfSamples ]      = heartRate;
            m_SampleLatitude [ m_NumberOfSamples ] = latitude;
            m_SampleLongitude[ m_NumberOfSamples ] = longitude;
            m_SampleAccelerationX           [ m_NumberOfSamples ] = accelerationX;
            m_SampleAccelerationY           [ m_NumberOfSamples ] = accelerationY;
            m_SampleAccelerationZ           [ m_NumberOfSamples ] = accelerationZ;
            m_SampleOrientationAzimuth      [ m_NumberOfSamples ] = orientationAzimuth;
            m_SampleOrientationPitch        [ m_NumberOfSamples ] = orientationPitch;
            m_SampleOrientationRoll         [ m_NumberOfSamples ] = orientationRoll;

            m_NumberOfSamples += 1;

            return true;
        }
        else if( keyword.equals( k_PrefixTotalRecords ) )
        {
            // This takes the sender's line count, which excludes the FN, TR and EOS records.
            m_NumberOfRecords = Integer.parseInt( st.nextToken() );

            return true;
        }
        else if( keyword.equals( k_PrefixSentToCloud ) )
        {
            // Only "true", ignoring case, sets the flag; anything else clears it.
            m_FlagSentToCloud = Boolean.parseBoolean( st.nextToken() );

            return true;
        }
        else
        {
            // The other records save() writes, and the EOS that ends send(), carry nothing kept
            // here and are accepted. Any other keyword returns false, which receive() answers
            // with E0.
            return keyword.equals( k_PrefixAppVersion ) || keyword.equals( k_PrefixFinishLineWidth ) ||
                   keyword.equals( k_PrefixTopSpeed ) || keyword.equals( k_PrefixTopHeartRate ) ||
                   keyword.equals( k_PrefixNumberOfLaps ) || keyword.equals( k_PrefixDuration ) ||
                   keyword.equals( k_PrefixEndOfSession );
        }

    }

    /**
     * Checks that a name is a single path component (no folders, no "." or "..")
     * @param name name to be checked
     * @return true if the name can be used as a file or folder name
     */
    private static boolean isPlainFileName( String name )
    {
        if( name == null || name.isEmpty() ) return false;
        if( name.equals( "." ) || name.equals( ".." ) ) return false;
        if( name.indexOf( '/' ) >= 0 || name.indexOf( '\\' ) >= 0 || name.indexOf( '\0' ) >= 0 ) return false;
        // File must see the whole string as its own last path component, so no part of it is
        // dropped as a parent path.
        return name.equals( new File( name ).getName() );
    }

    /**
     * Returns the comments, if present, in the file or an empty string
     *
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return comment
     */
    static public String quickCommentsFromFile(C_Track track, String filename)
    {
        return quickRecordFromFile(track, filename, k_PrefixComments );
    }

    /**
     * Returns the comments, if present, in the file or an empty string
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return Auto-Comments
     */
    static public String quickAutoCommentsFromFile(C_Track track, String filename)
    {
        return quickRecordFromFile(track, filename, k_PrefixAutoComments );
    }

    /**
     * Returns the comments, if present, in the file or an empty string
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return Pre-comment
     */
    static public String quickPreCommentsFromFile(C_Track track, String filename)
    {
        return quickRecordFromFile(track, filename, k_PrefixPreComments );
    }

    /**
     * Extract session date from its file name
     *
     * @param filename to be loaded
     * @return sessionDate
     */
    static public int dateFromFileName(String filename) {
        // Needs at least 8 leading digits; "12345678_0930" gives 12345678.
        return Integer.parseInt(filename.substring(0,8));
    }

    /**
     * Returns best lap time in ms, if present, in the file or Long.MAX_VALUE.
     *
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return best lap time
     */
    static public long quickBestLapFromFile(C_Track track, String filename)
    {
        String str =  quickRecordFromFile( track, filename, k_PrefixBestLap );

        // An absent record gives Long.MAX_VALUE, which compares greater than any real lap time.
        if( str == null )
        {
            return Long.MAX_VALUE;
        }
        return Long.parseLong(str);
    }


    /**
     * Returns number of laps, if present, in the file or  0
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return number of laps
     */
    static public int quickNumberOfLaps(C_Track track, String filename)
    {
        String str =  quickRecordFromFile( track, filename, k_PrefixNumberOfLaps );

        if( str == null )
        {
            return 0;
        }
        return Integer.parseInt(str);
    }

    /**
     * Returns session duration in ms, if present, in the file or 0
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return duration in ms
     */
    static public long quickDuration(C_Track track, String filename)
    {
        String str =  quickRecordFromFile( track, filename, k_PrefixDuration );

        if( str == null )
        {
            return 0;
        }
        return Long.parseLong(str);
    }

    /**
     * Returns top speed in km/h, if present, in the file or  0
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return top speed, -1 if it can't be parsed
     */
    static public float quickTopSpeedFromFile(C_Track track, String filename)
    {
        float topSpeedFloat;
        String str =  quickRecordFromFile( track, filename, k_PrefixTopSpeed );

        // An absent record gives 0, and a value no parser accepts gives -1.
        if( str == null )
        {
            return 0;
        }
        try
        {
            topSpeedFloat = Float.parseFloat( str);
        } catch (NumberFormatException e) {
            try {
                topSpeedFloat = Integer.parseInt(str);
            } catch (NumberFormatException f) {
                try {
                    topSpeedFloat = Long.parseLong(str);
                } catch (NumberFormatException g) {
                    topSpeedFloat = -1;
                }
            }
        }

        return topSpeedFloat;
    }

    /**
     * Returns top heartRate in bpm, if present, in the file or  0
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return top heartRate
     */
    static public int quickTopHeartRateFromFile(C_Track track, String filename)
    {
        int topHeartRate;
        String str =  quickRecordFromFile( track, filename, k_PrefixTopHeartRate );

        if( str == null )
        {
            return 0;
        }
        // An unparsable value gives 0, the same as an absent record.
        try
        {
            topHeartRate = Integer.parseInt( str);
        } catch (NumberFormatException e) {
            topHeartRate = 0;
        }

        return topHeartRate;
    }

    /**
     * Flag to check if is open or close track in file, if present
     * @param track Pointer to the track
     * @param filename to be loaded
     * @return true for an open track
     */
    static public boolean quickOpenTrackFromFile(C_Track track, String filename)
    {
        String str =  quickRecordFromFile( track, filename, k_PrefixTrackType );

        // Called on the constant, so a missing record (null) compares unequal and means closed.
        if( k_TrackTypeOpen.equals(str) )
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the requested record from a file or null
     * @param track Pointer to the track
     * @param filename to be loaded
     * @param keyToSearch  requested record
     * @return when found, the first parameter following the requested key; searched within the first 20 lines
     */
    static private String quickRecordFromFile(
            C_Track track,
            String filename,
            String keyToSearch )
    {
        File
                file= new File( Environment.getExternalStorageDirectory() + "/lapTracker/" + track.Name() + "/" + filename );
        FileInputStream
                fstream = null;
        // Only the first 20 lines are searched, which covers the summary records save() writes
        // before the samples.
        int
                maxLines = 20;

        try
        {
            fstream = new FileInputStream( file );
        }
        catch ( FileNotFoundException e)
        {
            C_Log.e( k_Tag, e.toString());

            return null;
        }
        InputStreamReader
                istream = new InputStreamReader( fstream );
        BufferedReader
                reader  = new BufferedReader( istream );

        for(;;)
        {
            String
                    line;


            try
            {
                line = reader.readLine();
            }
            catch ( IOException e)
            {
                C_Log.e( k_Tag, e.toString() );

                return null;
            }

            if ( line == null )
            {
                return null;
            }

            maxLines--;

            StringTokenizer
                    st;
            String
                    keyword;

            st = new StringTokenizer(line, ";");

            // A blank line has no token, so keyword stays "" and never matches.
            keyword = "";

            try {
                keyword = st.nextToken();
            }
            catch( NoSuchElementException e)
            {
                // Nothing to do
            }
            // Whole-token match, so prefixes such as "ToSp" and "TopHR", or "CM" and "CH", never
            // match each other.
            if( keyword.equals( keyToSearch ) )
            {
                String result = "";

                // A key with no value returns "", not null. Null means not found, not within the
                // line limit, or a read error.
                try {
                    result = st.nextToken();
                }
                catch( NoSuchElementException e)
                {
                    // Empty value
                }

                return result;
            }

            if( line != null && maxLines <= 0 )
            {
                break;
            }
        }

        // Closes file
        try
        {
            fstream.close();
        }
        catch (IOException e)
        {
            C_Log.e( k_Tag, e.toString() );
        }

        return null;
    }


    /**
     * Returns session's distance in meters
     * @return distance
     */
    public int distance()
    {
        int
                i;
        double
                distance, dx, dy;

        distance = 0.0;

        // Sums straight segments between consecutive X/Y points, so (0,0) to (3,4) adds 5. Fewer
        // than two samples give 0, and the total is truncated to int.
        for( i=1; i<m_NumberOfSamples; i++ )
        {
            dx = ( m_SampleX[ i ] - m_SampleX[ i-1 ] );
            dy = ( m_SampleY[ i ] - m_SampleY[ i-1 ] );

            distance += Math.hypot( dx, dy );
        }

        return (int)distance;
    }

    /**
     * Returns session's duration in ms
     *
     * @return duration
     */
    public long duration()
    {
        // Needs at least one sample: with none the index is -1 and the access throws. One sample
        // gives 0.
        return m_SampleTime[ m_NumberOfSamples-1 ] - m_SampleTime[ 0 ];
    }
}
