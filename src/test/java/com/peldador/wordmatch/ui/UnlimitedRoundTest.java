package com.peldador.wordmatch.ui;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.core.WordStore;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Unlimited rounds, which end once every word has been an answer. */
public class UnlimitedRoundTest {

	@BeforeClass
	public static void startMidlet() {
		start();
		waitFor(GameScreen.class);
		// As an index of ten words would set it, before the first game builds the generator.
		WordStore.getInstance().wordCount = 10;
	}

	@Test
	public void unlimitedRoundsAskEveryWordOnceAndTheNextGameStarts() {
		WordStore.getInstance().setDuration(WordStore.UNLIMITED_DURATION);
		// A second round checks that a new game starts after every word has been asked.
		for (int round = 0; round < 2; round++) {
			startGame();
			Set<String> asked = new HashSet<String>();
			// Ten words give ten questions, each word asked once, and the tenth answer ends the
			// round.
			for (int i = 0; i < 10; i++) {
				asked.add(question().currentQuestion.word);
				press(answer(true), Canvas.FIRE);
			}
			assertEquals(10, asked.size());
			finishRound(waitFor(GameOverCanvas.class));
		}
		// Another game still starts after two unlimited rounds.
		startGame();
		finishRound(quit());
	}
}
