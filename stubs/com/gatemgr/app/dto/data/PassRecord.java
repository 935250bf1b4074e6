// Stand-in for the gatemgr server's DTO package com.gatemgr.app.dto (the real one can't be had): only the members the app and the server replacement use.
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
