/*
 * Supplies the fixed channel string that searchPoi sends with each request.
 */
package com.didi.map.sug.util;

public class ChannelConfig {
    private static String channel = "2010000001";
    
    public static String getChannel() {
        return channel;
    }
}
