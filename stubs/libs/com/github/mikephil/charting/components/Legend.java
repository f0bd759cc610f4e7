// Stand-in for MPAndroidChart 2.x Legend (not served; JitPack only): whether the chart draws a key
// of its data sets (colour and label) under the plot.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
