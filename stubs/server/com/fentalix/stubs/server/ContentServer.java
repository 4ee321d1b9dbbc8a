/*
 * Stand-in for the app's content server (the fixed http://203.0.113.x addresses in the code): theme groups,
 * theme and background lists, their pictures and theme zips, the app update and the usage-data collector.
 * It runs in-process on 127.0.0.1; the app reaches it when the system property fentalix.server = baseUrl().
 */
package com.fentalix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The content server stand-in with its small catalog: 4 groups, 40 themes (ids 1001..1040), 12 backgrounds. */
public final class ContentServer {
	private static final String[] GROUPS = {"风景", "动漫", "简约", "可爱"};
	private static final String[] WORDS = {"星空", "海岸", "森林", "城市", "花语", "雪山", "晨曦", "夜雨", "秋叶", "极光"};
	private static final String[] ENDINGS = {"之夜", "物语", "时光", "印象"};
	private static final String[] AUTHORS = {"小鱼", "青木", "阿光", "米朵", "老周"};
	private static final int[] POINTS = {0, 10, 20, 50};
	private static final int THEMES = 40;
	private static final int BACKGROUNDS = 12;
	private static final String THEME = "<sub id=\"%1$s\"><prjocet name=\"%2$s\"/><author authorname=\"%3$s\"/>"
			+ "<secretword key=\"theme%1$s\"/><integral paypoint=\"%4$d\"/><version workversion=\"1.0\"/>"
			+ "<capacity worksize=\"%5$s\"/><lasttime modification=\"%6$s\"/><download time=\"%7$d\"/>"
			+ "<websitetype resourcetype=\"%8$s\"/><bgstyle stylechange=\"%9$d\"/>"
			+ "<picture small=\"%10$s/pic/%1$s-s.jpg\" big=\"%10$s/pic/%1$s-b.jpg\"/><file url=\"%10$s/zip/%1$s.zip\"/></sub>";

	private final HttpServer server;
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final List<byte[]> files = new CopyOnWriteArrayList<byte[]>();
	private volatile int latestVersion = 1;
	private volatile boolean apkBroken;
	private volatile boolean accepting = true;

