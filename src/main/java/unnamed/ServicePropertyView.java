package unnamed;

import java.awt.Image;

/**
 * View of the service properties window.
 */
public interface ServicePropertyView {
	/** Lays out and shows the window. */
	void showWithTitle(String title);

	void setAutoStart(boolean autoStart);

	void setShown(boolean shown);

	void showFileChooser(String title, String location, String description, String[] extensions);

	void close();

	/** Shows the service name after the service caption. */
	void setServiceName(String name);

	void setIcon(Image icon);

	void setBrowseEnabled(boolean on);

	void setResetEnabled(boolean on);

	void setCancelButtonEnabled(boolean on);

	void setHelpEnabled(boolean on);

	void setAutoStartEnabled(boolean on);

	void setHideEnabled(boolean on);

	/** Rows of {key, label}, one per component. */
	void setProperties(String[][] data);
}
