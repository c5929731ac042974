/*
 * Starts animating when built; frames climb a01 to a09 then fall to a02, so wrapping to a01 shows
 * no end frame twice.
 */
package se.selrelix.client.ui;

public class ConnectingLabel extends AnimLabel {
	private static final String[] framePaths = new String[] {
		"/a01.png",
		"/a02.png",
		"/a03.png",
		"/a04.png",
		"/a05.png",
		"/a06.png",
		"/a07.png",
		"/a08.png",
		"/a09.png",
		"/a08.png",
		"/a07.png",
		"/a06.png",
		"/a05.png",
		"/a04.png",
		"/a03.png",
		"/a02.png",
	};
	
	public ConnectingLabel() {
		super(framePaths);
		start();
	}
}
