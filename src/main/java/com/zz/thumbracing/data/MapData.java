/*
 * Builds the race state for one session: the track bitmap, bridge overlays, track geometry with
 * per-segment layers, AI navigation traces, track partition, camera and the list of cars. init
 * takes a MapDataDef and dispatches on its type. The drawn-map path derives IDs and direction from
 * a scroll ID. The level path reads map, mode and laps from MapDataInfo.LEVEL and also creates and
 * tunes the AI cars itself. After init, initCarsAI gives traces to the AI cars and resetCarsPos
 * places every car on the grid, so both need cars, aiTrace and track to be filled first.
 */
package com.zz.thumbracing.data;

import android.content.Context;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.car.CarDef;
import com.zz.thumbracing.frame.MainActivity;
import com.zz.thumbracing.frame.SelectCarView;
import com.zz.thumbracing.record.RaceReplay;
import com.zz.thumbracing.record.TraceRecord;
import com.zz.thumbracing.scene.NavigationTrace;
import com.zz.thumbracing.scene.SimpleTrack;
import com.zz.thumbracing.scene.TrackPartition;
import com.zz.thumbracing.tools.Vector2;

import java.util.ArrayList;

public class MapData {
	/**
	 * Grid spacing used by resetCarsPosEditedMap. CAR_SPACING_LENGTH separates the two rows along
	 * the direction of travel. CAR_SPACING_WIDTH shifts cars sideways from the centre line.
	 * OFFSET_CAR_START moves the front row back from the start line.
	 */
	private static final int CAR_SPACING_LENGTH = 60;
	private static final int CAR_SPACING_WIDTH = 30; 
	private static final int OFFSET_CAR_START = 9;
	/**
	 * Number of AI navigation files read per map. initCarsAI only picks among these indices, so an
	 * appended replay trace is never given to an AI car.
	 */
	private static final int AI_TRACE_SIZE = 3;
	
	//init params
	public boolean isFreeplayMode = false;
	/**
	 * mapID10 indexes the per-map MapDataInfo tables. mapID20 and levelID20 add offsets of 5 for
	 * the upper map or level group and for driving backward, as derived in the two init paths.
	 */
	public int mapID10, mapID20, levelID20;
	public int trackID;
	public PublicDataMgr.Bmps.HugeImageRes map;
	public int racingMode; //see the MODE_ values in MapDataInfo
	public int lapCount = 0;
	public boolean dirForward;
		
	
	//lower layer
	public SimpleTrack track;
	//tunnel, bridge
	public static class CrossUpper {
		/**
		 * Placed from highLayerBridgePos; both init paths give every entry layer 1 and no
		 * rotation.
		 */
		public int left = 0;
		public int top = 0;
		public int bridgeID;
		public int tileID;
		public float turnRightDegree = 0.f;
		public int layer = -1;
	}
	public ArrayList<CrossUpper> cross = new ArrayList<CrossUpper>();
	//race track
	public ArrayList<Car> cars = new ArrayList<Car>(9);
	//navigation for smartTurn
	public ArrayList<NavigationTrace> aiTrace = new ArrayList<NavigationTrace>();//若aiTrace.size() > 3，末尾元素为RaceReplay => 车手幽灵车
	//data about map info
	public boolean isDataLoop = false;
	
	public TrackPartition trackDivide;
	public Camera camera;
	
	/**
	 * Only the drawn and edited types rebuild cars from def.carsDef, with the true flag passed to
	 * index 0 only, the same flag initFromLevel passes to the career car. The level path builds
	 * its own cars. An unlisted type, such as MapDataDef's default -1, changes nothing, and the
	 * edited type only rebuilds the car list.
	 */
	public void init(Context context, MapDataDef def){
		boolean needInitCars;
		
		switch (def.type) {
		case MapDataDef.INIT_TYPE_DRAWN:
			needInitCars = true;
			initFromDrawnMap(context, def.mode, def.mapScrollID);
			break;
		case MapDataDef.INIT_TYPE_EDITED:
			needInitCars = true;
			break;
		case MapDataDef.INIT_TYPE_LEVEL:
			needInitCars = false;
			initFromLevel(context, def.levelID10, def.trackID, def.dirForward);
			break;
		default: 
			needInitCars = false;
			break;
		}
		
		if(needInitCars){
			// Cleared first so a repeated init does not append to the previous race's cars.
			cars.clear();
			for(int i = 0; i < def.carsDef.size(); i++){
				cars.add(new Car(def.carsDef.get(i), i == 0));
			}
		}
	}
	
