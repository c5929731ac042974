package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper for InputStream that will make sure that the first read returns a
 * specific "cookie".
 * 
 * Once the cookie has been read and validated, this class doesn't do anything.
 */
public final class CookieCheckInputStream extends InputStream {
    private InputStream inputStream;

    private byte[] cookie;

    private boolean cookieVerified = false;

    /**
     * An empty cookie is accepted at once, since the check loop then reads nothing.
     */
    public CookieCheckInputStream(final InputStream inputStream, final byte[] cookie) {
        this.inputStream = inputStream;
        this.cookie = cookie;
    }

    public final int read(final byte[] buf, final int off, final int len) throws IOException {
        verifyCookie();
        return this.inputStream.read(buf, off, len);
    }

    public final int read() throws IOException {
        verifyCookie();
        return this.inputStream.read();
    }

    /**
     * Read and verify the cookie. If it doesn't match, an IOException will be
     * thrown.
     * 
     * Once the cookie has been verified, this method does nothing.
     */
    private void verifyCookie() throws IOException {
        if (!this.cookieVerified) {
            boolean cookieMismatch = false;

            // All cookie bytes are read even after a mismatch, so a failed check has consumed
            // exactly the cookie's length unless the stream ends first.
            for (int position = 0; position < this.cookie.length; position++) {
                final int readResult;

                if ((readResult = this.inputStream.read()) == -1) {
                    throw new IOException("Unable to read cookie");
                }

                if (this.cookie[position] != (byte) readResult) {
                    cookieMismatch = true;
                }
            }

            // On either failure cookieVerified stays false, so a later read checks the following
            // bytes again.
            if (cookieMismatch) {
                throw new IOException("Wrong cookie");
            }

            this.cookieVerified = true;
        }
    }
}
