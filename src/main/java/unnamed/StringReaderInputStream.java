package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

final class StringReaderInputStream extends InputStream {

	private StringReader reader;

	StringReaderInputStream(AppContext keeper, StringReader reader) {
		this.reader = reader;
	}

	public int read() throws IOException {
		return reader.read();
	}

}
