// Stand-in for AChartEngine's TimeSeries (not served): a titled list of (time, value) points, the
// time kept as milliseconds.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(Date x, double y) {
        points.add(new double[]{x.getTime(), y});
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    /** Time of point index, in milliseconds. */
    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
