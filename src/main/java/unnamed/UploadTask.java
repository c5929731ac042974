/*
 * Background upload of local files or directory trees to a remote path. Unless the destination is
 * rejected, construction registers the task in the shared uploads list and starts the thread. run
 * sums the sizes, uploads, leaves the list and may show a completion dialog. Directories are
 * recreated remotely and walked recursively, and each file is written through a handle that is
 * published under lock, so run2 can close it and discard a partial file from another thread.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/**
 * Uploads a set of local files to the remote directory.
 */
public final class UploadTask extends FileOperationThread
{
    private String destPath;
    /**
     * Guards openHandle and currentPath, which run2 reads from another thread while an upload sets
     * them.
     */
    private Object lock = new Object();
    private DirHandle openHandle;
    private String currentPath;
    
    private File[] files;
    private boolean intoDirectory;
    private boolean notifyDone;
    private boolean silent;
    
    // Uploads currently in progress
    private static Vector uploads = new Vector();

    public UploadTask(File file, RemoteFile destDir, FileAccessViewInterface view, 
      FileAccessControlInterface control, boolean isQueued, boolean silent)
    {
        // Writes the single file to destDir's remote path itself rather than inside it, without a
        // completion notice.
        this(new File [] {file}, destDir, view, control, false, false, silent);
    }

    public UploadTask(File [] files, RemoteFile destDir, FileAccessViewInterface view, 
            FileAccessControlInterface control, boolean notifyDone)
    {
        // Several files go inside destDir, with errors always reported.
        this(files, destDir, view, control, true, notifyDone, false);
    }

    private UploadTask(File [] files, RemoteFile destDir, FileAccessViewInterface view, 
        FileAccessControlInterface control, boolean intoDirectory, boolean notifyDone, 
        boolean silent)
    {
        super(view, control);
        
        control.setSortKey("Uploading to '" + destDir.getRemotePath() + "'");
        
        this.files = files;
        this.destPath = destDir.getRemotePath();
        this.intoDirectory = intoDirectory;
        this.notifyDone = notifyDone;
        this.silent = silent;
        
        // Returning here skips registration and start, so the task never runs and getActiveCount
        // does not count it.
        if (intoDirectory && !destDir.isDirectory())
        {
            if (!this.silent)
                this.view.showNotice(Messages.getString("fa.err.destnodir.title"), Messages.getString("fa.err.destnodir"));
            return;
        }

        synchronized (uploads)
        {
            uploads.add(this);
        }
        
        start();
    }
    
