/*
 * Drives an XMPP client login as a state machine over a shared Connection. It connects, opens the
 * stream and sends a PLAIN SASL initial response, then waits for a stream header and a bind result
 * before marking itself done. Server stanzas reach it through loginWith, which parks each stanza
 * for advance to take and clears it afterwards. Stanzas handed to queueStanza are held until
 * binding succeeds and are then sent through the connection. Any failure moves the task to the
 * done state and reports a numeric reason to the connection.
 */
package talk.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Vector;

import talk.xml.Stanza;
import talk.xml.XmlDefaults;

public  class XmppLoginTask implements Parcelable {
   
// States
    private static final int STATE_INITIAL_CONNECTION = 0;
    private static final int STATE_OPEN_STREAM = 1;
    private static final int STATE_SEND_SASL_RESPONSE = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_CHECK_STREAM = 4;
    private static final int STATE_BIND_RESOURCE = 5;
        
    private Connection connection;
    private boolean pending;
    private int state;
    private Stanza pendingStanza;
    private boolean tlsRequired;
    private String mechanismName;
    private Stanza features;
    private Jid boundJid;
    private String sessionId;
    private Vector pendingStanzas;
    private SaslMechanism saslMechanism;
    private boolean autoLogin;
    String loginId = null;
    String token = null;
    String session = null;

	/**
	 * Reads nothing from the parcel, so every field keeps its Java default. That leaves state at
	 * 0, the same value as STATE_INITIAL_CONNECTION, with connection and pendingStanzas null.
	 */
	public XmppLoginTask(final Parcel in) {
        
    }
    /**
     * Starts at STATE_INITIAL_CONNECTION with an empty queue, the empty Jid and an empty session
     * id.
     */
    public XmppLoginTask(final Connection aConnection, final boolean aAutoLogin) {
        connection = aConnection;
        pending = true;
        state = STATE_INITIAL_CONNECTION;
        pendingStanza = null;
        tlsRequired = false;
        mechanismName = XmlDefaults.EMPTY;
        features = null;
        boundJid = XmppNames.EMPTY_JID;
        sessionId = XmlDefaults.EMPTY;
        pendingStanzas = new Vector();
        saslMechanism = null;
        this.autoLogin = aAutoLogin;
        
    }

    /**
     * The stanza and TLS flag exist only for the length of this call. Afterwards they are cleared
     * even if no state took the stanza, so a stanza nobody consumed is dropped.
     */
    public void loginWith(final Stanza aStanza, final boolean aTlsRequired) {
        pendingStanza = aStanza;
        tlsRequired = aTlsRequired;
        advance();
        pendingStanza = null;
        tlsRequired = false;
    }

    /**
     * Clearing on read means each parked stanza is handled by at most one state.
     */
    public Stanza takePendingStanza() {
        Stanza aStanza = pendingStanza;
        pendingStanza = null;
        return aStanza;
    }

    public boolean isFinished() {
        return state == STATE_DONE ;
    }

