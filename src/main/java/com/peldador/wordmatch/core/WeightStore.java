/*
 * Keeps one weight byte per word in record 1 of the "weights" store to decide how often a word is
 * asked. open loads it, or rebuilds it with every weight at 4 when it is missing or its length
 * differs from wordCount. allowIndex and updateWeight work on the array in memory, and flush or
 * close write it back.
 */
package com.peldador.wordmatch.core;

import com.peldador.wordmatch.WMMidlet;

import java.util.Random;

import javax.microedition.rms.RecordStore;

final class WeightStore {

	private Random random = new Random();
	private static String storeName = "weights";
	private static byte defaultWeight = 4;
	private RecordStore store;
	private byte[] weights;

	public WeightStore() {
	}

	public final void flush() {
		try {
			store.setRecord(1, weights, 0, weights.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void close() {
		if (store != null) {
			try {
				store.setRecord(1, weights, 0, weights.length);
				store.closeRecordStore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			store = null;
		}
		random = null;
	}

	public final void open() {
		boolean create = false;
		try {
			store = RecordStore.openRecordStore(storeName, false);
			weights = store.getRecord(1);
			if (weights.length != WordStore.getInstance().wordCount) {
				store.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
				create = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			create = true;
		}
		if (create) {
			create();
		}
	}

	private void create() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			weights = new byte[WordStore.getInstance().wordCount];
			for (int i = 0; i < weights.length; i++) {
				weights[i] = defaultWeight;
			}
			store.addRecord(weights, 0, weights.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The low three bits of a weight hold its state: 4 always allows the
	 * word, 0 holds it back until the counter in bits 3-6 reaches 10, and
	 * 1 to 3 allow it by chance.
	 */
	public final synchronized boolean allowIndex(int index) {
		byte weight;
		byte code;
		weight = weights[index];
		code = (byte) (weight & 0x07);
		if (code == 4) {
			return true;
		} else if (code == 0) {
			// For example, weight 0x50 has counter 10 and is allowed, while 0x10 has counter 2 and
			// is written back as 0x18.
			int counter = (weight & 0x78) >> 3;
			if (counter < 10) {
				counter++;
				weights[index] = (byte) (counter << 3);
				return false;
			} else {
				return true;
			}
		} else if (code == WMMidlet.nextNonNegative(random) % 3 + 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A right answer at 4 drops to 3, and a wrong one leaves 4. Codes 1 to 3 step down when right
	 * and up when wrong, so three wrong answers from 1 reach 4 and a right one at 1 reaches 0. At
	 * 0, a right answer clears the counter and a wrong one gives 1.
	 */
	public final synchronized void updateWeight(boolean result, int index) {
		byte code;
		byte weight = weights[index];
		code = (byte) (weight & 0x07);
		if (code == 4 && result) {
			weight = 3;
		} else if (code == 0) {
			if (result) {
				weight = 0;
			} else {
				weight = 1;
			}
		} else if (code == 1 || code == 2 || code == 3) {
			if (result) {
				weight--;
			} else {
				weight++;
			}
		}
		synchronized (weights) {
			weights[index] = weight;
		}
	}

}