    @Override
    public final void run2()
    {
    	control.setSortKey("Cancel upload");
        // Setting cancelled stops the loop in uploadFiles before its next entry; under lock, a
        // file still being written has its handle closed and its partial remote copy discarded.
        cancelled = true;
        synchronized (lock)
        {
            if (openHandle != null)
            {
                try
                {
                    fileAccess.closeHandle(openHandle);
                    openHandle = null;
                    fileAccess.discardFile(currentPath);
                    control.goUp();
                }
                catch (Exception e) { }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // totalSize also adds each file and directory to totalCount; askOption later receives
        // whether that count is above one.
        long totalSize = totalSize(files);
        control.setSortKey("Total upload size: "+totalSize);
        progress = view.getFileRow(totalSize, true);
        progress.onError(this);
        
        if (intoDirectory)
            uploadFiles(files, destPath);
        else
        {
            overwriteAll = true;
            uploadFile(files[0], destPath);
        }
        
        progress.onStart();
        // Removed from the list even after failures or a cancel, since uploadFile and uploadFiles
        // catch their own exceptions.
        synchronized (uploads)
        {
            uploads.remove(this);
        }
        
        if (notifyDone)
        {
            String txt;
            if (files.length == 1)
                txt = Messages.format("fa.upload.complete.single", files[0].getName());
            else
                txt = Messages.getString("fa.upload.complete.multi");
            view.showDialog(Messages.getString("fa.upload.complete.title"), txt);
        }
    }
    
    /**
     * @return the number of currently active upload tasks
     */
    public static int getActiveCount()
    {
        synchronized (uploads)
        {
            return uploads.size();
        }
    }
    
    private long totalSize(File[] folder)
    {
    	long size = 0;
        for (int i = 0; i < folder.length; i++) {
            // Recurses into directories: a folder holding two 10-byte files returns 20 and adds 3
            // to totalCount.
            if (folder[i].isFile()) {
                totalCount++;
                size += folder[i].length();
            } else if (folder[i].isDirectory()) {
            	totalCount++;
                size += totalSize(folder[i].listFiles());
            }
        }
        return size;    	
    }
    
    /**
     * Checked at the end of every uploadFiles call, recursive ones included, and never reset.
     */
    private boolean wroteAny = false;

    /**
     * Uploads a set of local files to the specified remote directory.
     * 
     * @param files the files and directories to upload
     * @param destDir the destination directory
     */
    private void uploadFiles(File [] files, String destDir)
    {
    	// The slash is added once per level, so uploading directory 'a' with file 'b' to '/x'
    	// writes '/x/a/b'.
    	destDir += '/';
        for (int i = 0; !cancelled && i < files.length; i++)
        {
        	String dest = destDir + files[i].getName(); 
            if (files[i].isFile()) {
            	uploadFile(files[i], dest);
            } else if (files[i].isDirectory()) {
            	try {
                    fileAccess.createDirectory(dest, new FileStat());
                    uploadFiles(files[i].listFiles(), dest);
                }
                catch (AbortException e) {
                	control.setSearchText("Failed to mkdir '" + dest + "': " + e);
                	cancelled = true;
                }
                catch (Exception e) {
                	control.setSearchText("Failed to mkdir '" + dest + "': " + e);
                	e.printStackTrace();
                }
            }
        }
        if (wroteAny && control != null) {
            control.goUp();
        }
    }
    
    /**
     * Uploads a single file.
     * 
     * @param src the local file to upload
     * @param destPath the destination path
     */
    private void uploadFile(File src, String destPath)
    {
    	FileInputStream in = null;
    	try {
    		// Prompts only while overwriteAll is off; a PathException or SshProtocolException from
    		// checkRemote skips the prompt and the file is written.
    		if (!overwriteAll) {
            	try {
                    fileAccess.checkRemote(destPath);        // Check that the remote exists
                    if (skipAll)
                    {
                        return;
                    }
                    else
                    {
                        progress.onFinish();
                        
                        // Shows the path relative to the upload root: '/x/a/b' under '/x' becomes
                        // 'a/b'.
                        String message = Messages.format("fa.err.overwrite", destPath.substring(this.destPath.length() + 1));
                        int rc = view.askOption(message, totalCount > 1);
                        progress.onCancel();

                        // 4 cancels everything, 3 skips this and later conflicts, 2 skips only
                        // this file, 1 overwrites this and later ones; any other value overwrites
                        // just this file.
                        switch (rc)
                        {
                        case 4:
                            cancelled = true;
                            return;
                        case 3:
                            skipAll = true;
                            return;
                        case 2:
                            return;
                        case 1:
                            overwriteAll = true;
                        }
                    }
                }
                catch (PathException e) { }
                catch (SshProtocolException e) { }
            }
	        
	        in = new FileInputStream(src);
            // The handle and path are set together under lock, so run2 sees either both or
            // neither.
            synchronized (lock)
            {
                // open flags: write, create, truncate
                openHandle = fileAccess.openForWrite(destPath, 26, new FileStat());
                openHandle.owner = this;
                currentPath = destPath;
            }
	        
            progress.onStatus(src.getName());
            // Writing happens outside the lock, so run2 can close the handle during the transfer.
            fileAccess.uploadStream(openHandle, in, false);
            
            synchronized (lock)
            {
                openHandle = null;
                currentPath = null;
            }
            
            wroteAny = true;
	        try { in.close(); } catch (IOException e1) {    }
	    }
        catch (Exception e) {
            try { if (in != null) in.close();} catch (IOException e1) { }
            // Failures after a cancel are not reported; otherwise they go to control and, unless
            // silent, to reportError.
            if (!cancelled) {
                control.setSearchText("Failed to upload '"+src+"' => '"+destPath+"': " + e);
            	if (!silent)
            		reportError(e, "fa.err.upload", src);
            }
            if (e instanceof AbortException) {
            	cancelled = true;
            }
        }
        // Counted for failed uploads too, but not for the early returns from the overwrite prompt.
        doneCount++;
    }
}
