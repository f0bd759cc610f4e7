// Stand-in for AChartEngine's ChartFactory (not served): builds the view of a time chart.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Locale;

public class ChartFactory {
    /**
     * format is a SimpleDateFormat pattern for the x labels; null picks one from the x range
     * (time of day within one day, else day and month).
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format, Locale locale) {
        return new GraphicalView(context, dataset, renderer, format, locale);
    }
}
