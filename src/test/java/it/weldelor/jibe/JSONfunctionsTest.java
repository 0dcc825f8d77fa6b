package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

/** The HTTP/JSON helpers against the score server stand-in. */
public class JSONfunctionsTest extends GameTestBase {

	private static final String URL = "http://scores.example/jibe_server/cmapi.php?call=";

	@Test
	public void getAndPostBodiesComeBackAndTheHandlerHearsOfThem() throws Exception {
		create();
		// 500 ms of looper time run the splash, during which the score table is fetched.
		idle(500);
		assertTrue(GameView.SCORE_TABLE_RECEIVED);

		// writeScore answers ERROR to a GET without fields and to a request with a single field.
		// The POST with both nome and score answers OK.
		assertEquals("ERROR", JSONfunctions.getJSONfromURL(URL + "writeScore").getString("result"));
		assertEquals("ERROR", new org.json.JSONObject(JSONfunctions.getStringJSONfromURL(URL + "writeScore", "nome", "Ada")).getString("result"));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("nome", "Bea");
		fields.put("score", "4000");
		assertEquals("{\"result\":\"OK\"}\n", JSONfunctions.getStringJSONPost(URL + "writeScore", fields));

		// Cleared so that the next check sees only the SUCCESS posted by this request.
		GameView.SCORE_TABLE_RECEIVED = false;
		JSONArray table = new JSONArray(JSONfunctions.getStringJSONfromURL(URL + "getScoreTable20"));
		assertEquals(20, table.length());
		// Bea's 4000 sits at index 18 of the 20 rows returned.
		assertEquals("Bea", table.getJSONObject(18).getString("nome"));
		// idle(0) runs the messages already posted to the main looper, here the SUCCESS that sets
		// the flag.
		idle(0);
		assertTrue(GameView.SCORE_TABLE_RECEIVED); // SUCCESS

		// sendScore stores Cid with 3500, which the reloaded table then holds at index 19.
		assertEquals("{\"result\":\"OK\"}\n", JSONfunctions.sendScore(URL + "writeScore", "nome", "Cid", "score", "3500"));
		idle(0); // SCORE_STORED: the table is read again
		assertFalse(GameView.scoreTable.isEmpty());
		assertEquals("Cid", GameView.scoreTable.get(19).getNome());
		assertEquals("3500", GameView.scoreTable.get(19).getPunteggio());
	}

	@Test
	public void aReplyCutShortIsAFailedRequest() throws Exception {
		create();
		idle(500);
		GameView.SCORE_TABLE_RECEIVED = false;
		// A loopback server socket stands in for the proxy. Its thread answers two requests, one
		// for each helper call below.
		try (ServerSocket cutting = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread answers = new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket socket = cutting.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
						// Reads the request headers up to the blank line that ends them before
						// replying.
						while (!request.readLine().isEmpty()) {
						}
						OutputStream reply = socket.getOutputStream();
						// a chunked reply that ends after its first chunk, without the closing one
						reply.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n[{\"nome\":\"Anna\",\r\n".getBytes(StandardCharsets.ISO_8859_1));
						reply.flush();
					} catch (IOException e) {
						return;
					}
				}
			});
			answers.start();
			System.setProperty("http.proxyPort", String.valueOf(cutting.getLocalPort()));

			// The two-argument form reports the cut reply as an empty string and posts no SUCCESS.
			// The three-argument form throws IOException instead.
			assertEquals("", JSONfunctions.getStringJSONfromURL(URL + "getScoreTable20"));
			idle(0);
			assertFalse(GameView.SCORE_TABLE_RECEIVED); // no SUCCESS
			try {
				JSONfunctions.getStringJSONfromURL(URL + "getScoreTable20", null, null);
				fail("a cut reply came back as a whole one");
			} catch (IOException cut) {
			}
			// The join has a time limit so that a thread stuck in accept cannot hang the test.
			// Closing the socket at the end of the try makes accept throw IOException, which ends
			// the thread.
			answers.join(2000);
		}
	}
}
