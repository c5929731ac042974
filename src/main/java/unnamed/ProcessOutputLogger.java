package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Drains the standard output of a process into the debug log; the twin of ProcessErrorLogger.
 */
final class ProcessOutputLogger implements Runnable
{
  private Process p;
  private String prefix;

  ProcessOutputLogger(Process p, String prefix)
  {
    this.p = p;
    this.prefix = prefix;
  }

  @Override
  public final void run()
  {
    try {
      BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      while((line = out.readLine()) != null) {
        AppContext.getContext().messageDebug(prefix + " out: " + line);
      }
    } catch(Throwable t) {
    }
  }
}
