/*
 * Holds one record row as five strings: name, avg, m, o and w. Each field stays null until its
 * setter runs.
 */
package com.priladex.fastestscore.model;

public class Battingrecordmodel {
    private String name, avg, m, o, w;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvg() { return avg; }
    public void setAvg(String avg) { this.avg = avg; }
    public String getM() { return m; }
    public void setM(String m) { this.m = m; }
    public String getO() { return o; }
    public void setO(String o) { this.o = o; }
    public String getW() { return w; }
    public void setW(String w) { this.w = w; }
}
