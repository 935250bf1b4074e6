// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto.data;

public class UserInfo {
    private int uid;
    private String name;

    public UserInfo(int uid, String name) { this.uid = uid; this.name = name; }
    public int getUid() { return uid; }
    public String getName() { return name; }
}
