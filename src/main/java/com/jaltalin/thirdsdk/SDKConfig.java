package com.jaltalin.thirdsdk;

/** The SDKConfig tag of config.xml; ExtData is a JSON object. */
public class SDKConfig {
    public String SDKType;
    public String SDKName;
    public String ChannelID;
    public String AppCmpType;
    public String ExtData;
}
