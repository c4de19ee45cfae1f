package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;
import com.peldador.wordmatch.core.PuzzleGenerator;
import com.peldador.wordmatch.core.Question;
import com.peldador.wordmatch.core.WordStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton canvas for one question: a bold header with the word, a list of options with the
 * selection highlighted, and a progress counter at the top right. When taskAppearance equals
 * TASK_ON_CLICK, each question first shows only a prompt, and the choices appear after a key press
 * or the show command.
 */
public final class GameFlow extends Canvas implements CommandListener {

    private static GameFlow instance;

	private Command selectCommand;
	private Command showCommand;
	private Command helpCommand;
	private Command highScoresCommand;
	private Command backCommand;
	private Command quitCommand;

	/**
	 * False means paint draws only the header, progress and the "press any key" prompt. True means
	 * it draws the selectable list.
	 */
	private boolean choicesShown;

    private FeedbackCanvas feedback;

	public Question currentQuestion;
    
    // Layout buffers (shared instances reused across questions)
    private int[] lineTypes;
    private int selectedIndex;
    /**
     * Holds one string per single-line entry and two per wrapped entry. lineTypes[0] is the header
     * and lineTypes[1..5] are options, each 1 (single) or 2 (wrapped). That caps a question at
     * five options.
     */
    private String[] lines;
    private Font normalFont;
    private Font boldFont;
    private int correctCount;
	private int wrongCount;
    private int score;
    private String progressText;
    /**
     * Total height of the header, padding and all options, set by layoutWord. Scrolling uses
     * it to bottom-align the list.
     */
    private int contentHeight;
    
    private long startTime;
    private int bonus;
    private int lineHeight; 
    private int wrappedLineHeight;
    private int secondLineOffset;
    private int padding = 3;
    
    
    private GameFlow() {
    	// Labels are read once from the current dictionary. reset() drops the instance so the next
    	// getInstance() rebuilds them.
    	selectCommand = new Command((String)WordStore.currentDict.get("SELECT"), Command.SCREEN, 1);
        showCommand = new Command((String)WordStore.currentDict.get("SHOW"), Command.SCREEN, 1);    
        helpCommand = new Command((String)WordStore.currentDict.get("HELP"), Command.SCREEN, 2);
        highScoresCommand = new Command((String)WordStore.currentDict.get("HIGH_SCORES"), Command.SCREEN, 2);    
        backCommand = new Command((String)WordStore.currentDict.get("BACK"), Command.SCREEN, 2);
        quitCommand = new Command((String)WordStore.currentDict.get("QUIT"), Command.SCREEN, 2);
        feedback = new FeedbackCanvas();
        lineTypes = new int[6];
        lines = new String[12];
        normalFont = Font.getDefaultFont();
        boldFont = Font.getFont(normalFont.getFace(), Font.STYLE_BOLD, normalFont.getSize());
        lineHeight = normalFont.getHeight();
        // Integer math, multiplied before dividing. For example, lineHeight 15 gives 15*4/5+1 =
        // 13, and wrappedLineHeight = 13*2+2 = 28.
        secondLineOffset = lineHeight * 4/5 + 1;
        wrappedLineHeight = secondLineOffset*2+2;
        resetGame();

        setCommandListener(this);
        // In on-click mode the round starts in prompt state with the show command. Otherwise
        // the choices are shown at once with the select command.
        if (WordStore.getInstance().taskAppearance == WordStore.TASK_ON_CLICK) {
        	addCommand(showCommand);
        	choicesShown = false;
        }
        else {
	        choicesShown = true;
	        addCommand(selectCommand);
        }
        addCommand(helpCommand);
        addCommand(highScoresCommand);
        addCommand(backCommand);
        addCommand(quitCommand);
    }
    
    public final static GameFlow getInstance() {

        if (instance == null) {
            instance = new GameFlow();
        }
        
        return instance;
    }
	
	public final static void reset() {
		instance = null;
	}
	

	/**
	 * Clears the counters, bonus and score and empties the puzzle queue. The score must already be
	 * saved before this runs.
	 */
	public final void resetGame() {
		bonus = 0;
        correctCount = 0;
        wrongCount = 0;
        score = 0;
        PuzzleGenerator.getInstance().clearQueue();
        currentQuestion = null;
	}
        
	

