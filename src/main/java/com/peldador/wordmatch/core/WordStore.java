/*
 * Singleton for word data, settings and scores. loadConfig takes the index values, and getWord
 * reads and decodes one line from the numbered word files. loadSettings, the setters and
 * getOptionCount manage the settings store. Scores are "text:score" strings in store "wordmatch",
 * loaded lazily and rewritten whole by addScore. The dictionaries array, filled from outside, must
 * be set before the settings are read, because selecting a dictionary indexes it.
 */
package com.peldador.wordmatch.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings live in record store "settings" as five one-byte records: level, language, duration,
 * dictionary, task appearance.
 */
public final class WordStore {

	public static byte DEFAULT_LANGUAGE = 0;
	public static byte LANGUAGE_SECOND = 1;
	public static byte UNLIMITED_DURATION = 0;
	public static byte DEFAULT_TASK_APPEARANCE = 0;
	public static byte TASK_ON_CLICK = 1;
	private static byte DEFAULT_DICTIONARY = 1;
	private static WordStore instance;
	public Hashtable[] dictionaries;
	public static Hashtable currentDict;
	/**
	 * Shared read buffer for getWord, so at most 5000 bytes of a word file are searched per call.
	 */
	private byte[] buffer = new byte[5000];
	public int wordCount;
	public int dictionaryIndex;
	public int level;
	public int language;
	public int duration;
	public int taskAppearance;
	/**
	 * Holds the words per file, from the index key FileCapacity; getWord uses it to map a word
	 * index to a file and a line.
	 */
	int fileCapacity;
	private RecordStore store;
	private String[] scores;
	private String prefix;

	private WordStore() {
	}

	public static final WordStore getInstance() {
		if (instance == null) {
			instance = new WordStore();
		}
		return instance;
	}