    // Runs the login steps until one has to wait for a server stanza; returns false once login has ended.
    public boolean advance() {
        boolean isAdvance = true;
        
        // Within one call, continue moves straight on to the next state, while break leaves the
        // switch and returns. Trace: the first call connects, opens the stream, sends the SASL
        // response and stops in STATE_CHECK_STREAM, returning true. A stream header then moves the
        // task to STATE_BIND_RESOURCE, and a bind result moves it to STATE_DONE. Any later call
        // returns false.
        while(true) {

        switch (state) {
            
            case STATE_INITIAL_CONNECTION:
                connection.connect(connection.config.getDomain());
                connection.streamOpened = false;
                state = STATE_OPEN_STREAM;
                continue;
            
            case STATE_OPEN_STREAM:
                connection.resetParser();
                features = null;
                connection.openStream(connection.config.getDomain());
                state = STATE_SEND_SASL_RESPONSE;
                continue;
            
            case STATE_SEND_SASL_RESPONSE:
	            
	        final String authMech = "PLAIN";
	            
	            // Every way of failing to build the initial SASL response, including a missing
	            // mechanism or a null response, ends the login with reason 6.
	            if (authMech.length() == 0) {
                    isAdvance = fail(6);
                    break;
                }
                
	            saslMechanism = connection.getSaslMechanism(authMech);
	            if (saslMechanism == null) {
	                isAdvance = fail(6);
	                break;
	            }
	            
	            
	        final Stanza saslResponse = saslMechanism.getInitialResponse();
	            if (saslResponse == null) {
	                isAdvance = fail(6);
	                break;
	            }
	            
                connection.send(saslResponse);
                state = STATE_CHECK_STREAM;
                continue;

            case STATE_CHECK_STREAM:
                final Stanza feature = takePendingStanza();
                // With no parked stanza the state stays as it is and true is returned, so the task
                // waits for the server's next stanza.
                if (feature != null) {
                    if (handleFeatures(feature)) {
                        state = STATE_BIND_RESOURCE;
                    } else {
                        isAdvance = fail(3);
                    }
                }
                break;

            case STATE_BIND_RESOURCE:
                final Stanza bindResponse = takePendingStanza();
                if (bindResponse != null) {
                    // Only local names are compared. A result with no Jid child still completes
                    // the login with the empty Jid set in the constructor. The bound Jid is passed
                    // to the connection before the queued stanzas are flushed.
                    if (bindResponse.getName().getLocalName().equals(XmppNames.BIND_RESULT.getLocalName())) {
                    	final Stanza bindStanza = bindResponse.getChild(XmppNames.BIND_JID);
                        if (bindStanza != null) {
                            boundJid = new Jid(bindStanza.getText());
                        }
                        connection.setBoundJid(boundJid);
                        flushQueue();
                        state = STATE_DONE;
                    } else if (bindResponse.getChild(XmppNames.CONFLICT) != null) {
                        isAdvance = fail(12);
                    } else {
                        isAdvance = fail(4);
                    }
                }
                break;
            case STATE_DONE:
            	isAdvance = false;
                break;
            default:
                continue;
        }
        return isAdvance;
    }
    }

    /**
     * Accepts only a stream element whose version attribute is exactly "1.0" and that carries a
     * stream id, and saves that id as sessionId. Anything else returns false, and advance then
     * fails with reason 3.
     */
    boolean handleFeatures(final Stanza aStanza) {
        if (aStanza.getName().matches(XmppNames.STREAM)) {
           if (aStanza.getAttribute(XmppNames.VERSION).equals("1.0")) {
                if (aStanza.hasAttribute(XmppNames.STREAM_ID)) {
                    sessionId = aStanza.getAttribute(XmppNames.STREAM_ID);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Setting STATE_DONE before notifying makes any further advance call return false at once. The
     * second argument to notifyError is always 0 here.
     */
    boolean fail(final int aReason) {
        state = STATE_DONE;
        connection.notifyError(aReason, 0);
        return false;
    }

    /**
     * Stanzas queued here are sent only after a successful bind, in the order they were added.
     */
    void queueStanza(final Stanza aStanza) {
        final Stanza stanzaCopy = new Stanza(aStanza);
        pendingStanzas.add(stanzaCopy);
    }

    /**
     * Each stanza is removed only after send returns, so if a send throws, that stanza and all
     * later ones stay queued.
     */
    void flushQueue() {
        final Iterator iterator = pendingStanzas.iterator();
        while (iterator.hasNext()) {
        	final Stanza stanza = (Stanza) iterator.next();
            connection.send(stanza);
            iterator.remove();
        }
    }

    // Parcelable implementation

    public int describeContents() {
        return 0;
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
    public static final Parcelable.Creator CREATOR = new XmppLoginTaskCreator();
}