	private ContentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static ContentServer start() throws IOException {
		ContentServer contentServer = new ContentServer();
		contentServer.server.start();
		return contentServer;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The version /GetUpdate.xml offers; newer than the app's versionCode means an update. */
	public void setLatestVersion(int version) {
		latestVersion = version;
	}

	/** A broken apk download answers 500. */
	public void setApkBroken(boolean broken) {
		apkBroken = broken;
	}

	/** Whether the usage-data answers accept (enabled="1") or refuse ("0"). */
	public void setAccepting(boolean accept) {
		accepting = accept;
	}

	/** The query strings of the usage events received. */
	public List<String> events() {
		return events;
	}

	/** The bodies of the usage files received. */
	public List<byte[]> files() {
		return files;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Map<String, String> query = query(rawQuery);
			switch (path) {
			case "/GetClass.xml":
				xml(exchange, list("classes", IntStream.range(0, GROUPS.length)
						.mapToObj(g -> "<class id=\"" + (11 + g) + "\" name=\"" + GROUPS[g] + "\"/>")));
				break;
			case "/GetDownload.xml":
				themes(exchange, query, Comparator.comparingInt(i -> -i));
				break;
			case "/GetHotDownload.xml":
				themes(exchange, query, Comparator.comparingInt(i -> -downloads(i)));
				break;
			case "/GetDownloadImgs.xml":
				xml(exchange, list("imgs", page(IntStream.range(0, BACKGROUNDS).boxed(), query)
						.map(b -> String.format("<img name=\"%1$s\" small=\"%2$s/pic/%1$s-s.jpg\" big=\"%2$s/pic/%1$s-b.jpg\"/>",
								String.format("bg%02d", b + 1), baseUrl()))));
				break;
			case "/GetUpdate.xml":
				boolean newer = latestVersion > number(query.get("versionCode"), 0);
				xml(exchange, "<update version=\"" + latestVersion + "\""
						+ (newer ? " url=\"" + baseUrl() + "/apk/update.apk\"" : "") + "/>");
				break;
			case "/apk/update.apk":
				send(exchange, apkBroken ? 500 : 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
				break;
			case "/DataCollect/dataCollect.html":
				events.add(rawQuery == null ? "" : rawQuery);
				xml(exchange, "<result enabled=\"" + (accepting ? 1 : 0) + "\"/>");
				break;
			case "/DataCollect/uploadFile.html":
				files.add(exchange.getRequestBody().readAllBytes());
				xml(exchange, "<result enabled=\"" + (accepting ? 1 : 0) + "\"/>");
				break;
			default:
				file(exchange, path);
			}
		} finally {
			exchange.close();
		}
	}

	/** One page of the themes (of the classId group when given), in the given order. */
	private void themes(HttpExchange exchange, Map<String, String> query, Comparator<Integer> order) throws IOException {
		String group = query.get("classId");
		xml(exchange, list("subs", page(IntStream.range(0, THEMES).boxed()
				.filter(i -> group == null || group.equals(groupId(i))).sorted(order), query).map(this::theme)));
	}

	private String theme(int i) {
		return String.format(THEME, String.valueOf(1001 + i), WORDS[i % 10] + ENDINGS[i / 10], AUTHORS[i % 5],
				POINTS[i / 3 % 4], String.format("%d.%02dKB", 80 + 7 * i, 37 * i % 100),
				LocalDate.of(2014, 1, 1).plusDays(5 * i), downloads(i), groupId(i), i % 9 == 4 ? -1 : 0,
				baseUrl());
	}

	private static String groupId(int i) {
		return String.valueOf(11 + i % GROUPS.length);
	}

	private static int downloads(int i) {
		return 919 * i % 1000 * 30 + 5;
	}

	/** Pictures /pic/<theme id or background name>-s|b.jpg and theme zips /zip/<id>.zip (holding <id>/bg/1.jpg). */
	private void file(HttpExchange exchange, String path) throws IOException {
		try {
			if (path.startsWith("/pic/") && path.endsWith(".jpg")) {
				String[] name = path.substring(5, path.length() - 4).split("-");
				send(exchange, 200, "image/jpeg", picture(name[0], "b".equals(name[1])));
			} else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
				String id = path.substring(5, path.length() - 4);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry(id + "/bg/1.jpg"));
					zip.write(picture(id, true));
				}
				send(exchange, 200, "application/zip", bytes.toByteArray());
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A solid-colour JPEG, one colour per theme or background: small 60x100, big 240x400. */
	private static byte[] picture(String key, boolean big) throws IOException {
		boolean background = key.startsWith("bg");
		int index = background ? Integer.parseInt(key.substring(2)) - 1 : Integer.parseInt(key) - 1001;
		if (index < 0 || index >= (background ? BACKGROUNDS : THEMES))
			throw new IllegalArgumentException(key);
		float hue = background ? (index + 0.5f) / BACKGROUNDS : (float) index / THEMES;
		int width = big ? 240 : 60;
		int height = big ? 400 : 100;
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.HSBtoRGB(hue, background ? 0.35f : 0.75f, 0.9f));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** The page pageNum (from 1) of packNumForOnePage items; empty past the last page. */
	private static <T> Stream<T> page(Stream<T> all, Map<String, String> query) {
		int page = number(query.get("pageNum"), 1);
		int size = number(query.get("packNumForOnePage"), 18);
		return page < 1 || size < 1 ? Stream.empty() : all.skip((long) (page - 1) * size).limit(size);
	}

	private static String list(String root, Stream<String> items) {
		String body = items.collect(Collectors.joining());
		return body.isEmpty() ? "<" + root + "/>" : "<" + root + ">" + body + "</" + root + ">";
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					query.put(pair.substring(0, equals),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void xml(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
