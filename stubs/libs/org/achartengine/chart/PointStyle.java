// Stand-in for AChartEngine's PointStyle (not served): the marker drawn at each point of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
