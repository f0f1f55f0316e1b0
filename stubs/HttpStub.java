// Stand-in for the HTTP text service HttpPoster posts to, which is not rebuilt: a small plain server for local play and tests.
// Run: java stubs/HttpStub.java PORT   (loopback only)
// A run points Java's HTTP proxy at it (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so the
// poster's request reaches this stub whatever address it names. Each POST body is read as a form
// (name=value&name=value, URL-encoded UTF-8); the answer is the value of the form's last field,
// the text the poster appends last, decoded and sent back as plain UTF-8 text. Other methods get 405.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

public class HttpStub {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("HttpStub listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}).start();
		}
	}

	/** Answers one request on the connection, then closes it. */
	static void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.length() == 0) {
				return;
			}
			int contentLength = 0;
			boolean chunked = false;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim().toLowerCase();
				String value = line.substring(colon + 1).trim();
				if (name.equals("content-length")) {
					contentLength = Integer.parseInt(value);
				} else if (name.equals("transfer-encoding") && value.toLowerCase().indexOf("chunked") >= 0) {
					chunked = true;
				}
			}
			String method = requestLine.substring(0, requestLine.indexOf(' ') < 0 ? requestLine.length() : requestLine.indexOf(' '));
			if (!method.equals("POST")) {
				respond(out, "405 Method Not Allowed", "only POST is answered\n");
				return;
			}
			byte[] body = chunked ? readChunked(in) : readFully(in, contentLength);
			String answer = lastFieldValue(new String(body, "ISO-8859-1"));
			System.out.println(requestLine + " -> " + answer.length() + " chars");
			respond(out, "200 OK", answer);
		} catch (IOException e) {
			System.out.println("HttpStub: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The decoded value of the last name=value pair of a form body ("" when there is none). */
	static String lastFieldValue(String form) throws IOException {
		String field = form;
		int amp = form.lastIndexOf('&');
		if (amp >= 0) {
			field = form.substring(amp + 1);
		}
		int eq = field.indexOf('=');
		String value = eq >= 0 ? field.substring(eq + 1) : field;
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IllegalArgumentException e) {
			// Not valid form encoding: the raw text is the answer.
			return value;
		}
	}

	static void respond(OutputStream out, String status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		String head = "HTTP/1.0 " + status + "\r\n"
			+ "Content-Type: text/plain; charset=UTF-8\r\n"
			+ "Content-Length: " + bytes.length + "\r\n"
			+ "Connection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(bytes);
		out.flush();
	}

	static String readLine(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		if (c == -1 && line.length() == 0) {
			return null;
		}
		return line.toString();
	}

	static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(data, off, length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
		if (off == length) {
			return data;
		}
		byte[] part = new byte[off];
		System.arraycopy(data, 0, part, 0, off);
		return part;
	}

	static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		while (true) {
			String sizeLine = readLine(in);
			if (sizeLine == null) {
				break;
			}
			int semi = sizeLine.indexOf(';');
			int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
			if (size == 0) {
				while ((sizeLine = readLine(in)) != null && sizeLine.length() > 0) {
					// trailer lines
				}
				break;
			}
			all.write(readFully(in, size));
			readLine(in);
		}
		return all.toByteArray();
	}
}
