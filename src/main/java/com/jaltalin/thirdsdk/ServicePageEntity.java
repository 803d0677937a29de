/*
 * Carries player and server details for a service web page, filled by Gson from JSON whose keys
 * match these field names. generateSign stamps the current time and the app id, then chooses the
 * field set by is_ghost. It builds both a map and a query string from that set, and signs the map
 * with Util.sign and the given key. The query plus "&sign=" and the signature ends up in
 * WebContent, which the caller reads next.
 */
package com.jaltalin.thirdsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServicePageEntity {

    /**
     * The empty-string defaults come from field initialisers. Because Gson builds through the
     * no-argument constructor, JSON that omits a key leaves "" here rather than null.
     */
    public String app_id = "";
    public String user_key = "";
    /**
     * Chooses the signing branch. Only GAME_USER (2) includes the player and server fields; the
     * default 0 and TOURIST_USER (1) both take the short branch.
     */
    public int is_ghost;
    public static final int TOURIST_USER = 1;//游客
    public static final int GAME_USER = 2;//游戏用户
    public String country = "";
    public String account_id = "";
    public String player_id = "";
    public String player_name = "";
    public String server_id = "";
    public String server_name = "";
    public String vip_lv = "";
    public String signtime = "";
    public String sign = "";
    /**
     * Stays null until generateSign runs.
     */
    public String WebContent;

    public String getAppid() {
        return app_id;
    }

    public void setAppid(String appid) {
        this.app_id = appid;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public int getIs_ghost() {
        return is_ghost;
    }

    public void setIs_ghost(int is_ghost) {
        this.is_ghost = is_ghost;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getWebContent() {
        return WebContent;
    }

    public void setWebContent(String webContent) {
        WebContent = webContent;
    }

    public String getVip_lv() {
        return vip_lv;
    }

    public void setVip_lv(String vip_lv) {
        this.vip_lv = vip_lv;
    }

    public ServicePageEntity() {

    }

    /**
     * Overwrites signtime and app_id before it builds anything, so values Gson put in those two
     * fields are replaced.
     */
    public void generateSign(String appKey, String appId) {

        this.signtime = String.valueOf(Util.getCurrentTime());
        this.app_id = appId;
        // Values go into the map as given, with is_ghost boxed as an Integer. Util.sign receives
        // this map, not the query string.
        Map<String, Object> map = new HashMap<>();
        String query = "";
        if (is_ghost == GAME_USER) {
            map.put("account_id", account_id);
            map.put("app_id", app_id);
            map.put("user_key", user_key);
            map.put("is_ghost", is_ghost);
            map.put("player_id", player_id);
            map.put("player_name", player_name);
            map.put("server_id", server_id);
            map.put("server_name", server_name);
            map.put("vip_lv", vip_lv);
            map.put("signtime", signtime);

            // Example: account_id "a1", app_id "10", is_ghost 2 and empty player fields give
            // "account_id=a1&app_id=10&user_key=&is_ghost=2&player_id=&player_name=&server_id=&vip_lv=&server_name=&signtime=t".
            query = String.format("account_id=%s&app_id=%s&user_key=%s&is_ghost=%s" +
                            "&player_id=%s&player_name=%s&server_id=%s&vip_lv=%s&server_name=%s&signtime=%s",
                    this.account_id, this.app_id, this.user_key, this.is_ghost, this.player_id,
                    this.player_name, this.server_id, this.vip_lv, this.server_name, this.signtime);
        } else {
            map.put("account_id", account_id);
            map.put("app_id", app_id);
            map.put("user_key", user_key);
            map.put("is_ghost", is_ghost);
            map.put("signtime", signtime);
            // Example: app_id "10", account_id "a1", user_key "k", is_ghost 1 and signtime "t"
            // give "app_id=10&account_id=a1&user_key=k&is_ghost=1&signtime=t".
            query = String.format("app_id=%s&account_id=%s&user_key=%s&is_ghost=%s&signtime=%s",
                    this.app_id, this.account_id, this.user_key, this.is_ghost, this.signtime);
        }

        Log.i("juhua", "openServicePage is 签名前数据" + query);

         // The result is stored in sign and also appended below.
         sign = Util.sign(map, appKey);

        Log.i("juhua", "openServicePage is 签名后数据" + sign);

        // For the short-branch example this yields
        // "app_id=10&account_id=a1&user_key=k&is_ghost=1&signtime=t&sign=" followed by the
        // signature.
        WebContent = query + "&sign=" + sign;

        Log.i("juhua", "openServicePage is 跳转web数据" + WebContent);

    }

}