	private void initFromDrawnMap(Context context, int mode, int mapScrollID){
		isFreeplayMode = true;

		// Scroll IDs 0-4 and 10-14 drive forward, and 5-9 and 15-19 drive backward. IDs 0 and 5
		// are then swapped, so 0 runs backward and 5 forward.
		if(mapScrollID < 5 || (mapScrollID >= 10 && mapScrollID < 15)){
			dirForward = true;
		} else dirForward = false; 
		if(mapScrollID == 0 || mapScrollID == 5){
			dirForward = !dirForward;
		}
		
		mapID20 = mapScrollID;
		levelID20 = 0;
		trackID = 0;
		racingMode = mode;
		
		// Other racing modes leave lapCount at its previous value.
		switch(racingMode){
		case MapDataInfo.MODE_ELIMINATE:
			lapCount = 4;
			break;
		case MapDataInfo.MODE_NIGHT:
			lapCount = 2;
			break;
		case MapDataInfo.MODE_PK:
			lapCount = 3;
			break;
		case MapDataInfo.MODE_TIME:
			lapCount = 3;
			break;
		case MapDataInfo.MODE_TOP3:
			lapCount = 4;
			break;
		case MapDataInfo.MODE_FIGHTING:
			lapCount = 4;
			break;
		}
		
		// Folds the scroll ID onto a table index: 0-4 stay, 5-9 and 10-14 subtract 5, and 15-19
		// subtract 10. So 7 gives 2 and 12 gives 7, and IDs outside 0-19 leave mapID10 unchanged.
		if(mapID20 >= 0 && mapID20 < 5)mapID10 = mapID20;
		else if(mapID20 >= 5 && mapID20 < 10)mapID10 = mapID20 - 5;
		else if(mapID20 >= 10 && mapID20 < 15)mapID10 = mapID20 - 5;
		else if(mapID20 >= 15 && mapID20 < 20)mapID10 = mapID20 - 10;
		
		PublicDataMgr.Bmps.clearBmpsForRacing(mapID10);
		map = PublicDataMgr.Bmps.originalTrack[mapID10].initBitmap();
		
		// Cleared before refilling so bridges from a previous map do not remain.
		cross.clear();
		if(MapDataInfo.highLayerBridgeID[mapID10].length != 0){
			CrossUpper bridge;
			for(int i = 0; i < MapDataInfo.highLayerBridgeID[mapID10].length; i++){
				bridge = new CrossUpper();
				bridge.bridgeID = MapDataInfo.highLayerBridgeID[mapID10][i];
				bridge.left = MapDataInfo.highLayerBridgePos[mapID10][i][0];
				bridge.top = MapDataInfo.highLayerBridgePos[mapID10][i][1];
				bridge.turnRightDegree = 0.f;
				bridge.layer = 1;
				cross.add(bridge);
			}
		}
		
		track = new SimpleTrack();
		// Maps below 5 use the readFromFile path with the map edge length, the rest use
		// little-endian files.
		if(mapID10 < 5)track.readFromFile(context.getAssets(), MapDataInfo.TRACK_DATA_NAME[mapID10], PublicDataMgr.Info.MAP_EDGE_LENGTH);
		else track.readFromFileLittleEndian(context.getAssets(), MapDataInfo.TRACK_DATA_NAME[mapID10]);
		
		// Loop tracks get a single layer entry 0. Other tracks get one entry per segment, counting
		// two edges per segment (40 edges give 20 entries), each starting at -1. Segments in
		// crossLayerSegID[...][0] then become 1 and those in [1] become 0. An ID equal to the
		// segment count wraps to segment 0, and because the second list is applied last it wins
		// for a segment listed in both.
		if(MapDataInfo.TRACK_DATA_IS_LOOP[mapID10]){
			track.layer.add(0);
		}else{
			int edgeNum = track.edges.size() >> 1;
			for(int i = 0; i < edgeNum; i++){
				track.layer.add(-1);
			}
			if(MapDataInfo.crossLayerSegID[mapID10].length != 0){
				for(int i = 0; i < MapDataInfo.crossLayerSegID[mapID10][0].length; i++){
					int id = MapDataInfo.crossLayerSegID[mapID10][0][i];
					if(id == edgeNum)id = 0;
					track.layer.set(id, 1);
				}
				for(int i = 0; i < MapDataInfo.crossLayerSegID[mapID10][1].length; i++){
					int id = MapDataInfo.crossLayerSegID[mapID10][1][i];
					if(id == edgeNum)id = 0;
					track.layer.set(id, 0);
				}
			}
		}

		// The three traces are reversed for backward races so they run with the race. A history
		// record, if RaceReplay finds one, is appended as a fourth trace without reversal.
		aiTrace.clear();
		NavigationTrace tmp;
		for(int i = 0; i < AI_TRACE_SIZE; i++){
			tmp = new NavigationTrace();
			if(mapID10 < 5)tmp.readFromFile(context.getAssets(), MapDataInfo.AI_DATA_NAME[mapID10] + i, PublicDataMgr.Info.MAP_EDGE_LENGTH);
			else tmp.readFromFileLittleEndian(context.getAssets(), MapDataInfo.AI_DATA_NAME[mapID10] + i);
			
			if(!dirForward){
				tmp.reverse();
			}
			aiTrace.add(tmp);
		}
		
		RaceReplay replay = new RaceReplay(this, context);
		TraceRecord record = replay.getHistoryRecord();
		if(record != null){
			tmp = new NavigationTrace();
			tmp.readFromRecord(record);
			aiTrace.add(tmp);
		}
	
		// Maps 0, 1, 3 and 4 read the partition with the edge length; map 2 and maps 5 and up use
		// the little-endian reader. The partition is reversed for backward races like the AI
		// traces.
		trackDivide = new TrackPartition();
		if(mapID10 < 5 && mapID10 != 2)trackDivide.readFromFile(context.getAssets(), MapDataInfo.DIVIDE_DATA_NAME[mapID10], PublicDataMgr.Info.MAP_EDGE_LENGTH);
		else trackDivide.readFromFileLittleEndian(context.getAssets(), MapDataInfo.DIVIDE_DATA_NAME[mapID10]);
		if(!dirForward){
			trackDivide.reverse();
		}
		
		camera = new Camera();
		isDataLoop = MapDataInfo.TRACK_DATA_IS_LOOP[mapID10];
	}
	
