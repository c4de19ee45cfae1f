/*
 * Shows screens one at a time, in the order they were queued, on a thread that runs run. enqueue
 * appends a screen and wakes that thread. run takes the oldest screen, passes it to the display,
 * then waits on the queue's monitor while the queue is empty. The public display field has to be
 * set before the first screen is taken, because every screen is passed straight to it.
 */
package com.peldador.wordmatch.ui;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Screen switcher: queues screens and shows them on the display.
 */
public final class ScreenSwitcher implements Runnable {
    // Singleton
    private static ScreenSwitcher instance;

    // Objects
    public Display display;
    private Vector screenQueue;

    // Variables
    private boolean running;

    /**
     * Constructor.
     */
    private ScreenSwitcher() {
        screenQueue = new Vector();
        running = true;
    }

    /**
     * Get instance.
     */
    public static final ScreenSwitcher getInstance() {
        if (instance == null) {
            instance = new ScreenSwitcher();
        }
        return instance;
    }

    /**
     * Enqueue screen.
     */
    public final void enqueue(Displayable screen) {
        synchronized (screenQueue) {
            screenQueue.addElement(screen);
            screenQueue.notify();
        }
    }

    /**
     * Dequeue screen.
     * @return the screen
     */
    private Displayable dequeue() {
        Displayable screen = null;
        synchronized (screenQueue) {
            // The queue has to be non-empty here; run, the only caller, calls this only after
            // checking isEmpty.
            screen = (Displayable)screenQueue.elementAt(0);
            screenQueue.removeElementAt(0);
            screenQueue.notify();
        }
        return screen;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        running = true;
        while (running) {
            if (!screenQueue.isEmpty()) {
                Displayable screen = dequeue();
                display.setCurrent(screen);
            }
            synchronized (screenQueue) {
                // Emptiness is checked again under the lock, so a screen enqueued after the
                // earlier check is not missed: enqueue's notify cannot fire between this test and
                // the wait.
                if (screenQueue.isEmpty()) {
                    try {
                        screenQueue.wait();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
