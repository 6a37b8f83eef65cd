/*
 * Holds one puzzle level: a fixed 7 by 5 grid of int cell values, a turn count, an id, an unlock
 * flag and a score, all plain fields behind getters and setters.
 */
package com.quarilia.fruitsplosion;

public class Level {
	private int[][] playGrid;	
	static final int ROWS = 7;
	static final int COLS = 5;	
	
	private int numTurns;
	private int id;
	private boolean isUnlocked;
	/**
	 * Zero means never scored; LevelPack.hasBeenBeaten treats any zero score as unbeaten.
	 */
	private int pScore;
	
	public Level(){
		playGrid = new int[ROWS][COLS];
		setNumTurns(0);
		setId(0);
		setUnlocked(false);
		setScore(0);
	}
	
	
	public int[][] getPlayGrid() {
		return playGrid;
	}
	public void setPlayGrid(int[][] playGrid) {
		// Keeps the caller's array itself, and nothing here checks its ROWS by COLS shape.
		this.playGrid = playGrid;
	}
	public int getNumTurns() {
		return numTurns;
	}
	public void setNumTurns(int numTurns) {
		this.numTurns = numTurns;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isUnlocked() {
		return isUnlocked;
	}
	public void setUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}


	/**
	 * @return the pScore
	 */
	public int getScore() {
		return pScore;
	}


	/**
	 * @param pScore the pScore to set
	 */
	public void setScore(int pScore) {
		this.pScore = pScore;
	}

	
}
