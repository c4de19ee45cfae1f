package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.WordStore;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Game over screen.
 */
public final class GameOverCanvas extends Canvas implements CommandListener {
    // Strings
    private String resultText;
    private String scoreText;

    // Variables
    private boolean highScore;

    /**
     * Create canvas.
     * @param result the text string
     * @param isHighScore
     * @param score at the end
     */
    public GameOverCanvas(String result, boolean isHighScore, int score) {
        // Both strings are built once here; paint() only wraps and draws them.
        resultText = WordStore.currentDict.get("RESULT") + " " + result;
        scoreText = WordStore.currentDict.get("SCORE") + " " + score;
        highScore = isHighScore;
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    protected final void paint(Graphics g) {
        // Clean background
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Draw background
        g.setColor(0xFF, 0xFF, 0);
        g.fillRoundRect(10, 10, getWidth() - 20, getHeight() - 20, 20, 20);
        // Draw text
        g.setColor(0, 0, 0);
        int x = 0;
        int y = 0;
        int i = 0;
        Vector output = new Vector();
        // Game over
        String[] loc = WMMidlet.wrapText((String)WordStore.currentDict.get("GAME_OVER"), g.getFont(),
                getWidth() - 30);
        // All lines are gathered first so the total height is known before centring.
        for (i = 0; i < loc.length; i++) {
            output.addElement(loc[i]);
        }
        // All strings to super vector
        loc = WMMidlet.wrapText(resultText, g.getFont(),
                getWidth() - 30);
        for (i = 0; i < loc.length; i++) {
            output.addElement(loc[i]);
        }
        // Cache this position, as we later draw high statistics with red color
        int firstRedLine = output.size();
        if (highScore) {
            loc = WMMidlet.wrapText((String)WordStore.currentDict.get("HIGH_SCORE"), g.getFont(),
                    getWidth() - 30);
            for (i = 0; i < loc.length; i++) {
                output.addElement(loc[i]);
            }
        } else {
            loc = WMMidlet.wrapText(scoreText, g.getFont(),
                    getWidth() - 30);
            for (i = 0; i < loc.length; i++) {
                output.addElement(loc[i]);
            }
        }
        // The block is centred vertically. For example, 5 lines at font height 16 on a 160 px
        // screen give y = (160 - 80) / 2 = 40.
        y = (getHeight() - g.getFont().getHeight() * output.size()) / 2;
        for (i = 0; i < firstRedLine; i++) {
            String outString = (String)output.elementAt(i);
            x = (getWidth() - g.getFont().stringWidth(outString)) / 2;
            g.drawString(outString, x, y, Graphics.TOP | Graphics.LEFT);
            y += g.getFont().getHeight();
        }
        // The colour switches once, between the two loops, so only the lines from firstRedLine on
        // are red.
        g.setColor(0xFF, 0, 0);
        for (i = firstRedLine; i < output.size(); i++) {
            String outString = (String)output.elementAt(i);
            x = (getWidth() - g.getFont().stringWidth(outString)) / 2;
            g.drawString(outString, x, y, Graphics.TOP | Graphics.LEFT);
            y += g.getFont().getHeight();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        finish();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#keyReleased(int)
     */
    protected final void keyReleased(int keyCode) {
        finish();
    }

    /**
     * Finish.
     */
    private void finish() {
        // A high score opens the name form; otherwise the game is reset before the game screen
        // is shown.
        if (highScore) {
            GameScreen.getInstance().showScoreForm();
        } else {
            GameFlow.getInstance().resetGame();
            WMMidlet.showScreen(GameScreen.getInstance());
        }
    }
}
