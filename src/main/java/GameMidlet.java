import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start on the phone: shows the Game canvas and runs its loop.
 */
public final class GameMidlet extends MIDlet {
	
	private Game game;
	
	/**
	 * Creates the game once, shows it and starts its loop.
	 */
	protected void startApp() {
		
		if ( game == null ) {
			
			game = new Game();
			
		}	// End if
		
		Display.getDisplay( this ).setCurrent( game );
		
		game.start();
		
	}	// End method startApp
	
	/**
	 * Stops the loop while the phone pauses the game.
	 */
	protected void pauseApp() {
		
		game.stop();
		
	}	// End method pauseApp
	
	/**
	 * Stops the loop.
	 * 
	 * @param unconditional whether the game must end
	 */
	protected void destroyApp( boolean unconditional ) {
		
		game.stop();
		
	}	// End method destroyApp
	
}	// End class GameMidlet
