/**
 * The ids of the game's texts: each is the number of its line in the resource /text.txt,
 * counted from 1.
 */
public final class Strings {
	
	public static final int ROUND_TITLE = 1;
	
	public static final int ROUND_HEADER = 2;
	
	public static final int LEVEL_MENU = 3;
	
	public static final int QUESTION = 4;
	
}	// End class Strings
