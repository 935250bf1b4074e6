// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto.data;

import java.util.Date;

public class ApplyRecord {
    private int id, state;
    private String name, visitee, idNo, reason;
    private Date applyTime, start, end;

    public ApplyRecord(int id, String name, String visitee, String idNo, Date applyTime, Date start, Date end, String reason, int state) {
        this.id = id;
        this.name = name;
        this.visitee = visitee;
        this.idNo = idNo;
        this.applyTime = applyTime;
        this.start = start;
        this.end = end;
        this.reason = reason;
        this.state = state;
    }
    public int getId() { return id; }
    public String getName() { return name; }
    public String getVisitee() { return visitee; }
    public String getIdNo() { return idNo; }
    public Date getApplyTime() { return applyTime; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
    public String getReason() { return reason; }
    public int getState() { return state; }
    public void setState(int v) { state = v; }
}