	private void initFromLevel(Context context, int iLevelID10, int iTrackID, boolean iDirForward){
		isFreeplayMode = false;
		// Map, mode and lap count come from the level table row for this track; the direction
		// comes from the caller.
		mapID10 = MapDataInfo.LEVEL[iLevelID10][iTrackID][MapDataInfo.MAP_ID];
		racingMode = MapDataInfo.LEVEL[iLevelID10][iTrackID][MapDataInfo.MODE_ID];
		lapCount = MapDataInfo.LEVEL[iLevelID10][iTrackID][MapDataInfo.LAP_COUNT];
		dirForward = iDirForward;
		
		//include original file
		if(mapID10 == 0 && iTrackID == 0){
			if(dirForward){
				mapID20 = 5;
				levelID20 = 5;
			}else{
				mapID20 = 0;
				levelID20 = 0;
			}
		}else {
			mapID20 = mapID10;
			if(mapID10 >= 5) mapID20 += 5;
			if(dirForward == false)mapID20 += 5;
			
			levelID20 = iLevelID10;
			if(iLevelID10 >= 5)levelID20 += 5;
			if(dirForward == false)levelID20 += 5;
		}
		
		trackID = iTrackID;
		
		PublicDataMgr.Bmps.clearAllBmps();
		
		map = PublicDataMgr.Bmps.originalTrack[mapID10].initBitmap();
		cross.clear();
		if(MapDataInfo.highLayerBridgeID[mapID10].length != 0){
			CrossUpper bridge;
			for(int i = 0; i < MapDataInfo.highLayerBridgeID[mapID10].length; i++){
				bridge = new CrossUpper();
				bridge.bridgeID = MapDataInfo.highLayerBridgeID[mapID10][i];
				bridge.left = MapDataInfo.highLayerBridgePos[mapID10][i][0];
				bridge.top = MapDataInfo.highLayerBridgePos[mapID10][i][1];
				bridge.turnRightDegree = 0.f;
				bridge.layer = 1;
				cross.add(bridge);
			}
		}	
		
		track = new SimpleTrack();
		// Here the reader is chosen by level ID, not by map ID as in initFromDrawnMap and for the
		// partition below.
		if(iLevelID10 < 5)track.readFromFile(context.getAssets(), MapDataInfo.TRACK_DATA_NAME[mapID10], PublicDataMgr.Info.MAP_EDGE_LENGTH);
		else track.readFromFileLittleEndian(context.getAssets(), MapDataInfo.TRACK_DATA_NAME[mapID10]);
		if(MapDataInfo.TRACK_DATA_IS_LOOP[mapID10]){
			track.layer.add(0);
		}else{
			int edgeNum = track.edges.size() >> 1;
			for(int i = 0; i < edgeNum; i++){
				track.layer.add(-1);
			}
			if(MapDataInfo.crossLayerSegID[mapID10].length != 0){
				for(int i = 0; i < MapDataInfo.crossLayerSegID[mapID10][0].length; i++){
					int id = MapDataInfo.crossLayerSegID[mapID10][0][i];
					if(id == edgeNum)id = 0;
					track.layer.set(id, 1);
				}
				for(int i = 0; i < MapDataInfo.crossLayerSegID[mapID10][1].length; i++){
					int id = MapDataInfo.crossLayerSegID[mapID10][1][i];
					if(id == edgeNum)id = 0;
					track.layer.set(id, 0);
				}
			}
		}
		
		aiTrace.clear();
		NavigationTrace tmp;
		for(int i = 0; i < AI_TRACE_SIZE; i++){
			tmp = new NavigationTrace();
			if(iLevelID10 < 5)tmp.readFromFile(context.getAssets(), MapDataInfo.AI_DATA_NAME[mapID10] + i, PublicDataMgr.Info.MAP_EDGE_LENGTH);
			else tmp.readFromFileLittleEndian(context.getAssets(), MapDataInfo.AI_DATA_NAME[mapID10] + i);
			if(dirForward == false){
				tmp.reverse();
			}
			aiTrace.add(tmp);
		}
		
		RaceReplay replay = new RaceReplay(this, context);
		TraceRecord record = replay.getHistoryRecord();
		if(record != null){
			tmp = new NavigationTrace();
			tmp.readFromRecord(record);
			aiTrace.add(tmp);
		}
	
		trackDivide = new TrackPartition();
		if(mapID10 < 5 && mapID10 != 2)trackDivide.readFromFile(context.getAssets(), MapDataInfo.DIVIDE_DATA_NAME[mapID10], PublicDataMgr.Info.MAP_EDGE_LENGTH);
		else trackDivide.readFromFileLittleEndian(context.getAssets(), MapDataInfo.DIVIDE_DATA_NAME[mapID10]);
		if(dirForward == false){
			trackDivide.reverse();
		}
	
		CarDef def = new CarDef();
		
		cars.clear();
	    //add AI Car
	    int carMaxID = 0;
		// The userRotate and userDrift defaults are replaced by the career car's values before any
		// AI car uses them.
		float userAcc, userSpeed, userRotate = 0.1f, userDrift = 5.f;
		// Maps level progress, in steps of 4, to the highest unlocked car index. For example,
		// levelProcessUpper 13 gives 3 and so carMaxID 2. Quotients 7-9 and above 10 match no case
		// and leave 0.
		switch(PublicDataMgr.Info.levelProcessUpper / 4){
		case 0:
			carMaxID = 0;
			break;
		case 1:
		case 2:
			carMaxID = 1;
			break;
		case 3:
			carMaxID = 2;
			break;
		case 4:
			carMaxID = 3;
			break;
		case 5:
			carMaxID = 4;
			break;
		case 6:
			carMaxID = 5;
			break;
		case 10:
			carMaxID = 6;
			break;
		}
		//best acceleration and speed among the unlocked cars
		def.bmpID = 0;
		// def is filled for each car index from 0 to carMaxID and only the maxima are kept. The
		// same def object is then reused for every car built below.
		SelectCarView.initUserParams(def);
		userAcc = def.linearAcc;
		userSpeed = def.maxSpeed;
		for(int i = 1; i <= carMaxID; i++){
			def.bmpID = i;
			SelectCarView.initUserParams(def);
			userAcc = Math.max(userAcc, def.linearAcc);
			userSpeed = Math.max(userSpeed, def.maxSpeed);
		}
		 
		// Car 0 is the player's career car. Every other index becomes an AI car whose speed,
		// acceleration and turning are scaled from the player's values.
		int carSize = MapDataInfo.LEVEL[iLevelID10][iTrackID][MapDataInfo.CAR_COUNT];
		
		float k, s, e;
		for(int i = 0; i < carSize; i++){
			if(i == 0){
				 def.bmpID = PublicDataMgr.Info.careerCar;

				 SelectCarView.initUserParams(def);
				 userRotate = def.rotateUnit;
				 userDrift = def.drift;
				 cars.add(new Car(def, true));
			}else{
				// An AI car never takes the career car's bitmap: the AI at that index gets bitmap
				// 0 instead. For example, careerCar 3 makes AI car 3 use bitmap 0.
				if(i == PublicDataMgr.Info.careerCar){
					def.bmpID = 0;
				}else{
					def.bmpID = i;
				}

				def.rotateAcc = MapDataInfo.CAR_PARAM[mapID10][i][1];
				def.rotateUnit = MapDataInfo.CAR_PARAM[mapID10][i][2];
				
				int aiLevel = 0;
				// Difficulty rises with levelID20, mostly one step per two IDs. An ID with no case
				// keeps level 0.
				switch(levelID20){
				case 0:
					aiLevel = 0;
					break;
				case 1:
					aiLevel = 1;
					break;
					
				case 2:
				case 6: 
					aiLevel = 2;
					break;
					
				case 3:
				case 4:
				case 7:
					aiLevel = 3;
					break;
					
				case 5:
				case 8:
					aiLevel = 4;
					break;
					
				case 9:
					aiLevel = 5;
					break;
					
				case 10:
				case 11:
					aiLevel = 6;
					break;
					
				case 12:
				case 13:
					aiLevel = 7;
					break;
					
				case 14:
				case 15:
					aiLevel = 8;
					break;
					
				case 16:
				case 17:
					aiLevel = 9;
					break;
					
				case 18:
				case 19:
					aiLevel = 10;
					break;
				}
				
				// With a single AI car the end values of the AI_VAL ranges are used directly,
				// which also avoids dividing by carSize - 2 = 0.
				if(carSize == 2){
					def.maxSpeed = MapDataInfo.AI_VAL[aiLevel][0][1] * userSpeed;
					def.linearAcc = MapDataInfo.AI_VAL[aiLevel][1][1] * userAcc;
					def.rotateUnit = MapDataInfo.AI_VAL[aiLevel][2][1] * userRotate;
				}else{
					// Otherwise each factor is spread linearly, from the start value for car 1 to
					// the end value for the last car, computed in float. With carSize 4, car 2
					// gets s + (e - s) / 2.
					s = MapDataInfo.AI_VAL[aiLevel][0][0];
					e = MapDataInfo.AI_VAL[aiLevel][0][1];
					k = s + (e - s) * (i - 1) / (carSize - 2);
					def.maxSpeed = userSpeed * k;
					
					s = MapDataInfo.AI_VAL[aiLevel][1][0];
					e = MapDataInfo.AI_VAL[aiLevel][1][1];
					k = s + (e - s) * (i - 1) / (carSize - 2);
					def.linearAcc = userAcc * k;
					
					s = MapDataInfo.AI_VAL[aiLevel][2][0];
					e = MapDataInfo.AI_VAL[aiLevel][2][1];
					k = s + (e - s) * (i - 1) / (carSize - 2);
					def.rotateUnit = userRotate * k;
				}
				 
				// Every AI car drifts at 70% of the career car's drift.
				def.drift = userDrift * 0.7f;
				cars.add(new Car(def, false));
			}
		}
		camera = new Camera();
		
		isDataLoop = MapDataInfo.TRACK_DATA_IS_LOOP[mapID10];
	}

