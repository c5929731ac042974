package unnamed;

/**
 * Callbacks for handling print jobs.
 */
public interface PrintControl {

    /**
     * Print a job on the given printer.
     *
     * @param id The print identity
     * @param printer The requested printer
     */
    public void printJob(int id, String printer);

    /**
     * Delete a specific print job.
     *
     * @param id The requested identifier
     */
    public void deleteJob(int id);

    /**
     * Cancel a print.
     *
     * @param id The requested identifier
     */
    public void cancelJob(int id);

    /**
     * Add a printer and make it the default one.
     *
     * @param printer The requested printer
     */
    public void addPrinter(String printer);

    /**
     * Enable Automatic print.
     *
     * @param enabled True or false
     */
    public void setAutoPrint(boolean enabled);
}
