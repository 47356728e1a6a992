/*
 * Robolectric tests of the Wi-Fi file explorer screen, which runs an HTTP server on the port from
 * R.string.port_no; the tests reach it over a real socket on 127.0.0.1. startFromHomeScreen builds
 * a small folder tree on mounted storage, gives the Wi-Fi shadow a connection, and opens the
 * screen from MainActivity's button. leave destroys the screen if a test has not already done so,
 * then removes the folders. request sends a GET, or a POST when a body is given, and requires
 * status 200.
 */
package com.valrenor.essential_tools_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiPhoneExplorerTest {
	private File sdcard, folder;
	/**
	 * 2100 bytes of 'x', filled in startFromHomeScreen; the folder page lists this file as 2 kb.
	 */
	private byte[] text = new byte[2100];
	private String appName, port;
	private NotificationManager notifications;
	private ActivityController<WifiPhoneExplorer> controller;

	@Before
	public void startFromHomeScreen() throws Exception {
		sdcard = Device.mountStorage();
		folder = new File(sdcard, "WifiTest");
		// mkdirs creates WifiTest and its sub-folder in one call.
		new File(folder, "sub").mkdirs();
		Arrays.fill(text, (byte) 'x');
		write(new File(folder, "a.txt"), text);
		write(new File(folder, "sub/b.mp3"), new byte[10]);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		appName = home.getString(R.string.app_name);
		port = home.getString(R.string.port_no);
		notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The screen's labels and connection URL are built from this address, SSID and link speed.
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.5"));
		shadowOf(info).setSSID("Home");
		shadowOf(info).setLinkSpeed(54);
		shadowOf((WifiManager) home.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Device.startTrial(home);
		home.findViewById(R.id.btnWifiExplorer).performClick();
		controller = Robolectric.buildActivity(WifiPhoneExplorer.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@After
	public void leave() {
		// The second test destroys the screen itself, so it is destroyed here only if still alive.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		Device.remove(folder);
		Device.remove(new File(sdcard, appName));
	}

	@Test
	public void showsAddressAndServesPagesFilesZipsAndIcons() throws Exception {
		WifiPhoneExplorer screen = controller.get();
		assertEquals("Wi-Fi status: On", label(screen, R.id.wifi_status));
		assertEquals("Connection: Connected", label(screen, R.id.wifi_connction));
		// The SSID may come back with or without quotes, so the pattern accepts either.
		assertTrue(label(screen, R.id.txtSSID).matches("SSID: \"?Home\"?\nLink speed: 54 Mbps"));
		assertEquals("Port: " + port, label(screen, R.id.txtPort));
		assertTrue(label(screen, R.id.txtConnectionURL).endsWith("\nhttp://192.168.0.5:" + port + "/"));
		assertEquals(screen.getString(R.string.ticker_text), shadowOf(notifications).getAllNotifications().get(0).tickerText);

		// The folder page: breadcrumb, the sub-folder and the file with size and icon; the app's
		// own folder is left out of the root listing.
		String page = new String(request("/WifiTest", null, null), "UTF-8");
		assertTrue(page.contains("/<a href=\"/\">sdcard</a>/<a href=\"/WifiTest\">WifiTest</a>"));
		assertTrue(page.contains("/Wifi/dir.png\" /></td><td style=\"text-align:left;\"><a href=\"/WifiTest/sub\">sub</a>"));
		assertTrue(page.contains("/Wifi/text.png\" /></td><td style=\"text-align:left;\"><a href=\"/WifiTest/a.txt\">a.txt</a></td><td>.txt</td><td>2 kb</td>"));
		// The root listing must not link the app's own folder.
		assertFalse(new String(request("/", null, null), "UTF-8").contains(">" + appName + "</a>"));
		// A path that climbs above the root gets an empty listing.
		assertTrue(new String(request("/../", null, null), "UTF-8").contains("No Records Found"));

		// A file path returns the file's bytes unchanged.
		assertArrayEquals(text, request("/WifiTest/a.txt", null, null));

		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request("/zip/WifiTest", null, null)));
		List<String> entries = new ArrayList<String>();
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			entries.add(entry.getName());
		}
		// The sub-folder's entry comes before a.txt, and that order is part of what is checked.
		assertEquals(Arrays.asList("WifiTest/sub/b.mp3", "WifiTest/a.txt"), entries);
		// The same zip read from its own stream, to the end.
		zip = new ZipInputStream(new ByteArrayInputStream(new StreamZipFile(folder.getPath()).getContent().readAllBytes()));
		assertEquals("WifiTest/sub/b.mp3", zip.getNextEntry().getName());

		// A page for what is not a folder lists nothing.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HTMLDisplay(screen, sdcard.getPath(), "/WifiTest/a.txt").getDisplayHTML().writeTo(out);
		assertTrue(out.toString("UTF-8").contains("No Records Found"));

		// Every icon the page names loads as a PNG.
		Matcher icon = Pattern.compile("\"(/[^\"]*\\.png)\"").matcher(page);
		int icons = 0;
		for (; icon.find(); icons++) {
			// Spaces in icon paths are sent as %20, since a URL path cannot hold a raw space.
			byte[] png = request(icon.group(1).replace(" ", "%20"), null, null);
			// 0x89 'P' 'N' 'G' are the first four bytes of every PNG file.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		}
		// The page names four icons, so any change in the listing's icons changes this count.
		assertEquals(4, icons);
	}

	@Test
	public void formsDeleteAndUploadThenLeavingStopsTheServer() throws Exception {
		// A text/plain body that names a path asks the server to delete it; the page returned is
		// the folder listing without the file.
		String page = new String(request("/WifiTest", "text/plain", "delete=/WifiTest/a.txt\r\n".getBytes()), "UTF-8");
		assertFalse(new File(folder, "a.txt").exists());
		assertFalse(page.contains("a.txt"));

		// Two files at once, and an empty field as a browser sends it, into the sub-folder shown.
		String body = "";
		// Each row holds the field name, the file name and the content; the third row is a file
		// input left empty, sent with an empty filename.
		String[][] parts = { { "file", "one.txt", "first" }, { "file1", "two.jpg", "second" }, { "file2", "", "" } };
		for (String[] part : parts) {
			body += "--XyZ\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\"" + part[1]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + part[2] + "\r\n";
		}
		// The closing boundary ends with two dashes; the files go to the sub-folder in the path,
		// and its page is returned.
		page = new String(request("/WifiTest/sub", "multipart/form-data; boundary=XyZ", (body + "--XyZ--\r\n").getBytes()), "UTF-8");
		assertEquals("first", new String(Files.readAllBytes(new File(folder, "sub/one.txt").toPath())));
		assertEquals("second", new String(Files.readAllBytes(new File(folder, "sub/two.jpg").toPath())));
		assertTrue(page.contains(">two.jpg</a>"));

		controller.pause().stop().destroy();
		// Destroying the screen must also leave no notification behind.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// The listening socket closes once its accept thread wakes, a moment after the screen goes.
		for (int tries = 0;; tries++) {
			try {
				new Socket("127.0.0.1", Integer.parseInt(port)).close();
			} catch (ConnectException e) {
				break;
			}
			assertTrue("server still listens", tries < 50);
			Thread.sleep(20);
		}
	}

	private byte[] request(String path, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Setting doOutput and writing a body makes HttpURLConnection send a POST; without a body
		// it sends a GET.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		return c.getInputStream().readAllBytes();
	}

	private static String label(WifiPhoneExplorer screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}
