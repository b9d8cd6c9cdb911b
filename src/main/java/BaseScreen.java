import javax.microedition.lcdui.Graphics;

/**
 * A round of the game: a show on a clock, then a question that the player answers from a menu.
 */
public abstract class BaseScreen {
	
	public String title;
	
	public boolean ready;
	
	public boolean running;
	
	public Typeface font;
	
	public Menu []menus = { new Menu() };
	
	public int menuIndex;
	
	/** The length of the show in ms: the question opens when the clock reaches it. */
	public int total;
	
	public int scoreLimit;
	
	/** The points for each whole second left of the time limit. */
	public int timeBonus;
	
	public int score;
	
	/** The round's clock in ms. */
	public int clock;
	
	/**
	 * Instantiates a new base screen, ready and running.
	 */
	public BaseScreen() {
		
		ready = true;
		
		running = true;
		
	}	// End constructor
	
	/**
	 * Sets a menu's mode and puts its cursor on row 0.
	 * 
	 * @param index the menu index
	 * @param mode the mode, 1 to take the answer once the screen is ready
	 */
	public void setMenuMode( int index, int mode ) {
		
		menus[ index ].mode = mode;
		
		menus[ index ].cursor = 0;
		
	}	// End method setMenuMode
	
	/**
	 * Runs the clock: opens the question at the end of the show, and ends the round when the
	 * time limit has passed after it.
	 * 
	 * @param deltaTime the delta time
	 */
	public void update( int deltaTime ) {
		
		if ( running ) {
			
			clock += deltaTime;
			
			if ( clock >= total ) {
				
				ready = true;
				
			}	// End if
			
			if ( clock > total + getTimeLimit() ) {
				
				enter();
				
			}	// End if
			
		}	// End if
		
	}	// End method update
	
	/**
	 * Takes the answer on the menu's cursor and ends the round: the right row scores for each
	 * whole second left, up to scoreLimit.
	 */
	public void enter() {
		
		running = false;
		
		Menu menu = menus[ menuIndex ];
		
		int left = total + getTimeLimit() - clock;
		
		score = 0;
		
		if ( menu.cursor == menu.values[ 0 ] && left > 0 ) {
			
			score = Math.min( scoreLimit, timeBonus * ( left / 1000 ) );
			
		}	// End if
		
	}	// End method enter
	
	/**
	 * Gets the number of rounds in a session.
	 * 
	 * @return the steps
	 */
	public abstract int getSteps();
	
	/**
	 * Gets the time in ms that the player has to answer.
	 * 
	 * @return the time limit
	 */
	public abstract int getTimeLimit();
	
	/**
	 * Gets the game's title.
	 * 
	 * @return the title
	 */
	public abstract String getTitle();
	
	/**
	 * Sets up a round.
	 * 
	 * @param mode the mode
	 */
	public abstract void initRound( int mode );
	
	/**
	 * Renders the show.
	 * 
	 * @param g the g
	 * @param x the x
	 * @param y the y
	 */
	public abstract void render( Graphics g, int x, int y );
	
	/**
	 * Renders the question above the menu's rows.
	 * 
	 * @param g the g
	 * @param x the x
	 * @param y the y
	 */
	public abstract void renderMenu( Graphics g, int x, int y );
	
}	// End class BaseScreen
