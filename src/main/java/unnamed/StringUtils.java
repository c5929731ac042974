/*
 * Static helpers for strings, property tables, environment variables and external processes.
 * loadEnvironment runs a shell command once, caches the parsed variables and hands out copies;
 * findInPath and expandEnvironment build on it. formatProperties pairs Properties.save with
 * CommentStrippingStream. The Windows process helpers run tasklist and taskkill and close the
 * child's streams through closeStreams.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String utilities.
 *
 */
public final class StringUtils {

  /**
   * Set by the first successful loadEnvironment call and only handed out as copies.
   */
  private static Properties cachedEnvironment = null;

  /**
   * The index equals the number of 1024 divisions formatSize has applied.
   */
  private static String[] sizeUnits = new String[]{" bytes", " KB", " MB", " GB", " TB"};

  /**
   * Concatenates the tokens split on the default delimiters (space, tab, newline, carriage return,
   * form feed), so "a b\tc" becomes "abc".
   */
  public static final String stripWhitespace(String in) {
    if (in == null) {
      return null;
    }

    String out = "";

    StringTokenizer st = new StringTokenizer(in);

    while (st.hasMoreTokens()) {
      out = out + st.nextToken();
    }

    return out;
  }

  /**
   * Only the number of parts and whether each part parses as an int are checked. The tokenizer
   * skips empty parts between dots.
   */
  public static final boolean isIpAddress(String in) {
    boolean valid = true;
    StringTokenizer st = new StringTokenizer(in, ".");
    if(4 != st.countTokens()) {
      return false;
    }
    try {
      while(st.hasMoreTokens()) {
        Integer.parseInt(st.nextToken());
      }
    } catch (NumberFormatException nfe) {
      valid = false;
    }
    return valid;
  }

  public static int parseIpv4(final String in) {
    int ip = 0;
    StringTokenizer st = new StringTokenizer(in, "./");
    try {
    ip |= (Integer.parseInt(st.nextToken()) << 24);
    ip |= (Integer.parseInt(st.nextToken()) << 16);
    ip |= (Integer.parseInt(st.nextToken()) << 8);
    ip |= Integer.parseInt(st.nextToken());
    } catch(NoSuchElementException e) {
      return 0;
    }
    return ip;
  }

  private static boolean pathExists(final String p1, final String p2)
  {
    try {
      // With a null parent, File uses p2 alone as the path.
      return (new File(p1, p2)).exists();
    } catch(Throwable e) {
      return false;
    }
  }

  public static final boolean fileExists(final String fn)
  {
    return pathExists(null, fn);
  }

  /**
   * Produces two lowercase hex digits per byte, with negative bytes shifted into 0..255, so {-1,
   * 10} gives "ff0a".
   */
  public static final String toHex(byte[] buff) {
    String hex = "";
    for (int i = 0; i < buff.length; i++) {
      int b;
      b = new Byte(buff[i]).intValue();
      if ( b < 0 ) b = 256 + b;
      if ( b < 16 ) {
        hex += "0";
      }
      hex += Integer.toHexString(b);
    }
    return hex;
  }

  /**
   * Replaces every occurrence from left to right without rescanning inserted text, so
   * replaceAll("a-b-c", "-", "+") gives "a+b+c". A null string comes back as null.
   */
  public static final String replaceAll(String string,
                                        String replacable,
                                        String replacement) {
    try {
      int where;
      if (-1 != (where = string.indexOf(replacable))) {
        string = string.substring(0, where) + replacement
                 + replaceAllRecursive(string.substring(where +
                 replacable.length()), replacable, replacement);
      }
    } catch (Exception ignore) { /* string was null */}

    return string;
  }

  public static final String replaceAllRecursive(String string,
                                                 String replacable,
                                                 String replacement) {
    try {
      int where;
      if (-1 == (where = string.indexOf(replacable))) {
        return string;
      }

      // Recursion continues on the text after the match, with one call per occurrence.
      return string.substring(0, where) + replacement
             + replaceAllRecursive(string.substring(where
             + replacable.length()), replacable, replacement);
    } catch (Exception ignore) { /* string was null */}

    return string;
  }

  public static final Vector toVector(Object[] array) {
    if (array == null) {
      return null;
    }

    Vector vec = new Vector();

    for (int i = 0; i < array.length; i++) {
      vec.add(array[i]);
    }

    return vec;
  }

  public static String[] toStringArray(Vector vec) {
    if (vec == null) {
      return null;
    }

    String[] out = new String[vec.size()];

    for (int n = 0; n < out.length; n++) {
      Object elem = vec.get(n);

      // Null elements stay null instead of becoming "null".
      out[n] = (elem != null)
               ? elem.toString()
               : null;
    }

    return out;
  }

