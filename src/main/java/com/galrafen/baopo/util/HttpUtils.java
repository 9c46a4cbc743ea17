/*
 * Each post call writes every text field, then every file, then the closing boundary, and reads
 * the whole answer into memory. post is the only way to get an instance. The result holds whether
 * the status was 200 plus the raw response bytes; renderToText reads those as UTF-8, and
 * renderToBytes returns them as they are.
 */
package com.galrafen.baopo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A blocking multipart/form-data POST (run it off the main thread, as HttpAsyncTask does) and its
 * answer. The url is a path on the server, as for TwitterRestClient.
 */
public class HttpUtils {
	private static final String BOUNDARY = "----BaoPoFormBoundary";
	private boolean success;
	private byte[] body;

	private HttpUtils(boolean success, byte[] body) {
		this.success = success;
		this.body = body;
	}

	public static HttpUtils post(String actionUrl, Map<String, Object> params, Map<String, File> files) {
		try {
			// Like the app's other client (loopj), the joined URL is normalised: "//v1/..." becomes "/v1/...".
			HttpURLConnection conn = (HttpURLConnection) URI.create(Constants.IP + actionUrl).normalize().toURL().openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// A null map writes no parts of that kind. Each value is joined in by string
			// concatenation, so 3 is sent as "3" and a null value as "null".
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + entry.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// The file's bytes follow its part header unchanged, and the CRLF written
					// after the copy ends the part before the next boundary.
					InputStream in = new FileInputStream(entry.getValue());
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// For statuses of 400 and above the body is on the error stream, which can be null,
			// hence the check. A 404 body is still returned, with success false.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, answer);
				in.close();
			}
			conn.disconnect();
			// Only exactly 200 counts as success; a 201 body is kept, but isSuccess is false.
			return new HttpUtils(code == HttpURLConnection.HTTP_OK, answer.toByteArray());
		} catch (IOException e) {
			// An I/O failure becomes a failed result whose body is the exception message, or
			// "null" when there is none.
			return new HttpUtils(false, String.valueOf(e.getMessage()).getBytes());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String renderToText() {
		return new String(body, Charset.forName("UTF-8"));
	}

	public byte[] renderToBytes() {
		return body;
	}
}