    public final void paint(Graphics g) {
    	// Shifts all drawing one pixel down, so y = -1 below is the top screen row.
    	g.translate(0, 1);
        g.setColor(255, 255, 255);
        g.fillRect(0, -1, getWidth(), getHeight()*2);

        if (!choicesShown) {
        	drawHeader(g);
        	drawProgress(g);
            int startY = 0;
            g.setFont(normalFont);
            if (lineTypes[0] == 2) // wrapped to two lines keyword
                startY = wrappedLineHeight;
            else
            	startY = lineHeight;
            
            String[] promptLines = WMMidlet.wrapText((String)WordStore.currentDict.get("PRESS_ANY_KEY"), g.getFont(), getWidth()-2);
            for (int i = 0; i < promptLines.length; i++) {
        		g.drawString(promptLines[i], 2, startY, Graphics.LEFT | Graphics.TOP);
                startY += lineHeight;
            }
        	return;
        }
        
        // Calculate cumulative line positions
        int selectedTop = 0;
        for (int i = 0; i < selectedIndex + 1; i++) {
            selectedTop += (lineTypes[i] == 2) ? wrappedLineHeight : lineHeight;
        }
        selectedTop += padding;
        
        // Option slots start at 1 because slot 0 is the header.
        int selectedHeight = (lineTypes[selectedIndex+1] == 2) ? wrappedLineHeight: lineHeight;

        int scrollOffset = 0;
        
        // Scrolls only when the highlight would extend below the screen. It then shifts by
        // contentHeight - getHeight() so the last option ends at the bottom edge.
        if (selectedTop + selectedHeight > getHeight()) {
        	scrollOffset = contentHeight - getHeight();
        	g.translate(0, -scrollOffset);
        }

        g.setColor(0, 0, 255);
        g.fillRoundRect(3, selectedTop, getWidth()-5, selectedHeight, 5, 5);
        
        int lineIndex = 0;
        int y = 0;
        
        // Skips the header's one or two strings and starts below it with the same padding used for
        // selectedTop, so text and highlight line up.
        if (lineTypes[0] == 2) {
        	lineIndex+=2;
            y = padding + wrappedLineHeight;
        }
        else { 
        	lineIndex+=1;
            y = padding + lineHeight;
        }
        
        // Options
        g.setColor(0, 50, 255);
        g.setFont(normalFont);
        
        // Runs i from 1 so it indexes lineTypes directly. The selected row is drawn white over the
        // blue highlight, then the colour is restored.
        for(int i = 1; i <= currentQuestion.options.size(); i++) {
            if (i == selectedIndex + 1)
                g.setColor(255, 255, 255);
            
            if (lineTypes[i] == 2) {
                g.drawString(lines[lineIndex++], 4, y, Graphics.LEFT | Graphics.TOP);
                g.drawString(lines[lineIndex++], 4, y + secondLineOffset, Graphics.LEFT | Graphics.TOP);
                y += wrappedLineHeight;
            }
            else {
            	g.drawString(lines[lineIndex++], 4, y, Graphics.LEFT | Graphics.TOP);
            	y += lineHeight;
            }
            g.setColor(0, 50, 255);
        }
        
        // Reset translation BEFORE drawing header
        if (selectedTop + selectedHeight > getHeight()) {        
        	g.translate(0, scrollOffset);
        }
        
        // Word (header)
        drawHeader(g);
        
        // Progress
        drawProgress(g);
   	}

    /**
     * Draws in unscrolled coordinates and first blanks the header strip, so scrolled options
     * never show under it. The separator sits 2 px below the text block.
     */
    private void drawHeader(Graphics g) {
        g.setFont(boldFont);
        int height;
        
        if (lineTypes[0] == 2) // wrapped to two lines keyword
            height = wrappedLineHeight;
        else
            height = lineHeight;
    
        g.setColor(255, 255, 255);
        g.fillRect(0, -1, getWidth(), height+2);
        
        g.setColor(0, 0, 0);
        g.drawLine(0, height+2, getWidth() - 4, height+2);
        g.setColor(0, 50, 255);

        // Header (word)
        if (lineTypes[0] == 2) { // wrapped to two lines keyword
        	g.drawString(lines[0], 1, 0, Graphics.LEFT | Graphics.TOP);
        	g.drawString(lines[1], 1, secondLineOffset, Graphics.LEFT | Graphics.TOP);
        }
        else
        	g.drawString(lines[0], 1, 0, Graphics.LEFT | Graphics.TOP);
    }

