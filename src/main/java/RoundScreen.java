import javax.microedition.lcdui.Graphics;

public final class RoundScreen extends BaseScreen {
	
	public static int []layoutTemplate = {
		3, -1, 2, -1, 3, 2, -1, 3, 2, -1, 3, 2, -1, 0, 1, -1, 0, 1, -1, 3, 2, -1, 0, -1, 3, 2, 1, -1, 3, 2, 0, 1, -1, 3, 2, 0, 1, -1
	};
	
	public int []durations = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public int []speedPercents = { 140, 140, 150, 160, 180 };
	
	public int blocksInBox;
	
	public int flaggedInBox;
	
	public int thirdWidth;
	
	public int thirdHeight;
	
	public int halfWidth;
	
	public int []kinds = new int[ 5 ];
	
	public int []slotMasks = new int[ 5 ];
	
	public int []types = new int[ 5 ];
	
	boolean [] flagged = new boolean[ 5 ];
	
	boolean [] flaggedOut = new boolean[ 5 ];
	
	boolean special;
	
	public int [] offsets = new int [ 6 ];
	
	public int phase;
	
	public int durationIndex;
	
	public int elapsed;
	
	public int lastMark;
	
	public int nextStepTime;
	
	public int highlightKind;
	
	public int highlightIndex;
	
	public int outHighlightKind;
	
	public int outHighlightIndex;
	
	public int current;
	
	int count;
	
	public  RoundScreen() {
		
		// The eight sprite ids locked here are the same eight unlocked in releaseArrays, and the
		// two lists must stay paired.
		super.title = Text.get( Strings.ROUND_HEADER );
		
		thirdWidth = Game.width / 3;
		
		thirdHeight = Game.height / 3;
		
		halfWidth = thirdWidth / 2;
		
		ready = false;
		
		Game.lock( 60 );
		
		Game.lock( 59 );
		
		Game.lock( 61 );
		
		Game.lock( 64 );
		
		Game.lock( 62 );
		
		Game.lock( 63 );
		
		Game.lock( 217 );
		
		Game.lock( 218 );
		
	}	// End constructor
	
	/**
	 * Calls the base handler, then releases the round's sprites and arrays.
	 */
	public final void enter() {
		
		super.enter();
		
		// After this the per-index arrays are null, so initRound and render must not run on this
		// instance again.
		releaseArrays();
		
	}	// End method enter 
	
	/**
	 * Release arrays.
	 */
	private void releaseArrays() {
		
		Game.unlock( 60 );
		
		Game.unlock( 59 );
		
		Game.unlock( 61 );
		
		Game.unlock( 64 );
		
		Game.unlock( 62 );
		
		Game.unlock( 63 );
		
		Game.unlock( 217 );
		
		Game.unlock( 218 );
		
		kinds = null;
		
		slotMasks = null;
		
		types = null;
		
		flagged = null;
		
		flaggedOut = null;
		
		offsets = null;
		
	}	// End method releaseArrays 
	
	/**
	 * Pack slot.
	 * 
	 * @param index the index
	 * @param value the value
	 * @param lower the lower
	 * 
	 * @return the int
	 */
	private static int packSlot( int index, int value, boolean lower ) {
		
		// Each side index owns three bits, so four sides fill the low 12 bits and the upper row
		// sits in the next 12. Example: index 2, value 3 gives 3 << 6 = 192 in the lower row, or
		// 192 << 12 in the upper row. A value above 7 would spill into the next side's bits.
		int mask = value << ( index * 3 );
		
		if ( !lower ) {
			
			mask <<= 12;
			
		}	// End if
		
		return mask;
		
	}	// End method packSlot 
	
	/**
	 * Unpack slot.
	 * 
	 * @param slotMask the slot mask
	 * @param index the index
	 * @param lower the lower
	 * 
	 * @return the int
	 */
	private static int unpackSlot( int slotMask, int index, boolean lower ) {
		
		int mask = slotMask;
		
		if ( !lower ) {
			
			mask >>= 12;
			
		}	// End if
		
		// This is the inverse of packSlot. Masking with 7 isolates one three-bit side.
		return mask >> ( index * 3 ) & 7;
		
	}	// End method unpackSlot 
	
