/*
 * Base for background file operations. It holds the remote session taken from the control's
 * listing, the view used for questions, and the flags and counters that subclasses update as they
 * go. reportError turns an exception into a dialog whose answer can dismiss later errors or cancel
 * the operation.
 */
package unnamed;

import java.io.File;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

public abstract class FileOperationThread extends Thread implements FileTask, CancelListener2 {
	protected FileAccessSession fileAccess;
	protected FileAccessViewInterface view;
	protected FileAccessControlInterface control;
	protected ProgressListener progress;
	protected boolean cancelled;
	protected boolean overwriteAll;
	protected boolean skipAll;
	private boolean errorDismissed;
	protected int totalCount;
	protected int doneCount;

    public FileOperationThread(FileAccessViewInterface view, FileAccessControlInterface control) {
        cancelled = false;
        overwriteAll = false;
        skipAll = false;
        errorDismissed = false;
        totalCount = 0;
        doneCount = 0;
        fileAccess = control.getListing();
        this.view = view;
        this.control = control;
    }

	@Override
	public void run2() { }

	@Override
	public final void setProgress(long pos) {
		if (progress != null)
			progress.onProgress(pos);
	}

	public final void waitFor() {
		try {
			// An interrupt while waiting ends the wait early and is swallowed.
			join();
		} catch(InterruptedException ignored) {
		}
	}

	protected final void reportError(Exception e, String msgid, File file) {
		reportError(e, msgid, file.toString());
	}

	protected final void reportError(Exception e, String msgid, String file) {
		// Once the user has chosen to dismiss errors, every later error is dropped without a
		// dialog.
		if (errorDismissed)
			return;
		String msg = e.getMessage();
		// An exception without a message gets a fixed text chosen by its type, falling back to
		// toString.
		if (msg == null)
			if (e instanceof NoSuchRemoteFileException)
				msg = "No such file or directory";
			else
			if (e instanceof SshProtocolException)
				msg = "Permission denied";
			else
			if (e instanceof AbortException)
				msg = "Disconnected";
			else
			if (e instanceof OperationAbortedException)
				msg = "Asynchronous operation aborted";
			else
				msg = e.toString();
		String t = Messages.getString("fa.err.title");
		String b = Messages.format(msgid, new Object[] {
			file, msg
		});
        // The third argument is how many items remain after the current one; for example, 5 in
        // total with 1 done gives 3.
        int rc = view.askChoice(t, b, totalCount - doneCount - 1);
        switch(rc) {
        default:
            break;

        case 1:
            errorDismissed = true;
            break;

        case 0:
            break;

        case 2:
            cancelled = true;
            break;
        }
    }

}