  /**
   * Joins with a bare comma; a null or empty array gives null, not an empty string.
   */
  public static final String join(String[] s) {
    if ((s == null) || (s.length == 0)) {
      return null;
    }

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < s.length; i++) {
      if (i > 0) {
        sb.append(",");
      }

      sb.append(s[i]);
    }

    return sb.toString();
  }

  /**
   * sep is a set of delimiter characters, not a substring. Parts are trimmed and empty ones
   * dropped, so " a, ,b " with "," yields a and b.
   */
  public static Vector splitTrimmed(String str,
                                    String sep) {
    if (str == null) {
      return null;
    }

    Vector strings = new Vector();

    try {
      StringTokenizer st = new StringTokenizer(str, sep);

      while (st.hasMoreTokens()) {
        String el = st.nextToken().trim();

        if (!el.equals("")) {
          strings.add(el);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return strings;
  }

  public static String[] splitToArray(String str,
                                      String sep) {
    return toStringArray(splitTrimmed(str, sep));
  }

  /**
   * Load errors are printed, and whatever was read before the error is returned. Null input gives
   * an empty table.
   */
  public static Properties parseProperties(String properties) {
    Properties ptab = new Properties();

    if (properties != null) {
      try {
        StringReader in = new StringReader(properties);

        ptab.load(in);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    return ptab;
  }

  public static String formatProperties(Properties ptab) {
    try {
      if (ptab.size() == 0) {
        return null;
      }

      StringWriter out = new StringWriter();
      CommentStrippingStream cstrm = new CommentStrippingStream(out);

      // save writes a '#' header line first when comments are null. The stream drops that line so
      // only the entries remain.
      ptab.save(cstrm, null);

      return out.toString();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return null;
  }

  public static boolean matchesRegex(String str,
                                     String regex) {
    // The regex must match the whole string, as with String.matches.
    return str.matches(regex);
  }

  /**
   * Searches the environment PATH for a file.
   * @param fileName name of file to find.
   * @return the file or null if it could not be found.
   */
  public static File findInPath(String fileName) {
    Properties env = null;
    try {
      env = loadEnvironment();
    } catch(Throwable t) {
    }
    if(env == null) {
      return null;
    }
    // Variable names from the Windows set output are stored with their case and looked up
    // case-sensitively, hence Path.
    String key = "PATH";
    if(Platform.isWindows()) {
      key = "Path";
    }
    String path;
    if((path = (String) env.get(key)) == null) {
      return null;
    }
    StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
    File f;

    while(st.hasMoreTokens()) {
      // Directories are tried in PATH order, and the first existing match is returned.
      if((f = new File(st.nextToken(), fileName)).exists()) {
        return f;
      }
    }
    return null;
  }

  /**
   * Load and return the environment variables
   * @return Properties
   * @throws IOException
   */
  public static synchronized Properties loadEnvironment() throws IOException {
    // Returns a copy so callers cannot change the cached table.
    if(cachedEnvironment != null) {
      return (Properties) cachedEnvironment.clone();
    }

    Process process;
    Runtime runtime = Runtime.getRuntime();
    String codePage = null;

    if(Platform.isWindows()) {
      Process cpProcess = null;
      try {
        // chcp prints the code page after a colon: "Active code page: 850" becomes CP850, which is
        // used to decode the set output.
        cpProcess = runtime.exec("cmd.exe /c chcp");
        BufferedReader cpReader = new BufferedReader(new InputStreamReader(cpProcess.getInputStream()));
        String line;
        int i;
        if((i = (line = cpReader.readLine()).indexOf(':')) > 0) {
          codePage = "CP" + line.substring(i + 2);
        }
      } catch(Throwable t) {
      } finally {
        if(cpProcess != null) {
          closeStreams(cpProcess);
        }
      }
      process = runtime.exec("cmd.exe /c set");
    } else {
      process = runtime.exec("env");
    }

    BufferedReader reader = null;
    // An unsupported charset name falls back to the platform default.
    if(codePage != null) {
      try {
        reader = new BufferedReader(new InputStreamReader(process.getInputStream(), codePage));
      } catch(Throwable t) {
        reader = null;
      }
    }
    if(reader == null) {
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }
    String line;
    int i;
    Properties env = new Properties();

    try {
      while((line = reader.readLine()) != null) {
        // Splits at the first '=', so values may contain '='. Lines without one, or starting with
        // one, are skipped.
        if((i = line.indexOf('=')) > 0) {
          env.put(line.substring(0, i), line.substring(i + 1));
        }
      }
    } finally {
      closeStreams(process);
    }

    cachedEnvironment = env;
    return (Properties) env.clone();
  }

  /**
   * Uses the environment environment variables to expand references.
   * Referenced variables that are not set are completely removed.
   * $(variable) does not cause expansion, only ${variable}.
   *
   * @param s String string to expand
   * @return String expanded string or null for error.
   */
  public static String expandEnvironment(String s) {
    Properties env;
    try {
      // On failure the string is expanded against an empty table, which removes every ${...}
      // reference the loop reaches.
      env = loadEnvironment();
    } catch(Throwable t) {
      env = new Properties();
      System.err.println("Failed to get environment variables: " + t);
    }

    return expandVariables(s, env);
  }

  private static String expandVariables(String s, Properties pn) {
    if(s == null || pn == null) {
      return null;
    }
    if(s.indexOf('$') == -1) {
      return s;
    }
    int j = -1;
    int last = -1;
    int i = -1;
    StringBuffer sb = new StringBuffer();
    // expansion stops at the first '$' that does not start a "${"
    while(i + 1 < s.length() && (i = s.indexOf('$', i + 1)) != -1 && i + 1 < s.length() && '{' == s.charAt(i + 1)) {
      last = j;
      // An unclosed ${ stops expansion; the text from just after the last consumed } is then
      // copied unchanged.
      if((j = s.indexOf('}', i)) == -1) {
        break;
      }
      // Copies the literal text between the previous } and this $, then the value; a name with no
      // value adds nothing. "a${X}b" with X=1 gives a1b.
      sb.append(s.substring(last + 1, i));
      String name = s.substring(i + 2, j);
      String value;
      if((value = pn.getProperty(name)) != null) {
        sb.append(value);
      }
      last = j;
    }
    if(last + 1 < s.length()) {
      sb.append(s.substring(last + 1));
    }
    return sb.toString();
  }

  public static String formatSize(long sz) {
    int i;
    // Working in tenths keeps one decimal. 1536 becomes 15360 and divides once to 15, below 100,
    // giving "1.5 KB". 5000000 divides twice to 47, giving "4.7 MB". Digits are truncated, not
    // rounded.
    sz *= 10L;
    for(i = 0;i < sizeUnits.length;sz /= 1024, i++) {
      // The decimal form applies only past bytes and below 10 units; otherwise whole units are
      // shown up to 1023.
      if(sz < 100 && i > 0) {
        return Double.toString((double)sz/10) + sizeUnits[i];
      } else if(sz < 10*1024) {
        return Long.toString(sz/10) + sizeUnits[i];
      }
    }
    return "overflow";
  }

  public static void logProcessStreams(Process p, String prefix) {
    // Each stream is drained on its own thread so the child is not held up by a full pipe.
    new Thread(new ProcessErrorLogger(p, prefix)).start();
    new Thread(new ProcessOutputLogger(p, prefix)).start();
  }

  /**
   * Checks with tasklist whether a Windows process with the given image name is running.
   * @param processName image name of the process
   * @return true if a matching process was listed
   */
  public static boolean isProcessRunning(String processName) {
    Process p = null;
    try {
      // The filter is passed in quotes. A listed row starts with the image name, which is matched
      // after trimming.
      p = Runtime.getRuntime().exec(new String[]{"tasklist", "/fi", "\"imagename eq " + processName + "\""});
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      while((line = br.readLine()) != null) {
        if(line.trim().startsWith(processName)) {
          return true;
        }
      }
    } catch(Throwable t) {
      // Errors are logged and reported as not running.
      AppContext.getContext().messageDebug(
          "isWinProcessRunning: got exception: " + t.getMessage());
    } finally {
      if(p != null) {
        closeStreams(p);
      }
    }
    return false;
  }

  private static void closeStreams(Process p) {
    // Each close is tried separately so one failure does not skip the others.
    try { p.getInputStream().close(); } catch(IOException e) { }
    try { p.getErrorStream().close(); } catch(IOException e) { }
    try { p.getOutputStream().close(); } catch(IOException e) { }
  }

  /**
   * Kill the process on Windows
   * @param processName image name of the process
   */
  public static void killProcess(String processName) {
    try {
      // Up to four forced kills. From the second on, it waits 500 ms before checking tasklist, and
      // it stops as soon as the image is gone. Errors end the attempts silently.
      for(int i=0;i<4;i++) {
        Process p = Runtime.getRuntime().exec(new String[]{"taskkill", "/F", "/IM", processName});
        p.waitFor();
        closeStreams(p);
        if(i>0) {
          Thread.sleep(500);
        }
        if(!isProcessRunning(processName)) {
          break;
        }
      }
    } catch(Throwable t) {
    }
  }
}
