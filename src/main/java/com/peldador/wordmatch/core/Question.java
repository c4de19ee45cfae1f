package com.peldador.wordmatch.core;

import java.util.Vector;

/**
 * One multiple-choice question; distractors holds all options including the right meaning at
 * answerIndex.
 */
public final class Question {

	public String answer;

	public Vector distractors;

	public int answerIndex;

	/**
	 * The dictionary index of the answer word, used to update its weight.
	 */
	public int wordIndex;

	public Question(int length) {
		distractors = new Vector(length);
	}

}
