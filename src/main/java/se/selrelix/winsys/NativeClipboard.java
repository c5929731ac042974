package se.selrelix.winsys;

/**
 *
 * Class for interface with Windows Native Clipboard
 *
 */
public class NativeClipboard {
	static private NativeClipboard instance = null;
	private FileProvider fileProvider = null;
	
	private NativeClipboard() {
		// Empty
	}
	
	public static NativeClipboard getInstance() {
		if(instance == null) {
			instance = new NativeClipboard();
			instance.openClipboard(false);
		}
		return instance;
	}
	
	public interface FileProvider {
		public String[] getFiles();

	}

	public void set(FileProvider ci) {
		fileProvider = ci;
		setSystemClipboard("application/x-filenames");
	}

	protected native void openClipboard(boolean empty);
	protected native void closeClipboard();
	protected native void setSystemClipboard(String format);
	
	/**
	 * Returns the file names from the file provider, or null if none is set.
	 */
	protected Object getClipboardData() {
		System.err.println("getClipboardData");
		if(fileProvider == null) 
			return null;
		
		return fileProvider.getFiles();
	}
		
	
}