    private void drawProgress(Graphics g) {
        // Right-aligned with a 2 px margin. It is measured with boldFont, which drawHeader has
        // just set at both call sites.
        int x = getWidth() - boldFont.stringWidth(progressText) - 2;

        g.setColor(200, 200, 200);
        g.fillRect(x-1, 0, getWidth()-x, lineHeight+2);
        g.setColor(0, 50, 255);
        g.drawString(progressText, x, 1, Graphics.LEFT | Graphics.TOP);
    }
    
    public final void commandAction(final Command command, Displayable d) {
    	// Each command is handled on a new thread, not inside the callback.
    	new Thread(new Runnable() {
			public final void run() { 
				if (command == showCommand) {
					removeCommand(showCommand);
					addCommand(selectCommand);
					choicesShown = true;
					repaint();
				}
				else if (command == selectCommand) {
					// Puts the screen back into prompt state for the next question before the
					// answer is scored.
					if (WordStore.getInstance().taskAppearance == WordStore.TASK_ON_CLICK) {
						choicesShown = false;
						removeCommand(selectCommand);
						addCommand(showCommand);
					}
					finishWord();
				}
				else if (command == helpCommand) {
					GameScreen.getInstance().showHelp();
				}
				else if (command == highScoresCommand) {
					WMMidlet.showScreen(new HighScoresList(true, true, 0));
				}
				else if (command == backCommand) {
					// Back is ignored during a round
				}
				else if (command == quitCommand) 
					showResult();					
			}}).start();
    }
    
    protected final void keyReleased(final int keyCode) {
    	new Thread(new Runnable() {
			public final void run() {
				// In prompt state any key only reveals the choices and is otherwise ignored.
				if (WordStore.getInstance().taskAppearance == WordStore.TASK_ON_CLICK && !choicesShown) {
					removeCommand(showCommand);
					addCommand(selectCommand);
					choicesShown = true;
					repaint();
					return;
				}
		        switch (getGameAction(keyCode)) {        
		        	case FIRE:
		        		if (WordStore.getInstance().taskAppearance == WordStore.TASK_ON_CLICK) {
			        		removeCommand(selectCommand);
			        		addCommand(showCommand);
			        		choicesShown = false;
		        		}
		        		finishWord();
		        		break;
		        		
			        case UP:
			            // UP and DOWN wrap around. With 4 options, UP from 0 goes to 3 and
			            // DOWN from 3 goes to 0.
			            selectedIndex = (selectedIndex == 0) ? currentQuestion.options.size() - 1 : selectedIndex - 1;
			            repaint();
			            break;
			            
			        case DOWN:
			            selectedIndex = (selectedIndex == currentQuestion.options.size() - 1) ? 0 : selectedIndex + 1;
			        	repaint();
			            break;
			            
			        // A key with no game action mapped shuts the application down.
			        case 0: // key without a game action
		                WMMidlet.shutdown();
		                break;
		        }
			}
		}).start();
    }
    
    /**
     * Time is counted in whole seconds from markStartTime. A correct answer within 5 s adds 2
     * bonus points and within 10 s adds 1; for example 7 s adds 1. currentQuestion is cleared
     * afterwards, so a new one must be loaded before this canvas paints the list again.
     */
    private synchronized void finishWord() {
    	if (currentQuestion == null)
    		return;
    	if (selectedIndex == currentQuestion.answerIndex)  {
    		long time = (System.currentTimeMillis() - startTime)/1000;
    		bonus += (time <= 5)? 2 : (time <= 10)? 1 : 0;
    		correctCount++;
    		feedback.showCorrect();
    		PuzzleGenerator.getInstance().recordAnswer(true, currentQuestion);
    	}
    	else {
    		wrongCount++;
    		feedback.showIncorrect(currentQuestion);
    		PuzzleGenerator.getInstance().recordAnswer(false, currentQuestion);
    	}
    	WMMidlet.showScreen(feedback);
    	currentQuestion = null;
    }
    
    /**
     * When duration differs from UNLIMITED_DURATION, the round is that many answers; otherwise
     * it is wordCount. The check is an exact equality, so it is true only at that count.
     */
    public final boolean isRoundOver() {
        if (WordStore.getInstance().duration != WordStore.UNLIMITED_DURATION) {
        	if (correctCount + wrongCount == WordStore.getInstance().duration)
        		return true;
        }
        else if (correctCount + wrongCount == WordStore.getInstance().wordCount)
    		return true;
    	return false;
    }    
    
