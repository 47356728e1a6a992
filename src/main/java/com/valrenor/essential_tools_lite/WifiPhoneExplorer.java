package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;
import org.apache.http.util.EntityUtils;

/**
 * Wi-Fi file browser. While Wi-Fi is connected, the external storage folder is served over HTTP
 * on port port_no, and the screen shows the address to open in a browser on the same network.
 * The server and its notification last until the screen is destroyed.
 */
public class WifiPhoneExplorer extends Activity {
	private WifiManager wifiManager;
	private NotificationManager notificationManager;
	private TextView wifiStatus, wifiConnection, txtSSID, txtPort, txtConnectionURL;
	private ServerSocket serverSocket;
	private HttpService httpService;
	private String SD_CARD_PATH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifi_phone_explorer);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		wifiStatus = (TextView) findViewById(R.id.wifi_status);
		wifiConnection = (TextView) findViewById(R.id.wifi_connction);
		txtSSID = (TextView) findViewById(R.id.txtSSID);
		txtPort = (TextView) findViewById(R.id.txtPort);
		txtConnectionURL = (TextView) findViewById(R.id.txtConnectionURL);
		SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();

		WifiInfo info = wifiManager.getConnectionInfo();
		// A connection that has an address is the one the browser reaches the phone through.
		boolean connected = wifiManager.isWifiEnabled() && info != null && info.getIpAddress() != 0;
		wifiStatus.setText(getString(R.string.wifi_status) + ": " + (wifiManager.isWifiEnabled() ? "On" : "Off"));
		wifiStatus.setCompoundDrawablesWithIntrinsicBounds(connected ? R.drawable.wifi_on : R.drawable.wifi_off, 0, 0, 0);
		wifiConnection.setText(getString(R.string.wifi_connection_status) + ": " + (connected ? "Connected" : "Not connected"));
		if (connected) {
			String url = "http://" + WifiDetect.intToIp(info.getIpAddress()) + ":" + getString(R.string.port_no) + "/";
			txtSSID.setText(getString(R.string.wifi_ssid) + ": " + info.getSSID() + "\n"
					+ getString(R.string.wifi_link_speed) + ": " + info.getLinkSpeed() + " " + WifiInfo.LINK_SPEED_UNITS);
			txtPort.setText(getString(R.string.wifi_port) + ": " + getString(R.string.port_no));
			txtConnectionURL.setText(getString(R.string.device_connection_url) + ":\n" + url);
			writeIcons();
			startServer(url);
		}
	}

	@Override
	protected void onDestroy() {
		stopServer();
		super.onDestroy();
	}

	private void startServer(String url) {
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		mapper.register("*", new FileHandler());
		httpService = new HttpService(HttpProcessorBuilder.create().add(new ResponseDate())
				.add(new ResponseContent()).add(new ResponseConnControl()).build(), mapper);
		try {
			serverSocket = new ServerSocket(Integer.parseInt(getString(R.string.port_no)));
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		final ServerSocket socket = serverSocket;
		new Thread() {
			public void run() {
				try {
					while (true) {
						serve(socket.accept());
					}
				} catch (IOException e) {
					// accept fails once stopServer closes the socket, which ends this thread
				}
			}
		}.start();

		// Tapping the notification brings this screen back while it serves in the background.
		Intent intent = new Intent(this, WifiPhoneExplorer.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.wifi_icon)
				.setTicker(getString(R.string.ticker_text)).setContentTitle(getString(R.string.txt_serving))
				.setContentText(url).setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0)).getNotification();
		notificationManager.notify(R.string.ticker_text, notification);
	}

	private void stopServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
			notificationManager.cancel(R.string.ticker_text);
		}
	}

	/**
	 * Answers one request on its own thread, so a slow download does not hold up the others, then
	 * closes the connection.
	 */
	private void serve(final Socket socket) {
		new Thread() {
			public void run() {
				DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
				try {
					conn.bind(socket);
					httpService.handleRequest(conn, new BasicHttpContext());
					conn.close();
				} catch (Exception e) {
					try {
						conn.shutdown();
					} catch (IOException e1) {
					}
				}
			}
		}.start();
	}

	/**
	 * Copies the icons that HTMLDisplay's page names into <storage>/<app_name>/Wifi/, where the
	 * server finds them as plain files. HTMLDisplay leaves that folder out of its listings.
	 */
	private void writeIcons() {
		int[] icons = { R.drawable.shortcut, R.drawable.logo, R.drawable.directory, R.drawable.music,
				R.drawable.video, R.drawable.text, R.drawable.images, R.drawable.pdf, R.drawable.unidentified };
		String[] names = { "shortcut", "logo", "dir", "music", "video", "text", "img", "pdf", "unidentified" };
		File dir = new File(SD_CARD_PATH + "/" + getString(R.string.app_name) + "/Wifi");
		dir.mkdirs();
		for (int i = 0; i < icons.length; i++) {
			try {
				InputStream in = getResources().openRawResource(icons[i]);
				OutputStream out = new FileOutputStream(new File(dir, names[i] + ".png"));
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A folder gives its page, a file its bytes and /zip/<folder> a zip of that folder. The page's
	 * forms post back to the folder shown: text/plain "delete=<path>" deletes that file, and the
	 * multipart upload form saves its files into the folder.
	 */
	private class FileHandler implements HttpRequestHandler {
		public void handle(HttpRequest request, HttpResponse response, HttpContext context)
				throws HttpException, IOException {
			// The browser sends the path URL-encoded, a space as %20.
			String path = Uri.decode(request.getRequestLine().getUri());
			File file = new File(SD_CARD_PATH + path);
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				if (entity.getContentType() != null && entity.getContentType().getValue().startsWith("multipart/form-data")) {
					saveFiles(entity, file);
				} else {
					String body = EntityUtils.toString(entity, "UTF-8").trim();
					if (body.startsWith("delete=")) {
						new File(SD_CARD_PATH + body.substring("delete=".length())).delete();
					}
				}
			}
			// One request a connection: serve closes it after the answer.
			response.setHeader("Connection", "close");
			if (path.startsWith("/zip/")) {
				response.setEntity(new StreamZipFile(SD_CARD_PATH + path.substring("/zip".length())));
			} else if (file.isDirectory()) {
				EntityTemplate page = new HTMLDisplay(WifiPhoneExplorer.this, SD_CARD_PATH, path).getDisplayHTML();
				page.setContentType("text/html; charset=UTF-8");
				response.setEntity(page);
			} else if (file.isFile()) {
				response.setEntity(new FileEntity(file));
			} else {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			}
		}

		/**
		 * Saves the files of the upload form (fields file to file4) into folder; a field left
		 * empty comes with an empty name.
		 */
		private void saveFiles(final HttpEntity entity, File folder) throws HttpException {
			try {
				// parseParameterMap, as parseRequest has a servlet form beside this one.
				Map<String, List<FileItem>> fields = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
					public String getCharacterEncoding() {
						return "UTF-8";
					}

					public String getContentType() {
						return entity.getContentType().getValue();
					}

					public int getContentLength() {
						return (int) entity.getContentLength();
					}

					public InputStream getInputStream() throws IOException {
						return entity.getContent();
					}
				});
				for (List<FileItem> items : fields.values()) {
					for (FileItem item : items) {
						if (!item.isFormField() && item.getName().length() > 0) {
							item.write(new File(folder, new File(item.getName()).getName()));
						}
					}
				}
			} catch (Exception e) {
				throw new HttpException(e.getMessage());
			}
		}
	}
}
