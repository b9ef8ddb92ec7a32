package talk.engine;

/** A name and value pair of a server message. */
public class Param {
	public String name;
	public String value;
}
