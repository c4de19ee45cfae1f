/*
 * Plays rounds through the UI of one running MIDlet, and checks the questions against the english
 * to russian word map read from the resources. Every test ends back at the menu, through
 * finishRound, so that the next test can start a game. The on-click test sets task appearance back
 * to 0 at its end, so that later games show their choices at once.
 */
package com.peldador.wordmatch.ui;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.Question;
import com.peldador.wordmatch.core.WordStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** A round of the game, its in-game commands and the task appearance setting. */
public class RoundTest {

	private static Map<String, String> words;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
		waitFor(GameScreen.class);
		words = words();
	}

	@Test
	public void aRoundAsksChecksAnswersAndEndsOnGameOver() {
		WordStore.getInstance().setDuration((byte) 3);
		Question q = startGame().currentQuestion;
		// Each of the five options is different from the others.
		assertEquals(5, new HashSet<Object>(q.options).size());
		// Learning the first language, the right option is the russian meaning of the english
		// word.
		assertEquals(words.get(q.word), q.options.elementAt(q.answerIndex));

		FeedbackCanvas feedback = answer(true);
		assertEquals(Boolean.TRUE, get(feedback, "correct"));
		press(feedback, Canvas.FIRE);
		Question second = question().currentQuestion;
		feedback = answer(false);
		assertEquals(Boolean.FALSE, get(feedback, "correct"));
		// After a wrong answer the feedback keeps the question just answered, so that it can show
		// its right meaning.
		assertSame("shows the right meaning of the question", second, get(feedback, "currentTask"));
		press(feedback, Canvas.FIRE);
		// The third answer ends the three-question round.
		press(answer(true), Canvas.FIRE);

		GameOverCanvas over = waitFor(GameOverCanvas.class);
		// Two of three answered right.
		assertEquals(WordStore.currentDict.get("RESULT") + " 2/3", get(over, "resultText"));
		// 2 right of 10 choices, less 5 for the wrong one, plus 2 for each quick right answer
		assertEquals(WordStore.currentDict.get("SCORE") + " 19", get(over, "scoreText"));
		finishRound(over);
	}

	@Test
	public void inGameHighScoresGoBackToTheGameAndQuitEndsTheRound() {
		GameFlow flow = startGame();
		command(flow, "highScoresCommand");
		command(waitFor(HighScoresList.class), "backCommand");
		assertSame(flow, waitFor(GameFlow.class));
		finishRound(quit());
	}

	@Test
	public void quitWhileTheQuestionThatFillsTheQueueIsBuiltStopsTheGenerator() {
		startGame();
		// The generator's queue is read through reflection. A size of 4 is where the test name
		// places the question that fills it.
		Vector<?> queue = (Vector<?>) get(PuzzleGenerator.getInstance(), "queue");
		until("the question that fills the queue to be built", () -> queue.size() == 4);
		// Quitting at that point must still let finishRound see the generator thread end.
		finishRound(quit());
	}

	@Test
	public void onClickShowsThePromptUntilAKeyShowsTheChoices() throws Exception {
		// Settings item 4 opens task appearance, and its item 1 stores 1 in settings record 5.
		select(GameScreen.getInstance(), 1);
		select(waitFor(MainMenu.class), 4);
		select(waitFor(TaskAppearanceMenu.class), 1);
		assertEquals(1, setting(5));

		GameFlow flow = startGame();
		// With that setting the question first shows only its prompt.
		assertFalse(showsChoices(flow));
		press(flow, Canvas.UP);
		until("the choices", () -> showsChoices(flow));
		press(answer(true), Canvas.FIRE);
		assertFalse("the next question starts with the prompt again", showsChoices(question()));
		finishRound(quit());
		// A new TaskAppearanceMenu with item 0 selected sets the appearance back for the other
		// tests.
		select(new TaskAppearanceMenu(), 0);
	}

	/** The selection's blue highlight is painted only while the choices are shown. */
	private static boolean showsChoices(GameFlow flow) {
		int w = flow.getWidth(), h = flow.getHeight();
		// The canvas is painted off screen into a mutable image of its own size.
		Image image = Image.createImage(w, h);
		flow.paint(image.getGraphics());
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int pixel : rgb) {
			// The mask drops the alpha byte, so that only pure blue counts.
			if ((pixel & 0xFFFFFF) == 0x0000FF) {
				return true;
			}
		}
		return false;
	}
}
