/**
 * A row of a menu: the number that it shows and how many text lines tall it is.
 */
public final class Row {
	
	public final int lines;
	
	public int level;
	
	/**
	 * Instantiates a new row.
	 * 
	 * @param lines how many text lines tall the row is
	 */
	public Row( int lines ) {
		
		this.lines = lines;
		
	}	// End constructor
	
	/**
	 * Sets the number that the row shows.
	 * 
	 * @param level the level
	 */
	public void setLevel( int level ) {
		
		this.level = level;
		
	}	// End method setLevel
	
}	// End class Row
