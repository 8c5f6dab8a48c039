/*
 * Public settings holder with a list of base URL strings, boxed numeric identifiers, flags and
 * text fields, each null until assigned.
 */
package com.pridarel.sdk.javabean;

import java.util.List;

public class JBInitSDK {
    public List<String> Baseurl;
    public String Sourcechannel;
    public Boolean IsOverSea;
    public Integer Appid;
    public Integer Cpid;
    public Integer Index;
    public Integer Channelid;
    public String Name;
    public Boolean DisableReadSensitive;
    public String Ipv4;
    public String Ext;
}
