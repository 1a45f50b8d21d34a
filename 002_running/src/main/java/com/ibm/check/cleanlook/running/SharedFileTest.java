/*
 * Tests whether a file is held elsewhere by trying a non-blocking exclusive lock on it. acquire
 * opens the file read-write and calls tryLock, returning OK when this object now holds the lock
 * and ERROR otherwise. release must follow a successful acquire; it frees the lock, closes the
 * channel and deletes the file.
 */
package com.ibm.check.cleanlook.running;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SharedFileTest {

	private File lockingFile;
	private FileChannel channel;
	private FileLock fileLock;
	
	private final static String FilePermissions = "rw"; //$NON-NLS-1$


	
	public SharedFileTest( File file ) {
		this.lockingFile = file;
		this.fileLock = null;

		// Make sure the locking file's parent directories exist.
		File dir = file.getParentFile();
		// Creating the parent directories lets the RandomAccessFile in acquire create the file if
		// it is missing.
		if (dir != null)
			dir.mkdirs();
	}

	public synchronized IStatus acquire() {

		try {
			RandomAccessFile raf = null;
			// Mode rw creates the file when absent; tryLock returns null instead of waiting when
			// another program holds a lock on it.
			raf = new RandomAccessFile(lockingFile, FilePermissions); 
			channel = raf.getChannel();
			fileLock = channel.tryLock();
		}
		catch(IOException e) {
			closeChannel();
			fileLock = null;
			// On an open or lock error the channel is closed and no lock is kept, so a later
			// release does nothing.
			return new Status(IStatus.ERROR, IsCleanLookRunning.PLUGIN_ID, Messages.bind(Messages.SharedFileLock_could_not_acquire_lock, lockingFile.getPath()), null);
		}
		
		if( fileLock != null )
			return Status.OK_STATUS;
		// Held elsewhere: the file is closed again, since release only acts on a held lock.
		closeChannel();
		return new Status(IStatus.ERROR, IsCleanLookRunning.PLUGIN_ID, Messages.bind(Messages.SharedFileLock_could_not_acquire_lock, lockingFile.getPath()), null);
	}
	
	private void closeChannel() {
		try {
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			// ignore
		}
		channel = null;
	}
	
	public synchronized void release() {
		if (fileLock != null) {
			try {
				fileLock.release();
				channel.close();
			} catch (IOException e) {
				// ignore
			}
			fileLock = null;
			channel = null;
			// The file is deleted only after the lock is released and the channel closed, and only
			// when this object held the lock.
			lockingFile.delete();
			
		}
	}

}
