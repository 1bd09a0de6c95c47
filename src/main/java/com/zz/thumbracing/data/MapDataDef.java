/*
 * Holds the parameters that MapData.init reads. Each initFrom method sets the type and only the
 * fields that type uses.
 */
package com.zz.thumbracing.data;

import com.zz.thumbracing.car.CarDef;

import java.util.ArrayList;

public class MapDataDef {

	/**
	 * type starts at -1, which matches none of these, so MapData.init does nothing until an
	 * initFrom method has run.
	 */
	public static final int INIT_TYPE_DRAWN = 0;
	public static final int INIT_TYPE_EDITED = 1;
	public static final int INIT_TYPE_LEVEL = 2;
	
	//init params
	public int type = -1;
	
	//type: drawn
	public int mapScrollID;
	//type: drawn, edited
	public int mode;
	//type : edited
	public int mapIndex;
	//type : level
	public int  levelID10, trackID;
	public boolean dirForward;
			
	//type: all
    public ArrayList<CarDef> carsDef = new ArrayList<CarDef>();
	
	public void initFromDrawn(int mode, int mapScrollID){
		type = INIT_TYPE_DRAWN;
		this.mode = mode;
		this.mapScrollID = mapScrollID;
	}
	
	public void initFromEdited(int mode, int mapIndex){
		type = INIT_TYPE_EDITED;
		this.mode = mode;
		this.mapIndex = mapIndex;
	}
	
	public void initFromLevel(int levelID10, int trackID, boolean dirForward){
		type = INIT_TYPE_LEVEL;
		this.levelID10 = levelID10;
		this.trackID = trackID;
		this.dirForward = dirForward;
	}


}
