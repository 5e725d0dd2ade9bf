/*
 * Redraws the game panel repeatedly on its own thread while running is set. On each pass it locks
 * the holder's canvas, lets the panel draw, posts the frame, then sleeps.
 */
package com.teldatix.views;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The drawing loop of the game panel: while running, draws the panel on the holder's canvas.
 */
public class MainThread extends Thread {

	/**
	 * After each frame the thread sleeps this long, which holds the loop to at most about 60
	 * passes a second.
	 */
	private static final long FRAME_MS = 16;

	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;
	/**
	 * The flag is checked once per pass, so clearing it ends the loop only after the current frame
	 * and sleep.
	 */
	public boolean running;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			// lockCanvas returns null while the surface isn't ready; the frame is then skipped and
			// the loop sleeps and tries again.
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				try {
					// Other code that synchronizes on the same holder can't run in the middle of a
					// frame.
					synchronized (surfaceHolder) {
						gamePanel.draw(canvas);
					}
				} finally {
					// Done in finally so the canvas is unlocked even if draw throws; a canvas left
					// locked would block the next lockCanvas.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once, whatever running holds.
				return;
			}
		}
	}
}
