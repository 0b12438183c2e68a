/*
 * A subclass constructor fixes the URL and timeout through super and then adds form fields with
 * put. execute() sends them all in doInBackground with a fresh client that is always closed, and
 * the subclass's onPostExecute receives the result. Fields keep the order in which put was called,
 * and a name added twice is sent twice.
 */
package belvovel.tasks;

import android.content.Context;
import android.os.AsyncTask;

import belvovel.helper.CommonFunctions;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a form to one path of the app's server (CommonFunctions.getServerAddress() followed by
 * the constant URL parameters) off the main thread; the execute() argument is ignored. The result
 * is the response body, or "" when there was no answer, a timeout, an abort or an error status.
 * Subclasses hand it to their listener in onPostExecute, which a cancelled task never reaches.
 */
abstract class ServerTask extends AsyncTask<String, Void, String>
{
	/**
	 * Public and built in the constructor, so the owner can abort it while the request is pending,
	 * as the tests read it after a cancel.
	 */
	public HttpPost httppost;
	private final int timeout;
	private final List<NameValuePair> form = new ArrayList<NameValuePair>();

	ServerTask(Context ctx, String path, int timeout)
	{
		httppost = new HttpPost(CommonFunctions.getServerAddress() + path + CommonFunctions.getConstantURLParameters(ctx));
		this.timeout = timeout;
	}

	void put(String name, String value)
	{
		form.add(new BasicNameValuePair(name, value));
	}

	void put(String name, boolean value)
	{
		put(name, value ? "1" : "0");
	}

	@Override
	protected String doInBackground(String... ignored)
	{
		// Plain http only: android-all holds older copies of some httpclient classes (its SSL
		// verifiers, ConnectTimeoutException), so the default SSL setup fails to load next to them,
		// and a failure may surface as a linkage error: hence Throwable below.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try
		{
			// RequestConfig timeouts are in milliseconds; the same value bounds the connect and
			// each wait for data.
			httppost.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
			httppost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = client.execute(httppost);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read before the status check, so a non-200 answer still consumes its
			// entity but yields "".
			return response.getStatusLine().getStatusCode() == 200 ? body : "";
		}
		catch (Throwable e)
		{
			return "";
		}
		finally
		{
			// Closing in finally runs on success, error and abort alike; a close failure is
			// dropped so it cannot replace the result.
			try
			{
				client.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