	/**
	 * Falls back in steps: it creates the store if missing and reads it, and if either step
	 * failed, it deletes, creates and reads once more.
	 */
	public final void loadSettings() {
		boolean isExists = false, result = false;
		isExists = settingsExist();
		if (!isExists) {
			isExists = createSettings();
		}
		if (isExists) {
			result = readSettings();
		}
		if (!result) {
			try {
				RecordStore.deleteRecordStore("settings");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			createSettings();
			readSettings();
		}
	}

	/**
	 * Also drops the read buffer, so getWord can't run on this instance afterwards; shutdown
	 * follows with clearInstance.
	 */
	public final void reset() {
		currentDict = null;
		dictionaries = null;
		buffer = null;
		scores = null;
		prefix = null;
	}

	public static final void clearInstance() {
		instance = null;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when a key is missing, so the index must
	 * define FileCapacity and WordsInDict.
	 */
	public final void loadConfig(Hashtable config) {
		fileCapacity = Integer.parseInt((String) config.get("FileCapacity"));
		wordCount = Integer.parseInt((String) config.get("WordsInDict"));
		prefix = (String) config.get("Prefix");
	}

	final String getWord(int index) {
		int fileNumber = index / fileCapacity;
		int lineIndex = index - (fileNumber * fileCapacity) + 1;
		fileNumber++;
		InputStream in = null;
		int read = 0;
		byte encoded;
		StringBuffer retval = null;
		int spanstart = 0;
		short decoded;

		try {
			in = getClass().getResourceAsStream(
					new StringBuffer().append("/").append(prefix).append(".")
							.append(fileNumber).toString());
			read = in.read(buffer);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < read; i++) {
			if (buffer[i] == '\n') {
				lineIndex--;
				if (lineIndex == 0) {
					retval = new StringBuffer();
					for (int j = spanstart; j < i; j++) {
						encoded = buffer[j];
						// bytes above 0x7f are single-byte Cyrillic letters
						if (encoded >= 0) {
							decoded = encoded;
						} else if (encoded == -72) {
							decoded = 1105;
						} else if (encoded == -88) {
							decoded = 1025;
						} else {
							// Other high bytes map by arithmetic: 0xC0 keeps 0x40, minus 48 is 16,
							// giving 0x0410.
							decoded = (short) (0x0400 | ((buffer[j] & 0x7f) - 48));
						}
						retval.append((char) decoded);
					}
					break;
				}
				spanstart = i + 1;
			}
		}

		return retval.toString();
	}

	/**
	 * Loads the score list from record 1 of "wordmatch"; a missing store leaves the list null.
	 */
	private void loadScores() {
		// A missing store returns with scores still null; other open errors are printed and the
		// read below still runs.
		try {
			store = RecordStore.openRecordStore("wordmatch", false);
		} catch (RecordStoreNotFoundException ex) {
			return;
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		try {
			if (store.getNumRecords() == 0) {
				return;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(store
					.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);
			// Record 1 holds a count byte followed by that many UTF strings.
			byte counter = dis.readByte();
			scores = new String[counter];
			for (int i = 0; i < counter; i++) {
				scores[i] = dis.readUTF();
			}
			bais.close();
			dis.close();
			store.closeRecordStore();
			store = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final String[] getScores() {
		if (scores == null) {
			loadScores();
		}
		return scores;
	}

	/**
	 * Rewrites the whole list with entry inserted in descending score order, keeping at most 10, and
	 * returns its position.
	 */
	public final int addScore(String entry) throws Exception {
		try {
			// The old store is deleted first, so scores must already hold the list, through
			// getScores, or earlier entries are lost.
			RecordStore.deleteRecordStore("wordmatch");
		} catch (Exception ex) {
			// no such record store
		}
		try {
			store = RecordStore.openRecordStore("wordmatch", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		if (scores == null || scores.length == 0) {
			dos.writeByte(1);
			dos.writeUTF(entry);
			baos.close();
			dos.close();
			byte[] res = baos.toByteArray();
			store.addRecord(res, 0, res.length);
			scores = new String[1];
			scores[0] = entry;
			store.closeRecordStore();
			store = null;
			return 0;
		}
		int newScore = Integer.parseInt(entry.substring(entry.indexOf(':') + 1));
		int scoreIndex = 0;
		if (scores.length < 10) {
			dos.writeByte(scores.length + 1);
		} else {
			dos.writeByte(10);
		}
		// Copies entries until one scores strictly lower, so a new entry goes after equal scores.
		// With 50 and 30 stored and 40 added, it writes 50, then the entry at position 1, then 30.
		for (; scoreIndex < scores.length; scoreIndex++) {
			if (Integer.parseInt(scores[scoreIndex].substring(scores[scoreIndex]
					.indexOf(':') + 1)) < newScore) {
				break;
			}
			dos.writeUTF(scores[scoreIndex]);
		}
		int pos = scoreIndex;
		dos.writeUTF(entry);
		int end;
		// A full list of ten drops its last entry. If the new score is the lowest of ten, it is
		// written eleventh under a count byte of 10, so the reload keeps the old ten and 10 is
		// returned.
		if (scores.length < 10) {
			end = scores.length;
		} else {
			end = scores.length - 1;
		}
		for (; scoreIndex < end; scoreIndex++) {
			dos.writeUTF(scores[scoreIndex]);
		}
		baos.close();
		dos.close();
		byte[] res = baos.toByteArray();
		store.addRecord(res, 0, res.length);
		store.closeRecordStore();
		store = null;
		loadScores();
		return pos;
	}

	/**
	 * Opening with create false throws when the store is absent, which leaves false.
	 */
	private boolean settingsExist() {
		boolean retval = false;
		try {
			store = RecordStore.openRecordStore("settings", false);
			if (store != null) {
				retval = true;
				store.closeRecordStore();
				store = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retval;
	}

	/**
	 * A new store gives records ids 1 to 5 in the order they are added, which readSettings and the
	 * setters rely on. On failure, the same defaults are set in memory only and false is returned.
	 */
	private boolean createSettings() {
		byte[] buffer;
		boolean retval = true;
		try {
			store = RecordStore.openRecordStore("settings", true);
			buffer = new byte[1];
			buffer[0] = 5;
			store.addRecord(buffer, 0, 1);
			buffer[0] = DEFAULT_LANGUAGE;
			store.addRecord(buffer, 0, 1);
			buffer[0] = 50;
			store.addRecord(buffer, 0, 1);
			buffer[0] = DEFAULT_DICTIONARY;
			store.addRecord(buffer, 0, 1);
			buffer[0] = DEFAULT_TASK_APPEARANCE;
			store.addRecord(buffer, 0, 1);
			store.closeRecordStore();
			store = null;
		} catch (Exception ex) {
			retval = false;
			ex.printStackTrace();
			level = 5;
			language = DEFAULT_LANGUAGE;
			selectDictionary(DEFAULT_DICTIONARY);
			duration = 50;
			taskAppearance = DEFAULT_TASK_APPEARANCE;
		}
		return retval;
	}

	/**
	 * A missing record or an out-of-range dictionary index fails the read, which makes
	 * loadSettings rebuild the store.
	 */
	private boolean readSettings() {
		boolean result = true;
		try {
			store = RecordStore.openRecordStore("settings", false);
			level = store.getRecord(1)[0];
			language = store.getRecord(2)[0];
			duration = store.getRecord(3)[0];
			selectDictionary(store.getRecord(4)[0]);
			taskAppearance = store.getRecord(5)[0];
			store.closeRecordStore();
			store = null;
		} catch (Exception ex) {
			result = false;
			try {
				store.closeRecordStore();
			} catch (Exception exp) {
			}
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Each setter writes its record first and updates the field only if the write succeeds; on
	 * failure, the old value stays.
	 */
	public final void setLevel(byte newLevel) {
		try {
			store = RecordStore.openRecordStore("settings", false);
			byte[] data = new byte[1];
			data[0] = newLevel;
			store.setRecord(1, data, 0, 1);
			store.closeRecordStore();
			store = null;
			this.level = newLevel;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setLanguage(byte newLanguage) {
		try {
			store = RecordStore.openRecordStore("settings", false);
			byte[] data = new byte[1];
			data[0] = newLanguage;
			store.setRecord(2, data, 0, 1);
			store.closeRecordStore();
			store = null;
			this.language = newLanguage;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setDuration(byte newDuration) {
		try {
			store = RecordStore.openRecordStore("settings", false);
			byte[] data = new byte[1];
			data[0] = newDuration;
			store.setRecord(3, data, 0, 1);
			store.closeRecordStore();
			store = null;
			this.duration = newDuration;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setDictionary(byte newDictionary) {
		try {
			store = RecordStore.openRecordStore("settings", false);
			byte[] data = new byte[1];
			data[0] = newDictionary;
			store.setRecord(4, data, 0, 1);
			store.closeRecordStore();
			store = null;
			selectDictionary(newDictionary);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * DEFAULT_DICTIONARY 1 selects the second of the two tables read by loadLanguages.
	 */
	private void selectDictionary(byte newDictionary) {
		dictionaryIndex = newDictionary;
		currentDict = dictionaries[dictionaryIndex];
	}

	public final void setTaskAppearance(byte newTaskAppearance) {
		try {
			store = RecordStore.openRecordStore("settings", false);
			byte[] data = new byte[1];
			data[0] = newTaskAppearance;
			store.setRecord(5, data, 0, 1);
			store.closeRecordStore();
			store = null;
			this.taskAppearance = newTaskAppearance;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final Hashtable getDictionary(int index) {
		return dictionaries[index];
	}

	public final int getOptionCount() {
		if (level == 3) {
			return 6;
		} else if (level == 4) {
			return 8;
		} else {
			return 10;
		}
	}

}
