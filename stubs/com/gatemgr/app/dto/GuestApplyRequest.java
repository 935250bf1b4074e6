// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto;

import java.util.Date;

public class GuestApplyRequest {
    private String name, nation, idNo, contact, others, gender, reason;
    private int age, visitee, relationship;
    private Date start, end;

    public void setName(String v) { name = v; }
    public void setAge(int v) { age = v; }
    public void setNation(String v) { nation = v; }
    public void setIdNo(String v) { idNo = v; }
    public void setContact(String v) { contact = v; }
    public void setOthers(String v) { others = v; }
    public void setVisitee(int v) { visitee = v; }
    public void setRelationship(int v) { relationship = v; }
    public void setStart(Date v) { start = v; }
    public void setEnd(Date v) { end = v; }
    public void setGender(String v) { gender = v; }
    public void setReason(String v) { reason = v; }
    public String getName() { return name; }
    public String getIdNo() { return idNo; }
    public String getContact() { return contact; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
    public String getReason() { return reason; }
    public int getVisitee() { return visitee; }
}
