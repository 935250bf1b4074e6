// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto.data;

import java.util.Date;

public class PassRecord {
    private int uid;
    private Date time;
    private String gate, direction;

    public int getUid() { return uid; }
    public Date getTime() { return time; }
    public String getGate() { return gate; }
    public String getDirection() { return direction; }
}
