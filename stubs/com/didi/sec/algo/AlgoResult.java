// Stand-in for the maker's card detection engine (com.didi.sec.algo): one detection's result.
package com.didi.sec.algo;

public class AlgoResult {
    public int label;
    public float confidence;
    public float lightScore;
    public float reflectScore;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
