package unnamed;

/**
 * A file transfer task that owns remote handles: told of transferred bytes.
 */
public interface FileTask {
    public void setProgress(long bytes);
}
