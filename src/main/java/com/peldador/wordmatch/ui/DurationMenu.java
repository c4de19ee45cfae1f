/*
 * Lets the player choose the round duration from 20, 50, 100 or unlimited in an implicit list.
 * durationIndex turns the stored duration into the row to preselect. selectedDuration turns the
 * chosen row back into a value, which commandAction saves as a byte before returning to the main
 * menu.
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
 * Menu for duration setting.
 */
public final class DurationMenu extends List implements CommandListener {
    // Commands
    private Command backCommand;

    /**
     * Create menu.
     */
    public DurationMenu() {
        super((String)WordStore.currentDict.get("DURATION"), Choice.IMPLICIT);
        // Append a commands
        backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.BACK, 2);
        setCommandListener(this);

        addCommand(backCommand);
        // Append items
        append("20", null);
        append("50", null);
        append("100", null);
        append((String)WordStore.currentDict.get("UNLIMITED"), null);
        // Select the item of the current duration
        setSelectedIndex(durationIndex(), true);
    }

    /**
     * Get the current duration index.
     */
    private int durationIndex() {
      // A stored 0 selects the unlimited row, and any value other than 0, 20 or 100 falls back to
      // the 50 row, so every stored value yields a valid index.
      switch (WordStore.getInstance().duration) {
          case 0:
              return 3;
          case 20:
              return 0;
          case 100:
              return 2;
          default:
              return 1;
      }
    }

    /**
     * Get the selected duration.
     */
    private int selectedDuration() {
        // Rows follow the append order above, so row 1 and any other index yield 50.
        switch (getSelectedIndex()) {
            case 0:
                return 20;
            case 2:
                return 100;
            case 3:
                return WordStore.UNLIMITED_DURATION;
            default:
                return 50;
        }
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == SELECT_COMMAND) {
            // The three fixed values fit in a byte, since 100 is below 127.
            WordStore.getInstance().setDuration((byte)selectedDuration());
            WMMidlet.showScreen(MainMenu.getInstance());
        } else if (command == backCommand) {
            WMMidlet.showScreen(MainMenu.getInstance());
        }
    }
}
