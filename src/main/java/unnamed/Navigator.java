package unnamed;

// Opens screens by number: the tutorial is shown first, screen 2 is the game screen. This part of
// the program holds no other screen, so any other number ends the MIDlet.
public class Navigator {
public Navigator(GameMidlet midlet, ScreenCanvas canvas) {
 this.midlet = midlet;
 this.canvas = canvas;
}

public void navigate(int screen, boolean push) {
 if ( screen == 2 ) {
  canvas.show(new LevelScene());
 }
 else {
  canvas.stop();
  midlet.notifyDestroyed();
 }
}

public GameMidlet midlet;
public ScreenCanvas canvas;
}
