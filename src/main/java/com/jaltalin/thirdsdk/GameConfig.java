/*
 * Reads an XML configuration stream into one shared, lazily created object. loadConfigXML walks
 * every start tag with a pull parser. It copies the named attributes of JaltalinStatistics and
 * SDKConfig elements into the two public holder objects, which callers read once loading finishes.
 * Tag names match without regard to case, and a later matching element overwrites values from an
 * earlier one.
 */
package com.jaltalin.thirdsdk;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//记载配置文件
public class GameConfig {
	
	//静态变量
	private static GameConfig s_instance = null;
	/**
	 * The first call creates the instance and later calls return that same object; there is no
	 * locking around the null check.
	 */
	public static GameConfig sharedInstance() {
		if (s_instance == null) {
			s_instance = new GameConfig();
		}
		
		return s_instance;
	}
	
	//存储变量
	public JaltalinStatistics scStatistic = new JaltalinStatistics();
	/**
	 * ThirdSdkManager.init reads ExtData from this holder as a JSON string.
	 */
	public SDKConfig scSdkConfig = new SDKConfig();
	
	  //载入配置文件
	public void loadConfigXML(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();	//得到pull解析器
        try
        {
        	parser.setInput(inputStream, "utf-8");	//设置解析的数据源
        	// next() advances one event per pass, so the loop visits every tag until END_DOCUMENT.
        	// Only START_TAG events do anything here.
        	for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        	{
        		switch(eventType)
	            {
	            	case XmlPullParser.START_TAG:
	                    String tag = parser.getName();
	                    if(tag != null){
	                    	
	                	if (tag.equalsIgnoreCase("JaltalinStatistics")){
	                		// With a null namespace, getAttributeValue returns null when the
	                		// attribute is absent, so a missing attribute leaves that field null.
	                		scStatistic.Appid = parser.getAttributeValue(null, "Appid");
	                		scStatistic.Secret = parser.getAttributeValue(null, "Secret");
	                		scStatistic.Host = parser.getAttributeValue(null, "Host");
	                	}
	                	else if (tag.equalsIgnoreCase("SDKConfig")){
	                		
	                		scSdkConfig.SDKType = parser.getAttributeValue(null, "SDKType");
	                		scSdkConfig.SDKName = parser.getAttributeValue(null, "SDKName");
	                		scSdkConfig.ChannelID = parser.getAttributeValue(null, "ChannelID");
	                		scSdkConfig.AppCmpType = parser.getAttributeValue(null, "AppCmpType");
	                		scSdkConfig.ExtData = parser.getAttributeValue(null, "ExtData");
	                	}
	                    }
                }
        	}
        }
        catch (XmlPullParserException e)
        {
        	// A parse or read error ends the loop early. Fields assigned before the error keep
        	// their values and the rest stay as they were.
        	e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        } 
	}
	
}
