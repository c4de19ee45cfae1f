/*
 * Splits one dictionary line into the asked word and its meaning.
 */
package com.peldador.wordmatch.core;

interface WordSplitter {

	String getWord(String line);
	
	String getMeaning(String line);

}
