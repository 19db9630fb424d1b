/*
 * Runnable that asks the owning scene's engine to open GameMIDlet.upsellUrl through
 * platformRequest, printing any exception rather than letting it escape run.
 */
package unnamed;

import main.GameMIDlet;

class CommandRunner implements Runnable {
	final IntroScene owner;

	CommandRunner(IntroScene introScene) {
		this.owner = introScene;
	}

	@Override
	public void run() {
		try {
			owner.engine.platformRequest(GameMIDlet.upsellUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
