/*
 * Checks WordStore against the running MIDlet: the high-score table of "name:score" strings,
 * reading each word line from the word files, and the settings kept in the "settings" record
 * store. The settings test clears the singleton and rebuilds it from the record store, the way a
 * restart would. It runs last by name so that the other tests use the first instance.
 */
package com.peldador.wordmatch.core;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.ui.GameScreen;

import java.util.Hashtable;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Scores, words and settings; the settings test replaces the store, so the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WordStoreTest {

	@BeforeClass
	public static void startMidlet() {
		start();
		waitFor(GameScreen.class);
	}

	@Test
	public void addScoreKeepsTenScoresDescendingWithEqualOnesAhead() throws Exception {
		WordStore store = WordStore.getInstance();
		// Before any score is added the table is null and not an empty array.
		assertNull(store.getScores());
		assertEquals(0, store.addScore("ann:5"));
		assertEquals(0, store.addScore("bob:9"));
		// An equal score goes after those already there: cid:5 lands behind ann:5, at index 2.
		assertEquals(2, store.addScore("cid:5"));
		for (int i = 0; i < 7; i++) {
			store.addScore("low:1");
		}
		// With the table full at ten, dan:7 goes in at index 1 and pushes the last low:1 out, so
		// six remain.
		assertEquals(1, store.addScore("dan:7"));
		assertArrayEquals(new String[] {"bob:9", "dan:7", "ann:5", "cid:5",
				"low:1", "low:1", "low:1", "low:1", "low:1", "low:1"}, store.getScores());
	}

	@Test
	public void getWordReadsEachFileAndDecodesCyrillic() throws Exception {
		List<String> lines = lines();
		// The word count is the number of lines in all of the words files together.
		assertEquals(WordStore.getInstance().wordCount, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			// getWord returns the whole "english;russian" line, Cyrillic included, matching the
			// lines read as Windows-1251.
			assertEquals(lines.get(i), WordStore.getInstance().getWord(i));
		}
	}

	/** As the MIDlet starts: a new store that reads its settings. */
	private static WordStore restart(Hashtable[] dictionaries) {
		// clearInstance makes getInstance build a new store. The dictionaries of the old one are
		// handed over before loadSettings, which picks currentDict from them.
		WordStore.clearInstance();
		WordStore store = WordStore.getInstance();
		store.dictionaries = dictionaries;
		store.loadSettings();
		return store;
	}

	@Test
	public void settingsSurviveARestartAndABrokenStoreIsRecreated() throws Exception {
		WordStore store = WordStore.getInstance();
		store.setLevel((byte) 3);
		store.setLanguage((byte) 1);
		store.setDuration((byte) 20);
		store.setDictionary((byte) 0);
		store.setTaskAppearance((byte) 1);
		store = restart(store.dictionaries);
		// The values read back are the settings records 1 to 5 in order: level, learning language,
		// duration, dictionary and task appearance.
		assertArrayEquals(new int[] {3, 1, 20, 0, 1}, new int[] {store.level, store.language,
				store.duration, store.dictionaryIndex, store.taskAppearance});
		// currentDict follows the dictionary setting: 0 selects dictionaries[0].
		assertSame(store.dictionaries[0], WordStore.currentDict);

		RecordStore.deleteRecordStore("settings");
		RecordStore broken = RecordStore.openRecordStore("settings", true);
		// A store holding only one record cannot be read as settings, so loadSettings recreates it
		// with the defaults checked below.
		broken.addRecord(new byte[] {4}, 0, 1);
		broken.closeRecordStore();
		store = restart(store.dictionaries);
		assertArrayEquals(new int[] {5, 0, 50, 1, 0}, new int[] {store.level, store.language,
				store.duration, store.dictionaryIndex, store.taskAppearance});
		assertSame(store.dictionaries[1], WordStore.currentDict);
	}
}
