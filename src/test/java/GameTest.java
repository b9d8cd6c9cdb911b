import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A session as the MIDlet's canvas plays it, driven by ticks and key presses.
 */
public final class GameTest {
	
	/**
	 * Each round is answered with the keys once its question opens, the rounds' scores add up,
	 * the session ends after getSteps() rounds, and FIRE starts a new one.
	 * 
	 * @throws Exception if the phone cannot start
	 */
	@Test
	public void sessionPlaysItsRoundsAndFireStartsAgain() throws Exception {
		
		Phone.start();
		
		Game game = new Game();
		
		Graphics g = Image.createImage( Game.width, Game.height ).getGraphics();
		
		int up = game.getKeyCode( Canvas.UP );
		
		int down = game.getKeyCode( Canvas.DOWN );
		
		int fire = game.getKeyCode( Canvas.FIRE );
		
		int steps = game.screen.getSteps();
		
		int expected = 0;
		
		for ( int step = 0; step < steps; step++ ) {
			
			BaseScreen round = game.screen;
			
			assertEquals( step, game.step );
			
			game.keyPressed( fire );
			
			assertTrue( round.running );
			
			while ( !round.ready ) {
				
				game.tick( 30 );
				
				game.paint( g );
				
			}	// End while
			
			Menu menu = round.menus[ round.menuIndex ];
			
			int target = Math.min( menu.values[ 0 ], menu.rowCount - 1 );
			
			for ( int i = 0; i <= target; i++ ) {
				
				game.keyPressed( down );
				
			}	// End for
			
			if ( menu.cursor > target ) {
				
				game.keyPressed( up );
				
			}	// End if
			
			assertEquals( target, menu.cursor );
			
			game.paint( g );
			
			game.keyPressed( fire );
			
			game.paint( g );
			
			assertFalse( round.running );
			
			assertEquals( target == menu.values[ 0 ], round.score > 0 );
			
			expected += round.score;
			
		}	// End for
		
		game.tick( 30 );
		
		assertEquals( steps, game.step );
		
		assertEquals( expected, game.sessionScore );
		
		assertFalse( game.screen.running );
		
		game.keyPressed( fire );
		
		assertEquals( 0, game.step );
		
		assertEquals( 0, game.sessionScore );
		
		assertTrue( game.screen.running );
		
		game.screen.enter();
		
	}	// End method sessionPlaysItsRoundsAndFireStartsAgain
	
}	// End class GameTest
