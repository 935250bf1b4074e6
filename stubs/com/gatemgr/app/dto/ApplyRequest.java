// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto;

import java.util.Date;

public class ApplyRequest {
    private int visitee, relationship;
    private Date start, end;
    private String reason, stayRoom;

    public void setVisitee(int v) { visitee = v; }
    public void setRelationship(int v) { relationship = v; }
    public void setStart(Date v) { start = v; }
    public void setEnd(Date v) { end = v; }
    public void setReason(String v) { reason = v; }
    public void setStayRoom(String v) { stayRoom = v; }
    public int getVisitee() { return visitee; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
    public String getReason() { return reason; }
    public String getStayRoom() { return stayRoom; }
}
