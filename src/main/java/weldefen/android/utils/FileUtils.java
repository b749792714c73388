/*
 * Two file helpers: a buffered copy that can leave an existing target untouched, and the creation
 * of a file along with any missing parent folders.
 */
package weldefen.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static void copyfile(File from, File to, boolean rewrite) throws IOException {
		// With rewrite false, an existing target is kept as it is and the source is never opened.
		if (to.exists() && !rewrite) {
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[1024 * 8];
				// read returns -1 at end of stream, and only the count actually read is written,
				// so a final partial buffer of 100 bytes writes 100 bytes, not 8192.
				for (int count = in.read(buf); count != -1; count = in.read(buf)) {
					out.write(buf, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static File createNewFile(String dir, String name) throws IOException {
		new File(dir).mkdirs();
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}
}
