// Part of the shop server stand-in (see ShopServer): reads the first file part of a
// multipart/form-data body.
package shopserver;

final class Multipart {

	private Multipart() {
	}

	static byte[] firstFile(String contentType, byte[] body) {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
		int part = text.indexOf(boundary);
		while (part >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", part);
			int next = text.indexOf("\r\n" + boundary, headEnd < 0 ? part : headEnd);
			if (headEnd < 0 || next < 0) {
				return null;
			}
			if (text.substring(part, headEnd).contains("filename=")) {
				return text.substring(headEnd + 4, next).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			}
			part = next + 2;
		}
		return null;
	}
}
