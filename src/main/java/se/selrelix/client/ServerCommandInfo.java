package se.selrelix.client;

/** Returned by EmbeddableClient#listServerCommands to describe each command */
public class ServerCommandInfo {
	private String name;
	private String description;
	public ServerCommandInfo(String n, String d) {
		name = n;
		description = d;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
}
