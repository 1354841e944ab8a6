/*
 * Analyses a recorded session against a track. `process` stores both, sets the minimum lap
 * duration and finish line width, reads the session duration and distance, and scans the sample
 * arrays for top speed, minimum speed and top heart rate. It then calls `fillLaps`, which walks
 * the samples, adds up per-lap distance and speed extremes, and starts a new lap each time the
 * step to the next sample crosses the finish line built by `C_FinishLine`. Results stay in public
 * fields, and a summary string goes into the session's auto comments. The lap array is allocated
 * once in the constructor and cleared only there.
 */
package luciano.Roby.lapLibrary.Sessions;

import luciano.Roby.Geometry.C_Geometry;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class C_SessionProcessor {
    /**
     * Caps the split markers: `fillLaps` accepts a split only while the count is below `k_MaxLaps
     * - 1`, so the next lap slot it writes stays inside the array.
     */
    public static final int k_MaxLaps = 50;
    public long m_BestLapTime; // In milliseconds, Long.MAX_VALUE if no laps have been recognized.
    // This value is only meaningfull if # of laps >= 2.
    public long m_Duration;
    public int m_Distance; // Distance travelled by the session
    public int m_TopHeartRate;
    public C_Lap[] m_Laps;
    public int m_MinLapDuration; // Minumum acceptable lap duration in milliseconds
    public float m_TopSpeed;
    public float m_MinSpeed;
    public int m_SampleTopHeartRate = 0;
    /**
     * Indexes of the samples holding the extremes found by the scans; a scan that finds nothing
     * leaves its index unchanged.
     */
    public int m_SampleMaxSpeed;
    public int m_SampleMinSpeed;
    public int m_NumberOfLaps;
    private C_Session m_Session = null;
    private C_Track m_Track = null;
    private float m_FinishLineWidth;

    public C_SessionProcessor() {
        m_Laps = new C_Lap[k_MaxLaps];
        for (int i = 0; i < k_MaxLaps; i++)
            m_Laps[i] = new C_Lap();
        clear();
    }

    /**
     * Returns false for a session with no samples or when `fillLaps` rejects the result. The
     * track's minimum lap duration is in seconds and floored at 30, so 20 gives 30000 ms and 45
     * gives 45000 ms.
     */
    public boolean process(C_Session session, C_Track track) {
        m_Session = session;
        if (m_Session.m_NumberOfSamples == 0) {
            return false;
        }
        m_Track = track;
        m_MinLapDuration = 1000 * Math.max(m_Track.m_MinLapDuration, 30);
        m_FinishLineWidth = track.m_FinishLineWidth;
        m_Duration = m_Session.duration();
        m_Distance = m_Session.distance();
        m_TopSpeed = scanForMaxSpeed();
        m_MinSpeed = scanForMinSpeed();
        m_TopHeartRate = (int) scanForTopHeartRate();

        if (!fillLaps()) {
            return false;
        }

        return true;
    }

    private void clear() {
        m_TopSpeed = 0;
        m_MinSpeed = 500;

        for (int i = 0; i < k_MaxLaps; i++) {
            m_Laps[i].clear();
        }
    }

    /**
     * Starts at index 1, so sample 0 is never considered; speeds at or below 0 never become the
     * maximum.
     */
    private float scanForMaxSpeed() {
        float topSpeed = 0;
        float sampleSpeed;

        for (int i = 1; i < m_Session.m_NumberOfSamples; i++) {
            sampleSpeed = m_Session.m_SampleSpeed[i];
            if (sampleSpeed > topSpeed) {
                topSpeed = sampleSpeed;
                m_SampleMaxSpeed = i;
            }
        }
        return topSpeed;
    }

    private float scanForTopHeartRate() {
        float topHeartRate = 0;
        float sampleHeartRate;

        for (int i = 1; i < m_Session.m_NumberOfSamples; i++) {
            sampleHeartRate = m_Session.m_HeartRate[i];
            if (sampleHeartRate > topHeartRate) {
                topHeartRate = sampleHeartRate;
                m_SampleTopHeartRate = i;
            }
        }
        return topHeartRate;
    }

    /**
     * Skips the first and last 200 samples. With 400 samples or fewer the loop does not run, so
     * 500 is returned and `m_SampleMinSpeed` keeps its old value.
     */
    private float scanForMinSpeed() {
        float minSpeed = 500;

        if (m_Session.m_NumberOfSamples == 0)
            return 0;
        for (int i = 200; i < m_Session.m_NumberOfSamples - 200; i++) {
            if (m_Session.m_SampleSpeed[i] < minSpeed) {
                minSpeed = m_Session.m_SampleSpeed[i];
                m_SampleMinSpeed = i;
            }
        }
        return minSpeed;
    }

    /**
     * Lap slot 0 collects the samples before the first crossing, and that crossing is always
     * accepted. A later crossing is accepted only if it comes at least `m_MinLapDuration` after
     * the previous split. Each accepted crossing stores its time and sample index in the current
     * slot, then moves on to a fresh slot whose distance is reset to 0.
     */
    boolean fillLaps() {
        if (m_Session.m_NumberOfSamples == 0)
            return false;

        m_NumberOfLaps = 0;
        float sampleSpeed;
        long samplesTime;
        long splitTime = 0;

        m_Laps[m_NumberOfLaps].m_Distance = 0;
        for (int i = 1; i < m_Session.m_NumberOfSamples; i++) {
            m_Laps[m_NumberOfLaps].m_Distance += segmentLength(i);
            sampleSpeed = m_Session.m_SampleSpeed[i];
            if (sampleSpeed > m_Laps[m_NumberOfLaps].m_MaxSpeed)
                m_Laps[m_NumberOfLaps].m_MaxSpeed = sampleSpeed;
            if (sampleSpeed < m_Laps[m_NumberOfLaps].m_MinSpeed)
                m_Laps[m_NumberOfLaps].m_MinSpeed = sampleSpeed;
            // The `i + 1` guard keeps the look-ahead sample used by `finishLineIntersection`
            // inside the arrays.
            if (i + 1 < m_Session.m_NumberOfSamples && finishLineIntersection(i, 0)) {
                samplesTime = m_Session.m_SampleTime[i];
                // Stop recording splits once the lap array is full
                if (m_NumberOfLaps < k_MaxLaps - 1
                        && (m_NumberOfLaps <= 0 || (samplesTime - splitTime) >= m_MinLapDuration)) {
                    splitTime = samplesTime;
                    m_Laps[m_NumberOfLaps].m_SplitTime0 = samplesTime;
                    m_Laps[m_NumberOfLaps].m_SplitSample0 = i;
                    m_NumberOfLaps++;
                    m_Laps[m_NumberOfLaps].m_Distance = 0;
                }
            }
        }
        // If no crossing was found at all, the count is 0, not 1. The method then goes on with the
        // best lap left at `Long.MAX_VALUE` and "//" placeholders in the summary.
        if (m_NumberOfLaps == 1) // Only the start marker is present
            return false;
        // Compute best lap
        m_BestLapTime = Long.MAX_VALUE;
        long lapTime;
        // Lap time is the gap between consecutive split times; splits at 10000 and 95500 give
        // 85500 ms.
        for (int i = 1; i < m_NumberOfLaps; i++) {
            lapTime = m_Laps[i].m_SplitTime0 - m_Laps[i - 1].m_SplitTime0;
            if (lapTime < m_BestLapTime)
                m_BestLapTime = lapTime;
        }

        String strLapTime = "//";
        String strNumberOfLaps = "//";
        if (m_BestLapTime != Long.MAX_VALUE) {
            // For 85500 ms this gives 1:25.500; the printed lap count is the marker count minus
            // one.
            strLapTime = String.format("%d:%02d.%03d", m_BestLapTime / (60 * 1000), m_BestLapTime / (1000) % 60, m_BestLapTime % 1000);
            strNumberOfLaps = String.format("%2d", m_NumberOfLaps - 1);
        }
        // Minutes wrap at 60, so 3725000 ms (62 min 5 s) prints as 02:05.000.
        String strDuration = String.format("%02d:%02d.%03d", m_Duration / (60 * 1000) % 60, m_Duration / (1000) % 60, m_Duration % 1000);
        m_Session.m_AutoComments = strLapTime + " - " + strNumberOfLaps + " giri - " + strDuration + " tot";

        return true;
    }

    /**
     * Builds the line from the track's intermediate point at `orientationIndex` and tests the step
     * from `_sample` to `_sample + 1` against it. A center with either coordinate at 0 is taken as
     * an uncalibrated track and never matches.
     */
    boolean finishLineIntersection(int _sample, int orientationIndex) {
        double lineOrientation;
        double xCenter, yCenter;
        //------------------
        // Compute segment orientation and center
        //------------------
        xCenter = m_Track.intermediateX(orientationIndex);
        yCenter = m_Track.intermediateY(orientationIndex);
        lineOrientation = m_Track.intermediateOrientation(orientationIndex);
        //------------------
        // Check if track is calibrated
        //------------------
        if (xCenter == 0 || yCenter == 0) {
            return false;
        }
        //------------------
        // Compute segment ends
        //------------------
        C_FinishLine finishLine = new C_FinishLine(xCenter, yCenter, lineOrientation, m_FinishLineWidth);
        // This checks the step from this sample to the next one; fillLaps keeps _sample + 1 below
        // the sample count.
        double xPrevious = m_Session.m_SampleX[_sample];
        double yPrevious = m_Session.m_SampleY[_sample];
        double xCurrent = m_Session.m_SampleX[_sample + 1];
        double yCurrent = m_Session.m_SampleY[_sample + 1];

        //------------------
        // Intersection check
        //------------------
        if (C_Geometry.isLineIntersectingLine(finishLine.m_XStart, finishLine.m_YStart,
                finishLine.m_XEnd, finishLine.m_YEnd, xPrevious, yPrevious, xCurrent, yCurrent))
            return true;
        return false;
    }

    /**
     * Real-time variant: the caller supplies a prebuilt line and two positions, and it applies the
     * same zero-center rule as `finishLineIntersection`.
     */
    public static boolean rtFinishLineIntersection(C_FinishLine finishLine, double xPrevious, double yPrevious, double xCurrent, double yCurrent) {
        if (finishLine.m_XCenter == 0 || finishLine.m_YCenter == 0) {
            return false;
        }
        if (C_Geometry.isLineIntersectingLine(finishLine.m_XStart, finishLine.m_YStart,
                finishLine.m_XEnd, finishLine.m_YEnd, xCurrent, yCurrent, xPrevious, yPrevious))
            return true;
        return false;
    }

    /**
     * Straight-line distance between sample `_sample - 1` and `_sample`, so `_sample` must be at
     * least 1; dx 3 and dy 4 give 5.
     */
    private double segmentLength(int _sample) {
        double xPrevious = m_Session.m_SampleX[_sample - 1];
        double yPrevious = m_Session.m_SampleY[_sample - 1];
        double xCurrent = m_Session.m_SampleX[_sample];
        double yCurrent = m_Session.m_SampleY[_sample];
        double dx = Math.abs(xPrevious - xCurrent);
        double dy = Math.abs(yPrevious - yCurrent);

        return Math.hypot(dx, dy);
    }

    /**
     * A segment centered on the given point with each end `finishLineWidth` away, so its full
     * length is twice the width. The orientation arrives in degrees and is converted to radians.
     * With center (100,200), width 10 and orientation 0, the ends are (90,200) and (110,200); at
     * 90 degrees they are about (100,210) and (100,190).
     */
    public static class C_FinishLine {
        public double m_Orientation; // in radians
        public double m_XCenter;
        public double m_YCenter;
        public double m_YStart;
        public double m_YEnd;
        public double m_XStart;
        public double m_XEnd;

        public C_FinishLine(double xcenter, double ycenter, double orientation, float finishLineWidth) {
            m_Orientation = orientation / 180 * 3.14159265359;
            double lSin = Math.sin(m_Orientation);
            double lCos = Math.cos(m_Orientation);
            m_XCenter = xcenter;
            m_YCenter = ycenter;
            m_YStart = ycenter + finishLineWidth * lSin;
            m_YEnd = ycenter - finishLineWidth * lSin;
            m_XStart = xcenter - finishLineWidth * lCos;
            m_XEnd = xcenter + finishLineWidth * lCos;
        }
    }

    /**
     * Per-lap statistics filled by `fillLaps`. The minimum speed starts at 500, so any lower
     * sample replaces it, and the maximum starts at 0.
     */
    public class C_Lap {
        public float m_MaxSpeed;
        public float m_MinSpeed;
        public long m_SplitTime0;
        public long m_SplitTime1;
        public long m_SplitTime2; // In milliseconds
        public int m_SplitSample0; // Sample index associated to split time 0.
        public double m_Distance;

        public C_Lap() {
            clear();
        }

        void clear() {
            m_MaxSpeed = 0;
            m_MinSpeed = 500;
            m_SplitTime0 = 0;
            m_SplitTime1 = 0;
            m_SplitTime2 = 0;
            m_SplitSample0 = 0;
            m_Distance = 0;
        }
    }
}
