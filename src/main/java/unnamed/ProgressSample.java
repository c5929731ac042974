package unnamed;

/**
 * Used by {@link TransferProgressPanel}. One "sample" holds the transfer
 * position at a certain time. These samples are used to calculate the current
 * transfer rate.
 * 
 */
final class ProgressSample {
    /** How many bytes had been copied when this sample was taken */
    public long bytes;

    /** Time of the sample in milliseconds, not counting paused time */
    public long timestamp;

    /**
     * bytes is a running total, so a rate is the difference between two samples divided by the
     * difference of their timestamps.
     */
    public ProgressSample(final TransferProgressPanel owner, final long bytes, final long timestamp) {
        this.bytes = bytes;
        this.timestamp = timestamp;
    }
}