    /**
     * Score = correct × option count − 5 × wrong + bonus, falling back to correctCount when not
     * positive. For example, 8 correct with 4 options, 2 wrong and bonus 3 give 32−10+3 = 25,
     * while 1 correct and 3 wrong give −11, so 1.
     */
    public final void showResult() { // utworz report
    	PuzzleGenerator.getInstance().stop();
    	progressText = correctCount + "/" + (correctCount + wrongCount);
        int score = (correctCount * WordStore.getInstance().getOptionCount()) - (wrongCount * 5) + bonus;
		// this.score must be set before qualifiesForHighScore reads it.
		this.score = (score > 0) ? score : correctCount;
		WMMidlet.showScreen(new GameOverCanvas(progressText, qualifiesForHighScore(), this.score));
    }
    
    public final void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Layout happens before the screen is shown, and the timer starts only after showing, so
     * display switching is not counted toward the bonus time.
     */
    private void startWord() {
    	layoutWord(); 
    	WMMidlet.showScreen(GameFlow.getInstance());
	    markStartTime();
    }
    public final void loadWord() {
    	if (PuzzleGenerator.getInstance().hasPuzzles()) {
    		currentQuestion = PuzzleGenerator.getInstance().takePuzzle();
    		startWord();
    		return;
    	}
    	// With an empty queue, the generator's throttle is disabled and a WaitScreen takes over on
    	// its own thread.
    	PuzzleGenerator.getInstance().disableThrottle();
    	new Thread(new WaitScreen()).start();
    	return;
    }
    
    private void layoutWord() {
        contentHeight = 0;
        int lineIndex = 0;

        progressText = correctCount + "/" + (correctCount + wrongCount);
        int pWidth = boldFont.stringWidth(progressText);
        // The header width leaves room for the progress text plus 5 px.
        int maxWidth = getWidth() - pWidth - 5;

        // Header (word)
        if (boldFont.stringWidth(currentQuestion.word) > maxWidth) {
            // Only the first two wrapped lines are kept.
            String[] wrapped = WMMidlet.wrapText(currentQuestion.word, boldFont, maxWidth);
            lines[lineIndex++] = wrapped[0];
            lines[lineIndex++] = wrapped[1];
            lineTypes[0] = 2;
            // Padding is added once, after the header, matching the offsets in paint.
            contentHeight += wrappedLineHeight + padding;
        }
        else {
        	lines[lineIndex++] = currentQuestion.word;
            lineTypes[0] = 1;
            contentHeight += lineHeight + padding;
        }
                
        // Options
        for (int i = 0; i < currentQuestion.options.size(); i++) {
            // Options are drawn at x = 4, so they wrap at width − 8.
            if (normalFont.stringWidth((String)currentQuestion.options.elementAt(i)) > getWidth() - 8) {
                String[] wrapped = WMMidlet.wrapText((String)currentQuestion.options.elementAt(i), normalFont, getWidth() - 8);
                lines[lineIndex++] = wrapped[0];
                lines[lineIndex++] = wrapped[1];
                lineTypes[i + 1] = 2;
                contentHeight += wrappedLineHeight;
            }
            else {
                lines[lineIndex++] = (String)currentQuestion.options.elementAt(i);
                lineTypes[i + 1] = 1;
                contentHeight += lineHeight;
            }
        }
        // Every new question starts with the first option selected.
        selectedIndex = 0;
        repaint();
    }

    /**
     * Entries are "name:score", and the score is the text after the first ':'. Fewer than ten
     * stored entries always qualify; otherwise the current score must beat at least one stored
     * score.
     */
    private boolean qualifiesForHighScore() {
    	String[] oldTable;
    	if ((oldTable = WordStore.getInstance().getScores()) == null)
    		return true;
    	if (oldTable.length < 10) 
    		return true;
    	for (int i = 0; i < oldTable.length; i++) {
    		String scoreStr = oldTable[i].substring(oldTable[i].indexOf(':') + 1);
    		int oldScore = Integer.parseInt(scoreStr);
    		if (oldScore < score) 
    			return true;
    	}
    	return false;
    }
    
    /**
     * Stores "name:score" and returns the place from addScore, or 0 if adding throws.
     */
    public final int saveScore(String name) {
    	int place = 0;
    	try {
    		place = WordStore.getInstance().addScore(name + ':' + score);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return place;
	}
}