	public void initCarsAI(MainActivity context){
		// With two cars the single AI follows trace 0. Otherwise each AI picks trace 0, 1 or 2 at
		// random, and the min keeps the index below AI_TRACE_SIZE.
		if(cars.size() == 2){
			cars.get(1).initAITrace(aiTrace.get(0));	
		}else{
			for(int i = 1; i < cars.size(); i++){
				int aiID = Math.min(2, (int) (Math.random() * AI_TRACE_SIZE));
				cars.get(i).initAITrace(aiTrace.get(aiID));
			}
		}
	}

	public void resetCarsPos(){
		// IDs below 10 use the per-map start tables; higher IDs place cars from the track's first
		// edges.
		if(mapID10 < 10)resetCarsPosDrawnMap();
		else resetCarsPosEditedMap();
	}
	
	private void resetCarsPosDrawnMap(){
		float carX;
		float carY;
		float faceDir;
		
		for(int i = 0; i < cars.size(); i++){
			if(i == 0){
				// In time-trial and night races the player starts from slot 3, in a duel from slot
				// 1. Otherwise the player uses slot 0.
				if(racingMode == MapDataInfo.MODE_TIME || racingMode == MapDataInfo.MODE_NIGHT){
					if(dirForward){
						carX = MapDataInfo.START_POS_FORWARD[mapID10][3][0];
						carY = MapDataInfo.START_POS_FORWARD[mapID10][3][1];
					}else{
						carX = MapDataInfo.START_POS_BACKWARD[mapID10][3][0];
						carY = MapDataInfo.START_POS_BACKWARD[mapID10][3][1];
					}
				}else if(racingMode == MapDataInfo.MODE_PK){
					if(dirForward){
						carX = MapDataInfo.START_POS_FORWARD[mapID10][1][0];
						carY = MapDataInfo.START_POS_FORWARD[mapID10][1][1];
					}else{
						carX = MapDataInfo.START_POS_BACKWARD[mapID10][1][0];
						carY = MapDataInfo.START_POS_BACKWARD[mapID10][1][1];
					}
				}else{
					if(dirForward){
						carX = MapDataInfo.START_POS_FORWARD[mapID10][i][0];
						carY = MapDataInfo.START_POS_FORWARD[mapID10][i][1];
					}else{
						carX = MapDataInfo.START_POS_BACKWARD[mapID10][i][0];
						carY = MapDataInfo.START_POS_BACKWARD[mapID10][i][1];
					}
				}
				
				// Backward races turn the start heading by about half a turn (3.14 radians); AI
				// cars below use the same rule.
				if(dirForward){
					faceDir = MapDataInfo.START_FACE_DIR[mapID10];
				}else{
					faceDir = MapDataInfo.START_FACE_DIR[mapID10] + 3.14f;
				}
				
			}else{
				// In a duel every AI car shares slot 4. Otherwise AI car i uses slot i.
				if(racingMode == MapDataInfo.MODE_PK){
					if(dirForward){
						carX = MapDataInfo.START_POS_FORWARD[mapID10][4][0];
						carY = MapDataInfo.START_POS_FORWARD[mapID10][4][1];
					}else{
						carX = MapDataInfo.START_POS_BACKWARD[mapID10][4][0];
						carY = MapDataInfo.START_POS_BACKWARD[mapID10][4][1];
					}
				}else{
					if(dirForward){
						carX = MapDataInfo.START_POS_FORWARD[mapID10][i][0];
						carY = MapDataInfo.START_POS_FORWARD[mapID10][i][1];
					}else{
						carX = MapDataInfo.START_POS_BACKWARD[mapID10][i][0];
						carY = MapDataInfo.START_POS_BACKWARD[mapID10][i][1];
					}
				}
				
				if(dirForward){
					faceDir = MapDataInfo.START_FACE_DIR[mapID10];
				}else{
					faceDir = MapDataInfo.START_FACE_DIR[mapID10] + 3.14f;
				}
			}
			
			cars.get(i).reset(carX, carY, faceDir);
		}
		
		// Map 2 starts every car on layer 1. This runs after every car has been reset.
		if(mapID10 == 2){
			for(Car car : cars){
				car.layer = 1;
			}
		}
	}
	
