package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Tracks the progress of a file transfer. The transfer progress is displayed
 * once the estimated remaining time exceeds a threshold, 4 seconds by default.
 * Since the file size is known, and it is assumed that data is being
 * transferred at a constant rate, this system can predict whether or not a
 * transfer will take longer than that, and so it displays the progress if it
 * does. This way, only actually long transfers are tracked.
 * 
 * Remaining time is calculated as "remaining size divided by current transfer
 * rate". To avoid statistical flicker, the transfer rate is averaged over the
 * last 30 seconds.
 * 
 * Implements ActionListener to detect clicks on the close button.
 */
public final class TransferProgressPanel extends JPanel implements ActionListener,
        ProgressListener {

    /** Display progress once the estimated remaining time exceeds N seconds */
    private static long showThresholdSeconds = 4;

    /** Averages transfer rate over a "sliding window" this long, in milliseconds */
    private static long sampleWindowMillis = 30 * 1000;

    /** Minimum time between display updates, in milliseconds */
    private static long updateIntervalMillis = 100;

    private long startTime;

    private long pausedTime;

    private long pauseStart;

    private long totalSize;

    private long bytesDone;

    /** The name of the file currently being transferred */
    private String fileName;

    /** Time of the last display update, in milliseconds */
    private long lastUpdateTime;

    /**
     * Unless this has been set to true by the onStatus method, the status text
     * won't be updated
     */
    private boolean textDirty = true;

    /**
     * List of progression samples. If the first sample is too old (see
     * sampleWindowMillis) it and potential following samples are removed.
     */
    private LinkedList samples;

    /**
     * Have the components that display the progress been created?
     */
    private boolean detailsShown = false;

    private boolean upload;

    private FileAccessWindow manager;

    private double scale;

    /** A progressbar displaying the progress */
    private JProgressBar progressBar;

    /**
     * Displays time left of the file transfer. This label is filled with a HTML
     * document to make it wrap correctly if the time labels gets long.
     */
    private JLabel timeLabel;

    private JLabel titleLabel;

    /**
     * Set by onError; called to cancel the transfer when the close button is
     * clicked
     */
    private CancelListener2 cancelListener;

    /**
     * Constructor.
     * 
     * @param totalSize
     *            the total number of bytes that is to be transferred
     */
    public TransferProgressPanel(final FileAccessWindow manager, final long totalSize,
            final boolean upload) {
        super();
        System.err.println("Make progress, size=" + totalSize);
        this.manager = manager;
        this.totalSize = totalSize;
        this.upload = upload;

        this.bytesDone = 0;
        this.pausedTime = 0;
        this.startTime = System.currentTimeMillis();

        this.samples = new LinkedList();
        // This zero-byte sample lets the very first onProgress compute a rate.
        this.samples.add(new ProgressSample(this, 0, System.currentTimeMillis()));

        this.fileName = "";
    }

    public void onError(final CancelListener2 cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void onStatus(final String s) {
        this.fileName = s;
        this.textDirty = true;
    }

    /**
     * Called after some more bytes have been transferred
     * 
     * @param amount
     *            the number of bytes that were transferred since the last call
     *            to onProgress
     */
    public void onProgress(final long amount) {
        // Paused time is subtracted so the rate and the elapsed time count only active transfer.
        final long currentTime = System.currentTimeMillis() - this.pausedTime;
        this.bytesDone += amount;

        this.samples.add(new ProgressSample(this, this.bytesDone, currentTime));
        ProgressSample prev = null;

        try {
            // Drops samples older than the window. The sample just added has timestamp
            // currentTime, so it is never dropped and the list never empties here.
            while (((ProgressSample) this.samples.getFirst()).timestamp < currentTime
                    - sampleWindowMillis) {
                this.samples.removeFirst();
            }

            prev = (ProgressSample) this.samples.getFirst();
        } catch (final Exception x) {
            return;
        }

        // The first call only starts the clock, so the first display update comes at least
        // updateIntervalMillis later.
        if (this.lastUpdateTime == 0) {
            this.lastUpdateTime = currentTime;
        }

        // Equal timestamps would divide by zero below; this happens when the only sample left is
        // the one just added. Updates are also limited to one per updateIntervalMillis.
        if (currentTime != prev.timestamp
                && currentTime >= this.lastUpdateTime + updateIntervalMillis) {
            // For example, 3,000,000 bytes since the oldest sample over 1,500 ms gives 2,000,000
            // B/s. With 10,000,000 bytes left that is 5 s remaining, which passes the 4 s
            // threshold.
            this.lastUpdateTime = currentTime;

            // copied since the oldest sample
            final long bytesInLastInterval = this.bytesDone - prev.bytes;

            // bytes per second
            final long bytesPerSecond = (bytesInLastInterval * 1000)
                    / (currentTime - prev.timestamp);

            // remaining time (seconds), based on bytes per second from earlier
            final long remainingTime = (this.totalSize - this.bytesDone)
                    / Math.max(bytesPerSecond, 1);

            // remaining time (seconds) + elapsed time (seconds)
            final long totalTime = remainingTime + ((currentTime - this.startTime) / 1000);

            System.err.println("  " + this.bytesDone + '/' + this.totalSize + "  "
                    + StringUtils.formatSize(bytesPerSecond) + "/s  remains " + remainingTime
                    + "  (total " + totalTime + ")");

            // The detail components are built once, the first time the estimate exceeds the
            // threshold. A transfer whose estimate never does so is never shown.
            if (remainingTime > showThresholdSeconds && !this.detailsShown) {
                setBackground(FileAccessWindow.backgroundColor);

                setLayout(new GridBagLayout());
                final GridBagConstraints gc = new GridBagConstraints();
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.anchor = GridBagConstraints.LINE_START;
                gc.insets = new Insets(0, 0, 0, 0);
                gc.weightx = 1D;
                gc.fill = GridBagConstraints.HORIZONTAL;

                this.titleLabel = new JLabel();

                add(this.titleLabel, gc);

                // 2^31 bytes = 2 gigabytes.
                // If the JProgressBar maximum limit is set higher than 2^31
                // bytes,
                // we'll get a negative number that will round down to zero,
                // causing
                // the progress bar to appear not working.
                // If it is above 2 gigs, this will adjust the JProgressBar
                // value
                // so that it stays within the limits.
                if (this.totalSize <= Integer.MAX_VALUE) {
                    // For example, 4,294,967,294 bytes gives scale 2.0 and a maximum of
                    // Integer.MAX_VALUE. At or below Integer.MAX_VALUE, bytes are used directly.
                    this.scale = 1D;
                } else {
                    this.scale = (double) this.totalSize / (double) Integer.MAX_VALUE;
                }

                final int progMax = (int) ((double) this.totalSize / this.scale);
                this.progressBar = new JProgressBar(0, progMax);
                this.progressBar.setString("");
                this.progressBar.setValue(0);
                this.progressBar.setStringPainted(true);
                add(this.progressBar, gc);

                gc.insets = new Insets(0, 0, 10, 0);

                this.timeLabel = new JLabel();
                gc.gridwidth = 1;
                add(this.timeLabel, gc);

                final ClickableLabel closeLabel = new ClickableLabel(new ImageIcon(Platform
                        .getImage("/ic_close_black_18dp.png")));
                closeLabel.addActionListener(this);
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.anchor = GridBagConstraints.LINE_END;
                gc.weightx = 0D;
                add(closeLabel, gc);

                // The shared progressPanel is shown when the first panel is added, and hidden by
                // onStart when the last one is removed.
                this.manager.progressContainer.add(this);
                if (this.manager.progressContainer.getComponentCount() == 1) {
                    this.manager.progressPanel.setVisible(true);
                }
                this.manager.sidePanel.validate();

                this.detailsShown = true;
            }

            // Once shown, every update refreshes the bar, but the title only after onStatus has
            // marked it dirty.
            if (this.detailsShown) {
                if (this.textDirty) {
                    final String text = Messages.format(this.upload ? "fa.progress.uploading"
                            : "fa.progress.downloading", this.fileName);
                    this.titleLabel.setText(text);
                    this.textDirty = false;
                }

                // Uses the same scale as the maximum, so the bar is full at totalSize. The time
                // label shows remainingTime + 1 because the division truncates: 0.7 s left reads
                // as 1 second, not 0.
                final int completedRange = (int) (this.bytesDone / this.scale);
                this.progressBar.setValue(completedRange);
                this.progressBar.setString(StringUtils.formatSize(this.bytesDone) + '/'
                        + StringUtils.formatSize(this.totalSize) + "  ("
                        + StringUtils.formatSize(bytesPerSecond) + "/s)");

                // Because the label gets longer than the maximum supported size
                // if it says for example "8 hours 50 minutes",
                // the label component will *reduce* it's own size based on it's
                // given constraints...this will cause the JLabel
                // to appear as if it's constantly changing size.
                // To avoid this, the string is placed inside a HTML document
                // that will make it wrap correctly.
                this.timeLabel.setText("<html>"
                        + formatRemainingTime(remainingTime + 1) + "</html>");
            }
        }
    }

    /**
     * Builds the "remaining" text: seconds below one minute, otherwise hours
     * (if any) and minutes rounded to the nearest minute.
     */
    private static String formatRemainingTime(final long seconds) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(Messages.getString("fa.progress.remaining"));
        if (seconds < 60) {
            buffer.append(seconds);
            buffer.append(' ');
            // Exactly 1 takes the singular message key.
            if (seconds == 1) {
                buffer.append(Messages.getString("fa.progress.second"));
            } else {
                buffer.append(Messages.getString("fa.progress.seconds"));
            }
        } else {
            final long hours = (seconds + 30) / 3600;
            // Minutes are rounded to the nearest minute after removing whole hours. 3,690 s gives
            // 1 hour and 3,720 / 60 - 60 = 2 minutes; 89 s gives 1 minute and 90 s gives 2.
            final long minutes = (seconds + 30) / 60 - hours * 60;
            if (hours > 0) {
                buffer.append(hours);
                buffer.append(' ');
                if (hours == 1) {
                    buffer.append(Messages.getString("fa.progress.hour"));
                } else {
                    buffer.append(Messages.getString("fa.progress.hours"));
                }
                buffer.append(' ');
            }
            buffer.append(minutes);
            buffer.append(' ');
            if (minutes == 1) {
                buffer.append(Messages.getString("fa.progress.minute"));
            } else {
                buffer.append(Messages.getString("fa.progress.minutes"));
            }
        }
        return buffer.toString();
    }

    /**
     * Called when the file has been transferred
     */
    public void onStart() {
        // Get the time now (and make sure that it is corrected with pausedTime)
        final long currentTime = System.currentTimeMillis() - this.pausedTime;

        // Elapsed time in whole seconds, excluding paused time.
        final long totalTime = (currentTime - this.startTime) / 1000;

        System.err.println("Done: " + this.bytesDone + " bytes, took " + totalTime + "s");

        // A panel that was never shown was never added to the container, so there is nothing to
        // remove.
        if (this.detailsShown) {
            this.manager.progressContainer.remove(this);
            if (this.manager.progressContainer.getComponentCount() == 0) {
                this.manager.progressPanel.setVisible(false);
            }
            this.manager.sidePanel.validate();
        }
    }

    public void onFinish() {
        // Marks the start of a pause; onCancel adds the time since then to pausedTime.
        this.pauseStart = System.currentTimeMillis();
    }

    public void onCancel() {
        final long now = System.currentTimeMillis();
        // pausedTime is subtracted from every later timestamp. A 2,000 ms pause shifts them all
        // back by 2,000, so the rate ignores the pause.
        this.pausedTime += now - this.pauseStart;
    }

    public void actionPerformed(final ActionEvent e) {
        // Until onError has supplied a listener, the close button does nothing.
        if (this.cancelListener != null) {
            this.cancelListener.run2();
        }
    }
}
