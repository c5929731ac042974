/*
 * Holds one print job's row data for the print panel's table.
 */
package unnamed;

/**
 * Data for one print job
 */
final class PrintJob3 {
	/**
	 * Identifies the job in presenter calls and status updates.
	 */
	int jobId;
	String date;
	int size;
	String description;
	String printer; //printer==null|"":stopped, printer!="":target
	
	public PrintJob3(int jobId, String date, int size, 
					String description, String printer) {
		this.jobId = jobId;
		this.date = date;
		this.size = size;
		this.description = description;
		this.printer = printer;
	}
}
