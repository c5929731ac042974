/*
 * Receives job and printer updates for one print tab. Jobs are addressed by the local ids that the
 * print manager assigns, and printers arrive as a list together with a list of descriptions.
 */
package unnamed;

import java.util.Vector;

public interface PrintView {

    public abstract void showJob(int jobId, String date, int copies, String fileName);

    public abstract void showJobDetailed(int jobId, String date, int copies,
            String fileName, String defaultPrinter);

    public abstract void updateJobCount(int jobId);

    public abstract void clearJob(int jobId);

    public abstract void setAutoPrint(boolean autoprint);

    public abstract void setDefaultPrinter(String defaultPrinter);

    public abstract void setPrinters(Vector printers2, Vector descriptions2);

    /**
     * @param b Enable or disable
     */
    public abstract void setDirectPrint(boolean b);

    public abstract void setJobStatus(int id, String descr);

}
