/*
 * Stand-in for the old client's game server, which can't be had and is not rebuilt.
 * It takes each outgoing message and records to whom and what; nothing answers in the server's name.
 */
package com.alnolia.server;

import java.util.ArrayList;
import java.util.List;

public class GameServer {
    public static class Message {
        public final String to;
        public final String text;

        Message(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    private final String domain;
    private final List<Message> sent = new ArrayList<Message>();
    private boolean connected;

    public GameServer(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    /** Opens a session for the user: recorded as a login message to the server's domain. */
    public synchronized void connect(String userId) {
        connected = true;
        sent.add(new Message(domain, "login " + userId));
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void send(String to, String text) {
        sent.add(new Message(to, text));
    }

    public synchronized List<Message> getSent() {
        return new ArrayList<Message>(sent);
    }
}
