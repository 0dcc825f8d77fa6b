package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

/** Job 13: the HTTP/JSON helpers against the score server stand-in. */
public class JSONfunctionsTest extends GameTestBase {

	private static final String URL = "http://scores.example/jibe_server/cmapi.php?call=";

	@Test
	public void getAndPostBodiesComeBackAndTheHandlerHearsOfThem() throws Exception {
		create();
		idle(500);
		assertTrue(GameView.SCORE_TABLE_RECEIVED);

		assertEquals("ERROR", JSONfunctions.getJSONfromURL(URL + "writeScore").getString("result"));
		assertEquals("ERROR", new org.json.JSONObject(JSONfunctions.getStringJSONfromURL(URL + "writeScore", "nome", "Ada")).getString("result"));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("nome", "Bea");
		fields.put("score", "4000");
		assertEquals("{\"result\":\"OK\"}\n", JSONfunctions.getStringJSONPost(URL + "writeScore", fields));

		GameView.SCORE_TABLE_RECEIVED = false;
		JSONArray table = new JSONArray(JSONfunctions.getStringJSONfromURL(URL + "getScoreTable20"));
		assertEquals(20, table.length());
		assertEquals("Bea", table.getJSONObject(18).getString("nome"));
		idle(0);
		assertTrue(GameView.SCORE_TABLE_RECEIVED); // SUCCESS

		assertEquals("{\"result\":\"OK\"}\n", JSONfunctions.sendScore(URL + "writeScore", "nome", "Cid", "score", "3500"));
		idle(0); // SCORE_STORED: the table is read again
		assertFalse(GameView.scoreTable.isEmpty());
		assertEquals("Cid", GameView.scoreTable.get(19).getNome());
		assertEquals("3500", GameView.scoreTable.get(19).getPunteggio());
	}
}