	/**
	 * Opposite.
	 * 
	 * @param index the index
	 * 
	 * @return the int
	 */
	private static int opposite( int index ) {
		
		// Pairs are 0 with 1 and 2 with 3. Any other index maps to 2, the same as 3.
		switch ( index ) {
			
			default:
				
				return 2;
				
			case  0: return 1;
			
			case  1: return 0;
			
			case  2: return 3;
			
		}	// End switch (index)  
		
	}	// End method opposite 
	
	/**
	 * Can place.
	 * 
	 * @param slotMask the slot mask
	 * @param index the index
	 * @param level the level
	 * @param type the type
	 * 
	 * @return true, if successful
	 */
	private boolean canPlace( int slotMask, int index, int level, int type ) {
		
		int oppIndex = opposite( index );
		
		int left = unpackSlot( slotMask, 0, true );
		
		int top = unpackSlot( slotMask, 1, true );
		
		int bottom = unpackSlot( slotMask, 2, true );
		
		int right = unpackSlot( slotMask, 3, true );
		
		// This builds a bit set of the occupied lower sides: left (0) = 1, top (1) = 2, bottom (2)
		// = 4, right (3) = 8. That matches 1 << index, which the comparison below relies on.
		int usedSides = 0;
		
		if ( left > 0 ) {
			
			usedSides++;
			
		}	// End if
		
		if ( top > 0 ) {
			
			usedSides += 2;
			
		}	// End if
		
		if ( right > 0 ) {
			
			usedSides += 8;
			
		}	// End if
		
		if ( bottom > 0 ) {
			
			usedSides += 4;
			
		}	// End if
		
		// Rejects an upper level equal to the lower level when the opposite side is the only
		// occupied lower side.
		if ( usedSides == ( 1 << oppIndex ) && level == unpackSlot( slotMask, oppIndex, true ) ) {
			
			return false;
			
		}	// End if
		
		// Types 1 and 3 may not stack an upper level on a side that already has a lower level.
		if ( ( type == 1 || type == 3 ) && unpackSlot( slotMask, index, true ) != 0 ) {
			
			return false;
			
		}	// End if
		
		return true;
		
	}	// End method canPlace 
	
	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public final String getTitle() {
		
		return Text.get( Strings.ROUND_TITLE );
		
	}	// End method getTitle 
	
	/**
	 * Gets the layer.
	 * 
	 * @return the layer
	 */
	public final int getLayer() {
		
		return 1;
		
	}	// End method getLayer 
	
	/* (non-Javadoc)
	 * @see BaseScreen#getSteps()
	 */
	public final int getSteps() {
		
		return 10;
		
	}	// End method getSteps 
	
	/**
	 * Renders the menu title with its indicator icon and the question below it.
	 * 
	 * @param g the g
	 * @param x the x
	 * @param y the y
	 */
	public final void renderMenu( Graphics g, int x, int y ) {
		
		Typeface fnt = font == null ? Game.defaultFace : font;
		
		int icon = special ? 63 : 59;
		
		int indicatorTotalHeight = Math.max( fnt.lineHeight, Text.iconHeight( icon ) );
		
		int questionY = y + ( 53 - ( indicatorTotalHeight + fnt.lineHeight ) / 2 );
		
		String question = Text.get( Strings.QUESTION );
		
		int questionWidth = fnt.width( question );
		
		if ( menus[ menuIndex ].title != null && menus[ menuIndex ].hint == null ) {
			
			fnt.drawString( g, menus[ menuIndex ].title, x + ( Game.width >> 1 ) - ( fnt.width( menus[ menuIndex ].title ) >> 1 ) - ( Text.iconWidth( icon ) >> 1 ), questionY - fnt.lineHeight, -1 );
			
			Text.drawIcon( g, icon, x + ( Game.width >> 1 ) - ( fnt.width( menus[ menuIndex ].title ) >> 1 ) + ( fnt.width( " " ) >> 1 ) - ( Text.iconWidth( icon ) >> 1 ) + fnt.width( menus[ menuIndex ].title ), questionY - Text.iconHeight( icon ), -1 );
			
			fnt.drawString( g, question, x + ( Game.width >> 1 ) - ( questionWidth >> 1 ), questionY, -1 );
			
			fnt.drawString( g, "?", x + ( Game.width >> 1 ) - ( questionWidth >> 1 ) + questionWidth, questionY, -1 );
			
		}	// End if
		
	}	// End method renderMenu 
	
