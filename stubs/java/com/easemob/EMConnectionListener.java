// Stand-in for the Easemob chat SDK (not served by any registry): the chat-connection listener.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
