/*
 * Tracks print jobs reported by the server and links them to a print tab view and the main window
 * controller. start picks the printer list and default from the platform and stored preferences,
 * then shows pending jobs. When an inactivity timeout is set, start also launches a daemon checker
 * thread that executes run. addJob and completeJob add and remove entries as the server reports
 * them. The PrintControl methods act on user choices by forwarding prints, cancels and deletes to
 * the controller or the event thread. User actions, start and addJob refresh lastActivity, which
 * the checker compares against the timeout.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

public final class PrintManager implements Runnable, PrintControl {

    private MainWindowController controller;

    /**
     * Jobs in arrival order; stop replaces the vector with a new one instead of clearing it.
     */
    Vector jobs = new Vector();

    /**
     * Non-null only between start and stop, which is what isConnected tests.
     */
    PrintView view = null;

    // list of all printers
    private Vector printers = null;

    private Vector descriptions = null;

    /**
     * Set by start; addPrinter and setAutoPrint read and write it, so they need start to have run
     * first.
     */
    private ServerInformation preferences;

    private String defaultPrinter = null;

    // 2: system printers, 1: Windows devices, 0: print commands
    private int printMode;

    /**
     * Milliseconds of the last activity; zero means stop has run and tells the checker to end.
     */
    long lastActivity = 0;

    /**
     * In seconds; zero or less means start launches no checker.
     */
    private int inactivityTimeout = 0;

    /**
     * The current checker thread. Any other checker ends on its next poll.
     */
    private volatile Thread checker = null;

    StateKeeperInterface stateKeeper = null;

    /**
     * Local ids handed to the view; only the vector is replaced on stop, so ids keep rising across
     * restarts.
     */
    private int nextJobId = 0;

    public PrintManager(MainWindowController mpc) {
        this.controller = mpc;
    }

    /**
     * Linear search by local id, returning null when no job matches; callers then print a message
     * to standard output.
     */
    private PrintJob2 findJob(int id) {
        PrintManager x = this;
        for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
            PrintJob2 p = (PrintJob2) e.nextElement();
            if (p.jobId == id) return p;
        }
        return null;
    }

    private void removeEntry(Object job) {
        jobs.remove(job);
    }

    public final boolean isConnected() {
        return view != null;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (Throwable t) {
            }
            // A checker ends here once start has replaced or cleared the field.
            if (Thread.currentThread() != checker) return;

            // Whole seconds since the last activity, for example 65,400 ms gives 65.
            long elapse = (System.currentTimeMillis() - lastActivity) / 1000;
            if (lastActivity == 0) {
                if (null != stateKeeper) stateKeeper.autoClose(-1);
                return;
            }

            // Past the timeout, autoClose gets 30 and lastActivity is reset, so another warning
            // needs a further full timeout. With a timeout of 60, this fires on the first poll
            // where elapse is at least 61; polls come every 5 seconds.
            if (elapse > inactivityTimeout) {
                if (null != stateKeeper) stateKeeper.autoClose(30);
                PrintManager x = this;
                lastActivity = System.currentTimeMillis();
            }
        }
    }

    public final synchronized void start(int port, ClientEventListener listener,
            ServerInformation preferences) {
        this.preferences = preferences;
        printers = PrinterOutputStream.listPrinters();
        descriptions = StringUtils.toVector(this.preferences
                .getList("print_descriptions"));
        // A non-null listPrinters result selects system printers; otherwise the stored device list
        // is used on Windows, and the stored command list elsewhere.
        if (printers != null) {
            defaultPrinter = this.preferences
                    .getProperty("print_defaultprinter");
            printMode = 2;
        } else if (Platform.isWindows()) {
            printers = StringUtils.toVector(this.preferences
                    .getList("print_devices"));
            defaultPrinter = this.preferences
                    .getProperty("print_defaultdevice");
            printMode = 1;
        } else {
            printers = StringUtils.toVector(this.preferences
                    .getList("print_commands"));
            if (printers == null) printers = new Vector();
            defaultPrinter = this.preferences
                    .getProperty("print_defaultcommand");
            printMode = 0;
        }

        // On Windows a document-viewer entry is put at index 0, and addPrinter skips that index
        // when it saves the list.
        if (Platform.isWindows()) {
            if (printers == null) printers = new Vector();
            printers.insertElementAt(Messages
                    .getString("localprint.defaultdocviewer"), 0);
        }
        // Without a stored default, the first entry becomes the default, or an empty string when
        // the list is empty; on Windows that first entry is the viewer entry.
        if (defaultPrinter == null && printers != null) {
            defaultPrinter = printers.size() > 0 ? (String) printers.get(0) : "";
        }

        view = listener.addPrintTab(port, printMode, this);
        // Jobs stored while no view was connected are shown now and flagged, so they are not shown
        // twice.
        for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
            PrintJob2 p = (PrintJob2) e.nextElement();
            if (!p.shown) {
                // Timestamps are in seconds; the 1000L factor converts to milliseconds in long
                // arithmetic, so large values do not overflow an int.
                String date = new Date(1000L * p.timestamp).toString();
                view.showJob(p.jobId, date, p.copies, p.fileName);
                p.shown = true;
            }
        }
        controller.onServerUpdate(jobs.size());
        view.setDirectPrint(printMode != 2);
        if (printers != null) view.setPrinters(printers, descriptions);
        if (defaultPrinter != null) view.setDefaultPrinter(defaultPrinter);
        view.setAutoPrint(preferences.getBoolean("print_autoprint"));
        lastActivity = System.currentTimeMillis();
        inactivityTimeout = this.preferences.getInt("print_inactivity_timeout");
        // Clearing the field first makes any earlier checker end on its next poll, even when no
        // new one is started.
        checker = null;
        if (inactivityTimeout > 0) {
            Thread t = new Thread(this, "Print activity checker");
            t.setDaemon(true);
            checker = t;
            t.start();
        }
    }

    public final void removeJobsForPrinter(int printerId) {
        // The index advances only when nothing is removed, because a removal shifts the next job
        // into slot i.
        for (int i = 0; i < jobs.size();) {
            PrintJob2 p = (PrintJob2) jobs.get(i);
            if (p.printerId == printerId) {
                int id = p.jobId;
                removeEntry(p);
                view.updateJobCount(id);
            } else i++;
        }
        controller.onServerUpdate(jobs.size());
    }

    public final void stop(int port, ClientEventListener listener) {
        // With lastActivity at zero, a running checker calls autoClose(-1) on its next poll and
        // ends.
        lastActivity = 0;
        view = null;
        listener.removeTab(port);
        jobs = new Vector();
    }

    public final synchronized void addJob(int port, int pageNo, int timestamp,
            int copies, int priority, String file) {
        String date = new Date(1000L * timestamp).toString();
        int jobId = nextJobId++;
        PrintJob2 p = new PrintJob2(jobId, port, pageNo, timestamp, copies,
                priority, file);
        PrintManager x = this;
        jobs.add(p);
        // Without a view the job is only stored; start shows it later, and no auto-print is sent
        // from here.
        if (isConnected()) {
            if (preferences.getBoolean("print_autoprint")) view
                    .showJobDetailed(jobId, date, copies, file, defaultPrinter);
            else view.showJob(jobId, date, copies, file);
            p.shown = true;
            controller.onServerUpdate(jobs.size());
            // With auto-print on, the job goes straight to the default printer using the current
            // mode.
            if (preferences.getBoolean("print_autoprint"))
                controller.addPrintJob(port, pageNo, timestamp, priority,
                        defaultPrinter, printMode);
        }
        lastActivity = System.currentTimeMillis();
    }

    public final synchronized void completeJob(int port, int pageNo,
            int timestamp) {
        PrintManager x = this;
        for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
            PrintJob2 p = (PrintJob2) e.nextElement();
            // Jobs are matched by printer port, page number and timestamp, and only the first
            // match is removed. Because that path returns early, lastActivity is updated only when
            // nothing matched.
            if (p.printerId == port && p.pageNo == pageNo
                    && p.timestamp == timestamp) {
                int id = p.jobId;
                removeEntry(p);
                view.updateJobCount(id);
                controller.onServerUpdate(jobs.size());
                return;
            }
        }
        lastActivity = System.currentTimeMillis();
    }

    /* Implements PrintControl */

    @Override
    public void printJob(int id, String printer) {
        PrintManager x = this;
        lastActivity = System.currentTimeMillis();
        // A null printer shows a localized error dialog and nothing is printed.
        if (printer == null) {
            Platform.showInfo(Platform.localize(Messages
                    .getString("localprint.error.title")), Messages
                    .getString("localprint.error9"), false);
            return;
        }
        PrintJob2 p = findJob(id);
        if (p != null) controller.addPrintJob(p.printerId, p.pageNo,
                p.timestamp, p.priority, printer, printMode);
        else System.out.println("Trying to print null");
    }

    @Override
    public void cancelJob(int id) {
        PrintManager x = this;
        lastActivity = System.currentTimeMillis();
        PrintJob2 p = findJob(id);
        if (p != null) {
            PrintQueue queue = controller.printJobs;
            // not waiting in the queue any more: cancel it on the event thread
            if (!queue.printJobs_.remove(new PrintJob(p.printerId, p.pageNo,
                    p.timestamp))) MainWindowController.runOnEventThread(
                    new CancelJobTask(queue.controller, p.printerId, p.pageNo,
                            p.timestamp));
        } else System.out.println("Trying to cancel null");
    }

    @Override
    public void deleteJob(int id) {
        PrintManager x = this;
        lastActivity = System.currentTimeMillis();
        PrintJob2 p = findJob(id);
        // Deletion runs later on the event thread as a RemoveJobTask; the local list is not
        // changed here.
        if (p != null) MainWindowController.runOnEventThread(new RemoveJobTask(
                controller, p.printerId, p.pageNo, p.timestamp));
        else System.out.println("Trying to remove null");
    }

    @Override
    public void addPrinter(String printer) {
        // add printer to printer list if not already there
        PrintManager x = this;
        lastActivity = System.currentTimeMillis();
        // indexOf compares with equals, so a printer already listed is not added again but still
        // becomes the default below.
        if (-1 == this.printers.indexOf(printer)) {
            printers.add(printer);

            // Null entries are dropped; i steps back after each removal so that the shifted
            // element is also checked.
            for (int i = 0; i < printers.size(); i++) {
                if (printers.get(i) == null) {
                    printers.remove(i);
                    i--;
                    System.out.println("Removed a null element");
                }
            }

            view.setPrinters(printers, descriptions);
            view.setDefaultPrinter(printer);
            // On Windows the saved list leaves out index 0, the document-viewer entry inserted by
            // start.
            String[] printerArray = StringUtils.toStringArray(Platform
                    .isWindows() ? new Vector(printers.subList(1, printers
                    .size())) : printers);

            // Mode 0 saves to print_commands, while modes 1 and 2 both save to print_devices.
            if (printMode == 0) preferences
                    .setList("print_commands", printerArray);
            else preferences.setList("print_devices", printerArray);
        }

        // set default printer
        if (printMode == 2) preferences.setProperty(
                "print_defaultprinter", printer);
        else if (printMode == 1) preferences
                .setProperty("print_defaultdevice", printer);
        else preferences.setProperty("print_defaultcommand", printer);

        defaultPrinter = printer;
    }

    @Override
    public void setAutoPrint(boolean enabled) {
        PrintManager x = this;
        lastActivity = System.currentTimeMillis();
        preferences.setBoolean("print_autoprint", enabled);
        // Turning auto-print on sends each stored job to the default printer. The view shows that
        // printer only for the jobs the controller accepts.
        if (enabled) for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
            PrintJob2 p = (PrintJob2) e.nextElement();
            if (controller.addPrintJob(p.printerId, p.pageNo, p.timestamp,
                    p.priority, defaultPrinter, printMode)) view
                    .setJobStatus(p.jobId, defaultPrinter);
        }
    }

}
