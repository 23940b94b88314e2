/*
 * Reads one file, or a numbered series of files named by replacing a run of '?' in a pattern, as
 * one continuous stream. openFile closes the current file and opens the next one. read and
 * available call it whenever the current file has no bytes available, so the series advances until
 * a later file is missing.
 */
package CaldeLor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class NumberedFileInputStream extends InputStream {
	private String fileNamePattern = "";
	/**
	 * True while the pattern has '?' and more files may follow; cleared when the series ends.
	 */
	private boolean sequenced = false;
	/**
	 * Index the next file will use; after file n is opened it holds n+1, and a plain file leaves
	 * it at 0.
	 */
	private int fileIndex = 0;
	private InputStream currentStream;

	public NumberedFileInputStream(String pattern) throws CryptoException {
		fileNamePattern = pattern;
		openFile(pattern);
	}

	private void openFile(String path) throws CryptoException {
		try {
			if (currentStream != null) {
				currentStream.close();
			}
		} catch (IOException e) {
			throw new CryptoException(304, "Error closing file \"" + path + "\".");
		}
		// A run of '?' characters is replaced with the zero-padded index of the next file.
		if (path.indexOf("?") >= 0) {
			sequenced = true;
			int markStart = path.indexOf("?");
			int markCount = 0;
			for (int pos = markStart; pos < path.length() && path.charAt(pos) == '?'; pos++, markCount++) {
			}
			// Example: pattern "log??.txt" at index 0 gives markCount 2 and "log00.txt", then
			// "log01.txt"; an index wider than the run, such as 100, is inserted without padding.
			String number = "" + fileIndex;
			while (markCount > number.length()) {
				number = "0" + number;
			}
			path = path.substring(0, markStart) + number + path.substring(markStart + markCount);
			fileIndex += 1;
		}
		boolean exists = new File(path).exists();
		// A missing plain file (index 0) or first file of a series (index 1) is an error. A missing
		// later file in a series ends the series instead.
		if ((fileIndex <= 1) && (!exists)) {
			throw new CryptoException(4, "File \"" + path + "\" does not exist.");
		}
		try {
			currentStream = new BufferedInputStream(new FileInputStream(path));
		} catch (IOException e) {
			if (fileIndex <= 1) {
				throw new CryptoException(4, "Cannot open file \"" + path + "\" for reading.");
			}
			currentStream = null;
			sequenced = false;
			// Ends the series, so later reads return -1 and fileIndex again counts the files
			// actually opened.
			fileIndex -= 1;
		}
	}

	public int read() throws IOException {
		if (sequenced && (available() == 0)) {
			openFile(fileNamePattern);
		}
		return currentStream == null ? -1 : currentStream.read();
	}

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}
		if ((offset < 0) || (offset > buffer.length) || (length < 0) || (offset + length > buffer.length) || (offset + length < 0)) {
			throw new IndexOutOfBoundsException();
		}
		if (length == 0) {
			return 0;
		}
		// Bytes come one at a time through read(), so a file boundary inside the buffer is crossed
		// within a single call.
		int i = read();
		if (i == -1) {
			return -1;
		}
		buffer[offset] = ((byte) i);
		int j = 1;
		// An IOException after the first byte ends the fill early and returns the count already
		// stored.
		try {
			for (; j < length; j++) {
				i = read();
				if (i == -1) {
					return j;
				}
				if (buffer != null) {
					buffer[(offset + j)] = ((byte) i);
				}
			}
		} catch (IOException e) {
		}
		return j;
	}

	public long skip(long count) throws IOException {
		return currentStream == null ? 0 : currentStream.skip(count);
	}

	public int available() throws IOException {
		if (sequenced && (currentStream.available() == 0)) {
			openFile(fileNamePattern);
		}
		return currentStream == null ? 0 : currentStream.available();
	}

	public void close() throws IOException {
		if (currentStream != null) {
			currentStream.close();
		}
	}

	public void mark(int readLimit) {
		currentStream.mark(readLimit);
	}

	public void reset() throws IOException {
		currentStream.reset();
	}

	public boolean markSupported() {
		return currentStream.markSupported();
	}

	public int getFileIndex() {
		return fileIndex;
	}
}
