import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of the phone's, as the screens draw text with it.
 */
public final class Typeface {
	
	private final Font font;
	
	public final int lineHeight;
	
	/**
	 * Instantiates a new typeface.
	 * 
	 * @param font the phone's font
	 */
	public Typeface( Font font ) {
		
		this.font = font;
		
		lineHeight = font.getHeight();
		
	}	// End constructor
	
	/**
	 * Gets the width of a string.
	 * 
	 * @param s the string
	 * 
	 * @return the width in pixels
	 */
	public int width( String s ) {
		
		return font.stringWidth( s );
		
	}	// End method width
	
	/**
	 * Draws a string.
	 * 
	 * @param g the g
	 * @param s the string
	 * @param x the x
	 * @param y the y
	 * @param anchor the Graphics anchor, or -1 for top-left
	 */
	public void drawString( Graphics g, String s, int x, int y, int anchor ) {
		
		g.setFont( font );
		
		g.drawString( s, x, y, anchor == -1 ? Graphics.TOP | Graphics.LEFT : anchor );
		
	}	// End method drawString
	
}	// End class Typeface
