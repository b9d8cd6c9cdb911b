import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas, which plays sessions of rounds, and its sprite engine: images by id,
 * loaded while they are locked, and the animations of /sprites.txt.
 */
public final class Game extends Canvas implements Runnable {
	
	private static final int SPRITE_COUNT = 256;
	
	public static int width;
	
	public static int height;
	
	public static Typeface defaultFace;
	
	public static Image []sprites = new Image[ SPRITE_COUNT ];
	
	private static int []lockCounts = new int[ SPRITE_COUNT ];
	
	/** By animation id: its duration in ms, then each part's start x y and end x y. */
	private static int [][]animations = new int[ SPRITE_COUNT ][];
	
	private static int []firstFrames = new int[ SPRITE_COUNT ];
	
	/** By frame: the sprite image that it shows. */
	private static int []frameImages;
	
	public BaseScreen screen;
	
	public int step;
	
	public int sessionScore;
	
	private Thread thread;
	
	private long lastTime;
	
	static {
		
		Vector lines = Text.readLines( "/sprites.txt" );
		
		int frames = 0;
		
		for ( int i = 0; i < lines.size(); i++ ) {
			
			int []numbers = parseNumbers( (String) lines.elementAt( i ) );
			
			int []animation = new int[ numbers.length - 1 ];
			
			System.arraycopy( numbers, 1, animation, 0, animation.length );
			
			animations[ numbers[ 0 ] ] = animation;
			
			firstFrames[ numbers[ 0 ] ] = frames;
			
			frames += animation.length / 4;
			
		}	// End for
		
		frameImages = new int[ frames ];
		
	}	// End static
	
	/**
	 * Instantiates the game full screen and starts its first session.
	 */
	public Game() {
		
		setFullScreenMode( true );
		
		width = getWidth();
		
		height = getHeight();
		
		defaultFace = new Typeface( Font.getDefaultFont() );
		
		newSession();
		
	}	// End constructor
	
	/**
	 * Parses the whole numbers of a line that spaces separate.
	 * 
	 * @param line the line
	 * 
	 * @return the numbers
	 */
	private static int []parseNumbers( String line ) {
		
		Vector words = new Vector();
		
		int start = 0;
		
		for ( int i = 0; i <= line.length(); i++ ) {
			
			if ( i == line.length() || line.charAt( i ) == ' ' ) {
				
				if ( i > start ) {
					
					words.addElement( line.substring( start, i ) );
					
				}	// End if
				
				start = i + 1;
				
			}	// End if
			
		}	// End for
		
		int []numbers = new int[ words.size() ];
		
		for ( int i = 0; i < numbers.length; i++ ) {
			
			numbers[ i ] = Integer.parseInt( (String) words.elementAt( i ) );
			
		}	// End for
		
		return numbers;
		
	}	// End method parseNumbers
	
	/**
	 * Locks a sprite image, loading /id.png at its first lock.
	 * 
	 * @param id the sprite id
	 */
	public static void lock( int id ) {
		
		if ( lockCounts[ id ]++ == 0 ) {
			
			try {
				
				sprites[ id ] = Image.createImage( "/" + id + ".png" );
				
			} catch ( IOException e ) {
				
				throw new RuntimeException( id + ".png: " + e );
				
			}	// End catch
			
		}	// End if
		
	}	// End method lock
	
	/**
	 * Unlocks a sprite image, dropping it at its last unlock.
	 * 
	 * @param id the sprite id
	 */
	public static void unlock( int id ) {
		
		if ( --lockCounts[ id ] == 0 ) {
			
			sprites[ id ] = null;
			
		}	// End if
		
	}	// End method unlock
	
	/**
	 * Gets the duration of an animation.
	 * 
	 * @param id the animation id
	 * 
	 * @return the duration in ms
	 */
	public static long durationOf( int id ) {
		
		return animations[ id ][ 0 ];
		
	}	// End method durationOf
	
	/**
	 * Gets the number of a part of an animation.
	 * 
	 * @param id the animation id
	 * @param part the part
	 * 
	 * @return the frame number
	 */
	public static int frameOf( int id, int part ) {
		
		return firstFrames[ id ] + part;
		
	}	// End method frameOf
	
	/**
	 * Sets the sprite image that a frame shows.
	 * 
	 * @param frame the frame number
	 * @param image the sprite image id
	 */
	public static void setFrame( int frame, int image ) {
		
		frameImages[ frame ] = image;
		
	}	// End method setFrame
	
	/**
	 * Draws a sprite: an animation draws each part's image where it is at that time, moving in
	 * a straight line from its start to its end over the duration; an image draws itself.
	 * 
	 * @param g the g
	 * @param set the images by sprite id
	 * @param id the animation or image id
	 * @param x the x offset
	 * @param y the y offset
	 * @param time the time in ms since the animation started
	 * @param mirror whether the images are mirrored
	 */
	public static void drawSprite( Graphics g, Image []set, int id, int x, int y, long time, boolean mirror ) {
		
		int []animation = animations[ id ];
		
		if ( animation == null ) {
			
			drawImage( g, set[ id ], x, y, mirror );
			
			return;
			
		}	// End if
		
		int duration = animation[ 0 ];
		
		long t = Math.min( time, duration );
		
		for ( int i = 1; i < animation.length; i += 4 ) {
			
			int partX = animation[ i ] + (int) ( ( animation[ i + 2 ] - animation[ i ] ) * t / duration );
			
			int partY = animation[ i + 1 ] + (int) ( ( animation[ i + 3 ] - animation[ i + 1 ] ) * t / duration );
			
			drawImage( g, set[ frameImages[ frameOf( id, i / 4 ) ] ], x + partX, y + partY, mirror );
			
		}	// End for
		
	}	// End method drawSprite
	
