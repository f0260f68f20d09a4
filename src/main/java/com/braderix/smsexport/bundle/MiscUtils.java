/*
 * Collects static helpers: null-tolerant comparison and equality, string emptiness checks, and
 * Java serialization to and from streams, byte arrays and files. It also closes streams and
 * sockets quietly and formats byte sizes, dates and hex. The stream-based serialize and
 * deserialize methods close the streams they are given.
 */
package com.braderix.smsexport.bundle;

public final class MiscUtils {
	private MiscUtils() {
		throw new Error();
	}

	/**
	 * When nullFirst is true, null sorts before any value; otherwise it sorts after. Two nulls
	 * compare equal, and two non-nulls use compareTo. With nullFirst true, (null, "a") gives -1
	 * and ("a", null) gives 1.
	 */
	public static <T extends Comparable<? super T>> int nullCompare(T o1, T o2, boolean nullFirst) {
		int nullCompareToObject = nullFirst ? -1 : 1;

		return o1 == null ? o2 == null ? 0 : nullCompareToObject : o2 == null ? -nullCompareToObject : o1.compareTo(o2);
	}

	/**
	 * Returns the constant unchanged unless next is true. In that case it returns the following
	 * constant in declaration order, wrapping from the last constant back to the first.
	 */
	public static <T extends Enum<T>> T nextOrThis(T constant, boolean next) {
		if (!next)
			return constant;
		Class<T> clazz = constant.getDeclaringClass();
		T[] values = clazz.getEnumConstants();
		int ordinal = constant.ordinal();
		ordinal++;

		if (ordinal >= values.length)
			ordinal = 0;

		return values[ordinal];

	}

	/**
	 * Walks up the superclass chain and collects the interfaces each class declares directly. It
	 * does not add the interfaces that those interfaces extend.
	 */
	public static java.util.List<Class<?>> getInterfaces(Class<?> clazz) {
		java.util.List<Class<?>> result = new java.util.ArrayList<Class<?>>();
		Class<?> cl = clazz;
		while (cl != Object.class) {
			java.util.List<Class<?>> interfaces = java.util.Arrays.asList(cl.getInterfaces());
			result.addAll(interfaces);
			cl = cl.getSuperclass();
		}

		return result;
	}

	/**
	 * A string made only of whitespace becomes null. Any other non-null string is returned
	 * untrimmed.
	 */
	public static String nullIfEmptyOrWhitespace(String str) {
		return str == null ? null : str.trim().length() == 0 ? null : str;
	}

