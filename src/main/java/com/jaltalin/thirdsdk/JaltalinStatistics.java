package com.jaltalin.thirdsdk;

/** The JaltalinStatistics tag of config.xml. */
public class JaltalinStatistics {
    public String Appid;
    public String Secret;
    public String Host;
}
