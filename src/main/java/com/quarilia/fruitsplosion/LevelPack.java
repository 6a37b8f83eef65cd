/*
 * Loads one pack of levels from an asset file, one level per line as id:turns:digits, where the
 * digits fill a 7 by 5 grid row by row. The constructor does all the reading; afterwards the list
 * is only queried. Levels are looked up by 1-based position.
 */
package com.quarilia.fruitsplosion;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LevelPack {
	private boolean isLocked;
	int ID;
	private ArrayList<Level> levelList = new ArrayList<Level>();
	
	public LevelPack(Context myContext, String levelPackNum){
		setLocked(false);
		// Strips leading zeros but keeps a lone zero, so "007" becomes "7" and "0" stays "0".
		levelPackNum = levelPackNum.replaceFirst("^0+(?!$)", "");
		ID = Integer.parseInt(levelPackNum);
		
		// Pads the name to two digits: pack 7 reads levels/07.lvl, pack 12 reads levels/12.lvl.
		if (ID < 10){
			levelPackNum = "levels/0"+ levelPackNum + ".lvl";
		} else {
			levelPackNum = "levels/" + levelPackNum + ".lvl";
		}
		
		try (BufferedReader levelFile = new BufferedReader(new InputStreamReader(myContext.getAssets().open(levelPackNum)))){
			String curLine;
			String[] sParts;
			
			curLine = levelFile.readLine();
			while (curLine != null){
				Level tempLevel = new Level();
				int[][] tempGrid = new int[Level.ROWS][Level.COLS];
				int i = 0;
				sParts = curLine.split(":");
				tempLevel.setId(Integer.parseInt(sParts[0]));
				tempLevel.setNumTurns(Integer.parseInt(sParts[1]));
				char[] levelParts = sParts[2].toCharArray();
				
				for (int row = 0; row < Level.ROWS; row++){
					for(int col=0; col < Level.COLS; col++){
						// Subtracting 48, the character code of '0', turns each character into its
						// digit, so '3' becomes 3; the third part needs at least 35 characters.
						tempGrid[row][col] = (levelParts[i] - 48);
						i++;
						
						
					}
				}
				tempLevel.setPlayGrid(tempGrid);
				levelList.add(tempLevel);
				curLine = levelFile.readLine();
			}
			
			
		} catch (Exception e){	
			// Missing or malformed file: keep whatever levels were read so far.
		}
	}
	
	public ArrayList<Level> getLevelList(){
		return levelList;
	}
	
	public int getNumLevels(){
		return levelList.size();
	}
	
	public Level getLevel(int levelToGet){
		// Level numbers start at 1, so level 1 is list index 0.
		return levelList.get(levelToGet-1);
	}
	
	/**
	 * True only when every level has a nonzero score; an empty pack counts as beaten.
	 */
	public boolean hasBeenBeaten(){
		for (Level l: levelList){
			if (l.getScore() == 0){
				return false;
			}
		}
		return true;
	}


	/**
	 * @return the isLocked
	 */
	public boolean isLocked() {
		return isLocked;
	}


	/**
	 * @param isLocked the isLocked to set
	 */
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
		
}