	private void resetCarsPosEditedMap(){
		float angle;
		float startX;
		float startY;
		// step from the front row to the back row, against the direction of travel
		float back;
		// The heading is the direction of the first two points of edge 0, converted from degrees
		// to radians.
		Vector2 dotDiffV = new Vector2();
		dotDiffV.x = track.edges.get(0).get(1).x - track.edges.get(0).get(0).x;
		dotDiffV.y = track.edges.get(0).get(1).y - track.edges.get(0).get(0).y;
		angle = dotDiffV.getAngleInDegree() * 0.017453292f;
		
		// The grid centre is the midpoint between the first points of edges 0 and 1.
		startX = (track.edges.get(0).get(0).x + track.edges.get(1).get(0).x) * 0.5f;
		startY = (track.edges.get(0).get(0).y + track.edges.get(1).get(0).y) * 0.5f;

		//start line is vertical
		if(track.edges.get(0).get(0).x == track.edges.get(1).get(0).x){
			if(dotDiffV.x > 0){
				startX -= OFFSET_CAR_START;
				back = -CAR_SPACING_LENGTH;
			}else{
				startX += OFFSET_CAR_START;
				back = CAR_SPACING_LENGTH;
			}
			
			if(cars.size() > 1)
				cars.get(1).reset(startX, startY - CAR_SPACING_WIDTH, angle);
			if(cars.size() > 2)
				cars.get(2).reset(startX, startY + CAR_SPACING_WIDTH, angle);
			if(cars.size() > 3)
				cars.get(3).reset(startX + back, startY, angle);
			if(cars.size() > 4)
				cars.get(4).reset(startX + back, startY - CAR_SPACING_WIDTH, angle);
			if(cars.size() > 5)
				cars.get(5).reset(startX + back, startY + CAR_SPACING_WIDTH, angle);
		}else{
			// The same grid with the roles of x and y swapped.
			if(dotDiffV.y > 0){
				startY -= OFFSET_CAR_START;
				back = -CAR_SPACING_LENGTH;
			}else{
				startY += OFFSET_CAR_START;
				back = CAR_SPACING_LENGTH;
			}
			
			if(cars.size() > 1)
				cars.get(1).reset(startX - CAR_SPACING_WIDTH, startY, angle);
			if(cars.size() > 2)
				cars.get(2).reset(startX + CAR_SPACING_WIDTH, startY, angle);
			if(cars.size() > 3)
				cars.get(3).reset(startX, startY + back, angle);
			if(cars.size() > 4)
				cars.get(4).reset(startX - CAR_SPACING_WIDTH, startY + back, angle);
			if(cars.size() > 5)
				cars.get(5).reset(startX + CAR_SPACING_WIDTH, startY + back, angle);
		}
		
		// The player is placed last, at the adjusted centre, which needs at least one car in the
		// list.
		cars.get(0).reset(startX, startY, angle);
		
	}


}
