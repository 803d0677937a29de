/*
 * Holds the server base address and signing key as static fields, which stay empty until initUrl
 * loads them from the realname.properties asset through the context stored by HNSDK.init.
 */
package com.sc.hainiu;

import java.io.InputStream;
import java.util.Properties;

public class Const {
    public static String BASE_URL = "";
    public static String SIGN_KEY = "";

    public static void initUrl() {
        //getResources().getAssets() 获取assets下的文件
        try (InputStream ins = HNSDK.getInstance().getContext().getResources().getAssets().open("realname.properties")) {
            if (ins != null) {
                Properties props = new Properties();
                props.load(ins);

                // The trailing slash lets callers append paths such as api/checksm.php directly.
                Const.BASE_URL = props.getProperty("webHost") + "/";
                Const.SIGN_KEY = props.getProperty("signKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
