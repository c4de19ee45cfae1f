/*
 * Lets the player switch the interface between two dictionaries, shown as an implicit list with
 * one icon per row. Both icons are loaded once, when the class is initialised, and are shared by
 * every instance. Choosing a row stores it as the dictionary index, calls releaseUi and shows the
 * main menu.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Menu for interface language setting.
 */
public final class InterfaceLanguageMenu extends List implements CommandListener {
    // Commands
    private Command backCommand;
    // Images
    private static Image firstImage;
    private static Image secondImage;

    // Retrieve images
    static {
        // Load images
        try {
            // Any load failure is swallowed and leaves the image null. List.append accepts a null
            // image and then shows the text alone.
            firstImage = Image.createImage("/img/first.PNG");
            secondImage = Image.createImage("/img/second.PNG");
        } catch (Exception e) {
        }
    }

    /**
     * Create menu.
     */
    public InterfaceLanguageMenu() {
        super((String)WordStore.currentDict.get("INTERFACE_LANGUAGE"), Choice.IMPLICIT);
        // Append a commands
        backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);

        addCommand(backCommand);
        // Append items
        String langTag = "LANG_NAME_" + WordStore.getInstance().dictionaryIndex;
        append((String)WordStore.getInstance().getDictionary(0).get(langTag), firstImage);
        append((String)WordStore.getInstance().getDictionary(1).get(langTag), secondImage);

        // Set selected item
        setSelectedIndex(WordStore.getInstance().dictionaryIndex, true);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == SELECT_COMMAND) {
            // The row index serves as the dictionary index, 0 or 1, because the items were
            // appended in dictionary order.
            WordStore.getInstance().setDictionary((byte)getSelectedIndex());
            WMMidlet.releaseUi();
            WMMidlet.showScreen(MainMenu.getInstance());
        } else if (command == backCommand) {
            WMMidlet.showScreen(MainMenu.getInstance());
        }
    }
}
