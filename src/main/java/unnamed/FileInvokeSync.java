/*
 * Opens a remote file in a local desktop application and then uploads local edits back to the
 * server. The constructor does all setup. It sanitizes the name, asks the user to confirm, makes a
 * unique temporary directory and picks a platform launcher. Only if every step succeeds does it
 * create a DownloadTask and start this thread. run() then prepares the download and launches the
 * command. For writable files, it polls the directory on a fixed interval. Changed or new files
 * are uploaded through UploadTask, and files that vanish are deleted remotely. Polling stops when
 * stopRequested is set or the main local file disappears.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

public final class FileInvokeSync extends Thread implements DialogListener
{
	private RemoteFile remoteFile;
	private RemoteFile remoteDir;
	File localDir;
	private File localFile;

	private FileAccessViewInterface view;
	private FileAccessControlInterface control;
	private DownloadTask syncer;
	private String command;
	private String[] commandArgs;
	private ClientConfig settings;

	/**
	 * Cached result of the Linux opener lookup; both fields are per instance, so each new sync
	 * repeats the lookup once.
	 */
	private boolean gnomeChecked;
	private String opener;

	/**
	 * Set only when sanitizing changed the name: the sanitized and the original name, each without
	 * extension, which toRemoteFile uses to map local names back.
	 */
	private String safePrefix = null;
	private String baseName;

	/**
	 * Local files that clash with an existing remote file; they are never uploaded.
	 */
	private HashSet ignoredFiles;
	/**
	 * Extra local files mapped to the modification time seen in the previous poll round.
	 */
	private HashMap knownFiles;

	/**
	 * Set for Office XML files on Windows and passed to every UploadTask this sync starts.
	 */
	private boolean officeLocked = false;

	/**
	 * Checked only at the end of each poll round, so stopping can take up to one sync interval.
	 */
	boolean stopRequested = false;

	public FileInvokeSync(RemoteFile remoteFile, ClientConfig settings, FileAccessViewInterface view, FileAccessControlInterface control)
	{
		this.settings = settings;

		this.remoteFile = remoteFile;
		this.view = view;
		this.control = control;
		ignoredFiles = new HashSet();
		knownFiles = new HashMap();
		remoteDir = (RemoteFile)this.remoteFile.getParentFile();

		// Characters that are not allowed in local file names become '_', e.g. "a:b?.txt" becomes
		// "a_b_.txt".
		String safeName = remoteFile.getName();

		// Squelch the pathological filename characters
		safeName = safeName.replace('\\', '_');
		safeName = safeName.replace('/', '_');
		safeName = safeName.replace(':', '_');
		safeName = safeName.replace('*', '_');
		safeName = safeName.replace('?', '_');
		safeName = safeName.replace('\"','_');
		safeName = safeName.replace('<', '_');
		safeName = safeName.replace('>', '_');
		safeName = safeName.replace('|', '_');

		// Example: remote "Q1: plan.docx" gives safeName "Q1_ plan.docx", safePrefix "Q1_ plan"
		// and baseName "Q1: plan".
		if (!safeName.equals(remoteFile.getName()))
		{
			safePrefix = stripExtension(safeName);
			baseName = stripExtension(remoteFile.getName());
		}

		// The extension is taken from the last dot, so "x.tar.gz" yields ".gz"; a name with no dot
		// aborts before anything is created or started.
		int i = safeName.lastIndexOf('.');

		if (-1 == i)
		{
			control.setSortKey("Invoke failed, no suffix <" + safeName + ">");
			view.showNotice(
				Messages.getString("fa.err.invoke.nosuffix.title")
			,	Messages.getString("fa.err.invoke.nosuffix")
			);

			return;
		}

		final String ext = safeName.substring(i);

		if (Platform.isWindows())
		{
			String e = ext.toLowerCase();
			boolean isOfficeXml = e.equals(".docx")
				|| e.equals(".docm")
				|| e.equals(".dotx")
				|| e.equals(".dotm")
				|| e.equals(".xlsx")
				|| e.equals(".xlsm")
				|| e.equals(".xltx")
				|| e.equals(".xltm")
				|| e.equals(".xlsb")
				|| e.equals(".xlam")
				|| e.equals(".xll")
				|| e.equals(".pptx")
				|| e.equals(".pptm")
				|| e.equals(".potx")
				|| e.equals(".potm")
				|| e.equals(".ppam")
				|| e.equals(".ppsx")
				|| e.equals(".ppsm")
				|| e.equals(".sldx")
				|| e.equals(".sldm")
				|| e.equals(".thmx")
			;
			
			if (isOfficeXml)
			{
				officeLocked = true;
				control.setSortKey(
					safeName

					+ " is an Office XML file on Windows, so it may be locked while Office is open"
				);
			}
		}
		
		// The sync passes itself as the DialogListener, so the dialog can read and store the
		// hide-warning setting; if the user declines, nothing is created.
		if (!view.confirmAction(
			Messages.getString("fa.invoke.warning.title")
		,	Platform.isWindows()
			? Messages.getString("fa.invoke.warning_msoffice")
			: Messages.getString("fa.invoke.warning")
		,	this
		))
		{
				return;
		}

		// Read-only remote files get a different localized prefix on the temporary directory name.
		String key = remoteFile.canWrite()
			? "fa.invoke.local"
			: "fa.invoke.local.ro"
		;

		try
		{
			// createTempFile reserves a unique name, which is then deleted and recreated as a
			// directory so that each sync gets its own folder.
			localDir
				=	File.createTempFile(
						Messages.getString(key)
					+	safeName.substring(0, i)
					,	"sync"
					)
				;

			localDir.delete();
			localDir.mkdir();
			localFile = new File(localDir, safeName);
		}
		catch (IOException ex)
		{
			control.setSortKey(
				"Failed to create local file for " + remoteFile
			);

			return;
		}

		// The target inside the new directory is removed so the download starts with no local
		// file.
		localFile.delete();
		command = null;

		if (Platform.isWindows())
		{
			command
				=	NativeLibraryLoader.getAgstartPath()
				+	" ACTION default "
				+	localFile.getAbsolutePath()
				;

			// commandArgs is what is actually executed; command is kept for the null check and the
			// log text.
			commandArgs
				=	new String[]
					{	NativeLibraryLoader.getAgstartPath()
					,	"ACTION"
					,	"default"
					,	localFile.getAbsolutePath()
					}
				;
		}
		else if (Platform.isMacOsX())
		{
			command = "open " + localFile.getAbsolutePath();
			commandArgs = new String[] { "open", localFile.getAbsolutePath() };
		}
		else
		{
			if (!gnomeChecked)
			{
				File gnome = new File("/usr/bin/gnome-open");

				if (gnome.isFile())
				{
					opener = "/usr/bin/gnome-open ";
				}
				else
				{
					File kfm = new File("/usr/bin/kfmclient");

					if (kfm.isFile())
					{
						opener = "/usr/bin/kfmclient exec ";
					}
					else opener = null;
				}

				gnomeChecked = true;
			}

			command
				=	(opener != null)
				?	(opener + " " + localFile.getAbsolutePath())
				:	null
				;

			if (opener != null)
			{
				// The opener string is split on spaces, e.g. "/usr/bin/kfmclient exec " gives
				// ["/usr/bin/kfmclient", "exec"], and the file path is appended as the last
				// argument.
				String[] openerArgs = opener.trim().split(" +");
				commandArgs = new String[openerArgs.length + 1];
				System.arraycopy(openerArgs, 0, commandArgs, 0, openerArgs.length);
				commandArgs[openerArgs.length] = localFile.getAbsolutePath();
			}
		}

		if (command == null)
		{
			control.setSortKey("Invoke failed, no command found");
			view.showNotice(
				Messages.getString("fa.err.invoke.nocmd.title")
			,	Messages.getString("fa.err.invoke.nocmd")
			);

			return;
		}

		// Marker command: the error dialog has already been shown
		if (command == "bad_cmd_dialog_shown")
		{
			command = null;
			return;
		}

		// Setup succeeded, so the download task is created and this thread is started to run it.
		control.setSortKey("Will invoke " + command);
		syncer = new DownloadTask(this.remoteFile, localFile, view, control);
		start();
	}

	public final void run()
	{
		syncer.prepare();
		// The baseline timestamp is read after prepare(), so only later edits count as changes.
		long ts = localFile.lastModified();

		if (!remoteFile.canWrite())
		localFile.setReadOnly();

		try
		{
			// A launch failure is reported, but for writable files polling still continues
			// afterwards.
			StringUtils.logProcessStreams(
				Runtime.getRuntime().exec(commandArgs), "invoked"
			);
		}
		catch (Exception ex)
		{
			control.setSortKey("Failed to launch cmd: " + ex);
			view.showNotice(Messages.getString("fa.err.invoke.norun.title"), Messages.getString("fa.err.invoke.norun"));
		}

		// Read-only files are only opened; no changes are synced back.
		if (!remoteFile.canWrite()) return;

		// The setting is in seconds, e.g. 5 gives a 5000 ms sleep between rounds.
		int sleeptime = settings.getInt("fileaccess_sync_interval") * 1000;

		do
		{
			// Collects the extra files seen in this round together with their timestamps, to
			// become knownFiles.
			HashMap current = new HashMap();

			try
			{
				Thread.sleep(sleeptime);
				File[] list = localDir.listFiles();

				for (int i = 0; i < list.length; i++)
				if (list[i].equals(localFile))
				{
					if (localFile.lastModified() > ts)
					{
						ts = localFile.lastModified();
						uploadCopy(localFile);
					}
				}
				else if (ignoredFiles.contains(list[i])) {}
				else if (knownFiles.keySet().contains(list[i]))
				{
					long tc = list[i].lastModified();
					long to = ((Long)knownFiles.get(list[i])).longValue();
					if (to < tc) uploadCopy(list[i]);

					// Files seen this round are removed from knownFiles, so whatever is left after
					// the scan has vanished locally.
					knownFiles.remove(list[i]);
					current.put(list[i], new Long(tc));
				}
				else
				{
					// A file not seen before is ignored, with a notice, if its remote counterpart
					// already exists; otherwise it is uploaded and tracked.
					final RemoteFile f = toRemoteFile(list[i]);

					if (f.exists())
					{
						ignoredFiles.add(list[i]);

						view.showNotice(
							Messages.getString("fa.err.invoke.ignore.title")
						,	Messages.format("fa.err.invoke.ignore", list[i].getName())
						);
					}
					else
					{
						uploadCopy(list[i]);
						current.put(list[i], new Long(list[i].lastModified()));
					}
				}

				// Each tracked file that was not found this round has its remote copy deleted.
				Set oldfiles = knownFiles.keySet();
				Iterator ii = oldfiles.iterator();

				while (ii.hasNext())
				{
					File oldfile = (File)ii.next();
					final RemoteFile f = toRemoteFile(oldfile);
					f.delete();

					control.setSortKey(
						"Removed " + f
					+	" since " + oldfile
					+	" is gone"
					);
				}

				knownFiles = current;
			}
			catch (Exception ex)
			{
				// On failure, files seen so far are merged back so they are not treated as deleted
				// in the next round.
				knownFiles.putAll(current);
			}
		}
		while (!stopRequested && localFile.exists());
		control.setSortKey("Stopped syncing files in " + localDir);
	}

	/**
	 * Drops the text from the last dot on, e.g. "a.b.txt" becomes "a.b"; a name with no dot is
	 * returned unchanged.
	 */
	private static String stripExtension(String s)
	{
		final int i = s.lastIndexOf('.');
		return (-1 != i) ? s.substring(0, i) : s;
	}

	/**
	 * Maps a local file to a sibling of the remote file, e.g. local "Q1_ plan.bak" becomes remote
	 * "Q1: plan.bak" when the name was sanitized.
	 */
	private RemoteFile toRemoteFile(File f)
	{
		String fileName = f.getName();

		if (safePrefix != null && fileName.startsWith(safePrefix))
		{
			fileName	=	baseName
			+	fileName.substring(safePrefix.length())
				;
		}

		return new RemoteFile(remoteDir, fileName);
	}

	/**
	 * Starts a separate UploadTask thread and returns without waiting, so the polling loop is not
	 * blocked by the upload.
	 */
	private void uploadCopy(File f)
	{
		final RemoteFile remoteCopy = toRemoteFile(f);

		control.setSortKey(
			"Upload sync copy "
		+	f
		+	" (as "
		+	remoteCopy
		+	")"
		);

		UploadTask putter
			=	new UploadTask(
					f
				,	remoteCopy
				,	view
				,	control
				,	false
				,	officeLocked
				);
		putter.start();
	}

	@Override
	public final boolean isInvokeWarningHidden()
	{
		return settings.getBoolean("fileaccess_hide_invoke_warning");
	}

	@Override
	public final void setInvokeWarningHidden(boolean b)
	{
		settings.setBoolean("fileaccess_hide_invoke_warning", b);
	}
}
