/*
 * Sets each option through its own settings menu, checks the byte stored in the "settings" record
 * store, and checks the effect in a game or in the menus. Each game test quits or finishes its
 * round, so the menu is shown again for the next test. The interface language test leaves the
 * MIDlet in English.
 */
package com.peldador.wordmatch.ui;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.core.Question;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each setting through its menu, kept in the "settings" record store. */
public class SettingsTest {

	@BeforeClass
	public static void startMidlet() {
		start();
		waitFor(GameScreen.class);
	}

	private static <T extends List> T open(int item, Class<T> menu) {
		// Menu item 1 opens the settings, whose items 0 to 3 are learning language, difficulty,
		// duration and interface language.
		select(GameScreen.getInstance(), 1);
		select(waitFor(MainMenu.class), item);
		return waitFor(menu);
	}

	@Test
	public void learningTheSecondLanguageAsksItsWordsWithFirstLanguageMeanings() throws Exception {
		LearningLanguageMenu menu = open(0, LearningLanguageMenu.class);
		select(menu, 1);
		assertEquals(1, setting(2));
		Question q = startGame().currentQuestion;
		// When the second language is learned, the question's word is the russian one. Its right
		// option is english, and looking that option up in the english to russian map gives the
		// word back.
		assertEquals(q.word, words().get(q.options.elementAt(q.answerIndex)));
		finishRound(quit());
	}

	@Test
	public void difficultyFourGivesFourChoices() throws Exception {
		select(open(1, DifficultyMenu.class), 1);
		assertEquals(4, setting(1));
		// Difficulty item 1 stores 4 in record 1, which gives four options.
		assertEquals(4, startGame().currentQuestion.options.size());
		finishRound(quit());
	}

	@Test
	public void durationFiftyGivesAFiftyQuestionRound() throws Exception {
		select(open(2, DurationMenu.class), 1);
		assertEquals(50, setting(3));
		// On reopening, the duration menu selects the stored choice.
		assertEquals(1, open(2, DurationMenu.class).getSelectedIndex());
		startGame();
		for (int i = 0; i < 50; i++) {
			// Fifty right answers end the round on Game over.
			press(answer(true), Canvas.FIRE);
		}
		finishRound(waitFor(GameOverCanvas.class));
	}

	@Test
	public void interfaceLanguageRebuildsTheMenusInTheOtherLanguage() throws Exception {
		MainMenu before = MainMenu.getInstance();
		select(open(3, InterfaceLanguageMenu.class), 0);
		assertEquals(0, setting(4));
		MainMenu after = waitFor(MainMenu.class);
		// Changing the interface language builds a new settings menu instead of relabelling the
		// old one.
		assertNotSame(before, after);
		assertEquals("Settings", after.getTitle());
		// The main menu is relabelled too.
		assertEquals("Start game", GameScreen.getInstance().getString(0));
	}
}
