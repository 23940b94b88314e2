/*
 * Runs a remote command over a channel and feeds it standard input. describe writes an optional
 * pty request and the exec request. executeStep then walks a state machine: state 0 takes a
 * request id, 1 streams stdIn, 2 streams the configured std-in file, and 3 sends EOF, optionally
 * waits for exit and returns to 0. A blocking call runs every state and throws any stored error,
 * while a non-blocking call advances one chunk per call, usually through resume.
 */
package CaldeLor;

import java.io.FileInputStream;
import java.io.IOException;

class CommandExecutionTask extends ChannelTask {
	/**
	 * Open only while the std-in file is being streamed; closed and set to null once it is
	 * exhausted or a step fails.
	 */
	private FileInputStream stdinFile = null;

	public CommandExecutionTask(String command) {
		super(command);
		setExited(false);
	}

	@Override
	public void reset() {
		// Clears the exited flag so waitForExit blocks again on the next run.
		setExited(false);
		super.reset();
	}

	@Override
	public void describe(ChannelRequestWriter writer) {
		super.describe(writer);
		if (hasTerminal())
			writer.writePtyRequest(this, getTerminalType(), getTerminalWidth(), getTerminalHeight(), getTerminalPixels(),
					TextUtil.toBytes(getTerminalModes()));
		writer.writeRequest(this, "exec", getCommand());
		setFinished(false);
		// Resets the step machine so the next executeStep starts from state 0.
		state = 0;
	}

	@Override
	public void accept(ChannelMessage message) {
		super.accept(message);
	}

	@Override
	public void resume() {
		// A blocking run finishes inside one executeStep call, so only a non-blocking run already
		// under way (state not 0) is advanced here.
		if (nonBlocking) {
			if (state != 0)
				executeStep();
		}
	}

	// In non-blocking mode each call performs one step: start, send a chunk of std in, or finish.
	public String executeStep() {
		for (;;) {
			step: {
				try {
					// An error stored by an earlier step is rethrown, so the catch below reports
					// it and moves to state 3.
					if ((state != 0) && (error != null))
						throw error;
					switch (state) {
					case 0:
						error = null;
						if (nonBlocking)
							requestId = session.newRequestId();
						state = 1;
						break step;
					case 1:
						if (stdIn != null)
							try {
								byte[] buffer = new byte[16384];
								int read;
								// Each chunk of up to 16384 bytes ends the step with state still
								// 1; stdIn is left only once read returns 0 or -1.
								if ((read = stdIn.read(buffer, 0, buffer.length)) > 0) {
									send(buffer, 0, read);
									break step;
								}
							} catch (IOException e) {
								throw new CryptoException(305, "Could not send std in to executing command: "
										+ CryptoException.messageOf(e));
							}
						if (!TextUtil.isNullOrEmpty(getStdInFile())) {
							try {
								stdinFile = new FileInputStream(getStdInFile());
								((LoggingSession) session).log("[StdInFile] Start sending \"" + stdInFileName + "\".");
								bytesSent = 0L;
							} catch (Exception e) {
								throw new CryptoException(305, "An I/O exception has occurred: "
										+ CryptoException.messageOf(e));
							}
						}
						state = 2;
						// This break leaves only the switch, so the first file chunk is sent in
						// this same step.
						break;
					case 2:
						break;
					default:
						break step;
					}
					if (stdinFile != null) {
						try {
							byte[] buffer = new byte[16384];
							int read;
							if ((read = stdinFile.read(buffer, 0, buffer.length)) > 0) {
								send(buffer, 0, read);
								bytesSent += (long) read;
								((LoggingSession) session).log("[StdInFile] " + bytesSent + " bytes sent for \"" + stdInFileName
										+ "\".");
								// Leaving the step here keeps state 2, so the next step sends the
								// next chunk.
								break step;
							}
							((LoggingSession) session).log("[StdInFile] Finish sending \"" + stdInFileName
									+ "\".");
						} catch (IOException e) {
							throw new CryptoException(305, "An I/O exception has occurred: "
									+ CryptoException.messageOf(e));
						}
						try {
							stdinFile.close();
						} catch (Exception e) {
						}
						stdinFile = null;
					}
					stdInFileName = "";
					state = 3;
				} catch (Exception e) {
					try {
						stdinFile.close();
					} catch (Exception closeError) {
					}
					stdinFile = null;
					if ((e instanceof CryptoException))
						error = ((CryptoException) e);
					else
						error = new CryptoException(e);
					session.fireError(requestId, error.getCode(), error.getMessage());
					state = 3;
				}
			}
			if (state == 3) {
				sendEof();
				// EOF is sent on success and on error; waiting for the process to exit happens
				// only when a positive timeout is set.
				if ((getSettings() != null) && (getSettings().getTimeout() > 0)) {
					waitForExit();
				}
				state = 0;
				break;
			}
			if (nonBlocking)
				break;
		}
		if ((!nonBlocking) && (error != null)) {
			throw error;
		}
		return requestId;
	}

	/**
	 * Pumps session events until the process exits and throws code 1001 if the session disconnects
	 * first; a failing exit status is fired as an error event, not thrown.
	 */
	public void waitForExit() {
		while (!hasExited()) {
			session.doEvents();
			if (hasExited()) {
				break;
			}
			if (session.isConnected()) {
				continue;
			}
			throw new CryptoException(1001,
					"Command execution failed: server disconnected before the process exited.");
		}
		try {
			checkExitStatus();
		} catch (CryptoException e) {
			session.fireError(requestId, e.getCode(), e.getMessage());
		}
	}

	@Override
	public void complete() {
		setFinished(true);
		if (nonBlocking) {
			// Code 0 and an empty message report success.
			int code = error != null ? error.getCode() : 0;
			String message = error != null ? error.getMessage() : "";
			session.fireCommandComplete(requestId, code, message, getExitStatus());
		}
		ResourceUtil.release(resources);
		dispose();
	}
}
