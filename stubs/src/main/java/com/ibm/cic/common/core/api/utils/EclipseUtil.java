/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class EclipseUtil {

	/**
	 * An Eclipse runtime runs on a configuration area while another process holds the lock of an
	 * *.instance file in its org.eclipse.osgi/.manager folder.
	 */
	public static boolean isEclipseRunning(File configuration) {
		File[] instances = new File(configuration, "org.eclipse.osgi/.manager").listFiles( //$NON-NLS-1$
				(dir, name) -> name.endsWith(".instance")); //$NON-NLS-1$
		if (instances == null)
			return false;
		for (File instance : instances) {
			try (RandomAccessFile file = new RandomAccessFile(instance, "rw"); //$NON-NLS-1$
					FileChannel channel = file.getChannel()) {
				FileLock lock = channel.tryLock();
				if (lock == null)
					return true;
				lock.release();
			} catch (OverlappingFileLockException | IOException e) {
				return true;
			}
		}
		return false;
	}
}
