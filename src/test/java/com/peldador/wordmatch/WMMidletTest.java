/*
 * Runs the MIDlet through one headless emulator life: it starts and shows the splash, then the
 * menu opens its screens, then the text wrapping helper is checked, then the MIDlet exits. The
 * tests share the MIDlet that t1 starts, and t4 ends it, so name order is needed. t2 adds a score
 * to the high-score table that the later tests keep.
 */
package com.peldador.wordmatch;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.core.WordStore;
import com.peldador.wordmatch.ui.GameScreen;
import com.peldador.wordmatch.ui.HighScoresList;
import com.peldador.wordmatch.ui.LoadingScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The MIDlet from its start to its exit, so the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WMMidletTest {

	@Test
	public void t1SplashGivesWayToTheMenuOnceLoaded() {
		start();
		// start leaves the waiting to its caller, so the loading screen is caught before the menu
		// replaces it.
		waitFor(LoadingScreen.class);
		// the second language file is the default interface language
		assertEquals("Меню", waitFor(GameScreen.class).getTitle());
	}

	@Test
	public void t2MenuOpensHighScoresHelpAndAbout() throws Exception {
		GameScreen menu = GameScreen.getInstance();
		// Menu item 2 opens the high scores; item 3 is help, 4 is about and 5 is exit.
		select(menu, 2);
		HighScoresList list = waitFor(HighScoresList.class);
		assertEquals(1, list.size());
		// An empty table still shows one entry, the placeholder text from the current dictionary.
		assertEquals(WordStore.currentDict.get("HIGH_SCORES_EMPTY"), list.getString(0));
		command(list, "backCommand");
		waitFor(GameScreen.class);
		WordStore.getInstance().addScore("eve:30");
		select(menu, 2);
		// Each entry is prefixed with its rank and ")".
		assertEquals("1)eve:30", waitFor(HighScoresList.class).getString(0));

		select(menu, 3);
		// Help and about are alerts, told apart by their text in the current dictionary.
		until("help", () -> current() instanceof Alert
				&& ((Alert) current()).getString().equals(WordStore.currentDict.get("HELP_CONTENT")));
		select(menu, 4);
		until("about", () -> current() instanceof Alert
				&& ((Alert) current()).getString().equals(WordStore.currentDict.get("ABOUT_CONTENT")));
	}

	@Test
	public void t3WrapTextBreaksAtTheLastSpaceOrInsideAWord() {
		Font font = Font.getDefaultFont();
		assertArrayEquals(new String[] {"one line"}, WMMidlet.wrapText("one line", font, 1000));
		// A width of "break at" plus one pixel cannot hold "break at last", so the text breaks at
		// the last space that fits and the space is dropped.
		assertArrayEquals(new String[] {"break at", "last"},
				WMMidlet.wrapText("break at last", font, font.stringWidth("break at") + 1));
		// With no space the break falls inside the word, and a width equal to that of "abcde"
		// still holds it.
		assertArrayEquals(new String[] {"abcde", "fgh"},
				WMMidlet.wrapText("abcdefgh", font, font.stringWidth("abcde")));
	}

	@Test
	public void t4ExitEndsTheMidlet() {
		WMMidlet midlet = WMMidlet.getInstance();
		select(GameScreen.getInstance(), 5);
		// The context of the instance captured before exit is polled until the emulator has
		// dropped it.
		until("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
