/*
 * Keeps per-level progress in a SQLite table holding an unlock flag, a beaten flag and a score,
 * all stored as text. Keys are the pack number times 100 plus the level's position 1 to 27, so
 * pack 2 level 5 is 205. onCreate seeds rows for each file in the levels asset folder, and
 * onUpgrade appends rows for packs added since. The remaining methods read or write one column of
 * one row by key.
 */
package com.quarilia.fruitsplosion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.IOException;

public class myDatabase extends SQLiteOpenHelper{
	
	private Context context;
	static final String dbName="myDB";
	static final String tLevels="Levels";
	static final String fLevelID="levelNum";
	static final String fLevelUnLocked="levelLocked";
	static final String fLevelBeat="levelBeat";
	static final String fLevelScore="levelScore";
	
	
	public myDatabase(Context context) {

		// SQLiteOpenHelper compares this version 1 with the stored version to decide whether
		// onUpgrade runs.
		super(context, dbName, null, 1);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(""
				+ "CREATE TABLE IF NOT EXISTS "+tLevels+" ("
				+ ""+fLevelID+" INTEGER PRIMARY KEY , "
				+ ""+fLevelUnLocked+" TEXT, "
				+ ""+fLevelBeat+" TEXT, "
				+ ""+fLevelScore+" TEXT"
				+ ")");
		// Each level pack gets 27 rows; only the first level of each pack starts unlocked.
		
		try {
			String[] levels = context.getAssets().list("levels");

			// Packs are numbered by counting asset files, not by reading their names: three files
			// give keys 101 to 127, 201 to 227 and 301 to 327.
			for (int i = 1; i <= levels.length; i++){
				// One ContentValues is reused across the inner loop; each put replaces the earlier
				// value, so every insert carries the current j.
				ContentValues cv = new ContentValues();
				int levelID = i * 100;
				for (int j=1; j <= 27; j++){
					cv.put(fLevelID, levelID+j);
					if (j == 1){
						// Flags are the strings "true" and "false", and isLevelUnLocked hands them
						// back as text.
						cv.put(fLevelUnLocked, "true");
					} else {
						cv.put(fLevelUnLocked, "false");
					}
					cv.put(fLevelBeat, "false");
					cv.put(fLevelScore, "0");
					db.insert(tLevels, null, cv);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}//OnCreate End

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds any new level packs without touching the rows of existing ones.
		try {
			if (newVersion > oldVersion){
				String sql = "SELECT COUNT(*) FROM "+tLevels+"";
				SQLiteStatement statement = db.compileStatement(sql);
				// Integer division turns the row count into a pack count: 81 rows give 3 packs,
				// and a partly filled pack rounds down.
				long levelPacksInDatabase = (statement.simpleQueryForLong() / 27);
				statement.close();
				String[] levels = context.getAssets().list("levels");
				long totalPacks = levels.length;
				
				
				// Check if there are any levelpacks not in the database and enter them if there.
				if (totalPacks > levelPacksInDatabase){
					long packsToAdd = (totalPacks - levelPacksInDatabase);
					
					for (int i = 0; i < packsToAdd; i++){
						ContentValues cv = new ContentValues();
						// New packs continue after the stored ones: with 3 packs stored and 5
						// files, i = 0 and 1 give keys starting at 401 and 501.
						int levelID = (int) ((i+1+levelPacksInDatabase) * 100);
						for (int j=1; j <= 27; j++){
							cv.put(fLevelID, levelID+j);
							if (j == 1){
								cv.put(fLevelUnLocked, "true");
							} else {
								cv.put(fLevelUnLocked, "false");
							}
							cv.put(fLevelBeat, "false");
							cv.put(fLevelScore, "0");
							db.insert(tLevels, null, cv);
						}						
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String isLevelUnLocked(int ID){
		
		SQLiteDatabase myDB=this.getReadableDatabase();
		String mySearch[]={String.valueOf(ID)};
		Cursor myCursor=myDB.rawQuery("SELECT " + fLevelUnLocked + " FROM " + tLevels + " WHERE " + fLevelID + "=?", mySearch);
		// An ID with no row leaves the cursor empty, so getString then fails instead of returning
		// a value.
		myCursor.moveToFirst();
		int index=myCursor.getColumnIndex(fLevelUnLocked);
        String myAnswer = myCursor.getString(index);
        myCursor.close();
        return myAnswer;
	}
	
	public int unLockLevel(int ID, String isUnLocked){
		
		SQLiteDatabase myDB=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(fLevelUnLocked, isUnLocked);
	    // Returns the number of rows changed, 0 when the ID has no row; the string is stored as
	    // given.
	    return myDB.update(tLevels, cv,fLevelID+ "=?",new String[]{String.valueOf(ID)});
	}
	public String getScore(int ID){
		// Send in level ID to find the score.
		SQLiteDatabase myDB=this.getReadableDatabase();
		String mySearch[]={String.valueOf(ID)};
		// Returns the score as text, "0" for a level never scored.
		Cursor myCursor=myDB.rawQuery("SELECT " + fLevelScore + " FROM " + tLevels + " WHERE " + fLevelID + "=?",mySearch);
		myCursor.moveToFirst();
		int index=myCursor.getColumnIndex(fLevelScore);
        String myAnswer = myCursor.getString(index);
        myCursor.close();
        return myAnswer;
	}
	public int setScore(int ID, int score){
		// Set the score for a specific level ID
		SQLiteDatabase myDB=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		// The int lands in a TEXT column, so getScore later returns it as a string such as "150".
		cv.put(fLevelScore, score );
	    return myDB.update(tLevels, cv,fLevelID+ "=?",new String[]{String.valueOf(ID)});
	}
}
