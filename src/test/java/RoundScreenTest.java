import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A round as the game plays it: its setup in each mode, its show, its answer, and the sprite
 * engine under them. Each test enters every round that it makes, so that no sprite stays locked.
 */
public final class RoundScreenTest {
	
	private static final int BLOCK = 0xff2050c0;
	
	/**
	 * Starts the phone and the game's canvas, which sets the screen size.
	 * 
	 * @throws Exception if the phone cannot start
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		
		Phone.start();
		
		new Game().screen.enter();
		
	}	// End method startPhone
	
	/**
	 * Makes a round.
	 * 
	 * @param mode the mode
	 * 
	 * @return the round, set up
	 */
	private static RoundScreen round( int mode ) {
		
		RoundScreen round = new RoundScreen();
		
		round.initRound( mode );
		
		return round;
		
	}	// End method round
	
	/**
	 * Makes a mode 0 round whose right answer is one of its rows.
	 * 
	 * @return the round
	 */
	private static RoundScreen answerableRound() {
		
		RoundScreen round = round( 0 );
		
		while ( round.menus[ 0 ].values[ 0 ] >= round.menus[ 0 ].rowCount ) {
			
			round.enter();
			
			round = round( 0 );
			
		}	// End while
		
		return round;
		
	}	// End method answerableRound
	
	/**
	 * Each mode deals blocks that the right row counts: mode 0 plain blocks with 9 rows, mode 2
	 * one index, and every index puts blocks in.
	 */
	@Test
	public void eachModeDealsARoundThatTheRightRowCounts() {
		
		for ( int mode = 0; mode < 3; mode++ ) {
			
			for ( int n = 0; n < 100; n++ ) {
				
				RoundScreen round = round( mode );
				
				Menu menu = round.menus[ round.menuIndex ];
				
				assertEquals( mode == 2 ? 1 : 5, round.count );
				
				int net = 0;
				
				for ( int index = 0; index < round.count; index++ ) {
					
					int lower = 0;
					
					for ( int side = 0; side < 4; side++ ) {
						
						lower += round.slotMasks[ index ] >> ( side * 3 ) & 7;
						
						net -= round.slotMasks[ index ] >> ( 12 + side * 3 ) & 7;
						
					}	// End for
					
					assertTrue( lower > 0 );
					
					net += lower;
					
					if ( mode == 0 ) {
						
						assertFalse( round.flagged[ index ] || round.flaggedOut[ index ] );
						
					}	// End if
					
				}	// End for
				
				if ( mode == 0 ) {
					
					assertFalse( round.special );
					
					assertEquals( 9, menu.rowCount );
					
				}	// End if
				
				if ( !round.special ) {
					
					assertEquals( net, round.blocksInBox );
					
				}	// End if
				
				if ( menu.values[ 0 ] < menu.rowCount ) {
					
					assertEquals( round.blocksInBox, menu.rows[ menu.values[ 0 ] ].level );
					
				}	// End if
				
				round.enter();
				
			}	// End for
			
		}	// End for
		
	}	// End method eachModeDealsARoundThatTheRightRowCounts
	
	/**
	 * The show takes every index through its phases, draws blocks, and opens the question at
	 * total.
	 */
	@Test
	public void showPlaysEveryIndexThenOpensTheQuestion() {
		
		RoundScreen round = round( 1 );
		
		Image image = Image.createImage( Game.width, Game.height );
		
		boolean []phases = new boolean[ 6 ];
		
		boolean drewBlocks = false;
		
		while ( !round.ready ) {
			
			assertTrue( round.clock < round.total );
			
			round.update( 20 );
			
			phases[ round.phase ] = true;
			
			round.render( image.getGraphics(), 0, 0 );
			
			drewBlocks |= count( image, BLOCK ) > 0;
			
		}	// End while
		
		// One update moves the clock by at most 20 ms at the top speed of 180%: 36 ms.
		assertTrue( round.clock < round.total + 36 );
		
		assertEquals( round.count, round.current );
		
		assertTrue( ( phases[ 1 ] || phases[ 5 ] ) && phases[ 4 ] && drewBlocks );
		
		round.enter();
		
	}	// End method showPlaysEveryIndexThenOpensTheQuestion
	
