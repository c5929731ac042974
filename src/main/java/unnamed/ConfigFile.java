package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <code>ConfigFile</code> is the base class for files maintaining a line-oriented
 * set of entries.
 */

public abstract class ConfigFile {
    /**
     * While null, exists and isWritable return false, getPath returns "" and getParentPath returns
     * null.
     */
    protected File file = null;

    protected ConfigFile() {
    }

    /**
     * Returns <code>true</code> if current file object exists.
     */
    public boolean exists() {
        if (file == null)
            return false;
        return file.exists();
    }

    public boolean isWritable() {
        if (file == null)
            return false;
        return canWriteFile(file);
    }

    /**
     * A file is tested by opening it for append, which leaves its content unchanged. A directory
     * is tested by creating and deleting selrelix.tst. A missing path returns false.
     */
    private static boolean canWriteFile(File f) {
        if (f == null || !f.exists())
            return false; //ignore file not exists

        if (f.isFile()) {
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(f.getAbsolutePath(), true));
                writer.close();
                return true;
            } catch (IOException e) {
                return false; //ignore error
            }
        } else if (f.isDirectory()) {
            File dummy = new File(f.getAbsolutePath() + File.separator + "selrelix.tst"); //$NON-NLS-1$  //$NON-NLS-2$ 
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(dummy));
                writer.close();
                dummy.delete();
                return true;
            } catch (IOException e) {
                return false; //ignore error
            }
        }
        return false;
    }

    /**
     * Walks up to the nearest existing ancestor. Past the root, getParent is null and the File
     * constructor throws, which returns false.
     */
    public final boolean isParentWritable() {
        if (file == null)
            return false;
        File parent = file;
        do {
            try {
                parent = new File(parent.getParent());
            } catch (Exception e) {
                return false;
            }
        } while (!parent.exists());
        return parent.canWrite();
    }

    /**
     * Returns the path of this object ("" if not set or no file object)
     */
    public final String getPath() {
        if (file == null)
            return ""; //$NON-NLS-1$
        return file.getPath();
    }

    /**
     * Returns the path where this file is located (null if not set or no file object)
     */
    public final String getParentPath() {
        if (file == null)
            return null;
        return file.getParent();
    }

    /**
     * Override to decide which leading lines are kept in front of a line added
     * by {@link #appendLine(String)}. By default comment and empty lines.
     */
    public boolean isIgnoredLine(String line) {
        // Lines holding only whitespace are not ignored.
        return line.startsWith("#") || 0 == line.length(); //$NON-NLS-1$    
    }

    /**
     * Override to modify the line at the time of add (see {@link #appendLine(String)}.
     * The default implementation simply returns the line supplied.
     */
    public String transformLine(String line) {
        return line;
    }

    /**
     * Inserts a line into the file. All leading ignored lines (see {@link #isIgnoredLine(String)})
     * are copied to a new file, the new line is then added, and the remaining lines are copied after it.
     */
    protected final synchronized boolean appendLine(String line) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            // Writes to "<path>.tmp" and then copies it back over the file. Line endings are
            // rewritten with the platform separator.
            File newfile = new File(file.getPath() + ".tmp"); //$NON-NLS-1$
            reader = new BufferedReader(new FileReader(file));
            writer = new BufferedWriter(new FileWriter(newfile));
            String thisline;
            // On exit, thisline holds the first non-ignored line, or null at end of file. For
            // "#a", "", "x" the result is "#a", "", new line, "x".
            do {
                if (null == (thisline = reader.readLine()))
                    break;
                if (isIgnoredLine(thisline)) {
                    writer.write(thisline);
                    writer.newLine();
                } else {
                    break;
                }
            } while (true);
            writer.write(transformLine(line));
            writer.newLine();
            // The line that stopped the first loop is written before the rest is read.
            while (null != thisline) {
                writer.write(thisline);
                writer.newLine();
                thisline = reader.readLine();
            }
            writer.flush();

            reader.close();
            writer.close();

            moveFile(newfile, file);
            return !newfile.exists();
        } catch (Exception e) {
            System.out.println("error:" + file.getPath() + "---"); //$NON-NLS-1$  //$NON-NLS-2$ 
            e.printStackTrace(); //debug
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Copies <code>from</code> line by line into <code>to</code> (deleting <code>to</code>
     * first) and deletes <code>from</code> afterwards once the copy has completed.
     * 
     * @param from
     * @param to
     */
    public static final void moveFile(final File from, final File to) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        boolean copied = false;
        try {
            to.delete(); //make sure to delete "to" before making any copy
        } catch (Exception e) {
        }
        try {
            reader = new BufferedReader(new FileReader(from));
            writer = new BufferedWriter(new FileWriter(to));
            String thisline;
            while (null != (thisline = reader.readLine())) {
                writer.write(thisline);
                writer.newLine();
            }
            writer.flush();
            copied = true;
        } catch (Exception e) {
            System.out.println("moveFile:" + from.getPath() + " --> " + to.getPath()); //$NON-NLS-1$  //$NON-NLS-2$ 
            e.printStackTrace(); //debug
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
            }
        }
        try {
            if (copied)
                from.delete(); //cleanup
        } catch (Exception e) {
        }
    }

    /**
     * Drops every line carrying the "#added by Vantrel Agent" marker (and, if
     * <code>matcher</code> is given, containing it after the marker); all other lines
     * are copied to a new file, which then replaces the targeted file.
     * 
     * @throws IOException
     */
    public synchronized void removeLinesAdded(String matcher) throws IOException {
        File newfile = new File(file.getPath() + ".tmp"); //$NON-NLS-1$
        BufferedReader reader = new BufferedReader(new FileReader(file));
        BufferedWriter writer = null;
        int markeridx = -1;
        String marker = "#added by Vantrel Agent"; // $NON-NLS-1$
        String thisline;
        try {
            writer = new BufferedWriter(new FileWriter(newfile.getPath()));
            while (null != (thisline = reader.readLine())) {
                // With a null matcher every marker line is dropped. Otherwise only marker lines
                // holding the matcher at or after the marker are dropped; "h #added by Vantrel Agent
                // x" goes for matcher "x" but stays for "y".
                if (-1 == (markeridx = thisline.indexOf(marker))) {
                    writer.write(thisline);
                    writer.newLine();
                } else if (matcher != null && -1 == thisline.indexOf(matcher, markeridx)) {
                    writer.write(thisline);
                    writer.newLine();
                }
            }
            writer.flush();
        } finally {
            try {
                reader.close();
            } finally {
                if (writer != null)
                    writer.close();
            }
        }

        moveFile(newfile, file);
    }

    /**
     * returns true if there is a line containing the <code>key</code>
     * 
     * @throws IOException
     */
    protected final boolean hasEntryKey(String key) throws IOException {
        // Plain substring test on whole lines, so comments match too.
        return hasEntryMatching(key, null, null);
    }

    /**
     * returns true if there is an entry whose part before '#' holds the
     * <code>key</code> as a token (the value is not checked)
     * 
     * @throws IOException
     */
    protected final boolean hasEntry(String key, String value) throws IOException {
        return hasEntryMatching(key, null, "#"); //$NON-NLS-1$
    }

    private final boolean hasEntryMatching(String key, String value, String sep) throws IOException {
        if (file == null || (key == null && value == null)) {
            return false;
        }

        boolean match = false;
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        try {
            // Stops reading at the first matching line.
            while (null != (line = reader.readLine()) && !match) {
                if (line != null && (key != null || value != null)) {
                    if (sep == null) {
                        match = value == null ? line.indexOf(key) != -1 : matchToken(key,line,
                                " \t");
                    } else {
                        int i = line.indexOf(sep);
                        // When a value is given, lines without the separator are skipped; the value is
                        // then tested as a substring of the text after it.
                        if (i != -1 || value == null ) {
                            String lineKey = i == -1 ? line : i == 0 ? "" : line.substring(0, i); //$NON-NLS-1$
                            String lineValue = i == -1 ? "" : (i == line.length() - 1) ? "" : line.substring(i + 1); //$NON-NLS-1$ //$NON-NLS-2$
                            match = (key == null || matchToken(key, lineKey, " \t")) //$NON-NLS-1$
                                    && (value == null || matchToken(value, lineValue, null));
                        }
                    }
                }
            }
        } finally {
            reader.close();
        }
        return match;
    }

    /**
     * Returns true if <code>row</code> contains <code>key</code>; when separator
     * characters are given, <code>key</code> must equal one of the row's tokens.
     */
    private static boolean matchToken(String key, String row, String separator) {
        if (row == null || key == null)
            return false;
        // The substring test rejects most rows before any tokenizing.
        int start = row.indexOf(key);
        if (start == -1)
            return false;//no match
        if (separator != null) {
            StringTokenizer tok = new StringTokenizer(row, separator);
            while (tok.hasMoreTokens())
                if (key.equals(tok.nextToken()))
                    return true;
            return false;//no token match
        }
        return true;
    }

    /**
     * Creates the parent directories when needed, then creates this.file, truncating any existing
     * content. Returns false when there is no parent path or the directories cannot be made.
     */
    public final boolean createFile(String file) throws IOException {
        // Does new parent-path exist
        String parent = this.file.getParent();
        if (parent == null) {
            return false;
        }

        File dir = new File(parent);
        if (dir == null) {
            return false;
        }

        //create parent-path and all directories under the new parent path
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        //create file
        BufferedWriter bw = new BufferedWriter(new FileWriter(this.file));
        bw.close();
        return true;
    }
}
