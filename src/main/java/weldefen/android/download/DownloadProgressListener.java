package weldefen.android.download;

public interface DownloadProgressListener {
	/** The bytes received so far. */
	public void onDownloadSize(int size);
}
