package unnamed;

final class NamedEvent extends IptProtocolException {

	String name;

	public NamedEvent(String string, String string2, String name) {
		super(string, string2);
		this.name = name;
	}

}
