/**
 * A screen's menu: a title, the rows that the player picks from and the cursor on them.
 */
public final class Menu {
	
	public String title;
	
	public String hint;
	
	public int rowCount;
	
	public Row []rows;
	
	/** values[0] is the index of the row that holds the right answer. */
	public int []values = new int[ 1 ];
	
	/** 1: the menu takes the answer once the screen is ready. */
	public int mode;
	
	/** The row that the player is on. */
	public int cursor;
	
}	// End class Menu
