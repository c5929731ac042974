package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.FileXferResult;
import se.selrelix.fileaccess.ui.CellSelectorTable;
import se.selrelix.fileaccess.FileAccessViewInterface;
import standin.gateway.Gateway;

/**
 * Jobs of the file access window, opened from the service "Files" (CONFIG_CMP_FILE share) of a
 * logged-in client, on the stand-in gateway's SFTP root; and the file commands of the API. Each
 * job works in a folder of its own below /share.
 */
class FileAccessWindowTest {
    private static Gateway gw;
    private static ClientHarness h;
    private static ClientSession session;
    private static File root;
    private static FileAccessWindow window;

    @BeforeAll
    static void openWindowFromService() throws Exception {
        File dir = Files.createTempDirectory("gateway").toFile();
        root = new File(dir, "sftp");
        write("share/list/a.txt", 100);
        write("share/list/b.txt", 10);
        RandomAccessFile big = new RandomAccessFile(new File(root, "share/list/big.bin"), "rw");
        big.setLength(3L << 30);     // sparse; longer than an int
        big.close();
        new File(root, "share/list/zdir").mkdirs();
        new File(root, "share/nav/inner/deeper").mkdirs();
        gw = ClientHarness.startGateway(dir, "user carol s3cret - staff",
                "config staff CONFIG_SERVICE private {Private files} 0 0 1 <none> {privfiles}",
                "config staff CONFIG_CMP_FILE privfiles {Private files} 1 0 private -", "mount private pw1");
        h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept")).start("127.0.0.1");
        LoginSteps.enterPassword("s3cret");
        LoginSteps.mainWindow("Connected to 127.0.0.1");
        session = (ClientSession) h.context.connections.values().iterator().next();
        h.context.startService(session.sessionId, "files");
        window = (FileAccessWindow) ClientHarness.waitForWindow("File access through 127.0.0.1");
    }

    @AfterAll
    static void stop() throws Exception {
        gw.stop();
    }

    @Test
    @Timeout(60)
    void listsInEachViewSortedByAColumnWithFreeSpace() throws Exception {
        go("/share/list");
        assertTrue(LoginSteps.text(window.sidePanel).contains("/share"));
        String[] views = {"Icons", "List", "Details"};
        Class[] classes = {ListModePanel.class, GridModePanel.class, FileListPane.class};
        for (int i = 0; i < views.length; i++) {
            LoginSteps.menu(window, views[i]);
            final Class c = classes[i];
            ClientHarness.waitUntil(views[i], new ClientHarness.Check() {
                public boolean ok() {
                    return c.isInstance(window.currentView) && names().size() == 4;
                }
            });
        }
        assertEquals("[zdir, a.txt, b.txt, big.bin]", names().toString());
        clickHeader(1);
        assertEquals("[zdir, b.txt, a.txt, big.bin]", names().toString());
        clickHeader(1);
        assertEquals("[zdir, big.bin, a.txt, b.txt]", names().toString());

        // the root of the share: its free and total space
        go("/share");
        String details = LoginSteps.text(window.sidePanel);
        assertTrue(details.contains("Free space: ") && details.contains("Total size: "), details);
    }

