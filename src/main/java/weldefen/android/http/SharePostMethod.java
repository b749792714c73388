package weldefen.android.http;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/** The url and form of a share post, sent with HttpConnection.syncConnect. */
public class SharePostMethod {

	private String url;
	private NameValuePair[] requestBody = new NameValuePair[0];

	public SharePostMethod(String url) {
		this.url = url;
	}

	public void setRequestBody(NameValuePair[] requestBody) {
		this.requestBody = requestBody;
	}

	public String getUrl() {
		return url;
	}

	public List<NameValuePair> getRequestParamList() {
		return Arrays.asList(requestBody);
	}
}
