package talk.xmpp;

/** An XMPP address, user@domain/resource; the bare form leaves out the resource. */
public class Jid {
	private final String jid;

	public Jid(String jid) {
		this.jid = jid;
	}

	public String getBare() {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	public String asString() {
		return jid;
	}

	@Override
	public String toString() {
		return jid;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Jid && ((Jid) other).jid.equals(jid);
	}

	@Override
	public int hashCode() {
		return jid.hashCode();
	}
}