    @Test
    @Timeout(60)
    void goesIntoAFolderUpAndByTheAddressBar() throws Exception {
        go("/share/nav");
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                JTable t = window.currentView.getTable();
                Rectangle r = t.getCellRect(0, 0, false);
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
            }
        });
        waitForDirectory("/share/nav/inner", "[deeper]");
        ((JButton) ClientHarness.find(window, JButton.class, null)).doClick();
        waitForDirectory("/share/nav", "[inner]");

        final PathBreadcrumbPanel bar = (PathBreadcrumbPanel) ClientHarness.find(window, PathBreadcrumbPanel.class, null);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                bar.mouseClicked(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                JTextField field = (JTextField) ClientHarness.find(bar, JTextField.class, null);
                field.setText("/share/nav/inner/deeper");
                bar.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        waitForDirectory("/share/nav/inner/deeper", "[]");
    }

    @Test
    @Timeout(60)
    void uploadsByButtonAndByDropAndDownloads() throws Exception {
        go("/share/up");
        File local = Files.createTempDirectory("local").toFile();
        final File picked = write(local, "picked.txt", 5000);
        LoginSteps.menu(window, "Upload...");
        choose(picked);
        waitForFile("share/up/picked.txt", picked);

        // drag from a local file chooser onto the window's list
        final File dragged = write(local, "dragged.txt", 700);
        JFrame chooser = chooserFrame(local, "dragged.txt");
        final JList list = (JList) ClientHarness.find(chooser, JList.class, null);
        final Point[] at = new Point[2];
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                // moved clear of the chooser: where the display first put it is not always where
                // the window believes it is
                window.setLocation(470, 300);
                window.toFront();
                JTable table = window.currentView.getTable();
                at[0] = center(list, list.indexToLocation(index(list, "dragged.txt")));
                at[1] = center(table, new Point(table.getWidth() / 2 - 5, table.getHeight() / 2 - 5));
            }
        });
        Point from = at[0];
        Point to = at[1];
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        File target = new File(root, "share/up/dragged.txt");
        // a drag that the display does not see through (it starts on motion) is tried again
        for (int attempt = 0; attempt < 3 && !target.isFile(); attempt++) {
            robot.waitForIdle();
            robot.mouseMove(from.x, from.y);
            robot.delay(200);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.delay(200);
            for (int i = 1; i <= 30; i++) {
                robot.mouseMove(from.x + (to.x - from.x) * i / 30, from.y + (to.y - from.y) * i / 30);
            }
            // released only once the table shows where the drop lands (the display's round trip
            // is slow on a busy machine)
            final JTable table = window.currentView.getTable();
            for (int i = 0; i < 50 && table.getDropLocation() == null; i++) {
                robot.mouseMove(to.x + i % 2, to.y);
                robot.delay(100);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 0; i < 50 && !target.isFile(); i++) {
                Thread.sleep(100);
            }
        }
        waitForFile("share/up/dragged.txt", dragged);
        chooser.dispose();

        waitForDirectory("/share/up", "[dragged.txt, picked.txt]");
        select(1);
        LoginSteps.menu(window, "Download...");
        File back = new File(local, "back.txt");
        choose(back);
        waitForLocal(back, picked);
    }

    @Test
    @Timeout(60)
    void transfersReportProgressToTheTotal() throws Exception {
        go("/share/progress");
        File local = Files.createTempDirectory("local").toFile();
        File up = write(local, "up.bin", 300000);
        long[] done = new long[1];
        UploadTask upload = new UploadTask(new File[] {up}, window.accessControl.getCurrentDirectory(), recorder(done),
                window.accessControl, false);
        upload.waitFor();
        assertEquals(300000, done[0]);
        File down = new File(local, "down.bin");
        done[0] = 0;
        DownloadTask download = new DownloadTask(new RemoteFile(window.accessControl.getListing(), "/share/progress/up.bin"),
                down, recorder(done), window.accessControl);
        download.waitFor();
        assertEquals(300000, done[0]);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(up.toPath()), Files.readAllBytes(down.toPath())));
    }

    @Test
    @Timeout(60)
    void deletesRenamesMovesAndMakesFolders() throws Exception {
        write("share/edit/gone.txt", 1);
        write("share/edit/old.txt", 2);
        write("share/edit/moveme.txt", 3);
        new File(root, "share/edit/target").mkdirs();
        go("/share/edit");
        select(row("gone.txt"));
        LoginSteps.menu(window, "Delete");
        ClientHarness.click(LoginSteps.waitForText("Are you sure you want to delete the selected file?"), "Yes");
        waitForDirectory("/share/edit", "[target, moveme.txt, old.txt]");

        select(row("old.txt"));
        LoginSteps.menu(window, "Rename");
        edit("new.txt");
        waitForDirectory("/share/edit", "[target, moveme.txt, new.txt]");

        select(row("moveme.txt"));
        LoginSteps.menu(window, "Move");
        Window ask = LoginSteps.waitForText("Enter destination directory");
        LoginSteps.fill(ask, "/share/edit/target");
        ClientHarness.click(ask, "OK");
        waitForDirectory("/share/edit", "[target, new.txt]");
        assertTrue(new File(root, "share/edit/target/moveme.txt").isFile());

        LoginSteps.menu(window, "Create folder");
        edit("made");
        waitForDirectory("/share/edit", "[made, target, new.txt]");
        assertTrue(new File(root, "share/edit/made").isDirectory());
    }

    @Test
    @Timeout(60)
    void skipAllMovesTheFilesThatAreNotInTheWay() throws Exception {
        // sizes opposite to the names: the same order by name and by size downwards
        write("share/mv/a.txt", 3);
        write("share/mv/b.txt", 2);
        write("share/mv/c.txt", 1);
        write("share/mv/dst/a.txt", 4);
        write("share/mv/dst/b.txt", 5);
        go("/share/mv");
        waitForDirectory("/share/mv", "[dst, a.txt, b.txt, c.txt]");
        select(row("a.txt"));
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                window.currentView.getTable().changeSelection(row("c.txt"), 0, false, true);
            }
        });
        LoginSteps.menu(window, "Move");
        Window ask = LoginSteps.waitForText("Enter destination directory");
        LoginSteps.fill(ask, "/share/mv/dst");
        ClientHarness.click(ask, "OK");
        ClientHarness.click(LoginSteps.waitForText("already exists"), "Skip all");
        waitForDirectory("/share/mv", "[dst, a.txt, b.txt]");
        assertTrue(new File(root, "share/mv/dst/c.txt").isFile());
    }

    @Test
    @Timeout(60)
    void selectAllOfAnEmptyFolderReturns() throws Exception {
        LoginSteps.menu(window, "Icons");
        go("/share/empty");
        waitForDirectory("/share/empty", "[]");
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                window.currentView.selectAll();
            }
        });
        assertEquals(0, ((CellSelectorTable) window.currentView.getTable()).getSelectedValues().length);
        LoginSteps.menu(window, "Details");
    }

    @Test
    @Timeout(60)
    void aRefusedRenameConfirmedWithEnterShowsTheReason() throws Exception {
        write("share/taken/a.txt", 1);
        write("share/taken/b.txt", 2);
        go("/share/taken");
        select(row("a.txt"));
        LoginSteps.menu(window, "Rename");
        final JTable t = window.currentView.getTable();
        // the name of another file typed into the focused editor, confirmed with the Enter key
        ClientHarness.waitUntil("name typed", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                final JTextField[] field = new JTextField[1];
                ClientHarness.onEdt(new Runnable() {
                    public void run() {
                        if (t.isEditing()) {
                            field[0] = (JTextField) ClientHarness.find((Container) t.getEditorComponent(),
                                    JTextField.class, null);
                            field[0].setText("b.txt");
                        }
                    }
                });
                return field[0] != null && field[0].isFocusOwner();
            }
        });
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        Window refused = LoginSteps.waitForText("Failed to rename \"/share/taken/a.txt\"");
        String reason = LoginSteps.text(refused);
        assertTrue(reason.contains("File/Directory already exists"), reason);
        ClientHarness.click(refused, "OK");
        // the window goes on working: the list, a rename again
        waitForDirectory("/share/taken", "[a.txt, b.txt]");
        select(row("a.txt"));
        LoginSteps.menu(window, "Rename");
        edit("c.txt");
        waitForDirectory("/share/taken", "[b.txt, c.txt]");
    }

    @Test
    @Timeout(60)
    void pastesFilesCopiedInAnotherWindow() throws Exception {
        go("/share/paste");
        File local = Files.createTempDirectory("local").toFile();
        final File copied = write(local, "copied.txt", 321);
        // what a file manager puts on the clipboard when files are copied in it
        window.getToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return java.util.Collections.singletonList(copied);
            }
        }, null);
        LoginSteps.menu(window, "Paste");
        waitForFile("share/paste/copied.txt", copied);
    }

    @Test
    @Timeout(60)
    void showsTheCodesMessageForMissingAndForbiddenFolders() throws Exception {
        new File(root, "share/err/locked").mkdirs();
        new File(root, "share/err/ro").mkdirs();
        new File(root, "share/err/locked").setReadable(false, false);
        new File(root, "share/err/ro").setWritable(false, false);
        go("/share/err/missing");
        error("Failed to open directory \"/share/err/missing\"", "Server error message was: \"No such file");
        go("/share/err/locked");
        error("Permission denied when opening \"/share/err/locked\"", "Server error message was: \"Permission denied\"");
        go("/share/err/ro");
        LoginSteps.menu(window, "Create folder");
        edit("x");
        error("Permission denied when creating folder \"/share/err/ro/x\"", "Server error message was");
    }

    @Test
    @Timeout(60)
    void mountsAShareWithItsPassword() throws Exception {
        h.context.startService(session.sessionId, "private");
        // the gateway wants a password for this share: the first MOUNT fails, the client asks
        LoginSteps.enterPassword("pw1");
        ClientHarness.waitUntil("root /private", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return LoginSteps.text(window.sidePanel).contains("/private")
                        && window.accessControl.getCurrentDirectory().getRemotePath().equals("/private");
            }
        });
        assertTrue(new File(root, "private").isDirectory());
    }

    @Test
    @Timeout(60)
    void runsTheFileCommandsOfTheApi() throws Exception {
        File local = Files.createTempDirectory("local").toFile();
        File up = write(local, "api.txt", 1234);
        final Vector results = new Vector();
        FileXferResult result = new FileXferResult() {
            public void putFileResult(String error) {
                results.add("put " + error);
            }

            public void getFileResult(String error) {
                results.add("get " + error);
            }

            public void lsResult(String error) {
                results.add("ls " + error);
            }

            public void listResult(String error) {
                results.add("list " + error);
            }

            public void makeDirResult(String error) {
                results.add("mkdir " + error);
            }

            public void removeFileResult(String error) {
                results.add("rm " + error);
            }
        };
        int id = session.sessionId;
        new MakeDirTask(h.controller, id, "/api", result).run();
        assertEquals("mkdir OK", next(results));
        new PutFileTask(h.controller, id, up, "/api/api.txt", result).run();
        assertEquals("put null", next(results));
        waitForFile("api/api.txt", up);
        new ListFilesTask(h.controller, id, "/api", result).run();
        String list = next(results);
        assertTrue(list.startsWith("list ") && list.contains(" 1234 ") && list.contains("api.txt"), list);
        File back = new File(local, "back.txt");
        new GetFileTask(h.controller, id, back, "/api/api.txt", result).run();
        assertEquals("get null", next(results));
        waitForLocal(back, up);
        new RemoveFileTask(h.controller, id, "/api/api.txt", result).run();
        assertEquals("rm OK", next(results));
        assertTrue(!new File(root, "api/api.txt").exists());
        new MakeDirTask(h.controller, id, "/api", result).run();
        assertTrue(next(results).contains("File exists"));
    }

    // ---------------------------------------------------------------------------------------

    private static File write(String path, int size) throws Exception {
        return write(root, path, size);
    }

    private static File write(File dir, String path, int size) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 7 + path.length());
        }
        Files.write(f.toPath(), b);
        return f;
    }

    /** Goes to the folder as the address bar does (made first unless it is to be missing). */
    private static void go(final String path) throws Exception {
        if (!path.contains("missing")) {
            new File(root, path.substring(1)).mkdirs();
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.navigateTo(new File(path));
            }
        });
        ClientHarness.waitUntil(path, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                final String[] at = new String[1];
                ClientHarness.onEdt(new Runnable() {
                    public void run() {
                        at[0] = window.accessControl.getCurrentDirectory().getRemotePath();
                    }
                });
                return at[0].equals(path);
            }
        });
    }

    /** The names of the shown entries in view order. */
    private static Vector names() {
        Vector v = new Vector();
        JTable t = window.currentView.getTable();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                Object o = t.getValueAt(r, c);
                if (o instanceof RemoteFile && !v.contains(((RemoteFile) o).getName())) {
                    v.add(((RemoteFile) o).getName());
                }
            }
        }
        return v;
    }

    private static void waitForDirectory(final String path, final String names) throws Exception {
        // the tasks list the folder again when done, on their own threads
        ClientHarness.waitUntil(path + " " + names, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return window.accessControl.getCurrentDirectory().getRemotePath().equals(path)
                        && names().toString().equals(names);
            }
        });
    }

    private static int row(String name) {
        return names().indexOf(name);
    }

    private static void select(final int row) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                window.currentView.getTable().changeSelection(row, 0, false, false);
            }
        });
    }

    private static void clickHeader(final int column) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                JTableHeader header = window.currentView.getTable().getTableHeader();
                Rectangle r = header.getHeaderRect(column);
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false));
            }
        });
    }

    /** Types the name into the cell editor that a rename or a new folder opened, and ends editing. */
    private static void edit(final String name) throws Exception {
        final JTable t = window.currentView.getTable();
        ClientHarness.waitUntil("cell editor", new ClientHarness.Check() {
            public boolean ok() {
                return t.isEditing();
            }
        });
        // later: a failure shows a modal dialog
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ((JTextField) ClientHarness.find((Container) t.getEditorComponent(), JTextField.class, null)).setText(name);
                t.getCellEditor().stopCellEditing();
            }
        });
    }

    /** Picks the file in the window's (modal) file chooser. */
    private static void choose(final File file) throws Exception {
        Window dialog = ClientHarness.waitForWindow("file chooser", new ClientHarness.WindowCheck() {
            public boolean ok(Window w) {
                return w != window && ClientHarness.find(w, JFileChooser.class, null) != null;
            }
        });
        final JFileChooser c = (JFileChooser) ClientHarness.find(dialog, JFileChooser.class, null);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                c.setSelectedFile(file);
                c.approveSelection();
            }
        });
    }

    /** A local file chooser in a window of its own, from which files can be dragged and copied. */
    private static JFrame chooserFrame(final File dir, final String name) throws Exception {
        final JFrame[] f = new JFrame[1];
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                JFileChooser c = new JFileChooser(dir);
                c.setDragEnabled(true);
                f[0] = new JFrame("Local files");
                f[0].add(c);
                f[0].setBounds(0, 0, 500, 280);
                f[0].setVisible(true);
            }
        });
        ClientHarness.waitUntil("local files", new ClientHarness.Check() {
            public boolean ok() {
                JList l = (JList) ClientHarness.find(f[0], JList.class, null);
                return l != null && index(l, name) >= 0;
            }
        });
        return f[0];
    }

    private static int index(JList list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (((File) list.getModel().getElementAt(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Point center(Component c, Point p) {
        Point s = c.getLocationOnScreen();
        return new Point(s.x + p.x + 5, s.y + p.y + 5);
    }

    private static void waitForFile(final String path, final File like) throws Exception {
        waitForLocal(new File(root, path), like);
    }

    private static void waitForLocal(final File f, final File like) throws Exception {
        ClientHarness.waitUntil(f.toString(), new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return f.isFile() && java.util.Arrays.equals(Files.readAllBytes(f.toPath()), Files.readAllBytes(like.toPath()));
            }
        });
    }

    /** Waits for the error dialog with the text, shows its details and closes it. */
    private static void error(String text, String details) throws Exception {
        Window w = LoginSteps.waitForText(text);
        ClientHarness.click(w, "Details >>");
        LoginSteps.waitForTextIn(w, details);
        ClientHarness.click(w, "OK");
    }

    /** A view that shows nothing; its progress listener adds up the bytes it is told of. */
    private static FileAccessViewInterface recorder(final long[] done) {
        final ProgressListener progress = (ProgressListener) Proxy.newProxyInstance(ProgressListener.class.getClassLoader(),
                new Class[] {ProgressListener.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        if (m.getName().equals("onProgress")) {
                            done[0] += ((Long) a[0]).longValue();
                        }
                        return null;
                    }
                });
        return (FileAccessViewInterface) Proxy.newProxyInstance(FileAccessViewInterface.class.getClassLoader(),
                new Class[] {FileAccessViewInterface.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        return m.getName().equals("getFileRow") ? progress : null;
                    }
                });
    }

    private static String next(Vector results) throws Exception {
        long end = System.currentTimeMillis() + ClientHarness.WAIT;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return (String) results.remove(0);
    }
}
