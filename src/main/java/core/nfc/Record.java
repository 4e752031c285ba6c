/*
 * Base for parsed NFC records: a kind plus a text payload, which subclasses fill in through the
 * protected setters while parsing.
 */
package core.nfc;

public abstract class Record {

	public static enum Type {
		Undefined,
		Asset,
		Gateway,
		Node
	}
	
	private Type _type;
	private String _data;
	
	public Record (Type type, String data) {
		_type = type;
		_data = data;
	}
	
	/**
	 * Subclasses start as Undefined with empty data until their parse sets both.
	 */
	protected Record () {
		this(Type.Undefined, "");
	}
	
	@Override
	public String toString() {
		return getData();
	}
	
	public String getData () {
		return _data;
	}
	
	public Type getType () {
		return _type;
	}
	
	protected void setData (String data) {
		_data = data;
	}
	
	protected void setType (Type type) {
		_type = type;
	}

}