	/**
	 * Helper for initRound returns appropriate randomish type.
	 * 
	 * @param mode the mode
	 * 
	 * @return the int
	 */
	private static int randomType( int mode ) {
		
		int type = 0;
		
		if ( mode == 0 ) {
			
			type = 0;
			
		} else if ( mode == 1 ) {
			
			// Mode 1 yields type 0 or 1. Modes other than 0, 1 and 2 yield 0.
			type = Text.random() % 2;
			
		} else if ( mode == 2 ) {
			
			type = 2;
			
		}	// End else if
		
		return type;
		
	}	// End method randomType 
	
	/**
	 * Helper for initRound returns appropriate randomish layout kind.
	 * 
	 * @param mode the mode
	 * 
	 * @return the int
	 */
	private static int randomKind( int mode ) {
		
		int kind = 0;
		
		if ( mode == 0 ) {
			
			kind = 0;
			
		} else if ( mode == 1 ) {
			
			// Mode 1 picks any of the six layout kinds, which are the valid offsets indices.
			kind = Text.random() % 6;
			
		} else if ( mode == 2 ) {
			
			kind = 5;
			
		} 	// End else if
		
		return kind;
		
	}	// End method randomKind 
	
	/**
	 * Helper for initRound.
	 * 
	 * @param index the index
	 * @param level the level
	 * @param front the front
	 * 
	 * @return the int
	 */
	private static int durationFor( int index, int level, boolean front ) {
		
		int tile = 0;
		
		// Each side maps to the tiles that render draws for it, and the upper row swaps them in
		// pairs. Example: index 0, level 3 front gives the duration of 208. An index outside 0..3
		// looks up tile 0.
		switch ( index ) {
			
			case 0:
				
				if ( front ) {
					
					tile = 206 + ( level - 1 );
					
				} else {
					
					tile = 211 + ( level - 1 );
					
				}	// End else
				
				break;
				
			case 1:
				
				if ( front ) {
					
					tile = 211 + ( level - 1 );
					
				} else {
					
					tile = 206 + ( level - 1 );
					
				}	// End else
				
				break;
				
			case 2:
				
				if ( front ) {
					
					tile = 201 + ( level - 1 );
					
				} else {
					
					tile = 196 + ( level - 1 );
					
				}	// End else
				
				break;
				
			case 3:
				
				if ( front ) {
					
					tile = 196 + ( level - 1 );
					
				} else {
					
					tile = 201 + ( level - 1 );
					
				}	// End else
				
				break;
				
		}	// End switch (index) 
		
		return (int) Game.durationOf( tile );
		
	}	// End method durationFor 
	
