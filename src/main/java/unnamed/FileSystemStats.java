package unnamed;

/**
 * Free and total space of a remote file system (statvfs@openssh.com).
 */
public final class FileSystemStats {
    public long blockSize;
    public long totalBlocks;
    public long freeBlocks;
}
