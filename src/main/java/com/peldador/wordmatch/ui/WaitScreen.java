package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Form;

/**
 * Wait screen shown until a puzzle is ready.
 */
public final class WaitScreen implements Runnable {
    // Objects
    private Form form;

    /**
     * Constructor.
     */
    public WaitScreen() {
        // The form has a null title, so only the appended wait message is shown.
        form = new Form(null);
        form.append((String)WordStore.currentDict.get("WAIT_FOR_TASK"));
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Show screen
        WMMidlet.showScreen(form);
        // Loop till ready
        while (!PuzzleGenerator.getInstance().hasPuzzles()) {
            // This polls every 10 ms until the generator reports a puzzle, then hands off to the
            // game.
            try {
                // let other threads work
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Show game
        GameFlow.getInstance().loadWord();
    }
}
