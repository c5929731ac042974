package unnamed;

final class ConnectionDefaults {
	int port;
	String host;
	int flags;

	private ConnectionDefaults() {
		host = "127.0.0.1";
		port = 6000;
		flags = 0;
	}

	ConnectionDefaults(byte b) {
		this();
	}
}
