// Stand-in for the chart library (com.rentavan.charts): a data point with a low and a high value.
package com.rentavan.charts;

public class MultiValueDataPoint<Tx, Ty> extends DataPoint<Tx, Ty> {
    private final Ty low;
    private final Ty high;

    public MultiValueDataPoint(Tx x, Ty low, Ty high) {
        super(x, high);
        this.low = low;
        this.high = high;
    }

    public Ty getLow() {
        return low;
    }

    public Ty getHigh() {
        return high;
    }
}
