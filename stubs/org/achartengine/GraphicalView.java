/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView, which is not served by Maven
 * Central; not the library's code. The app only declares a field of this type (ActivityTimeChart)
 * and calls nothing on it, so the class has no members.
 */
package org.achartengine;

public class GraphicalView
{
}
