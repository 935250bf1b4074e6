// Stand-in for the gatemgr server's DTO package com.gatemgr.app.dto (the real one can't be had): only the members the app and the server replacement use.
package com.gatemgr.app.dto.data;

public class UserInfo {
    private int uid;
    private String name;

    public UserInfo(int uid, String name) { this.uid = uid; this.name = name; }
    public int getUid() { return uid; }
    public String getName() { return name; }
}
