/*
 * Picks a transport by URL prefix: any URL starting with "ws", including "wss", gets a
 * WebSocketTransport, and every other URL gets an HttpTransport.
 */
package com.didi.it.vc.Ayra.connection;

import com.didi.it.vc.Ayra.interfaces.saturn.Transport;
import com.didi.it.vc.Ayra.interfaces.saturn.TransportListener;

public class ConnectionFactory {

	public static Transport createConnection(final String url, final TransportListener listener) {
		if (url.indexOf("ws") == 0) {
			return new WebSocketTransport(url, listener);
		} else {
			return new HttpTransport(url, listener);
		}
	}
}
