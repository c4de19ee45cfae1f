/*
 * Shows the saved high-score table as a numbered list with either a back or an OK command; when
 * there are no scores, it shows one placeholder entry. Both commands lead to the game canvas when
 * returnToGame is set and to the main menu otherwise.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class HighScoresList extends List implements CommandListener {
	
	private Command backCommand;
    private Command okCommand = new Command("OK", Command.OK, Command.BACK);
    private boolean returnToGame;
    
    
    /**
     * selectedIndex picks the highlighted row. A stored entry "ann:12" in first place is shown as
     * "1)ann:12".
     */
    public HighScoresList(boolean useBackCommand, boolean returnToGame, int selectedIndex) {
        super((String)WordStore.currentDict.get("HIGH_SCORES"), List.IMPLICIT);    
        this.backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);
        if (useBackCommand)
        	addCommand(this.backCommand);
        else
        	addCommand(okCommand);
        this.returnToGame = returnToGame;
        
        String[] scores = null;
        if ((scores = WordStore.getInstance().getScores()) == null || scores.length == 0)
        	this.append((String)WordStore.currentDict.get("HIGH_SCORES_EMPTY"), null);
        else {
	        for (int i = 0; i < scores.length; i++)
	        	this.append((i+1) + ")" + scores[i], null);
	        }
        setSelectedIndex(selectedIndex, true);
    }
    
    public final void commandAction(Command c, Displayable d) {
    	
    	if (c == backCommand || c == okCommand) {
        	if (returnToGame) {
        		WMMidlet.showScreen(GameFlow.getInstance());
        		// The flag is cleared after one return, so a later command on this same list goes
        		// to the main menu.
        		returnToGame = false;
        	}
        	else
        		WMMidlet.showScreen(GameScreen.getInstance());
        }
    }
}
