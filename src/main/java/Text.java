import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's texts, read once from /text.txt, its random numbers and its icons.
 */
public final class Text {
	
	private static Vector lines;
	
	private static final Random generator = new Random();
	
	/**
	 * Gets the text of an id, reading /text.txt at the first call.
	 * 
	 * @param id the id, one of Strings
	 * 
	 * @return the text
	 */
	public static String get( int id ) {
		
		if ( lines == null ) {
			
			lines = readLines( "/text.txt" );
			
		}	// End if
		
		return (String) lines.elementAt( id - 1 );
		
	}	// End method get
	
	/**
	 * Reads the lines of a UTF-8 resource.
	 * 
	 * @param name the resource name
	 * 
	 * @return the lines, without their ends
	 */
	static Vector readLines( String name ) {
		
		Vector result = new Vector();
		
		StringBuffer line = new StringBuffer();
		
		try {
			
			InputStream in = Text.class.getResourceAsStream( name );
			
			InputStreamReader reader = new InputStreamReader( in, "UTF-8" );
			
			int c;
			
			while ( ( c = reader.read() ) != -1 ) {
				
				if ( c == '\n' ) {
					
					result.addElement( line.toString() );
					
					line.setLength( 0 );
					
				} else if ( c != '\r' ) {
					
					line.append( (char) c );
					
				}	// End else if
				
			}	// End while
			
			reader.close();
			
		} catch ( IOException e ) {
			
			throw new RuntimeException( name + ": " + e );
			
		}	// End catch
		
		if ( line.length() > 0 ) {
			
			result.addElement( line.toString() );
			
		}	// End if
		
		return result;
		
	}	// End method readLines
	
	/**
	 * Gets a pseudo-random number.
	 * 
	 * @return a non-negative int
	 */
	public static int random() {
		
		return generator.nextInt() >>> 1;
		
	}	// End method random
	
	/**
	 * Gets the width of a sprite image.
	 * 
	 * @param id the sprite id
	 * 
	 * @return the width, 0 while it is not loaded
	 */
	public static int iconWidth( int id ) {
		
		Image image = Game.sprites[ id ];
		
		return image == null ? 0 : image.getWidth();
		
	}	// End method iconWidth
	
	/**
	 * Gets the height of a sprite image.
	 * 
	 * @param id the sprite id
	 * 
	 * @return the height, 0 while it is not loaded
	 */
	public static int iconHeight( int id ) {
		
		Image image = Game.sprites[ id ];
		
		return image == null ? 0 : image.getHeight();
		
	}	// End method iconHeight
	
	/**
	 * Draws a sprite image.
	 * 
	 * @param g the g
	 * @param id the sprite id
	 * @param x the x
	 * @param y the y
	 * @param anchor the Graphics anchor, or -1 for top-left
	 */
	public static void drawIcon( Graphics g, int id, int x, int y, int anchor ) {
		
		Image image = Game.sprites[ id ];
		
		if ( image != null ) {
			
			g.drawImage( image, x, y, anchor == -1 ? Graphics.TOP | Graphics.LEFT : anchor );
			
		}	// End if
		
	}	// End method drawIcon
	
}	// End class Text
