/*
 * Holds a single ReportID string, which stays null until setReportID is called.
 */
package com.taltator.norravia.core.model;

public class NetReportEntity {

    /** 上报ID */
    private String ReportID;

    public String getReportID() {
        return ReportID;
    }

    public void setReportID(String ReportID) {
        this.ReportID = ReportID;
    }
}
