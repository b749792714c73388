package weldefen.android.api;

/** A pay server call that failed or that the server refused. */
public class ServiceException extends Exception {

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
