/*
 * Splash canvas that draws the logo centered on the screen. Its own thread waits until markReady
 * is called, then until about 3 s in all have passed, and then opens the main menu. Once loading
 * is ready, a key release opens the menu at once and sets skipped, so the waiting thread does not
 * open it a second time.
 */
package com.peldador.wordmatch.ui;

import com.peldador.wordmatch.WMMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Canvas implements Runnable {

    private Image logo;
	private volatile boolean ready = false;
    private int elapsed = 0;
    private volatile boolean skipped = false;    
        
	public LoadingScreen() {
        try {
        	logo = Image.createImage("/img/logo.PNG");
        }
        catch (Exception e) {
            e.printStackTrace();
        }	        
    }
	
	public final void paint(Graphics g) {
		int logoX = (getWidth() - logo.getWidth()) / 2;
        int logoY = (getHeight() - logo.getHeight()) / 2;
        g.drawImage(logo, logoX, logoY, Graphics.LEFT | Graphics.TOP);
	}
    
    public final void run() {
        // elapsed counts 10 ms sleeps rather than clock time. If loading ends after 1200 ms, the
        // second loop adds about 1800 ms more.
        while (!ready) { 
            try {
                Thread.sleep(10);
            } catch (Exception e) {}
            elapsed += 10;
        }
        // czekaj tak, zeby logo bylo przynajmniej 3s na ekranie
        while (elapsed < 3000) { 
            try {
                Thread.sleep(10);
            } catch (Exception e) {}
            elapsed += 10;
            if (skipped)
                return;
        }
        if (!skipped) {
        	WMMidlet.showScreen(GameScreen.getInstance());
        }
    }

    public final void markReady() {
        ready = true;
    }

	protected final void keyReleased(int keyCode) {
        if (ready) {
            skipped = true;
            WMMidlet.showScreen(GameScreen.getInstance());
		}
	}
}
