/*
 * Runs the app as a MIDlet. The first start wires the display into ScreenSwitcher, shows a loading
 * screen and fills the WordStore singleton from bundled resources. A start after pauseApp only
 * restarts the switcher thread. Screens are shown by queuing them on ScreenSwitcher. shutdown
 * tears down the UI classes and the PuzzleGenerator and WordStore singletons before ending the
 * MIDlet, and wrapText and nextNonNegative are shared helpers.
 */
package com.peldador.wordmatch;

import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.WordStore;
import com.peldador.wordmatch.ui.GameFlow;
import com.peldador.wordmatch.ui.GameScreen;
import com.peldador.wordmatch.ui.LoadingScreen;
import com.peldador.wordmatch.ui.MainMenu;
import com.peldador.wordmatch.ui.ScreenSwitcher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class WMMidlet extends MIDlet {

	/**
	 * Set by the constructor, so getInstance returns null until the platform has built the MIDlet.
	 */
	private static WMMidlet instance;

	/**
	 * Tells startApp that it is resuming after pauseApp, so the loading steps run only on the
	 * first start.
	 */
	private boolean paused = false;

	public static final void showScreen(Displayable screen) {
		ScreenSwitcher.getInstance().enqueue(screen);
	}

	protected final void startApp() {
		if(paused) {
			new Thread(ScreenSwitcher.getInstance()).start();
			paused = false;
		}
		else {
			LoadingScreen loading;
			// Set first, so it is in place before the switcher thread runs and before the loading
			// screen is queued.
			ScreenSwitcher.getInstance().display = Display.getDisplay(this);
			new Thread(ScreenSwitcher.getInstance()).start();
			showScreen(loading = new LoadingScreen());
			new Thread(loading).start();
			// Order matters: loadConfig sets wordCount and the file prefix, and the dictionaries
			// must be in place before loadSettings, whose readSettings indexes them through
			// selectDictionary.
			Hashtable config = loadIndex();
			WordStore.getInstance().loadConfig(config);
			WordStore.getInstance().dictionaries = loadLanguages();
			WordStore.getInstance().loadSettings();
			loading.markReady();
		}
	}

	protected final void pauseApp() {
		paused = true;
	}

	protected final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	public static final WMMidlet getInstance() {
		return instance;
	}

	/**
	 * Each release runs before clearInstance drops the static reference, so a later getInstance
	 * builds fresh objects.
	 */
	public static final void shutdown() {
		releaseUi();
		PuzzleGenerator.getInstance().release();
		PuzzleGenerator.clearInstance();
		WordStore.getInstance().reset();
		WordStore.clearInstance();
		instance.notifyDestroyed();
	}

	public static final void releaseUi() {
		GameScreen.reset();
		MainMenu.reset();
		GameFlow.reset();
	}

	/**
	 * Tries a split at the last space when both halves are narrower than width; otherwise it moves
	 * characters from the end into the second line until the first fits. With a fixed-width font
	 * and room for 10 characters, "hello big world" gives "hello big" and "world", and
	 * "abcdefghijkl" gives "abcdefghij" and "kl".
	 */
	public static final String[] wrapText(String text, Font font, int width) {
		String[] result = null;
		StringBuffer right = null, left = null;
		int index = text.lastIndexOf(' ');

		if(font.stringWidth(text) <= width) {
			result = new String[1];
			result[0] = text;
		}
		else {
			result = new String[2];
			if(index != -1 && font.stringWidth(text.substring(0, index)) < width
					&& font.stringWidth(text.substring(index + 1)) < width) {
				result[0] = text.substring(0, index);
				result[1] = text.substring(index + 1);
			}
			else {
				left = new StringBuffer(text);
				right = new StringBuffer();

				while(font.stringWidth(left.toString()) > width) {
					right.append(left.charAt(left.length() - 1));
					left.deleteCharAt(left.length() - 1);
				}

				result[0] = left.toString();
				result[1] = right.reverse().toString();
			}
		}

		return result;
	}

	/**
	 * Reads "key:value" lines ending in CR LF from at most 200 bytes of /index.txt, skipping the
	 * byte after each '\r'. A last line with no '\r' is dropped, and a failed read gives an empty
	 * table.
	 */
	private Hashtable loadIndex() {
		Hashtable retval = new Hashtable();
		InputStream in;
		byte[] buffer = new byte[200];
		String key = null;
		int size = 0;
		StringBuffer sb = new StringBuffer();
	
		try {
			in = getClass().getResourceAsStream(
					"/index.txt");
			size = in.read(buffer);
			in.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		for(int i = 0; i < size; i++) {
			if(buffer[i] == ':') {
				key = sb.toString();
				sb = new StringBuffer();
			}
			else if(buffer[i] == '\r') {
				i++;
				retval.put(key, sb.toString());
				sb = new StringBuffer();
			}
			else {
				sb.append((char) buffer[i]);
			}
		}
		
		return retval;
	}

	/**
	 * Each file holds a count byte, then that many UTF string pairs, read as key then value. An
	 * exception stops the loop and leaves any later slot null.
	 */
	private Hashtable[] loadLanguages() {
		Hashtable[] lang = new Hashtable[2];
		InputStream in = null;
		byte[] buffer;
		ByteArrayInputStream bain = null;
		DataInputStream din = null;
		String[] files = {"/lang/first.lng", "/lang/second.lng"};
		
		try {
			for(int i = 0; i < 2; i++) {
				buffer = new byte[4000];
				lang[i] = new Hashtable();
				in = getClass().getResourceAsStream(files[i]);
				in.read(buffer);
				bain = new ByteArrayInputStream(buffer);
				din = new DataInputStream(bain);
				byte size = din.readByte();
				for(int j = 0; j < size; j++) {
					lang[i].put(din.readUTF(), din.readUTF());
				}
				in.close();
				bain.close();
				din.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lang;
	}
	
	/**
	 * Maps a negative value into range by adding Integer.MAX_VALUE; for example -1 becomes
	 * 2147483646, and Integer.MIN_VALUE takes a second addition.
	 */
	public static final int nextNonNegative(Random rnd) {
		int retval = rnd.nextInt();
		while(retval < 0) {
			retval += Integer.MAX_VALUE;
		}
		return retval;
	}

	public WMMidlet() {
		super();
		instance = this;
	}

}
