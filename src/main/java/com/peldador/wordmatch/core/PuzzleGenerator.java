/*
 * Builds multiple-choice questions ahead of time on a background thread. run fills a queue of at
 * most five questions and waits when it is full; takePuzzle removes one and wakes the producer.
 * reset has to run before run, since it opens the word weights and sets the WordSplitter that
 * buildPuzzle uses. Answers are drawn by weight and kept unique per game through usedIndices,
 * which stop empties, and recordAnswer feeds results back into the weights.
 */
package com.peldador.wordmatch.core;

import com.peldador.wordmatch.WMMidlet;

import java.util.Random;
import java.util.Vector;

public final class PuzzleGenerator implements Runnable {

	private static int queueLimit = 5;
	private static int sleepMillis = 400;
	private static PuzzleGenerator instance;
	private Vector queue = new Vector(queueLimit);
	private Random random = new Random();
	/**
	 * Read once at construction, so WordStore.loadConfig has to run before the first getInstance.
	 */
	private int wordCount = WordStore.getInstance().wordCount;
	private WeightStore weights = new WeightStore();
	/**
	 * Holds the word indices already asked since the last stop, so an answer is not repeated
	 * within a game.
	 */
	private Vector usedIndices = new Vector();
	/**
	 * While true, each distractor draw sleeps sleepMillis. run sets it back after every question,
	 * so disableThrottle speeds up only the question in progress.
	 */
	private boolean throttled = true;
	private boolean stopped = false;
	private WordSplitter splitter;

	private PuzzleGenerator() {
	}

	public static final PuzzleGenerator getInstance() {
		if (instance == null) {
			instance = new PuzzleGenerator();
		}
		return instance;
	}

	public final void reset() {
		throttled = true;
		stopped = false;
		weights.open();
		updateSplitter();
	}
	
	public static final void clearInstance() {
		instance = null;
	}

	public final void release() {
		if (weights != null) {
			weights.close();
		}
		weights = null;
		random = null;
		usedIndices = null;
		queue = null;
		splitter = null;
	}

	/**
	 * Lines hold two fields split at ';'. For LANGUAGE_SECOND the sides swap, so "dog;hund" asks
	 * "hund" with meaning "dog" instead of the reverse.
	 */
	public final void updateSplitter() {
		if (WordStore.getInstance().language == WordStore.LANGUAGE_SECOND) {
			splitter = new WordSplitter() {
				public final String getWord(String line) {
					return line.substring(line.indexOf(';') + 1);
				}

				public final String getMeaning(String line) {
					return line.substring(0, line.indexOf(';'));
				}
			};
		}
		else {
			splitter = new WordSplitter() {
				public final String getWord(String line) {
					return line.substring(0, line.indexOf(';'));
				}

				public final String getMeaning(String line) {
					return line.substring(line.indexOf(';') + 1);
				}
			};
		}
	}

	/**
	 * Empties the queue without a notify, so a producer already waiting stays blocked until stop
	 * wakes it.
	 */
	public final void clearQueue() {
		queue.setSize(0);
	}

	public final void run() {
		Question q;
		while (!stopped) {
			q = buildPuzzle();
			throttled = true;
			queue.addElement(q);
			synchronized (queue) {
				// Waits once the queue reaches the limit and stop has not run, as a stop that came first
				// has nothing left to wake; takePuzzle or stop wakes it.
				if (queue.size() == queueLimit && !stopped) {
					try {
						queue.wait();
					} catch (Exception ex) {
					}
				}
			}
		}
		// The answer of a question built after stop() is free again for the next game.
		usedIndices.removeAllElements();
	}

	public final void stop() {
		stopped = true;
		// Answers are used once per game; emptying the list lets a run looking for one finish.
		usedIndices.removeAllElements();
		weights.flush();
		synchronized (queue) {
			queue.notify();
		}
	}

	public final void disableThrottle() {
		throttled = false;
	}

	public final boolean hasPuzzles() {
		return queue.size() > 0;
	}

	/**
	 * Check hasPuzzles first: on an empty queue, elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Question takePuzzle() {
		Question retval = null;
		synchronized (queue) {
			retval = (Question) queue.elementAt(0);
			queue.removeElementAt(0);
			if (queue.size() < queueLimit) {
				queue.notify();
			}
		}
		return retval;
	}

	/**
	 * Puts the right meaning at a random one of level slots and fills the others with distractors;
	 * j is the next indices slot, since slot 0 holds the asked word. With level 3 and answerIndex
	 * 1, i=0 takes indices[1], i=1 adds the right meaning and i=2 takes indices[2].
	 */
	private Question buildPuzzle() {
		Question retval;
		String line;
		String meaning;
		String rightMeaning;
		int[] indices;
		int level = WordStore.getInstance().level;

		retval = new Question(level);
		indices = new int[level];
		pickWordIndex(0, indices);
		retval.wordIndex = indices[0];
		line = WordStore.getInstance().getWord(indices[0]);
		retval.word = splitter.getWord(line);
		retval.answerIndex = WMMidlet.nextNonNegative(random) % level;
		rightMeaning = splitter.getMeaning(line);

		for (int i = 0, j = 1; i < level; i++) {
			if (i != retval.answerIndex) {
				while (true) {
					throttle();
					pickWordIndex(j, indices);
					line = WordStore.getInstance().getWord(indices[j]);
					meaning = splitter.getMeaning(line);
					// Rejects a draw whose meaning is the right one, whose word is the asked word,
					// or whose meaning is already offered, so only one option is correct.
					if (!rightMeaning.equals(meaning)
							&& !retval.word.equals(splitter.getWord(line))
							&& !retval.options.contains(meaning))
						break;
				}
				j++;
				retval.options.addElement(meaning);
			} else {
				retval.options.addElement(rightMeaning);
			}
		}

		return retval;
	}

	private void throttle() {
		if (throttled) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Slot 0 picks an answer not used before this run and allowed by its weight; other slots
	 * only avoid the ones already chosen for this question.
	 */
	private void pickWordIndex(int slot, int[] indices) {
		int index = 0;
		boolean found = false;

		if (slot == 0) {
			do {
				index = WMMidlet.nextNonNegative(random) % wordCount;
				if (!this.usedIndices.contains(new Integer(index))) {
					// allowIndex can change the weight of an index it holds back, so each rejected
					// draw advances that counter.
					found = weights.allowIndex(index);
				}
			} while (!found);
			synchronized (this) {
				this.usedIndices.addElement(new Integer(index));
			}
			indices[0] = index;
		} else if (slot > 0) {
			do {
				index = WMMidlet.nextNonNegative(random) % wordCount;
				found = false;
				for (int i = 0; i < slot; i++) {
					if (indices[i] == index) {
						found = true;
						break;
					}
				}
			} while (!weights.allowIndex(index) || found);
			indices[slot] = index;
		}
	}

	public final void recordAnswer(boolean result, Question q) {
		weights.updateWeight(result, q.wordIndex);
	}

}