	public static String emptyIfNull(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmptyOrWhitespace(String str) {
		return nullIfEmptyOrWhitespace(str) == null;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static <T> boolean nullEquals(T o1, T o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	public static java.io.Serializable deserializeFromFile(java.io.File file) throws java.io.IOException {
		return deserialize(new java.io.FileInputStream(file));
	}

	public static java.io.Serializable deserialize(java.io.InputStream is) throws java.io.IOException {
		if (is == null)
			return null;
		else
			try {
				// resolveClass is overridden so that classes are loaded through the class loader
				// that loaded MiscUtils.
				java.io.ObjectInputStream in = new java.io.ObjectInputStream(is) {
					@Override
					protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws ClassNotFoundException {
						return Class.forName(desc.getName(), true, MiscUtils.class.getClassLoader());
					}

				};
				try {
					return (java.io.Serializable) in.readObject();
				}

				catch (ClassNotFoundException e) {
					// A class that loader cannot find is rethrown as an unchecked exception.
					throw new RuntimeException(e);
				}

			}

			finally {
				closeQuietly(is);
			}

	}

	public static void serialize(java.io.Serializable object, java.io.OutputStream os) throws java.io.IOException {
		try {
			java.io.ObjectOutputStream oout = new java.io.ObjectOutputStream(os);
			oout.writeObject(object);
			// Closing the object stream flushes its buffered data into os. The finally block
			// closes os as well, even if writing failed.
			closeQuietly(oout);
		}

		finally {
			closeQuietly(os);
		}

	}

	public static byte[] serializeToBytes(java.io.Serializable object) {
		if (object == null)
			return null;

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

		try {
			serialize(object, out);
		}

		catch (java.io.IOException e) {
			throw new RuntimeException(e); // impossible
		}

		return out.toByteArray();
	}

	public static java.io.Serializable deserialize(byte[] serialized) {
		try {
			return serialized == null ? null : deserialize(new java.io.ByteArrayInputStream(serialized));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}

	}

	public static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;

		try {
			// Close failures are printed and then dropped, so a caller closing in a finally block
			// keeps its original exception.
			c.close();
		} catch (Exception e) {
			// yep - this is quiet
			e.printStackTrace();
			return;
		}

	}

	public static void closeQuietly(final java.net.Socket socket) {
		// The socket is wrapped in a Closeable so that the same quiet close and error printing
		// apply to it.
		closeQuietly(new java.io.Closeable() {
			@Override
			public void close() throws java.io.IOException {
				socket.close();
			}

		});
	}

	public static void closeQuietly(final java.net.ServerSocket socket) {
		closeQuietly(new java.io.Closeable() {
			@Override
			public void close() throws java.io.IOException {
				socket.close();
			}

		});
	}

	public static <T> java.util.List<T> iterableToList(Iterable<? extends T> i) {
		java.util.List<T> result = new java.util.ArrayList<T>();
		for (T t : i) {
			result.add(t);
		}

		return result;
	}

	/**
	 * Works in tenths: the length is multiplied by 10, then divided by 1024 while it stays above
	 * 10240, moving one prefix up each time. The last digit of len becomes the single decimal, and
	 * len is at least 10 after any step. For 1536, len goes from 15360 to 15, giving "1.5kb". For
	 * 2048, len becomes 20, and "2.0" drops its ".0" to give "2kb". For 1024, no step is taken,
	 * giving "1024b".
	 */
	public static String formatByteLength(long length) {
		int prefix = -1;

		long len = length * 10;

		while (len > 10240 && prefix < PREFIXES.length) {
			len /= 1024;
			prefix++;
		}

		StringBuilder result = new StringBuilder();

		if (prefix < 0) {
			result.append(length);
			result.append('b');
		} else {
			result.append(len);
			result.insert(result.length() - 1, '.');
			if (result.charAt(result.length() - 1) == '0')
				result.delete(result.length() - 2, result.length());

			result.append(PREFIXES[prefix]); // k M G T P ect.
			result.append('b'); // byte.
		}

		return result.toString();
	}

	/**
	 * Moves a leading "The" followed by whitespace to the end, so "The Beatles" becomes "Beatles,
	 * The". The original case of "The" is kept. Names shorter than five characters after trimming
	 * are returned trimmed but otherwise unchanged.
	 */
	public static String fixArtistAlbumName(String artistAlbum) {
		if (artistAlbum == null)
			return null;

		String name = artistAlbum.trim();

		if (name.length() >= 5) {
			if (name.substring(0, 3).equalsIgnoreCase("the") && Character.isWhitespace(name.charAt(3))) {
				int i = 4;

				while (i < name.length() && Character.isWhitespace(name.charAt(i)))
					i++;

				name = name.substring(i) + ", " + name.substring(0, 3);

			}

		}

		return name;
	}

	private final static char[] PREFIXES = { 'k', 'M', 'G', 'T', 'P' };

	public static int hashCode(Object o) {
		return o == null ? 0 : o.hashCode();
	}

	public static final Object NULL = new Object();

	public static void sysout(String s) {
		// output is intentionally disabled
	}

	public static java.util.Date parseRFC2822Date(String date) throws java.text.ParseException {
		// The pattern is the RFC 2822 date form. The English locale keeps day and month names
		// fixed whatever the device language. A new formatter is made on each call, so no instance
		// is shared between threads.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH);

		return sdf.parse(date);
	}

	public static String getRFC2822Date(java.util.Date date) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH);

		return sdf.format(date);

	}

	private final static char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Negative bytes are first
	 * moved into 0..255, so -1 gives "ff". A null array gives the text "null", which fromHexa maps
	 * back to null.
	 */
	public static String toHexa(byte[] array) {
		if (array == null)
			return "null";

		StringBuilder b = new StringBuilder(array.length * 2);

		for (byte by : array) {
			int bval = by;
			if (bval < 0)
				bval += 256;

			b.append(HEX[bval >> 4]);
			b.append(HEX[bval & 15]);
		}

		return b.toString();
	}

	public static byte[] fromHexa(String hexaArray) {
		if (hexaArray == null || hexaArray.equals("null"))
			return null;

		// Characters are read in pairs, and a string of odd length has its last character ignored.
		int length = hexaArray.length() / 2;
		byte[] result = new byte[length];

		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			result[i] = (byte) (MiscUtils.getHexa(hexaArray.charAt(pos)) * 16 + MiscUtils.getHexa(hexaArray.charAt(pos + 1)));
		}

		return result;
		
	}

	private static byte getHexa(char hexa) {
		// binarySearch works because HEX is sorted, with '0' to '9' before 'a' to 'f' in char
		// order. The index found is the digit's value, and an uppercase letter is not found and
		// throws.
		int result = java.util.Arrays.binarySearch(HEX, hexa);
		if (result < 0)
			throw new IllegalArgumentException("Not a hexa character: " + hexa);

		return (byte) result;
	}

	/**
	 * Captures the full printed stack trace, causes included, as a string. pw is flushed before
	 * the writer's contents are read.
	 */
	public static String getStackTrace(Throwable throwable) {
		java.io.StringWriter writer = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.flush();
		return writer.toString();
	}

}
