package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Starts the game: the shared game state, the canvas, the navigator and the level's tutorial.
// The application properties Level (campaign level 0-11) and Challenge (0-2) choose where the run
// starts; without them it is the first campaign level. A challenge has no tutorial.
public class GameMidlet extends MIDlet {
protected void startApp() {
 if ( canvas != null ) {
  return;
 }
 Display display = Display.getDisplay(this);
 canvas = new ScreenCanvas(display);
 Screen.sharedData = new Config2();
 Config2.screenWidth = canvas.getWidth();
 Config2.screenHeight = canvas.getHeight();
 Config2.level = number(getAppProperty("Level"));
 String challenge = getAppProperty("Challenge");
 if ( challenge != null ) {
  Config2.gameMode = 1;
  Config2.challengeIndex = number(challenge);
  // The tutorial is the campaign's (its end sets gameMode 0): a challenge loads at once.
  Config2.state = 1;
  Config2.loadStep = 0;
  Config2.loadType = 1;
 }
 Screen.navigator = new Navigator(this, canvas);
 canvas.show(challenge != null ? (Screen) new LevelScene() : new GameScreen());
 display.setCurrent(canvas);
 canvas.start();
}

private static int number(String value) {
 return value == null ? 0 : Integer.parseInt(value.trim());
}

protected void pauseApp() { }

protected void destroyApp(boolean unconditional) {
 canvas.stop();
}

public ScreenCanvas canvas;
}
