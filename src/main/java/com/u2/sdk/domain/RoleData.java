/*
 * Plain holder for a game role's details, all as strings; nothing here checks them.
 */
package com.u2.sdk.domain;

public class RoleData {
    public String roleid;
    public String roleLevel;
    public String roleName;
    public String servername;
    public String serverid;
    public String gid;
    public String trname;
    public String username;
}
