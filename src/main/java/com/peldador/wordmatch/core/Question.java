package com.peldador.wordmatch.core;

import java.util.Vector;

/**
 * One multiple-choice question: the word asked, and options with the meanings offered, the right
 * one at answerIndex.
 */
public final class Question {

	public String word;

	public Vector options;

	public int answerIndex;

	/**
	 * The dictionary index of the answer word, used to update its weight.
	 */
	public int wordIndex;

	public Question(int length) {
		options = new Vector(length);
	}

}
