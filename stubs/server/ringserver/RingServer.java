// Stand-in for the ring server, which can't be had here: a small HTTP server (JDK only) on this
// machine. GET /list?tag=N answers the catalogue in stubs/server/rings.csv as JSON rows (name,
// artist, url, hit): 1 newest first; 2 most hits first; 3 and 4 those added within 7 or 30 days of
// the newest date, most hits first. Each row's url, /ring/<row>.wav, serves a short tone.
package ringserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;

public class RingServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/list", ex -> reply(ex, "application/json",
				list(ex).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/ring/", ex -> reply(ex, "audio/wav", tone(Integer.parseInt(
				ex.getRequestURI().getPath().replaceAll("\\D", "")))));
		server.start();
		return server;
	}

	private static String list(HttpExchange ex) throws IOException {
		int tag = Integer.parseInt(ex.getRequestURI().getQuery().replace("tag=", ""));
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/rings.csv"));
		List<String[]> rows = new ArrayList<>();
		for (int i = 1; i < lines.size(); i++) {
			rows.add((lines.get(i) + "," + i).split(","));
		}
		LocalDate newest = rows.stream().map(r -> LocalDate.parse(r[3])).max(Comparator.naturalOrder()).get();
		if (tag >= 3) {
			rows.removeIf(r -> LocalDate.parse(r[3]).isBefore(newest.minusDays(tag == 3 ? 7 : 30)));
		}
		rows.sort(tag == 1 ? Comparator.comparing((String[] r) -> r[3]).reversed()
				: Comparator.comparing((String[] r) -> -Integer.parseInt(r[2])));
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (String[] r : rows) {
			json.add(String.format("{\"name\":\"%s\",\"artist\":\"%s\",\"url\":\"http://%s/ring/%s.wav\",\"hit\":%s}",
					r[0], r[1], ex.getRequestHeaders().getFirst("Host"), r[4], r[2]));
		}
		return json.toString();
	}

	/** Half a second of a sine tone, 8 kHz 8-bit mono WAV, pitched by the row. */
	private static byte[] tone(int row) {
		int n = 4000;
		ByteBuffer wav = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
				.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (330 + 110 * row) * i / 8000)));
		}
		return wav.array();
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
