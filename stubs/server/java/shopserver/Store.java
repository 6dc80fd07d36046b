// Stand-in for the shop server's database (part of the shop server stand-in, see ShopServer): every
// top-level key of every *.json file in the data folder is a table, a list of rows. Rows are plain
// maps, changed in place by the controllers; nothing is written back to the files.
package shopserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	@SuppressWarnings("unchecked")
	Store(File dataDir) throws IOException {
		File[] files = dataDir.listFiles();
		if (files == null) {
			throw new IOException("no data folder " + dataDir);
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				Map<String, Object> doc = ShopServer.JSON.readValue(f, LinkedHashMap.class);
				for (Map.Entry<String, Object> e : doc.entrySet()) {
					table(e.getKey()).addAll((List<Map<String, Object>>) e.getValue());
				}
			}
		}
		// Rows {Path, Color}: a plain one-colour picture served under that path; {Path, Text}: a file of that text.
		for (Map<String, Object> row : table("placeholders")) {
			putPicture(String.valueOf(row.get("Path")), row.get("Color") != null ? placeholder(String.valueOf(row.get("Color")))
					: String.valueOf(row.get("Text")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	/** The rows of a table, created empty when absent. */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** The rows of a table whose column equals value (compared as text). */
	public List<Map<String, Object>> where(String table, String column, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (value != null && String.valueOf(value).equals(String.valueOf(row.get(column)))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose column equals value, or null. */
	public Map<String, Object> first(String table, String column, Object value) {
		List<Map<String, Object>> rows = where(table, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One more than the largest number in that column (1 for an empty table). */
	public int nextNumber(String table, String column) {
		int max = 0;
		for (Map<String, Object> row : table(table)) {
			Object v = row.get(column);
			if (v instanceof Number) {
				max = Math.max(max, ((Number) v).intValue());
			}
		}
		return max + 1;
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	public void putPicture(String path, byte[] data) {
		pictures.put(path, data);
	}

	public byte[] picture(String path) {
		return pictures.get(path);
	}

	/** A 16 x 16 PNG of one colour ("#RRGGBB"). */
	static byte[] placeholder(String color) {
		int rgb = Integer.parseInt(color.replace("#", ""), 16);
		int size = 16;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, p = 0; y < size; y++) {
			raw[p++] = 0;
			for (int x = 0; x < size; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] packed = new byte[raw.length + 64];
		int packedLength = deflater.deflate(packed);
		deflater.end();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
		header.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(png, "IHDR", header.array(), 13);
		chunk(png, "IDAT", packed, packedLength);
		chunk(png, "IEND", new byte[0], 0);
		return png.toByteArray();
	}

	private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data, int length) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		crc.update(name);
		crc.update(data, 0, length);
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + length);
		b.putInt(length).put(name).put(data, 0, length).putInt((int) crc.getValue());
		png.write(b.array(), 0, b.capacity());
	}
}
