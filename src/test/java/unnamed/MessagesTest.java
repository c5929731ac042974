package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Formatting of the translated messages.
 */
class MessagesTest {

    static {
        // the root (English) bundle, whatever the machine's language
        Locale.setDefault(Locale.US);
    }

    @Test
    void formatFillsEachLineAndMarksMissingKeys() {
        assertEquals("Couldn't start listener for h:21 x",
                Messages.format("ftpproxy.error2", new Object[] { "h", "21", "x" }));
        // a pattern of several lines is formatted line by line, each ending in a newline
        assertEquals("Failed to delete folder \"d\":\nbusy\n",
                Messages.format("fa.err.rmdir", new Object[] { "d", "busy" }));
        assertTrue(Messages.hasKey("generic.description"));
        assertFalse(Messages.hasKey("t2.no.such.key"));
        assertEquals("!!! t2.no.such.key !!!", Messages.getString("t2.no.such.key"));
        assertEquals("!!! t2.no.such.key !!!", Messages.format("t2.no.such.key", "x"));
    }
}
