/*
 * Runnable that copies a child process's error output line by line into the debug log, tagged with
 * the prefix and " err: ". It ends at end of stream or silently on any error.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class ProcessErrorLogger implements Runnable
{
  private Process p;
  private String prefix;

  ProcessErrorLogger(Process p, String prefix)
  {
    this.p = p;
    this.prefix = prefix;
  }

  @Override
  public final void run()
  {
    try {
      BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
      String line;
      while((line = err.readLine()) != null) {
        AppContext.getContext().messageDebug(prefix + " err: " + line);
      }
    } catch(Throwable t) {
    }
  }
}
