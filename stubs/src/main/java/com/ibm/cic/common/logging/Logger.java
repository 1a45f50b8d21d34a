/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.logging;

/** Writes to the process log (standard error). */
public class Logger {

	private static final Logger GLOBAL = new Logger("global"); //$NON-NLS-1$

	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getGlobalLogger() {
		return GLOBAL;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz.getName());
	}

	/** Returns the line logged. */
	public String error(String message, Throwable t) {
		String line = write("ERROR", message); //$NON-NLS-1$
		t.printStackTrace();
		return line;
	}

	public void warning(Throwable t) {
		write("WARNING", t.toString()); //$NON-NLS-1$
	}

	public void debug(String message) {
		write("DEBUG", message); //$NON-NLS-1$
	}

	private String write(String level, String message) {
		String line = level + ' ' + name + ": " + message; //$NON-NLS-1$
		System.err.println(line);
		return line;
	}
}
