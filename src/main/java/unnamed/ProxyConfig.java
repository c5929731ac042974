package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps both directions of one forwarded connection.
 */
public interface ProxyConfig {
    public InputStream wrapInput(InputStream stream);

    public OutputStream wrapOutput(OutputStream stream);
}
