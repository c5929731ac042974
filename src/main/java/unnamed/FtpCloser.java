/*
 * Removes the FTP controller's panel from its callback by listener key, then closes the view and
 * releases the controller's references.
 */
package unnamed;

final class FtpCloser implements Runnable {

	private FtpController controller;
	
	FtpCloser(FtpController self) {
		controller = self;
	}
	
	@Override
	public final void run() {
		controller.callback.removePanel(controller.connection.getListenerKey());
        // The references are dropped only while a view exists.
        if (controller.view != null) {
        	controller.view.close();
        	controller.factory = null;
        	controller.context = null;
        	controller.connection = null;
        }
	}

}