	/**
	 * Inits the round.
	 * 
	 * @param mode the mode
	 */
	public final void initRound( int mode ) {
		
		int type = 0;
		
		boolean picked = false;
		
		int offset = 0;
		
		int index = 0;
		
		offsets[ index ] = offset;
		
		index++;
		
		// Each layout kind spans two groups of the template
		while ( index < 6 ) {
			
			while ( layoutTemplate[ offset ] != -1 ) {
				
				offset++;
				
			}	// End while
			
			offset++;
			
			while ( layoutTemplate[ offset ] != -1 ) {
				
				offset++;
				
			}	// End while
			
			offset++;
			
			offsets[ index ] = offset;
			
			index++;
			
		}	// End while
		
		int lastOffset = 0;
		
		setMenuMode( menuIndex, 1 );
		
		blocksInBox = 0;
		
		flaggedInBox = 0;
		
		total = 0;
		
		if ( mode == 0 ) {
			
			special = false;
			
		} else {
			
			special = Text.random() % 3 == 0;
			
		}	// End else
		
		// At most five indices, matching the sizes of kinds, types, flagged, flaggedOut and
		// speedPercents. durations holds two entries per index.
		count = 5;
		
		if ( mode == 2 ) {
			
			count = 1;
			
		}	// End if
		
		for ( index = 0; index < count; index++ ) {
			
			kinds[ index ] = randomKind(mode);
			
			type = randomType( mode );
			
			types[ index ] = type;
			
			int slotCap = 5;
			
			if ( type > 1 ) {
				
				slotCap = 3;
				
			}	// End if
			
			// This snapshot of blocksInBox from before the first row is what caps the upper-row
			// levels of types 1 and 3.
			int levelBudget = blocksInBox;
			
			slotMasks[ index ] = 0;
			
			offset = offsets[ kinds[ index ] ];
			
			int rowLevelSum = 0;
			
			int rowMax = 0;
			
			picked = false;
			
			lastOffset = 0;
			
			// Types 2 and 3 try every side in the group. Other types stop after the first side
			// that gets a level, then skip to the group's terminator. Once picked is set it stays
			// set, and lastOffset keeps the last side visited for the fallback below.
			while ( layoutTemplate[ offset ] != -1 ) {
				
				if ( type == 2 || type == 3 || Text.random() % 2 == 0 ) {
					
					picked = true;
					
				}	// End if
				
				lastOffset = offset;
				
				if ( picked ) {
					
					int initialLevel = Text.random() % slotCap;
					
					rowLevelSum += initialLevel;
					
					// This reads as (type 2 or 3 and rowLevelSum > 4) or blocksInBox > 15. A
					// dropped level adds nothing to the sum or to blocksInBox.
					if ( ( type == 2 || type == 3 ) && rowLevelSum > 4 || blocksInBox > 15  ) {
						
						rowLevelSum -= initialLevel;
						
						initialLevel = 0;
						
					} else {
						
						int value;
						
						if ( ( value = durationFor(layoutTemplate[ offset ], initialLevel, true ) ) >= rowMax ) {
							
							rowMax = value;
							
						}	// End if
						
					}	// End else
					
					blocksInBox += initialLevel;
					
					slotMasks[ index ] |= packSlot( layoutTemplate[ offset ], initialLevel, true );
					
					if ( type != 2 && type != 3 ) {
						
						do {
							
							offset++;
							
						} while ( layoutTemplate[ offset ] != -1 );
						
						break;
						
					}	// End if
					
				}	// End if
				
				offset++;
				
			}	// End while
			
			// This guarantees that every index ends with at least one nonzero lower side. The
			// level-1 highlight search in update depends on that.
			if ( !picked || rowLevelSum == 0 ) {
				
				int initialLevel = 1 + Text.random() % 4;
				
				blocksInBox += initialLevel;
				
				slotMasks[ index ] |= packSlot( layoutTemplate[ lastOffset ], initialLevel, true );
				
				int value;
				
				if ( ( value = durationFor(layoutTemplate[ lastOffset ], initialLevel, true ) ) >= rowMax ) {
					
					rowMax = value;
					
				}	// End if
				
			}	// End if
			
			if ( mode != 0 ) {
				
				flagged[ index ] = Text.random() % 5 == 0;
				
				if ( flagged[ index ] ) {
					
					flaggedInBox++;
					
				}	// End if
				
			} else {
				
				flagged[ index ] = false;
				
			}	// End else
			
			// Even entries hold the lower row's max and odd entries the upper row's. update uses
			// them as step durations.
			durations[ index << 1 ] = rowMax;
			
			total += rowMax;
			
			int secondRowSum = 0;
			
			int secondRowMax = 0;
			
			offset++;
			
			// Types other than 2 and 3 try only the first side of the second group, because of the
			// break below.
			while ( layoutTemplate[ offset ] != -1 ) {
				
				int initialLevel = Text.random() % slotCap;
				
				int levelLimit = type == 1 || type == 3 ? levelBudget : blocksInBox;
				
				if ( ( type == 1 || type == 3 ) && rowLevelSum + initialLevel > 6 ) {
					
					initialLevel = 0;
					
				}	// End if
				
				// Upper levels are subtracted from blocksInBox, so this clamp keeps it from going
				// negative.
				if ( initialLevel > levelLimit ) {
					
					initialLevel = levelLimit;
					
				}	// End if
				
				if ( canPlace( slotMasks[ index ], layoutTemplate[ offset ], initialLevel, type ) ) {
					
					rowLevelSum += initialLevel;
					
					levelBudget -= initialLevel;
					
					secondRowSum += initialLevel;
					
					blocksInBox -= initialLevel;
					
					slotMasks[ index ] |= packSlot( layoutTemplate[ offset ], initialLevel, false );
					
					int value;
					
					if ( ( value = durationFor(layoutTemplate[ offset ], initialLevel, false ) ) >= secondRowMax ) {
						
						secondRowMax = value;
						
					}	// End if
					
				}	// End if
				
				if ( type != 2 && type != 3 ) {
					
					break;
					
				}	// End if
				
				offset++;
				
			}	// End while
			
			if ( secondRowSum > 0 ) {
				
				if ( flaggedInBox > 0 ) {
					
					// A flaggedOut mark is only set when some upper side is nonzero, which the
					// level-3 search in update depends on. It is forced when blocksInBox has
					// reached 0 and is otherwise a 1-in-10 roll.
					flaggedOut[ index ] = blocksInBox == 0 || Text.random() % 10 == 0;
					
					if ( flaggedOut[ index ] ) {
						
						flaggedInBox--;
						
					}	// End if
					
				} else {
					
					flaggedOut[ index ] = false;
					
				}	// End else
				
			} else {
				
				flaggedOut[ index ] = false;
				
			}	// End if
			
			// The net change here is max(secondRowMax, rowMax) - rowMax. Combined with the rowMax
			// added earlier, the index contributes its larger row max. Example: rowMax 208 and
			// secondRowMax 212 add 212 in total.
			if ( type == 1 || type == 3 ) {
				
				if ( secondRowMax > rowMax ) {
					
					total += secondRowMax;
					
				} else {
					
					total += rowMax;
					
				}	// End else
				
				total -= rowMax;
				
				durations[ ( index << 1 ) + 1 ] = secondRowMax > rowMax ? secondRowMax : rowMax;
				
			} else {
				
				total += secondRowMax;
				
				durations[ ( index << 1 ) + 1 ] = secondRowMax;
				
			}	// End else
			
			if ( type != 1 && type != 3 && secondRowMax > 0 ) {
				
				total += 500;
				
			}	// End if
			
			// Each index adds 500. Types other than 1 and 3 add another 500 when the upper row is
			// used.
			total += 500;
			
		}	// End for
		
		total += 1000;
				
		scoreLimit = 10000;
		
		timeBonus = 700;
		
		durationIndex = -1; 
		
		current = 0; 
		
		elapsed = 0; 
		
		nextStepTime = elapsed; 
		
		lastMark = nextStepTime; 
		
		phase = 0;
		
		if ( special ) {
			
			blocksInBox = flaggedInBox;
			
		}	// End if
		
		int firstRowLevel;
		
		// This keeps firstRowLevel within 0..7, so nine consecutive row levels stay within 0..15.
		// Example: blocksInBox 10 and a roll of 4 give level 6, rows 6..14, and values[0] = 4.
		if ( ( firstRowLevel = blocksInBox - ( Text.random() % 9 ) ) < 0 ) {
			
			firstRowLevel = 0;
			
		} else if ( firstRowLevel + 8 > 15 ) {
			
			firstRowLevel = 7;
			
		}	// End if
		
		if ( special ) {
			
			menus[menuIndex].title = Text.get( Strings.LEVEL_MENU );
		    
			menus[menuIndex].rowCount = 3;
			
		} else {
			
			menus[menuIndex].title = Text.get( Strings.LEVEL_MENU );
		    
			menus[menuIndex].rowCount = 9;
			
		}	// End else
		
		menus[menuIndex].rows = new Row[ menus[menuIndex].rowCount ];
		
		// This stores the distance from the first row's level to blocksInBox.
		menus[menuIndex].values[ 0 ] = blocksInBox - firstRowLevel;
		
		for ( index = 0; index < menus[menuIndex].rowCount; index++ ) {
			
			menus[menuIndex].rows[ index ] = new Row( 1 );
			
			menus[menuIndex].rows[ index ].setLevel( firstRowLevel + index );
			
		}	// End for
		
	}	// End method initRound 
	
