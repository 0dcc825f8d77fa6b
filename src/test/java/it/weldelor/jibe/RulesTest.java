package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: touch collisions, entering the table, reading it. */
public class RulesTest extends GameTestBase {

	private GameView game;

	@Before
	public void createGameView() {
		create();
		idle(500);
		game = MainActivity.gameView;
	}

	@Test
	public void touchSquareCollidesOnlyWhereItOverlapsAPiece() {
		assertFalse(game.isCollisioning(68, 150, 32, 32, 100, 100, 100, 100)); // shares the left edge
		assertTrue(game.isCollisioning(69, 150, 32, 32, 100, 100, 100, 100));
		assertFalse(game.isCollisioning(200, 150, 32, 32, 100, 100, 100, 100)); // on the right edge
		assertFalse(game.isCollisioning(150, 68, 32, 32, 100, 100, 100, 100)); // above
		assertTrue(game.isCollisioning(150, 199, 32, 32, 100, 100, 100, 100));
		assertFalse(game.isCollisioning(150, 200, 32, 32, 100, 100, 100, 100)); // below
	}

	@Test
	public void aScoreEntersTheTableOnlyAboveItsLowestRow() {
		GameView.scoreTable.clear();
		assertFalse(game.entroInHiscore(100000)); // no table
		game.strHiscore = "[{\"nome\":\"A\",\"score\":\"500\"},{\"nome\":\"B\",\"score\":\"300\"}]";
		game.JsonToTable();
		assertFalse(game.entroInHiscore(300));
		assertTrue(game.entroInHiscore(301));
	}

	@Test
	public void aMalformedRowIsSkippedAndAMalformedReplyChangesNothing() {
		GameView.scoreTable.clear();
		game.strHiscore = "[{\"nome\":\"A\",\"score\":\"10\"},{\"nome\":\"B\"},{\"nome\":\"C\",\"score\":\"5\"}]";
		game.JsonToTable();
		assertEquals(2, GameView.scoreTable.size());
		assertEquals("C", GameView.scoreTable.get(1).getNome());
		game.strHiscore = "Connection refused";
		game.JsonToTable();
		game.strHiscore = null;
		game.JsonToTable();
		assertEquals(2, GameView.scoreTable.size());
	}
}
