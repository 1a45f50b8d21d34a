package testsupport;

import java.io.RandomAccessFile;

/** Locks the file named by its argument, says "locked" and holds the lock until it is stopped. */
public class LockHolder {

	public static void main(String[] args) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(args[0], "rw")) {
			file.getChannel().lock();
			System.out.println("locked");
			Thread.sleep(Long.MAX_VALUE);
		}
	}
}
