package se.selrelix.client;

/** Interface for asynchronous callback */
public interface FileXferResult {
    /** Called when file is transferred */
    public void putFileResult(String error);
    /** Called when file is transferred */
    public void getFileResult(String error);
    /** Called when list of files is retrieved. */
    public void lsResult(String error);
    /** Called when list of files is retrieved. */
    public void listResult(String error);
    /** Called when path is created. */
    public void makeDirResult(String error);
    /** Called when file is removed. */
    public void removeFileResult(String error);
}
