/*
 * Settings menu: a five-entry implicit list in which each entry opens a newly built submenu for
 * one setting, plus a back command that returns to the GameScreen menu. One shared instance is
 * built lazily from the current dictionary strings and from the icons loaded once in the static
 * block. reset drops that instance, so the next getInstance reads the dictionary again.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {
    
	private final static Image learningLanguageIcon;
	private final static Image difficultyIcon;
	private final static Image durationIcon;
	private final static Image interfaceLanguageIcon;
	private final static Image taskAppearanceIcon;
	
    static {
        Image tmpLearningLanguageIcon = null;
        Image tmpDifficultyIcon = null;
        Image tmpDurationIcon = null;
        Image tmpInterfaceLanguageIcon = null;
        Image tmpTaskAppearanceIcon = null;

        // A failed load is dropped silently. That icon and every later one stay null, while the
        // earlier ones keep their images.
        try {
        	tmpLearningLanguageIcon = Image.createImage("/img/learning_language.PNG");
        	tmpDifficultyIcon = Image.createImage("/img/difficulty.PNG");
        	tmpDurationIcon = Image.createImage("/img/duration.PNG");
        	tmpInterfaceLanguageIcon = Image.createImage("/img/interface_language.PNG");
        	tmpTaskAppearanceIcon = Image.createImage("/img/task_appearance.PNG");
        }
        catch (Exception e) {
        }
        learningLanguageIcon = tmpLearningLanguageIcon;
        difficultyIcon = tmpDifficultyIcon;
        durationIcon = tmpDurationIcon;
        interfaceLanguageIcon = tmpInterfaceLanguageIcon;
        taskAppearanceIcon = tmpTaskAppearanceIcon;
	}
	
	/**
	 * The label is read from the dictionary when the instance is built, so it changes only after
	 * reset and a new getInstance.
	 */
	private Command backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
    
    private static MainMenu instance;

    private MainMenu(String[] items, Image[] icons) {
        super((String)WordStore.currentDict.get("SETTINGS"), List.IMPLICIT, items, icons);
        setCommandListener(this);
        // Only the back command is added here; SELECT_COMMAND comes from the implicit list itself.
        addCommand(backCommand);
    }

    public final static MainMenu getInstance() {

        if (instance == null) {
            // The item and icon arrays must keep the same order, because the list pairs them by
            // position and commandAction maps positions to submenus.
            instance=new MainMenu(
            		new String[] {
            				(String)WordStore.currentDict.get("LEARNING_LANGUAGE"), (String)WordStore.currentDict.get("DIFFICULTY"),
            				(String)WordStore.currentDict.get("DURATION"), (String)WordStore.currentDict.get("INTERFACE_LANGUAGE"),
            				(String)WordStore.currentDict.get("TASK_APPEARANCE")
            		},
            		new Image[] {
                			learningLanguageIcon, difficultyIcon, durationIcon,
                			interfaceLanguageIcon, taskAppearanceIcon
                	}
            	);
        }
        return instance;
    }
    
    public final static void reset() {
    	instance = null;
    }
    
    public final void commandAction(Command c, Displayable d) {
        
        if (c == List.SELECT_COMMAND) {
            // Each selection creates a new submenu object instead of reusing one. Index values
            // outside 0 to 4 do nothing.
            switch (this.getSelectedIndex()) {
                case 0:
                    WMMidlet.showScreen(new LearningLanguageMenu());
                    break;
                case 1:
                    WMMidlet.showScreen(new DifficultyMenu());
                    break;
                case 2:
                    WMMidlet.showScreen(new DurationMenu());
                    break;                
                case 3:
                    WMMidlet.showScreen(new InterfaceLanguageMenu());
                    break;
                case 4: 
                    WMMidlet.showScreen(new TaskAppearanceMenu());
                    break;
                default: break;
            }
        }
        
        else if (c == backCommand)
        	WMMidlet.showScreen(GameScreen.getInstance());
    }
}
