// Stand-in for MPAndroidChart 2.x LineData (not served; JitPack only): the x labels of a line chart
// and its data sets. The x label count sets how many x positions the chart spreads across its
// width.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Null when there is no set at that index. */
    public LineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Removes the entry at xIndex from the set at dataSetIndex. */
    public boolean removeEntry(int xIndex, int dataSetIndex) {
        LineDataSet set = getDataSetByIndex(dataSetIndex);
        return set != null && set.removeEntry(xIndex);
    }

    /** Drops every data set; the x labels stay. */
    public void clearValues() {
        dataSets.clear();
    }
}
