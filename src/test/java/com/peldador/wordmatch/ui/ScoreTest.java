/*
 * Plays short rounds and checks the score on the Game over screen, the name form and the
 * high-score table. The tests share the table and the settings that each of them leaves, test b's
 * level 3 among them, so they run in name order. Each round is entered from the menu with
 * startGame and left through leave or finishRound.
 */
package com.peldador.wordmatch.ui;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The score of a round and the high-score table; the tests share the table, so they run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {

	@BeforeClass
	public static void startMidlet() {
		start();
		waitFor(GameScreen.class);
	}

	@Test
	public void aQualifyingScoreAsksForTheNameAndListsItAtItsPlace() throws Exception {
		WordStore.getInstance().getScores();
		// amy:500 and bob:1 bracket the score of the round, so it must rank second.
		WordStore.getInstance().addScore("amy:500");
		WordStore.getInstance().addScore("bob:1");
		WordStore.getInstance().setDuration((byte) 1);
		startGame();
		// One quick right answer with five choices scores 10 plus a bonus of 2, which is the 12
		// checked below.
		press(answer(true), Canvas.FIRE);
		GameOverCanvas over = waitFor(GameOverCanvas.class);
		leave(over);

		Form form = waitFor(Form.class);
		((TextField) form.get(0)).setString("ann");
		command(GameScreen.getInstance(), "okCommand");
		HighScoresList list = waitFor(HighScoresList.class);
		// The list opens with the new entry selected, at index 1.
		assertEquals(1, list.getSelectedIndex());
		assertEquals("2)ann:12", list.getString(1));
		assertEquals("ann:12", WordStore.getInstance().getScores()[1]);
		command(list, "okCommand");
		waitFor(GameScreen.class);
	}

	@Test
	public void bScoreFallsBackToTheRightCountAndASlowAnswerEarnsLessBonus() throws Exception {
		WordStore.getInstance().setLevel((byte) 3);
		WordStore.getInstance().setDuration((byte) 3);
		startGame();
		press(answer(true), Canvas.FIRE);
		// Two wrong answers after one right one.
		press(answer(false), Canvas.FIRE);
		press(answer(false), Canvas.FIRE);
		GameOverCanvas over = waitFor(GameOverCanvas.class);
		// 6 for the right answer, less 10 for two wrong ones, plus 2 is below zero: the right count
		assertEquals(WordStore.currentDict.get("SCORE") + " 1", get(over, "scoreText"));
		finishRound(over);

		WordStore.getInstance().setDuration((byte) 1);
		startGame();
		// Waiting six seconds before answering costs bonus: at level 3 the right answer scores 6
		// plus 1, which is 7, against 6 plus 2 when answered at once.
		Thread.sleep(6000);
		press(answer(true), Canvas.FIRE);
		over = waitFor(GameOverCanvas.class);
		assertEquals(WordStore.currentDict.get("SCORE") + " 7", get(over, "scoreText"));
		finishRound(over);
	}

	@Test
	public void cAFullTableTakesOnlyAScoreAboveOneOfIts() throws Exception {
		WordStore.getInstance().addScore("low:1");
		// The table is topped up to ten with high:100, so low:1 is its lowest score.
		while (WordStore.getInstance().getScores().length < 10) {
			WordStore.getInstance().addScore("high:100");
		}
		WordStore.getInstance().setDuration((byte) 1);
		startGame();
		// A round quit with no answers does not beat low:1.
		GameOverCanvas over = quit();
		leave(over);
		// The menu comes straight back, with no name form.
		waitFor(GameScreen.class);

		startGame();
		// One right answer scores above 1, so the full table takes it and the name form is shown.
		press(answer(true), Canvas.FIRE);
		over = waitFor(GameOverCanvas.class);
		leave(over);
		assertSame(get(GameScreen.getInstance(), "scoreForm"), waitFor(Form.class));
	}
}
