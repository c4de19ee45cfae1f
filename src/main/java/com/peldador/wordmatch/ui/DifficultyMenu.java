/*
 * Lets the player pick how many answer choices a puzzle offers, three to five, from an implicit
 * list whose title, back label and item suffix come from the current dictionary. The stored level
 * maps onto the list index by subtracting three. A selection adds three back, saves it, returns to
 * the main menu and clears the puzzle generator's queue; back returns without saving.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu for difficulty setting.
 */
public final class DifficultyMenu extends List implements CommandListener {
    // Commands
    private Command backCommand;

    /**
     * Create menu.
     */
    public DifficultyMenu() {
        super((String)WordStore.currentDict.get("DIFFICULTY"), Choice.IMPLICIT);
        // Append a commands
        backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);

        addCommand(backCommand);
        // Append items
        int level = WordStore.getInstance().level;
        String choicesString = (String)WordStore.currentDict.get("CHOICES");
        append("3 " + choicesString, null);
        append("4 " + choicesString, null);
        append("5 " + choicesString, null);
        // Level 3 selects row 0 and level 5 row 2; a stored level outside 3 to 5 would give
        // setSelectedIndex an invalid index, which makes it throw.
        setSelectedIndex(level - 3, true);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == SELECT_COMMAND) {
            byte index = (byte)(getSelectedIndex() + 3);
            WordStore.getInstance().setLevel(index);
            WMMidlet.showScreen(MainMenu.getInstance());
            PuzzleGenerator.getInstance().clearQueue();
        } else if (command == backCommand) {
            WMMidlet.showScreen(MainMenu.getInstance());
        }
    }
}
