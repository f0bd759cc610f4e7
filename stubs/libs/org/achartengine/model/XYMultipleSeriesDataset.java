// Stand-in for AChartEngine's XYMultipleSeriesDataset (not served): the series one chart draws, in
// the order of their renderers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<TimeSeries> series = new ArrayList<>();

    public synchronized void addSeries(TimeSeries s) {
        series.add(s);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
