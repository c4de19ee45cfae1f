/*
 * Main menu of the game: a six-entry implicit list whose selection starts a round, opens settings,
 * high scores, help or about, or shuts down. It also holds the form that asks for a name after a
 * game. getInstance builds one shared instance from the current dictionary strings and from the
 * icons loaded once in the static block. reset drops that instance, so the next getInstance reads
 * the dictionary again. The menu and the score form share commandAction. When OK is pressed on the
 * form, it saves the score through GameFlow, shows the table with the new place selected, and then
 * clears the game state.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class GameScreen extends List implements CommandListener {
	
	private final static Image startIcon;
	private final static Image settingsIcon;
	private final static Image highScoresIcon;
	private final static Image helpIcon;
	private final static Image aboutIcon;
	private final static Image exitIcon;
	
    static {
        Image tmpStartIcon = null;
        Image tmpSettingsIcon = null;
        Image tmpHighScoresIcon = null;
        Image tmpHelpIcon = null;
        Image tmpAboutIcon = null;
        Image tmpExitIcon = null;

        // All six icons load in one try block. If one load throws, that icon and every later one
        // stay null, while the earlier ones keep their images; the list then gets null for those
        // entries.
        try {
        	tmpStartIcon = Image.createImage("/img/start_game.PNG");
        	tmpSettingsIcon = Image.createImage("/img/settings.PNG");
        	tmpHighScoresIcon = Image.createImage("/img/highscores.PNG");
        	tmpHelpIcon = Image.createImage("/img/help.PNG");
        	tmpAboutIcon = Image.createImage("/img/about.PNG");
        	tmpExitIcon = Image.createImage("/img/exit.PNG");
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        startIcon = tmpStartIcon;
        settingsIcon = tmpSettingsIcon;
        highScoresIcon = tmpHighScoresIcon;
    	helpIcon = tmpHelpIcon;
        aboutIcon = tmpAboutIcon;
        exitIcon = tmpExitIcon;
	}
	    
    private static GameScreen instance;
    private Command okCommand = new Command("OK", Command.OK, Command.BACK);
    private TextField nameField;
    private Form scoreForm;
    private Alert aboutAlert = new Alert((String)WordStore.currentDict.get("ABOUT"));
    private Alert helpAlert;
    
    private GameScreen(String[] items, Image[] icons) {
        super((String)WordStore.currentDict.get("MENU"), List.IMPLICIT, items, icons);
        aboutAlert.setString((String)WordStore.currentDict.get("ABOUT_CONTENT"));
        
	    scoreForm = new Form((String)WordStore.currentDict.get("HIGH_SCORE"));
        // The name field accepts at most 10 characters.
        nameField = new TextField((String)WordStore.currentDict.get("NAME"), "", 10, TextField.ANY);

        // The menu and the score form share this listener, so commandAction tells them apart by
        // the command, not by the displayable.
        setCommandListener(this);
        scoreForm.setCommandListener(this);

        scoreForm.addCommand(okCommand);

        try {
        	scoreForm.append(nameField);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        aboutAlert.setTimeout(Alert.FOREVER);
        helpAlert = new Alert((String)WordStore.currentDict.get("HELP"));
        helpAlert.setString((String)WordStore.currentDict.get("HELP_CONTENT"));
        helpAlert.setTimeout(Alert.FOREVER);
    }

    public final static GameScreen getInstance() {
        if (instance == null)
            instance = new GameScreen(
            		new String[] {
            				(String)WordStore.currentDict.get("START_GAME"), (String)WordStore.currentDict.get("SETTINGS"), (String)WordStore.currentDict.get("HIGH_SCORES"),
            				(String)WordStore.currentDict.get("HELP"), (String)WordStore.currentDict.get("ABOUT"), (String)WordStore.currentDict.get("EXIT")
            		},
            		new Image[] {
                			startIcon, settingsIcon, highScoresIcon, helpIcon, aboutIcon, exitIcon
                	}
            );
        return instance;
    }

    public final static void reset() {
    	instance = null;
    }

    public final void showScoreForm() {
    	// Clears any name left from an earlier game before the form is shown.
    	nameField.setString("");
        WMMidlet.showScreen(scoreForm);
    }
    
    public final void showHelp() {
    	WMMidlet.showScreen(helpAlert);
    }
    
    public final void commandAction(Command c, Displayable d) {
        
        if (c == List.SELECT_COMMAND) {
            switch (this.getSelectedIndex()) {
                case 0: // nowa gra
                	// The generator is reset before its thread starts. loadWord runs last and
                	// takes a queued puzzle if one is ready; otherwise it shows a wait screen.
                	PuzzleGenerator.getInstance().reset();
                	new Thread(PuzzleGenerator.getInstance()).start();
                	GameFlow.getInstance().loadWord();
            		break;
                case 1:
                	WMMidlet.showScreen(MainMenu.getInstance());
                    break;
                case 2:
                	WMMidlet.showScreen(new HighScoresList(true, false, 0));
                	break;
                case 3:
                	showHelp();
                    break;
                case 4:
                	WMMidlet.showScreen(aboutAlert);
                    break;
                case 5:
                	// shutdown() alone releases the application and reports the MIDlet destroyed, once.
                	WMMidlet.shutdown();
                	break;
            }
        }

        else if (c == okCommand) {
        	// saveScore must run before resetGame, because resetGame sets the score back to 0. The
        	// returned place, which is 0 if saving threw, selects that row in the table.
        	int place = GameFlow.getInstance().saveScore(nameField.getString());
        	WMMidlet.showScreen(new HighScoresList(false, false, place));
        	GameFlow.getInstance().resetGame();
        }
    }
}
