/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PlatformOperationsProvider implements IPlatformOperationsProvider {

	private static final IPlatformOperationsProvider PROVIDER = new PlatformOperationsProvider();

	public static IPlatformOperationsProvider getProvider() {
		return PROVIDER;
	}

	/** Asks Windows' reg tool for the value named by the last part of key. */
	public String regRead(String key) {
		int split = key.lastIndexOf('\\');
		String name = key.substring(split + 1);
		try {
			Process reg = new ProcessBuilder("reg", "query", key.substring(0, split), "/v", name).start(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			BufferedReader out = new BufferedReader(new InputStreamReader(reg.getInputStream()));
			for (String line; (line = out.readLine()) != null;) {
				// e.g. "    location    REG_SZ    C:\DCI"
				String[] fields = line.trim().split("\\s{2,}|\\t", 3); //$NON-NLS-1$
				if (fields.length == 3 && fields[0].equalsIgnoreCase(name))
					return fields[2];
			}
		} catch (IOException e) {
			// no reg tool: nothing to read
		}
		return null;
	}
}
