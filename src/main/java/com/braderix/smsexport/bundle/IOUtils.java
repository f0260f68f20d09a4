/*
 * Groups static helpers for streams and text: URL encoding, SAX parsing of an XML stream, opening
 * an HTTP connection, ASCII line reading and writing with CRLF, file-name extension handling,
 * buffered copying and IPv4 formatting. parseXML, copy and cat close the streams they are handed
 * through MiscUtils.closeQuietly, so callers must not reuse those streams afterward.
 */
package com.braderix.smsexport.bundle;

import java.io.IOException;

public final class IOUtils {
	private IOUtils() {
		// Throwing from the private constructor stops instantiation, even through reflection.
		throw new Error();
	}

	public static final class HttpRequest {
		public String method;
		public String path;
		public String requestPath;
		public byte version;
		public java.util.Map<java.lang.String, java.lang.String> query;

	}

	public static String encodeURL(String s) {
		try {
			// Encodes as UTF-8 and writes SPACE as %20 instead of +
			return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		}

		catch (java.io.UnsupportedEncodingException e) {
			// it is UTF-8 so we never get here
			throw new Error(e);
		}

	}

	public static void parseXML(java.io.InputStream is, org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.xml.sax.SAXException {
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);

		org.xml.sax.XMLReader reader;

		try {
			reader = factory.newSAXParser().getXMLReader();
		}

		catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new RuntimeException(e);
		}

		try {
			// Turns off fetching of external general and parameter entities. A parser that rejects
			// these feature names throws, and parsing then goes on with its default settings.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}

		catch (org.xml.sax.SAXException e) {
			// the parser doesn't support these features
		}

		reader.setContentHandler(handler);

		try {
			org.xml.sax.InputSource source = new org.xml.sax.InputSource(is);
			reader.parse(source);
		}

		catch (Exception e) {
			// Every parse failure, whether from SAX or I/O, is rethrown as an IOException that
			// keeps only the message text.
			throw new IOException(e.getMessage());
		}

		finally {
			// The input stream is closed whether parsing succeeds or fails.
			MiscUtils.closeQuietly(is);
		}

	}

	public static java.io.InputStream getHttpResponse(String urladdress) throws Exception {
		java.io.InputStream is = null;
		java.net.URL url = null;
		try {
			url = new java.net.URL(urladdress);
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
		}

		if (url != null)
			try {
				// Getting the input stream sends the request. I/O and other failures are printed
				// and then wrapped in a plain Exception.
				java.net.HttpURLConnection urlConn = (java.net.HttpURLConnection) url.openConnection();
				is = urlConn.getInputStream();
			} catch (java.io.IOException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(e);
			}

		return is;
	}

	/**
	 * Reads one line byte by byte. LF ends the line, CR is dropped wherever it appears, and any
	 * byte above 127 throws. At end of stream it returns null if no byte was read, and otherwise
	 * returns the partial line. For example, "ab\r\n" yields "ab", and an empty stream yields
	 * null.
	 */
	public static String readLine(java.io.InputStream is) throws java.io.IOException {
		StringBuilder b = new StringBuilder();
		int l = 0;

		while (true) {
			int i = is.read();
			if (i < 0)
				if (l == 0)
					return null;
				else
					break;

			// l counts every byte consumed, including CR and LF, so a bare "\r\n" returns ""
			// rather than null.
			l++;
			if (i > 127)
				throw new java.io.IOException("Invalid character " + (char) i + ": ordinal " + i);

			if (i == 10)
				break;

			if (i != 13)
				b.append((char) i);
		}

		return b.toString();
	}

	public static void writeLine(String s, java.io.OutputStream os) throws java.io.IOException {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each character must be ASCII and is written as one byte. CR LF is appended after the
			// text.
			if (c < 0 || c > 127)
				throw new IllegalArgumentException("Non ascii characters found in " + s);

			os.write(c);
		}

		os.write(13);
		os.write(10);
	}

	public static void writeLine(java.io.OutputStream os) throws java.io.IOException {
		writeLine("", os);
	}

	/**
	 * A dot that comes before the last slash belongs to a directory name, so "a.b/c" comes back
	 * unchanged while "a/b.txt" gives "a/b". Only '/' is treated as a separator here.
	 */
	public static String stripExt(String name) {
		int i = name.lastIndexOf('.');
		if (i < 0)
			return name;

		int i2 = name.lastIndexOf('/');
		if (i2 >= 0 && i < i2)
			return name;

		return name.substring(0, i);
	}

	/**
	 * Returns the extension with its dot, so "a/b.txt" gives ".txt". It returns "" when there is
	 * no dot or when the last dot lies before the last slash.
	 */
	public static String getExt(String name) {
		int i = name.lastIndexOf('.');
		if (i < 0)
			return "";

		int i2 = name.lastIndexOf('/');
		if (i2 >= 0 && i < i2)
			return "";

		return name.substring(i);
	}

	public static void copy(java.io.InputStream is, java.io.OutputStream os, int bufs) throws java.io.IOException {
		try {
			byte[] b = new byte[bufs];

			int r;
			// read returns -1 at end of stream, and a zero-byte read writes nothing. The interrupt
			// flag is checked after each chunk, so an interrupted thread stops the copy with an
			// IOException. Both streams are closed in every case.
			while ((r = is.read(b)) >= 0) {
				if (r > 0)
					os.write(b, 0, r);
				if (Thread.currentThread().isInterrupted())
					throw new java.io.IOException("Interrupted");
			}
		}

		finally {
			MiscUtils.closeQuietly(is);
			MiscUtils.closeQuietly(os);
		}

	}

	public static String removeTrailingSlash(String name) {
		if (name.endsWith("/") || name.endsWith("\\"))
			return name.substring(0, name.length() - 1);
		else
			return name;
	}

	/**
	 * Consumes and discards lines up to the first empty one. The loop also ends at end of stream,
	 * where readLine yields null.
	 */
	public static void readRequest(java.io.InputStream is) throws java.io.IOException {
		while (true) {
			String line = readLine(is);
			if (MiscUtils.isEmpty(line))
				return;
		}

	}

	public static void cat(java.io.Reader r) {
		try {
			java.io.LineNumberReader reader = new java.io.LineNumberReader(r);

			while (true) {
				String line = reader.readLine();
				if (line == null)
					return;
				// sysout produces no output, so each line is read and dropped.
				MiscUtils.sysout(line);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			MiscUtils.closeQuietly(r);
		}

	}

	public static String formatIP(int ip) {
		byte[] addr = new byte[4];

		addr[3] = (byte) ((ip >>> 24) & 0xFF);
		addr[2] = (byte) ((ip >>> 16) & 0xFF);
		addr[1] = (byte) ((ip >>> 8) & 0xFF);
		addr[0] = (byte) (ip & 0xFF);

		return new StringBuilder().append(addr[0] & 0xff).append(".").append(addr[1] & 0xff).append(".").append(
				addr[2] & 0xff).append(".").append(addr[3] & 0xff).toString();
	}

}