	/**
	 * Draws an image at its top-left corner, if it is loaded.
	 * 
	 * @param g the g
	 * @param image the image, or null
	 * @param x the x
	 * @param y the y
	 * @param mirror whether it is mirrored
	 */
	private static void drawImage( Graphics g, Image image, int x, int y, boolean mirror ) {
		
		if ( image != null ) {
			
			g.drawRegion( image, 0, 0, image.getWidth(), image.getHeight(), mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT );
			
		}	// End if
		
	}	// End method drawImage
	
	/**
	 * Starts the loop.
	 */
	public void start() {
		
		if ( thread == null ) {
			
			lastTime = System.currentTimeMillis();
			
			thread = new Thread( this );
			
			thread.start();
			
		}	// End if
		
	}	// End method start
	
	/**
	 * Stops the loop.
	 */
	public void stop() {
		
		thread = null;
		
	}	// End method stop
	
	/**
	 * The loop: passes the time gone by to the game about every 30 ms, and repaints.
	 */
	public void run() {
		
		Thread current = Thread.currentThread();
		
		while ( thread == current ) {
			
			long now = System.currentTimeMillis();
			
			tick( (int) ( now - lastTime ) );
			
			lastTime = now;
			
			repaint();
			
			try {
				
				Thread.sleep( 30 );
				
			} catch ( InterruptedException e ) {
				
				thread = null;
				
			}	// End catch
			
		}	// End while
		
	}	// End method run
	
	/**
	 * Starts a session with its first round.
	 */
	private void newSession() {
		
		step = 0;
		
		sessionScore = 0;
		
		newRound();
		
	}	// End method newSession
	
	/**
	 * Starts the round of the current step.
	 */
	private void newRound() {
		
		screen = new RoundScreen();
		
		screen.initRound( step % 3 );
		
	}	// End method newRound
	
	/**
	 * Passes the time gone by to the current round.
	 * 
	 * @param deltaTime the time in ms
	 */
	public synchronized void tick( int deltaTime ) {
		
		screen.update( deltaTime );
		
		nextRound();
		
	}	// End method tick
	
	/**
	 * Once the round has ended, adds its score and starts the next round, until the session
	 * has played getSteps() rounds.
	 */
	private void nextRound() {
		
		if ( !screen.running && step < screen.getSteps() ) {
			
			sessionScore += screen.score;
			
			step++;
			
			if ( step < screen.getSteps() ) {
				
				newRound();
				
			}	// End if
			
		}	// End if
		
	}	// End method nextRound
	
	/**
	 * Moves the cursor with UP and DOWN and answers with FIRE while the question is open; at
	 * the end of a session FIRE starts a new one.
	 * 
	 * @param keyCode the key code
	 */
	protected synchronized void keyPressed( int keyCode ) {
		
		int action = getGameAction( keyCode );
		
		Menu menu = screen.menus[ screen.menuIndex ];
		
		if ( !screen.running ) {
			
			if ( action == FIRE ) {
				
				newSession();
				
			}	// End if
			
		} else if ( screen.ready && menu.mode == 1 ) {
			
			if ( action == UP && menu.cursor > 0 ) {
				
				menu.cursor--;
				
			} else if ( action == DOWN && menu.cursor < menu.rowCount - 1 ) {
				
				menu.cursor++;
				
			} else if ( action == FIRE ) {
				
				screen.enter();
				
				nextRound();
				
			}	// End else if
			
		}	// End else if
		
		repaint();
		
	}	// End method keyPressed
	
	/**
	 * Paints the show, or the question and its rows, or the end of the session, under the
	 * round's title and the session's score.
	 * 
	 * @param g the g
	 */
	protected synchronized void paint( Graphics g ) {
		
		Typeface face = defaultFace;
		
		g.setColor( 0xffffff );
		
		g.fillRect( 0, 0, width, height );
		
		g.setColor( 0 );
		
		if ( !screen.running ) {
			
			face.drawString( g, screen.getTitle(), width >> 1, height >> 1, Graphics.BOTTOM | Graphics.HCENTER );
			
			face.drawString( g, String.valueOf( sessionScore ), width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER );
			
		} else if ( screen.ready ) {
			
			screen.renderMenu( g, 0, 0 );
			
			Menu menu = screen.menus[ screen.menuIndex ];
			
			int y = 53 + face.lineHeight;
			
			for ( int i = 0; i < menu.rowCount; i++ ) {
				
				String level = String.valueOf( menu.rows[ i ].level );
				
				face.drawString( g, i == menu.cursor ? "> " + level + " <" : level, width >> 1, y, Graphics.TOP | Graphics.HCENTER );
				
				y += menu.rows[ i ].lines * face.lineHeight;
				
			}	// End for
			
		} else {
			
			screen.render( g, 0, 0 );
			
		}	// End else
		
		face.drawString( g, screen.title, 0, 0, -1 );
		
		face.drawString( g, String.valueOf( sessionScore ), width, 0, Graphics.TOP | Graphics.RIGHT );
		
	}	// End method paint
	
}	// End class Game
