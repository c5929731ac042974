package unnamed;

final class FormattedMessage {

	private String key;
	private Object[] args;

	FormattedMessage(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public String toString() {
		if (args == null || args.length == 0) {
			return Messages.getString(key);
		}
		return Messages.format(key, args);
	}

}
