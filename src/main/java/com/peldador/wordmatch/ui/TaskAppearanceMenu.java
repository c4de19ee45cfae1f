/*
 * Lets the player choose whether tasks appear immediately or on click, as an implicit list of two
 * rows whose index is the stored task appearance value. Selecting a row saves it, calls
 * GameFlow.reset and returns to the main menu; back returns without saving.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu to choose the task appearance.
 */
public final class TaskAppearanceMenu extends List implements CommandListener {
    // Commands
    private Command backCommand;

    /**
     * Create menu.
     */
    public TaskAppearanceMenu() {
        super((String)WordStore.currentDict.get("TASK_APPEARANCE"), Choice.IMPLICIT);
        // Append a commands
        backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);

        addCommand(backCommand);
        // Append items
        append((String)WordStore.currentDict.get("IMMEDIATELY"), null);
        append((String)WordStore.currentDict.get("ON_CLICK"), null);
        // Set selected item
        setSelectedIndex(WordStore.getInstance().taskAppearance, true);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == SELECT_COMMAND) {
            // Row 0 means immediately and row 1 on click, matching the append order; the stored
            // value must also be 0 or 1 for the constructor's preselection to succeed.
            WordStore.getInstance().setTaskAppearance((byte)getSelectedIndex());
            GameFlow.reset();
            WMMidlet.showScreen(MainMenu.getInstance());
        } else if (command == backCommand) {
            WMMidlet.showScreen(MainMenu.getInstance());
        }
    }
}
