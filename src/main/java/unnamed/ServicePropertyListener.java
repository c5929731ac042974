package unnamed;

/**
 * Receives the user's actions in the service properties window.
 */
public interface ServicePropertyListener {
	/** OK: stores the options and closes. */
	void setOptions(boolean autoStart, boolean shown);

	/** Cancel or window closing: closes without storing. */
	void close();

	/** Change icon: asks for an icon file. */
	void changeIcon();

	/** Default icon: drops the custom icon. */
	void resetIcon();

	/** Result of the icon file chooser; ok is false when nothing was chosen. */
	void loadCustomIcon(String path, boolean ok);

	/** Enter on a component in the list. */
	void select(String key);

	/** Properties menu item on a component. */
	void selectComponent(String key);
}
