package com.pelvalio.chart;

import java.util.List;

public interface IChart {
    void setLineItems(List<LineItem> lineItems);

    void setXAxis(List<String> xAxis);

    void setYAxis(List<String> yAxis);

    /**
     * x and y are package-private, so only com.pelvalio.chart code reads them.
     */
    public class LineItem {
        long x;
        double y;

        public LineItem(long x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
