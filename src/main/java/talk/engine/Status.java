/*
 * Holds one contact's presence as plain mutable fields: the Jid, priority, availability and
 * connection flags, away, busy, idle and invisible flags, and several free text values. Each field
 * is written by its own setter, and only some are read back through getters. No setter checks or
 * derives other fields, so keeping the flags consistent is up to the caller. The class declares
 * itself Parcelable and takes its static CREATOR from StatusCreator.
 */
package talk.engine;

import android.os.Parcel;
import android.os.Parcelable;

import talk.xmpp.Jid;

public class Status implements Parcelable {

	private Jid jid;
	private int type;
	private int priority = 0;
	private String extra;
	private boolean available = false;
	private boolean connected = false;
	private int mode = 0;
	private boolean away = false;
	private boolean busy = false;
	private boolean idle = false;
	private boolean invisible = false;
	private String statusText;
	private String message = new String("");
	private String show;
	private String nickname = new String("");
	private boolean dirty = false;

    // Parcelable implementation
    public static final Parcelable.Creator CREATOR = new StatusCreator();

    /**
     * Leaves the field defaults in place: every flag is false, priority is 0, message and nickname
     * are empty strings, and jid, statusText, show and extra are null.
     */
    public Status() {
    }

    public Jid getJid() {
		return jid;
	}
    
    public int getPriority() {
		return priority;
	}
    
    public String getMessage() {
		// setMessage can store null, so a null is replaced by an empty string here on read and
		// kept. After that, callers get an empty string rather than null.
		if (message==null) message = new String();
		return message;
	}
    
    public boolean isAvailable() {
		return available;
	}
    
    public boolean isConnected() {
		return connected;
	}
    
    public boolean isAway() {
		return away;
	}
    
    public boolean isBusy() {
		return busy;
	}
    
    public boolean isIdle() {
		return idle;
	}
    
    public boolean isInvisible() {
		return invisible;
	}
    
    public String getStatusText() {
		return statusText;
	}

    public void  setJid(Jid j) {jid = j;}
    public void  setType(final int t) {type = t;}
    public void  setPriority(final int p) {priority = p;}
    
    
    public void  setMessage(final String m) {message = m;}
    public void  setNickname(final String n) {nickname = n;}
    public void  setShow(final String s) {show = s;}
    public void  setAvailable(final boolean set) {available = set;}
    public void  setConnected(final boolean set) {connected = set;}
    public void  setAway(final boolean set) {away = set;}
    public void  setBusy(final boolean set) {busy = set;}
    public void  setIdle(final boolean set) {idle = set;}
    public void  setInvisible(final boolean set) {invisible = set;}
    public void  setStatusText(final String st) {statusText = st;}
    public void  setExtra(final String st) {extra = st;}

    /**
     * Returning 0 declares no special parcel contents such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
