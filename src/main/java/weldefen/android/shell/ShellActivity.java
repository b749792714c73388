package weldefen.android.shell;

import android.content.Intent;

/** The launcher: unpacks and updates the game, logs the player in and starts the game. */
public class ShellActivity extends ShellActivityBase {

	@Override
	public void restart() {
		startActivity(new Intent(this, getClass()));
		finish();
	}
}
