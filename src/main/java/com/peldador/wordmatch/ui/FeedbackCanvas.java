/*
 * Tells the player whether the last answer was right and, if not, which option was correct.
 * showCorrect or showIncorrect sets the state before each repaint, and paint reads the correct
 * flag and the stored Question. paint centres every line horizontally and centres the block of
 * lines vertically. commandAction and keyReleased both route to onContinue, which asks GameFlow
 * whether the round is over.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.Question;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Feedback canvas.
 */
public final class FeedbackCanvas extends Canvas implements CommandListener {
    // Variables
    private boolean correct;
    // Objects
    private Question currentTask;

    /**
     * Show that the answer was correct.
     */
    public final void showCorrect() {
        // The previously stored task is left in place, since paint does not read it on this path.
        correct = true;
        repaint();
    }

    /**
     * Show that the answer was incorrect, with the task's correct word.
     * @param aTask
     */
    public final void showIncorrect(Question aTask) {
        correct = false;
        currentTask = aTask;
        // The task is kept so that paint can look up options.elementAt(answerIndex). currentTask
        // starts null and correct starts false, so showIncorrect or showCorrect has to run before
        // the first paint.
        repaint();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    protected final void paint(Graphics g) {
        String stringToDraw;
        String correctText = (String)WordStore.currentDict.get("CORRECT");
        String incorrectText = (String)WordStore.currentDict.get("INCORRECT");
        String correctIsText = (String)WordStore.currentDict.get("CORRECT_IS");
        // Clean background
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Draw background
        g.setColor(0x64, 0xC8, 0xC8);
        // The panel is inset 10 pixels from each edge and has 20-pixel corner arcs.
        g.fillRoundRect(10, 10, getWidth() - 20, getHeight() - 20, 20, 20);
        // Draw word
        g.setColor(0, 0, 0);
        int x = 0;
        int y = 0;
        if (correct) {
            // Set initial coordinates
            x = (getWidth() - g.getFont().stringWidth(correctText)) / 2;
            y = (getHeight() - g.getFont().getHeight()) / 2;
            g.drawString(correctText, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            int fontAdvance = g.getFont().getHeight();
            // An answer wider than the canvas width minus 30 pixels is wrapped onto two lines,
            // making four lines in all; otherwise three lines are drawn.
            if (g.getFont().stringWidth((String)currentTask.options.elementAt(currentTask.answerIndex)) > getWidth() - 30) {
                // Incorrect line
                x = (getWidth() - g.getFont().stringWidth(incorrectText)) / 2;
                // The block is centred vertically: on a 200-pixel-high canvas with a 16-pixel
                // font, y = (200 - 64) / 2 = 68, and the four lines start at 68, 84, 100 and 116.
                y = (getHeight() - fontAdvance * 4) / 2;
                g.drawString(incorrectText, x, y, Graphics.TOP | Graphics.LEFT);
                // Correct is line
                x = (getWidth() - g.getFont().stringWidth(correctIsText)) / 2;
                y += fontAdvance;
                g.drawString(correctIsText, x, y, Graphics.TOP | Graphics.LEFT);
                // Only loc[0] and loc[1] are drawn, so wrapText has to return at least two pieces
                // here.
                String[] loc = WMMidlet.wrapText((String)currentTask.options.elementAt(currentTask.answerIndex),
                        g.getFont(), getWidth() - 30);
                // Word to guess
                x = (getWidth() - g.getFont().stringWidth(loc[0])) / 2;
                y += fontAdvance;
                g.drawString(loc[0], x, y, Graphics.TOP | Graphics.LEFT);
                // Very long word: draw second string
                x = (getWidth() - g.getFont().stringWidth(loc[1])) / 2;
                y += fontAdvance;
                g.drawString(loc[1], x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                // Incorrect line
                x = (getWidth() - g.getFont().stringWidth(incorrectText)) / 2;
                // Three lines are centred the same way: on the same 200-pixel canvas with a
                // 16-pixel font, y = (200 - 48) / 2 = 76.
                y = (getHeight() - fontAdvance * 3) / 2;
                g.drawString(incorrectText, x, y, Graphics.TOP | Graphics.LEFT);
                // Correct is line
                x = (getWidth() - g.getFont().stringWidth(correctIsText)) / 2;
                y += fontAdvance;
                g.drawString(correctIsText, x, y, Graphics.TOP | Graphics.LEFT);
                // Word to guess
                stringToDraw = (String)currentTask.options.elementAt(currentTask.answerIndex);
                x = (getWidth() - g.getFont().stringWidth(stringToDraw)) / 2;
                y += fontAdvance;
                g.drawString(stringToDraw, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    public final void commandAction(Command c, Displayable s) {
        onContinue();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#keyReleased(int)
     */
    protected final void keyReleased(int keyCode) {
        onContinue();
    }

    /**
     * Continue to the next game step.
     */
    private void onContinue() {
        // Any command or key release moves on, either to the next task or to the result.
        if (!GameFlow.getInstance().isRoundOver()) {
            GameFlow.getInstance().loadWord();
        } else {
            GameFlow.getInstance().showResult();
        }
    }
}
