/*
 * Holds one game account's profile as plain public fields, set once through the constructor; the
 * three string constants are login-type codes that the class itself never reads.
 */
package com.sc.hainiu.net;

public class GameAccountInfo {
    public static final String GUEST_LOGIN = "1";
    public static final String PHONE_LOGIN = "2";
    public static final String EMAIL_LOGIN = "3";

    public long created_at;
    public int userid;
    public int accountid;
    public String username;
    public int serverid;
    public int channel;
    public int viplev;
    public int lev;
    public int trainer_lev;
    public String client_version;
    public int position;
    public int communityid;

    /**
     * The parameter order differs from both the field order and the assignment order, so callers
     * must follow this parameter list, with created_at last.
     */
    public GameAccountInfo(int userid, int accountid, String username, int serverid, int channel, int viplev,
                           int lev, int trainer_lev, String client_version, int position, int communityid, long created_at) {
        this.username = username;
        this.serverid = serverid;
        this.channel = channel;
        this.viplev = viplev;
        this.lev = lev;
        this.trainer_lev = trainer_lev;
        this.client_version = client_version;
        this.position = position;
        this.communityid = communityid;
        this.accountid = accountid;
        this.created_at = created_at;
        this.userid = userid;
    }
}
