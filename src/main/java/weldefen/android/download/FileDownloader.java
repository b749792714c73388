package weldefen.android.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName. The file is fetched by one connection: the shell asks for one
 * thread.
 */
public class FileDownloader {

	private String url;
	private File saveFile;
	private HttpURLConnection conn;

	public FileDownloader(Context context, String url, String dir, String fileName, int threads) {
		this.url = url;
		new File(dir).mkdirs();
		this.saveFile = new File(dir, fileName);
	}

	/** Opens the connection that download reads, once. */
	private HttpURLConnection connect() throws IOException {
		if (conn == null) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + conn.getResponseCode());
			}
		}
		return conn;
	}

	public int getFileSize() throws IOException {
		return connect().getContentLength();
	}

	public File download(DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = connect();
		this.conn = null;
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(saveFile);
			try {
				byte[] buf = new byte[1024 * 8];
				int size = 0;
				for (int count = in.read(buf); count != -1; count = in.read(buf)) {
					out.write(buf, 0, count);
					size += count;
					listener.onDownloadSize(size);
				}
			} finally {
				out.close();
				in.close();
			}
			return saveFile;
		} finally {
			conn.disconnect();
		}
	}
}
