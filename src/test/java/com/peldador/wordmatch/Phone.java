package com.peldador.wordmatch;

import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.Question;
import com.peldador.wordmatch.ui.FeedbackCanvas;
import com.peldador.wordmatch.ui.GameFlow;
import com.peldador.wordmatch.ui.GameOverCanvas;
import com.peldador.wordmatch.ui.GameScreen;
import com.peldador.wordmatch.ui.HighScoresList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts WMMidlet the way the phone does (MicroEmulator, headless, record stores in
 * memory) and drives its screens through their own handlers.
 */
public final class Phone {

	/**
	 * Bound on every wait in these tests; past it the test fails and names the screen then
	 * showing.
	 */
	private static final long BOUND_MILLIS = 20000;

	private Phone() {
	}

	/** Starts the MIDlet; the caller waits for the screen it expects. */
	public static void start() {
		Headless.main(new String[] {"--usesystemclassloader", "com.peldador.wordmatch.WMMidlet"});
	}

	public static Displayable current() {
		return Display.getDisplay(WMMidlet.getInstance()).getCurrent();
	}

	/**
	 * Polls every 10 ms until the condition holds. A timeout or an interrupt fails the test
	 * instead of hanging it.
	 */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + BOUND_MILLIS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; showing " + current());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T> T waitFor(Class<T> type) {
		until(type.getSimpleName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	/**
	 * The selection is set first because the list's SELECT_COMMAND handler acts on the selected
	 * index. The list must be its own CommandListener.
	 */
	public static void select(List list, int index) {
		list.setSelectedIndex(index, true);
		((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
	}

	/** Runs the command held in the owner's field, as its soft key would. */
	public static void command(CommandListener owner, String field) {
		// The command's source is the displayable now showing, which need not be the owner.
		owner.commandAction((Command) get(owner, field), current());
	}

	/** Releases the key of a game action on a canvas. */
	public static void press(Canvas canvas, int gameAction) {
		try {
			// getDeclaredMethod sees only methods declared by the canvas's own class, so that
			// class must declare keyReleased. The game action is turned into the key code that
			// this canvas maps to it.
			Method m = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
			m.setAccessible(true);
			m.invoke(canvas, canvas.getKeyCode(gameAction));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static Object get(Object owner, String field) {
		try {
			Field f = owner.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads the first byte of a record; RMS record ids start at 1. Opening with false throws if
	 * the "settings" store does not exist yet.
	 */
	public static int setting(int record) throws Exception {
		RecordStore store = RecordStore.openRecordStore("settings", false);
		try {
			return store.getRecord(record)[0];
		} finally {
			store.closeRecordStore();
		}
	}

	/** The lines of the word files in order, read as Windows-1251. */
	public static java.util.List<String> lines() throws Exception {
		java.util.List<String> lines = new ArrayList<>();
		// Reads words.1, words.2 and so on, stopping at the first number with no resource, so a
		// gap ends the list.
		for (int file = 1; Phone.class.getResource("/words." + file) != null; file++) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Phone.class.getResourceAsStream("/words." + file), "windows-1251"));
			for (String line; (line = in.readLine()) != null;) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** The word list as english to russian. */
	public static Map<String, String> words() throws Exception {
		Map<String, String> words = new HashMap<>();
		for (String line : lines()) {
			// Splits at the first ';'. A line without one makes substring throw, and a repeated
			// English word keeps its last meaning.
			words.put(line.substring(0, line.indexOf(';')), line.substring(line.indexOf(';') + 1));
		}
		return words;
	}

	public static GameFlow startGame() {
		select(GameScreen.getInstance(), 0);
		return question();
	}

	/** Waits until the game shows a question. */
	public static GameFlow question() {
		until("a question", () -> current() == GameFlow.getInstance()
				&& GameFlow.getInstance().currentQuestion != null);
		return GameFlow.getInstance();
	}

	/** Moves to the right choice or to another one, fires, and returns the feedback shown. */
	public static FeedbackCanvas answer(boolean right) {
		GameFlow flow = question();
		Question q = flow.currentQuestion;
		// The wrong choice is the next index, wrapping round: an answer at 4 of 5 options gives 0.
		int target = right ? q.answerIndex : (q.answerIndex + 1) % q.options.size();
		while (selected(flow) != target) {
			int before = selected(flow);
			press(flow, Canvas.DOWN);
			// Each DOWN press must have moved the selection before the next is sent, so presses
			// are not counted ahead of the canvas.
			until("the selection to move", () -> selected(flow) != before);
		}
		press(flow, Canvas.FIRE);
		return waitFor(FeedbackCanvas.class);
	}

	private static int selected(GameFlow flow) {
		return ((Integer) get(flow, "selectedIndex")).intValue();
	}

	public static GameOverCanvas quit() {
		command(GameFlow.getInstance(), "quitCommand");
		return waitFor(GameOverCanvas.class);
	}

	/** Leaves the Game over screen with a key once the generator has stopped. */
	public static void leave(GameOverCanvas gameOver) {
		awaitGeneratorStopped();
		press(gameOver, Canvas.FIRE);
	}

	/** Waits until no question generator runs, as a player reading a screen gives it time to. */
	private static void awaitGeneratorStopped() {
		// A generator counts as running while any thread has PuzzleGenerator.run on its stack.
		until("the generator to stop", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals("run")
						&& e.getClassName().equals(PuzzleGenerator.class.getName()))));
	}

	/** From the Game over screen back to the menu, entering a name if the score asks for one. */
	public static void finishRound(GameOverCanvas gameOver) {
		leave(gameOver);
		Form form = (Form) get(GameScreen.getInstance(), "scoreForm");
		until("the menu or the name form", () -> current() == form || current() instanceof GameScreen);
		// The name form appears only for a score that enters the table. OK on it shows the high
		// scores, and OK there returns to the menu.
		if (current() == form) {
			((TextField) form.get(0)).setString("tester");
			command(GameScreen.getInstance(), "okCommand");
			command(waitFor(HighScoresList.class), "okCommand");
			waitFor(GameScreen.class);
		}
	}
}