	/**
	 * Render.
	 * 
	 * @param g the g
	 * @param x the x
	 * @param y the y
	 */
	public final void render( Graphics g, int x, int y ) {
		
		Game.drawSprite( g, Game.sprites, 217, x, y, 0, false );
		
		int clipLeft = g.getClipX();
		
		int clipRight = g.getClipX() + g.getClipWidth();
		
		int clipTop = g.getClipY();
		
		int clipBottom = g.getClipY() + g.getClipHeight();
		
		// The clip is narrowed for the slot drawing and the caller's clip is restored at the end.
		// Any early return must also restore it.
		g.setClip( 3, 24, 169, 141 );
		
		long animationTime = elapsed - lastMark;
		
		if ( phase == 1 || phase == 5 ) {
			
			int level;
			
			if ( ( level = unpackSlot( slotMasks[ current ], 0, true ) ) > 0 ) {
				
				int tile = 206 + ( level - 1 );
				
				// After the decrement the loop covers stack positions 0..level-1 of the original
				// level.
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flagged[ current ] && highlightKind == 0 && highlightIndex == i ) {
						
						Game.setFrame( frame, 61 );
						
					} else {
						
						Game.setFrame( frame, 60 );
						
					}	// End else
					
				}	// End for
				
				// Nothing is drawn on the update that just reset lastMark.
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y - 3, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 1, true ) ) > 0 ) {
				
				int tile = 211 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flagged[ current ] && highlightKind == 1 && highlightIndex == i ) {
						
						Game.setFrame( frame, 64 );
						
					} else {
						
						Game.setFrame( frame, 60 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 2, true ) ) > 0 ) {
				
				int tile = 201 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flagged[ current ] && highlightKind == 2 && highlightIndex == i ) {
						
						Game.setFrame( frame, 62 );
						
					} else {
						
						Game.setFrame( frame, 59 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 3, true ) ) > 0 ) {
				
				int tile = 196 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flagged[ current ] && highlightKind == 3 && highlightIndex == i ) {
						
						Game.setFrame( frame, 63 );
						
					} else {
						
						Game.setFrame( frame, 59 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y, animationTime, false );
					
				}	// End if
				
			}	// End if
			
		}	// End if
		
		if ( phase == 3 || phase == 5 ) {
			
			int level;
			
			if ( ( level = unpackSlot( slotMasks[ current ], 0, false ) ) > 0 ) {
				
				int tile = 211 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flaggedOut[ current ] && outHighlightKind == 0 && outHighlightIndex == i ) {
						
						Game.setFrame( frame, 64 );
						
					} else {
						
						Game.setFrame( frame, 60 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y - 93, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 1, false ) ) > 0 ) {
				
				int tile = 206 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flaggedOut[ current ] && outHighlightKind == 1 && outHighlightIndex == i ) {
						
						Game.setFrame( frame, 61 );
						
					} else {
						
						Game.setFrame( frame, 60 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x, y + 93, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 2, false ) ) > 0 ) {
				
				int tile = 196 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flaggedOut[ current ] && outHighlightKind == 2 && outHighlightIndex == i ) {
						
						Game.setFrame( frame, 63 );
						
					} else {
						
						Game.setFrame( frame, 59 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, 102 + x - 3, y, animationTime, false );
					
				}	// End if
				
			}	// End if
			
			if ( ( level = unpackSlot( slotMasks[ current ], 3, false ) ) > 0 ) {
				
				int tile = 201 + ( level - 1 );
				
				level--;
				
				for ( int i = 0; i <= level; i++ ) {
					
					int frame = Game.frameOf( tile, i );
					
					if ( flaggedOut[ current ] && outHighlightKind == 3 && outHighlightIndex == i ) {
						
						Game.setFrame( frame, 62 );
						
					} else {
						
						Game.setFrame( frame, 59 );
						
					}	// End else
					
				}	// End for
				
				if ( animationTime > 0 ) {
					
					Game.drawSprite( g, Game.sprites, tile, x - 110, y, animationTime, false );
					
				}	// End if
				
			}	// End if
			
		}	// End if 
		
		Game.drawSprite( g, Game.sprites, 218, x, y, 0, false );
		
		g.setClip( clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop );
		
	}	// End method render 
	
	/**
	 * Update.
	 * 
	 * @param deltaTime the delta time
	 */
	public final void update( int deltaTime ) {
		
		// Speed scales with the index being shown. Once every index is done, entry 0 is used.
		// Example: deltaTime 20 at index 2 becomes 20 * 150 / 100 = 30.
		int speedIndex = current < count ? current : 0;
		
		deltaTime = deltaTime * speedPercents[ speedIndex ] / 100;
		
		super.update( deltaTime );
		
		if ( super.running ) { 
			
			elapsed += deltaTime;
			
			if ( elapsed >= nextStepTime ) {
				
				lastMark = elapsed;
				
				// Phase flow: 0 picks an index. Types 1 and 3 go to 5 (both rows at once); others
				// go to 1 (lower row), then 2 after 500, then 3 (upper row) when it has a duration.
				// Both 3 and 5 go to 4 after 500, and 4 advances current and returns to 0.
				switch ( phase ) {
					
					case 0:
						
						// Once current reaches count, phase stays 0. nextStepTime is not moved, so
						// this check repeats on every update.
						if ( current < count ) {
							
							durationIndex = current << 1; 
							
							if ( types[ current ] == 1 || types[ current ] == 3 ) {
								
								phase = 5;
								
								nextStepTime = elapsed + durations[ durationIndex + 1 ];
								
							} else {
								
								phase = 1;
								
								nextStepTime = elapsed + durations[ durationIndex ];
								
							}	// End if
							
							if ( flagged[ current ] ) {
								
								int[] levels = new int[] {
									unpackSlot( slotMasks[ current ], 0, true ),
									unpackSlot( slotMasks[ current ], 1, true ),
									unpackSlot( slotMasks[ current ], 2, true ),
									unpackSlot( slotMasks[ current ], 3, true )
								};
									
								// A random side is tried first. If it is empty, the first nonempty
								// side is used. highlightIndex falls in 0..level-1.
								int side = Text.random() % 4;
								
								if ( levels[ side ] <= 0 ) {
									
									for ( int i = 0; i < 4; i++ ) {
										
										if ( levels[ i ] > 0 ) {
											
											highlightKind = i;
											
											highlightIndex = Text.random() % levels[ i ];
											
											break;
											
										}	// End if 
										
									}	// End for
									
								} else {
									
									highlightKind = side;
									
									highlightIndex = Text.random() % levels[ side ];
									
								}	// End else
								
							}	// End if 
							
							if ( flaggedOut[ current ] ) {
								
								int[] levels = new int[] {
									unpackSlot( slotMasks[ current ], 0, false ),
									unpackSlot( slotMasks[ current ], 1, false ),
									unpackSlot( slotMasks[ current ], 2, false ),
									unpackSlot( slotMasks[ current ], 3, false )
									};
									
								int side = Text.random() % 4;
								
								if ( levels[ side ] <= 0 ) {
									
									for ( int i = 0; i < 4; i++ ) {
										
										if ( levels[ i ] > 0 ) {
											
											outHighlightKind = i;
											
											outHighlightIndex = Text.random() % levels[ i ];
											
											break;
											
										}	// End if 
										
									}	// End for
									
								} else {
									
									outHighlightKind = side;
									
									outHighlightIndex = Text.random() % levels[ side ];
									
								}	// End else
								
							}	// End if
							
						}	// End if
						
						break;
						
					case 5: // FALL THROUGH 
						
					case 3:
						
						phase = 4;
						
						nextStepTime = elapsed + 500;
						
						break;
						
					case 1:
						
						phase = 2;
						
						nextStepTime = elapsed + 500;
						
						break;
						
					case 2:
						
						if ( durations[ durationIndex + 1 ] > 0 ) {
							
							phase = 3;
							
							nextStepTime = elapsed + durations[ durationIndex + 1 ];
							
						} else {
							
							// nextStepTime is left in the past here, so phase 4 runs on the next
							// update.
							phase = 4;
							
						}	// End else
						
						break;
						
					case 4:
						
						phase = 0;
						
						nextStepTime = elapsed;
						
						current++;
						
						break;
						
				}	// End switch (phase)
				
			}	// End if
			
		}	// End if
		
	}	// End method update 
	
	public final int getTimeLimit() {
		
		return 25000;
		
	}	// End method getTimeLimit
	
}	// End class RoundScreen
