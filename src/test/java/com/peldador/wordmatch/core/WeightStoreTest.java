/*
 * Checks the byte code that WeightStore keeps for each word in record 1 of the "weights" record
 * store. Each check flushes and then reads the record directly. The codes of word 7 are followed
 * through right answers, refusals and wrong answers. A record whose size does not match the word
 * count is rebuilt.
 */
package com.peldador.wordmatch.core;

import static com.peldador.wordmatch.Phone.*;
import static org.junit.Assert.*;

import com.peldador.wordmatch.ui.GameScreen;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The weight codes of the words, as kept in the "weights" record store. */
public class WeightStoreTest {

	@BeforeClass
	public static void startMidlet() {
		start();
		waitFor(GameScreen.class);
	}

	/** Left open: closing it would close the one that the weights write to. */
	private static byte[] stored() throws Exception {
		return RecordStore.openRecordStore("weights", false).getRecord(1);
	}

	private static void expect(int weight, WeightStore weights) throws Exception {
		// Flushing first makes the stored byte match the code held in memory.
		weights.flush();
		assertEquals(weight, stored()[7]);
	}

	@Test
	public void rightAnswersLowerTheCodeWrongOnesRaiseItAndCodeZeroWaitsForTheCounter() throws Exception {
		WeightStore weights = new WeightStore();
		weights.open();
		assertTrue(weights.allowIndex(7));
		// From the default code 4, each right answer lowers the code by one: 3, 2, 1, 0.
		for (int code = 3; code >= 0; code--) {
			weights.updateWeight(true, 7);
			expect(code, weights);
		}
		// At code 0 each refused allowIndex counts up above the low three bits, so after ten
		// refusals the stored byte is 10 << 3 = 80, and the next call allows the word.
		for (int counter = 1; counter <= 10; counter++) {
			assertFalse(weights.allowIndex(7));
			expect(counter << 3, weights);
		}
		assertTrue(weights.allowIndex(7));
		// A right answer on the released word stores 0, which clears the counter.
		weights.updateWeight(true, 7);
		expect(0, weights);
		for (int code = 1; code <= 4; code++) {
			weights.updateWeight(false, 7);
			expect(code, weights);
		}
		// A fifth wrong answer leaves the code at 4, its top.
		weights.updateWeight(false, 7);
		expect(4, weights);
		weights.close();
	}

	@Test
	public void aStoredListOfAnotherSizeIsRebuiltWithTheDefault() throws Exception {
		try {
			// A store that is not there yet raises the exception, which is ignored.
			RecordStore.deleteRecordStore("weights");
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore store = RecordStore.openRecordStore("weights", true);
		// A three-byte record does not match the word count, so open rebuilds it with every byte
		// set to 4.
		store.addRecord(new byte[3], 0, 3);
		store.closeRecordStore();

		new WeightStore().open();
		byte[] rebuilt = stored();
		assertEquals(WordStore.getInstance().wordCount, rebuilt.length);
		for (byte weight : rebuilt) {
			assertEquals(4, weight);
		}
	}
}
