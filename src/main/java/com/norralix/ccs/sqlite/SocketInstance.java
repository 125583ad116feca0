/*
 * Holds one Socket.IO client for a fixed server URL, created on the first getInstance call and
 * limited to the HTTP polling transport. disconnect removes all listeners and closes the
 * connection.
 */
package com.norralix.ccs.sqlite;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class SocketInstance {
    public static final String URL = "http://live.example:8000";
    private static Socket iSocket;


    public static synchronized Socket getInstance(){
        if (iSocket == null) {
            try {
                IO.Options options = new IO.Options();
                options.transports = new String[]{"polling"};
                iSocket = IO.socket(URL, options);
            } catch (URISyntaxException e) {
                // A malformed URL is rethrown unchecked, so the failure surfaces at the first
                // getInstance call.
                throw new RuntimeException(e);
            }
        }

        return iSocket;
    }

    /**
     * iSocket is not cleared here, so a later getInstance returns this same socket object rather
     * than a new one.
     */
    public static void disconnect(){
        if(iSocket != null) {
            iSocket.off();
            iSocket.disconnect();
        }
    }
}