	/**
	 * The right row scores for each whole second left; a wrong row and time-up score 0; and the
	 * answered rounds unlock their sprites.
	 */
	@Test
	public void answerScoresOnlyTheRightRowInTime() {
		
		RoundScreen right = answerableRound();
		
		right.menus[ 0 ].cursor = right.menus[ 0 ].values[ 0 ];
		
		right.clock = right.total + right.getTimeLimit() - 10500;
		
		right.enter();
		
		assertEquals( 7000, right.score );
		
		assertNull( right.kinds );
		
		RoundScreen wrong = answerableRound();
		
		wrong.menus[ 0 ].cursor = wrong.menus[ 0 ].values[ 0 ] == 0 ? 1 : 0;
		
		wrong.clock = wrong.total;
		
		wrong.enter();
		
		assertEquals( 0, wrong.score );
		
		RoundScreen late = answerableRound();
		
		late.menus[ 0 ].cursor = late.menus[ 0 ].values[ 0 ];
		
		while ( late.running ) {
			
			late.update( 1000 );
			
		}	// End while
		
		assertEquals( 0, late.score );
		
		assertNull( Game.sprites[ 217 ] );
		
	}	// End method answerScoresOnlyTheRightRowInTime
	
	/**
	 * Locks are counted, and an animation's part moves in a straight line from its start to its
	 * end, offset by where it is drawn and held at the end.
	 */
	@Test
	public void spriteEngineCountsLocksAndMovesParts() {
		
		Game.lock( 218 );
		
		Image box = Game.sprites[ 218 ];
		
		Game.lock( 218 );
		
		assertSame( box, Game.sprites[ 218 ] );
		
		Game.unlock( 218 );
		
		assertNotNull( Game.sprites[ 218 ] );
		
		Game.unlock( 218 );
		
		assertNull( Game.sprites[ 218 ] );
		
		assertEquals( 1200, Game.durationOf( 197 ) );
		
		Game.lock( 59 );
		
		Game.setFrame( Game.frameOf( 197, 0 ), 0 );
		
		Game.setFrame( Game.frameOf( 197, 1 ), 59 );
		
		Image image = Image.createImage( Game.width, Game.height );
		
		// Part 1 goes from (-18, 95) to (81, 95) in 1200 ms: at 500 ms it is 41 px on.
		Game.drawSprite( image.getGraphics(), Game.sprites, 197, 10, 0, 500, false );
		
		assertEquals( 144, count( image, BLOCK ) );
		
		assertEquals( BLOCK, pixel( image, 33, 95 ) );
		
		assertEquals( BLOCK, pixel( image, 44, 106 ) );
		
		image = Image.createImage( Game.width, Game.height );
		
		Game.drawSprite( image.getGraphics(), Game.sprites, 197, 0, 0, 5000, false );
		
		assertEquals( BLOCK, pixel( image, 81, 95 ) );
		
		assertEquals( BLOCK, pixel( image, 92, 106 ) );
		
		Game.unlock( 59 );
		
	}	// End method spriteEngineCountsLocksAndMovesParts
	
	/**
	 * Gets a pixel of an image.
	 * 
	 * @param image the image
	 * @param x the x
	 * @param y the y
	 * 
	 * @return the ARGB colour
	 */
	private static int pixel( Image image, int x, int y ) {
		
		int []rgb = new int[ 1 ];
		
		image.getRGB( rgb, 0, 1, x, y, 1, 1 );
		
		return rgb[ 0 ];
		
	}	// End method pixel
	
	/**
	 * Counts the pixels of a colour in an image.
	 * 
	 * @param image the image
	 * @param colour the ARGB colour
	 * 
	 * @return the count
	 */
	private static int count( Image image, int colour ) {
		
		int []rgb = new int[ image.getWidth() * image.getHeight() ];
		
		image.getRGB( rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );
		
		int found = 0;
		
		for ( int i = 0; i < rgb.length; i++ ) {
			
			if ( rgb[ i ] == colour ) {
				
				found++;
				
			}	// End if
			
		}	// End for
		
		return found;
		
	}	// End method count
	
}	// End class RoundScreenTest
