/*
 * Lets the player pick which of two languages to learn. It lists the same two rows and icons as
 * the interface menu but preselects the stored learning language rather than the dictionary index.
 * A selection saves the new language and returns to the main menu. It then clears the puzzle
 * generator's queue and updates its splitter.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Language menu.
 */
public final class LearningLanguageMenu extends List implements CommandListener {
    // Commands
    private Command backCommand;
    // Images
    private static Image firstImage;
    private static Image secondImage;

    // Retrieve images
    static {
        // Load images
        try {
            // A failed load is ignored and leaves a null icon, so that row shows only its text.
            firstImage = Image.createImage("/img/first.PNG");
            secondImage = Image.createImage("/img/second.PNG");
        } catch (Exception e) {
        }
    }

    /**
     * Create menu.
     */
    public LearningLanguageMenu() {
        super((String)WordStore.currentDict.get("LEARNING_LANGUAGE"), Choice.IMPLICIT);
        // Append a commands
        backCommand = new Command((String) WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);

        // Append a back command
        addCommand(backCommand);
        // Append items
        String langTag = "LANG_NAME_" + WordStore.getInstance().dictionaryIndex;
        // The labels come from dictionaries 0 and 1 under a key built from the interface
        // dictionary index, not from the learning language.
        append((String)WordStore.getInstance().getDictionary(0).get(langTag), firstImage);
        append((String)WordStore.getInstance().getDictionary(1).get(langTag), secondImage);

        // Set selected item
        setSelectedIndex(WordStore.getInstance().language, true);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == SELECT_COMMAND) {
            // Store selected learning language
            WordStore.getInstance().setLanguage((byte)getSelectedIndex());
            WMMidlet.showScreen(MainMenu.getInstance());
            // Both generator calls come after setLanguage, so they run with the new language
            // already stored.
            PuzzleGenerator.getInstance().clearQueue();
            PuzzleGenerator.getInstance().updateSplitter();
        } else if (command == backCommand) {
            WMMidlet.showScreen(MainMenu.getInstance());
        }
    }
}
