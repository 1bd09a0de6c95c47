/*
 * Shows a level-selection map with two city maps and a third panel, and turns touches on it into a
 * chosen level number. A float regionPos in [0,2] blends the panels. The constructor picks the map
 * from saved progress and builds flagCity. onTouchEvent handles region buttons, arrows, horizontal
 * drags, the car-change dialog and taps on unlocked cities. onDraw snaps regionPos to the nearest
 * whole panel after release and paints the map, paths, cities, counters and overlay controls.
 * PublicDataMgr.Info.regionID selects the row of every per-map table, so resetLevelProcess must
 * run after each change to keep flagCity in step.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.tools.Timer;
import com.zz.thumbracing.widget.CharactersBmp;

public class ChooseLevelMap {
	public static final int BG_MAP_WIDTH=1355;
	public static final int BG_MAP_HEIGHT=777;
	
	private final static int NUM_SPACING=10;//字符的间距
	private final static int NUM_WIDTH=45;//字符宽
	private final static int NUM_HEIGHT=40;//字符高
	
	private static final float NUM_SCALE=1f;

	private static final int MAP_MARGIN=50;
	
	private static final long HELP_BMP_SPARK_TIME=500;//显示和隐藏闪烁的时间。可以修改
	private static final int HELP_BMP_WIDTH=100;
	private static final int HELP_BMP_HEIGHT=121;

	private static final float HELP_BMP_SCALE=0.5f;
	
	//城市按钮的闪烁总帧数
	private static final int BTN_TOUCH_LIGHT_FRAME=12;
	//城市按钮点到时的灯环范围
	private static final float BTN_TOUCH_LIGHT_MIN=0.1f;
	private static final float BTN_TOUCH_LIGHT_MAX=2f;
	//点击城市按钮时，闪烁半径
	private static final int BTN_TOUCH_LIGHT_RADIUS=60;//可以修改
	
	private static final int BTN_OK_WIDTH=96;
	private static final int BTN_OK_HEIGHT=49;
	
	private static final int CHOOSE_CAR_BTN_WIDTH=129;
	private static final int CHOOSE_CAR_BTN_HEIGHT=127;
	
	//新车提示出现的尺寸和时间
	private static final int NEW_CAR_PROMPT_WIDTH=120;
	private static final int NEW_CAR_PROMPT_HEIGHT=90;
	private static final float NEW_CAR_PROMPT_SCALE_START=0.3f;
	private static final float NEW_CAR_PROMPT_SCALE_END=1f;
	private static final int NEW_CAR_PROMPT_ALPHA_START=255;
	private static final int NEW_CAR_PROMPT_ALPHA_END=96;
	
	private static final int MOVE_TOL=15;
	
	//箭头点的宽度和高度
	private static final int ARROW_WIDTH=61;
	private static final int ARROW_HEIGHT=87;
	private static final int BTN_REGION_EDGE=35;
	private static final int BTN_REGION_TOUCH_RADIUS=50;
	/**
	 * At 0.0025 per millisecond the snap after release crosses half a panel in about 200 ms. A
	 * held arrow moves 2.5 times faster, so it crosses a whole panel in 160 ms.
	 */
	private static final float BTN_REGION_SPEED_PER_MILLISECOND=0.0025f;//每毫秒的滑动速度

	/**
	 * 通过闪烁过程来实现
	 */
	//闪星能量环的透明度的最小和最大值
	private static final int RED_BTN_SPARK_ALPHA_MAX=255;
	private static final int RED_BTN_SPARK_ALPHA_MIN=64;
	private static final int PATH_SPARK_ALPHA_MAX=255;
	private static final int PATH_SPARK_ALPHA_MIN=0;
	
	/**
	 * 固定数值
	 */
	private static final int BTN_OK_X=680;
	private static final int BTN_OK_Y=425;
	
	/**
	 * Map window in frame coordinates, 694 by 404 pixels from (62,48). onDraw uses it both as the
	 * clip for map content and as the area dimmed in car-change mode.
	 */
	public static final Rect WINDOW_SCOPE=new Rect(62,48,62+694,48+404);
	
	private static final int SIDE_HORIZONTAL=44;//横向副图的长度
	private static final int[] SIDE_VERTICAL={43,111,179,250};//纵向副图的长度

	/**
	 * The hit test offsets this point by leftTopFrame. The OK bitmap is drawn at BTN_OK_X/BTN_OK_Y
	 * with the same offset, so the drawn button and the touch area line up.
	 */
	private static final Point BTN_OK_POS=new Point(BTN_OK_X, BTN_OK_Y);
	private static final Point BG_REGION_POS=new Point(245,5);
	private static final Point BTN_REGION_0_POS=new Point(246,7);
	private static final Point BTN_REGION_1_POS=new Point(386,7);
	private static final Point BTN_REGION_2_POS=new Point(533,7);
	/**
	 * Content corner per map. It is added to every table coordinate in drawComposedUnit and
	 * selectLevelByPos. Second-map tables subtract entry 1, so they are given in frame
	 * coordinates: (584,370) becomes (523,324) and is drawn back at frame x 584.
	 */
	private static final Point[] LEFT_TOP_CONTENT={
		new Point(61,46),
		new Point(61,46)
		};
	/**
	 * Top-left of the "n/4" counter shown beside each open city, one row per map, relative to the
	 * content corner.
	 */
	private static final Point[][] CITY_TEXT_POS={{//第一张图
		new Point(50, 30),
		new Point(20, 145),
		new Point(140, 102),
		new Point(300, 150),
		new Point(430, 80),
		new Point(473, 204),
		new Point(60, 204),
		new Point(340, 267),
		new Point(520, 320),
		new Point(580, 100),
		},{//第二张
		new Point(566-LEFT_TOP_CONTENT[1].x, 349-LEFT_TOP_CONTENT[1].y),
		new Point(388-LEFT_TOP_CONTENT[1].x, 271-LEFT_TOP_CONTENT[1].y),
		new Point(234-LEFT_TOP_CONTENT[1].x, 282-LEFT_TOP_CONTENT[1].y),
		new Point(86-LEFT_TOP_CONTENT[1].x, 327-LEFT_TOP_CONTENT[1].y),
		new Point(266-LEFT_TOP_CONTENT[1].x, 98-LEFT_TOP_CONTENT[1].y),
		new Point(303-LEFT_TOP_CONTENT[1].x, 160-LEFT_TOP_CONTENT[1].y),
		new Point(404-LEFT_TOP_CONTENT[1].x, 141-LEFT_TOP_CONTENT[1].y),
		new Point(538-LEFT_TOP_CONTENT[1].x, 149-LEFT_TOP_CONTENT[1].y),
		new Point(562-LEFT_TOP_CONTENT[1].x, 132-LEFT_TOP_CONTENT[1].y),
		new Point(636-LEFT_TOP_CONTENT[1].x, 361-LEFT_TOP_CONTENT[1].y),
	}};

	/**
	 * 城市按钮和文字的相对坐标，左上角顶点
	 */
	private static final Point[][] CITY_BMP_POS={{
		//第一张图里城市位置
		new Point(0,7),
		new Point(1,171),
	    new Point(134,127),
	    new Point(311,173),
	    new Point(433,104),
	    new Point(483,228),
	    new Point(53,228),
	    new Point(348,292),
	    new Point(530,344),
	    new Point(615,127),
	    },{
		//第二张图的城市按钮位置
		new Point(584-LEFT_TOP_CONTENT[1].x,370-LEFT_TOP_CONTENT[1].y),
	    new Point(407-LEFT_TOP_CONTENT[1].x,295-LEFT_TOP_CONTENT[1].y),
	    new Point(253-LEFT_TOP_CONTENT[1].x,310-LEFT_TOP_CONTENT[1].y),
	    new Point(79-LEFT_TOP_CONTENT[1].x,361-LEFT_TOP_CONTENT[1].y),
	    new Point(218-LEFT_TOP_CONTENT[1].x,83-LEFT_TOP_CONTENT[1].y),
	    new Point(256-LEFT_TOP_CONTENT[1].x,141-LEFT_TOP_CONTENT[1].y),
	    new Point(397-LEFT_TOP_CONTENT[1].x,164-LEFT_TOP_CONTENT[1].y),
	    new Point(510-LEFT_TOP_CONTENT[1].x,174-LEFT_TOP_CONTENT[1].y),
	    new Point(540-LEFT_TOP_CONTENT[1].x,66-LEFT_TOP_CONTENT[1].y),
	    new Point(661-LEFT_TOP_CONTENT[1].x,311-LEFT_TOP_CONTENT[1].y),
	}};
	/**
	 * Offset of the small on/off dot inside a city button.
	 */
	private static final Point CITY_COLOR_POINT_OFFSET=new Point(26,26);
	/**
	 * Centre of a city button. Hit tests and the touch ripple both measure from it.
	 */
	private static final Point CITY_CENTER_OFFSET=new Point(33,33);

	/**
	 * Map 0 has 10 path pieces and map 1 has 9. They are reached only through CITY_TO_PATH_ID,
	 * never by city index.
	 */
	private static final Point[][] PATH_BMP_POS={{
		//第一张图的路径位置
		new Point(16,36),
	    new Point(30,142),
	    new Point(161,132),
	    new Point(339,128),
	    new Point(432,132),
	    new Point(502,150),
	    new Point(30,198),
	    new Point(82,255),
	    new Point(381,329),
	    new Point(566,159),
	},{
		//第二张图的路径位置
		new Point(438-LEFT_TOP_CONTENT[1].x,325-LEFT_TOP_CONTENT[1].y),
		new Point(279-LEFT_TOP_CONTENT[1].x,322-LEFT_TOP_CONTENT[1].y),
	    new Point(108-LEFT_TOP_CONTENT[1].x,327-LEFT_TOP_CONTENT[1].y),
	    new Point(100-LEFT_TOP_CONTENT[1].x,117-LEFT_TOP_CONTENT[1].y),
	    new Point(248-LEFT_TOP_CONTENT[1].x,114-LEFT_TOP_CONTENT[1].y),
	    new Point(284-LEFT_TOP_CONTENT[1].x,172-LEFT_TOP_CONTENT[1].y),
	    new Point(424-LEFT_TOP_CONTENT[1].x,167-LEFT_TOP_CONTENT[1].y),
	    new Point(534-LEFT_TOP_CONTENT[1].x,93-LEFT_TOP_CONTENT[1].y),
	    new Point(568-LEFT_TOP_CONTENT[1].x,93-LEFT_TOP_CONTENT[1].y),
	}};

	private static final Point[] HELP_BMP_POS={
		new Point(16,36),
	    new Point(30,142),
	    new Point(161,132),
	    new Point(339,128),
	    new Point(432,132),
	    new Point(502,150),
	    new Point(30,198),
	    new Point(82,255),
	    new Point(381,329),
	    new Point(566,159),
	};
	private static final Point HELP_BMP_OFFSET=new Point(16,30);//帮助图标相对于城市位置的偏移
	//城市位置按钮，映射到路径id
	private static final int[][][] CITY_TO_PATH_ID={{
		new int[0],//第1个城市按钮没有路径
		{0},
		{1},
		{2},//第4个
		{3},
		{4},
		{6},//第7个
		{7},
		{8},
		{5,9},//螺旋路径占两个
	},{
		new int[0],//第1个城市按钮没有路径
		{0},
		{1},
		{2},//第4个
		{3},
		{4},
		{5},//第7个
		{6},
		{7},
		{8},
	}};
	
	
	/**
	 * 布置选车界面的按钮位置
	 */
	private static final Point CHOOSE_CAR_BTN_POS=new Point(665,12);
	/**
	 * Hit radius in pixels around each city centre. selectLevelByPos returns the first city in
	 * index order whose circle contains the point, so overlaps go to the lower index.
	 */
	private static final int[][] SELECT_SCOPE_RADIUS={
		{50,40,50,50,50,50,40,50,50,50},//第一张图的点选区域范围
		{50,50,50,50,35,35,50,50,50,50},//第二张图的点选区域范围
	};
	/**
	 * 布置地图位置的点击相关数据
	 */
	private static final Point LEFT_ARROW_POS=new Point(15,196);
	/**
	 * Shares the left arrow's y. onDraw draws it with the left-arrow bitmap mirrored.
	 */
	private static final Point RIGHT_ARROW_POS=new Point(739,LEFT_ARROW_POS.y);
	
	
	private static final Point SELECT_CAR_DIALOG_POS=new Point(118,97);
	/**
	 * Drawn through drawComposedUnit, so it is relative to the content corner, not the frame.
	 */
	private static final Point LOCK_POS=new Point(275,111);
	/**
	 * The car dialog is created at leftTopFrame plus this point.
	 */
	private final Point DIALOG_BG_POS=new Point(118,97);
	
	private MainActivity main;
	
	/**
	 * Offset that centres the design frame on the screen. It is set once in the constructor and
	 * added to every drawn and tested coordinate.
	 */
	private Point leftTopFrame=new Point();
	
	/**
	 * A value of -1 in startX/startY means no tap or drag on the map is in progress. lastX holds
	 * the x already applied to regionPos during a drag.
	 */
	private float startX=-1;
	private float startY=-1;
	private float lastX=-1;
	/**
	 * resetLevelProcess rewrites all ten entries from the saved progress of the current regionID.
	 */
	private int[] flagCity= new int[10];// 0表示未开放，1表示当前可打的，2表示已通过的。 与关卡对应，从简单到难，从左至右
	
	/**
	 * Press flags are true from a down inside the button until the up. A move outside the button
	 * clears them, so releasing elsewhere does nothing.
	 */
	private boolean isBtnChangeCarPress=false;
	private boolean isOnChangeCarMode=false;
	
	private boolean isBtnOKPress=false;
	
	private SelectCarView select=null;
	
	/**
	 * getProcess of this timer feeds getAlphaForSpark. That makes open cities and their paths
	 * pulse.
	 */
	private Timer cityBtnTimer=new Timer(1000,true,1);//每秒1次闪烁
	private Timer carPromptTimer=new Timer(1000,true,0.5f);
	
	/**
	 * City under the last down on the map, or -1. The touch ripple is centred on it.
	 */
	private int selCity=-1;
	/**
	 * -1 when no ripple is running. Otherwise it is the ripple frame, advanced once per onDraw
	 * call.
	 */
	private int btnLightIndex=-1;
	
	/**
	 * 0 is map 0, 1 is map 1 and 2 is the extra panel. Fractional values occur while dragging or
	 * snapping and cross-fade the neighbours.
	 */
	private float regionPos;//范围在[0,2]之间
	/**
	 * Set on every ACTION_UP. onDraw then moves regionPos to the nearest whole panel and clears
	 * the flag.
	 */
	private boolean startAnimation=false;

	
	/////////////////////////////////////////构造和解构
	
	public ChooseLevelMap(MainActivity main)
	{
		// Must run before resetLevelProcess, because the city flags depend on regionID.
		initRegionID();
		this.main=main;		
		
		resetLevelProcess();//重置关卡进度
		
		float scrWidth=PublicDataMgr.Info.gScreenWidthScaleRatio;
		float scrHeight=PublicDataMgr.Info.gScreenHeightScaleRatio;
		// Half the size difference, e.g. 900 and 800 give an x offset of 50. The arithmetic shift
		// rounds a negative odd difference down.
		leftTopFrame.x=((int)(scrWidth-PublicDataMgr.Info.SCREEN_WIDTH))>>1;
		leftTopFrame.y=((int)(scrHeight-PublicDataMgr.Info.SCREEN_HEIGHT))>>1;
		
		select=new SelectCarView(main,leftTopFrame.x+DIALOG_BG_POS.x,leftTopFrame.y+DIALOG_BG_POS.y,true);		
		
		cityBtnTimer.reset(true);
		carPromptTimer.reset(true);
		
		// Starting regionPos on the current regionID shows that map at once, without a slide.
		regionPos=PublicDataMgr.Info.regionID;//地图初始化在当前位置的关卡上
	}
	
	/**
	 * Always returns true and changes no state.
	 */
	public boolean onBackKeyDown()
	{
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////处理输入事件
	
	public int onTouchEvent(MotionEvent event)
	{
		// Raw screen coordinates are divided by Info.scale before every comparison with
		// leftTopFrame-offset regions.
		float xFixed=event.getRawX()/PublicDataMgr.Info.scale;
		float yFixed=event.getRawY()/PublicDataMgr.Info.scale;
		
		boolean isTouchChangeCar=false;
		
		// This first pass looks only at the OK button of the car dialog, and only when
		// select.isCarEnable(). Any event it consumes returns -1 at once and never reaches the
		// dialog.
		if(isOnChangeCarMode&&select.isCarEnable())
		{
			// ACTION_MASK drops the pointer index bits here. The switch below uses raw getAction,
			// so secondary-pointer events match none of its cases.
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				if(isPosInRegion(xFixed,yFixed,BTN_OK_POS,BTN_OK_WIDTH,BTN_OK_HEIGHT))
				{
					isTouchChangeCar=true;
					isBtnOKPress=true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// OK acts only if the press began on it and never left it. It saves the dialog's
				// choice and leaves car mode.
				if(isBtnOKPress)
				{
					isTouchChangeCar=true;
					isBtnOKPress=false;
					
					isOnChangeCarMode=false;
					select.storeCareerChooseCarInfo();//换车后存储车的信息
					if(PublicDataMgr.Info.isSoundOn)
					AudioController.playSound(0, false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging off the OK button cancels the press. The event is still consumed.
				if(isBtnOKPress&&!(isPosInRegion(xFixed,yFixed,BTN_OK_POS,BTN_OK_WIDTH,BTN_OK_HEIGHT)))
				{
					isBtnOKPress=false;
					isTouchChangeCar=true;
				}
				break;
			}
		}
		
		if(isTouchChangeCar)
		{
			return -1;
		}
		
		if(isOnChangeCarMode)
		{
			//在更换车的模式下点击
			select.onTouchEvent(event);
		}
		else
		{
			
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Checks run in this order and only the first matching target acts.
				if(isPosInRegion(xFixed,yFixed,CHOOSE_CAR_BTN_POS,CHOOSE_CAR_BTN_WIDTH,CHOOSE_CAR_BTN_HEIGHT))
				{
					isBtnChangeCarPress=true;
				}
				else if(isPosInRegion(xFixed,yFixed,BTN_REGION_0_POS,BTN_REGION_EDGE,BTN_REGION_EDGE,BTN_REGION_TOUCH_RADIUS))
				{
					//点到地区按钮
					PublicDataMgr.Info.regionID=0;
					resetLevelProcess();
					regionPos=0;
				}
				else if(isPosInRegion(xFixed,yFixed,BTN_REGION_1_POS,BTN_REGION_EDGE,BTN_REGION_EDGE,BTN_REGION_TOUCH_RADIUS))
				{
					PublicDataMgr.Info.regionID=1;
					resetLevelProcess();
					regionPos=1;
				}
				else if(isPosInRegion(xFixed,yFixed,BTN_REGION_2_POS,BTN_REGION_EDGE,BTN_REGION_EDGE,BTN_REGION_TOUCH_RADIUS))
				{
					// Only regionPos moves here. regionID keeps its old value, so the extra panel
					// reuses the previous map's data.
					regionPos=2;
				}
				else if(isPosInRegion(xFixed,yFixed,LEFT_ARROW_POS,ARROW_WIDTH,ARROW_HEIGHT)&&(regionPos!=0))
				{
					chooseRegionBtnState=1;
				}
				else if(isPosInRegion(xFixed,yFixed,RIGHT_ARROW_POS,ARROW_WIDTH,ARROW_HEIGHT)&&(regionPos!=2))
				{
					chooseRegionBtnState=2;
				}
				else
				{
				// Anything else may start a tap or drag. The ripple starts only when the touched
				// city is unlocked.
				lastX=xFixed;
				startX=xFixed;
				startY=yFixed;
				selCity = selectLevelByPos(startX, startY);
				if (selCity != -1&&flagCity[selCity]!=0) {
					// 表示点对到城市，开启闪烁动画
					btnLightIndex=0;
				}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Every up stops arrow sliding and starts the snap, even after a tap or a button
				// press.
				chooseRegionBtnState=0;
				startAnimation=true;
				// Releasing on the change-car button opens the dialog and clears the new-car
				// prompt in saved data.
				if(isBtnChangeCarPress)//touch changecar
				{
					if(PublicDataMgr.Info.isSoundOn)
					AudioController.playSound(0, false);
					isBtnChangeCarPress=false;
					isOnChangeCarMode=true;
					//如果有新车，更改显示标志
					PublicDataMgr.Info.isNewCarPrompt=false;
					PublicDataMgr.Info.storeNewCarPrompt();
					isBtnChangeCarPress=false;
				}
				else if (startX != -1 && startY != -1) {

					// A tap counts only if down and up hit the same unlocked city. Map 1 adds 10,
					// so city 3 there returns 13; every other path returns -1.
					int city = selectLevelByPos(startX, startY);
					int city_cur = selectLevelByPos(xFixed, yFixed);
					if (city == city_cur && city != -1&&flagCity[city]!=0) {//选中城市
						if(PublicDataMgr.Info.isSoundOn)
						AudioController.playSound(0, false);
						
						startY = -1;
						startX = -1;
						// The hand hint is switched off in saved data after the first successful
						// city pick.
						PublicDataMgr.Info.isChooseCityHelp=false;//显示帮助，点了一下就关闭
						PublicDataMgr.Info.storeChooseCityHelp();
						//通知主活动，开始哪个城市的关卡
						return PublicDataMgr.Info.regionID==0?city:city+10;
					} else {
						// A miss clears all drag state, so later moves do not slide the map.
						startX = -1;
						startY = -1;
						lastX = -1;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(isBtnChangeCarPress)
				{
					if(!isPosInRegion(xFixed,yFixed,CHOOSE_CAR_BTN_POS,CHOOSE_CAR_BTN_WIDTH,CHOOSE_CAR_BTN_HEIGHT))
					{
						isBtnChangeCarPress=false;
					}
				}
				if (startX != -1 && startY != -1 && lastX != -1) {
					// Sliding starts after more than 10 pixels from the down point. Each move then
					// shifts regionPos by dx/143, so 143 pixels is one panel. Moving the finger
					// from 300 to 372 lowers regionPos by about 0.5.
					if (Math.abs(startX - xFixed) > 10) {
						//移动地图
						regionPos-=(xFixed-lastX)/143f;
						if(regionPos>2)regionPos=2;
						if(regionPos<0)regionPos=0;
						lastX=xFixed;
					}
				}
				break;
			}
		}
		
		return -1;
	}

	
	
	//////////////////////////////////////////////////////////////////内部函数处理模块
	
	public void initRegionID()
	{
		// Lower progress below 40 opens map 0. For example 36 gives 0 and 40 gives 1.
		if(PublicDataMgr.Info.levelProcessLower<40)
		{
			PublicDataMgr.Info.regionID=0;
		}
		else
		{
			PublicDataMgr.Info.regionID=1;
		}
	}
	
	
	
	/**
	 * Four levels make one city. On map 0 cities 0 and 1 are shared, cities 2 to 5 follow
	 * levelProcessUpper and cities 6 to 8 follow levelProcessLower. Upper 14 and lower 30 give
	 * cities 0, 1, 2 and 6 passed and cities 3 and 7 open.
	 */
	public void resetLevelProcess()
	{
		if (PublicDataMgr.Info.regionID == 0) 
		{
			for (int i = 0; i < 10; i++) {
				flagCity[i] = 0;
			}
			int upperCount=PublicDataMgr.Info.levelProcessUpper/4;//第一个范围
			int lowerCount=PublicDataMgr.Info.levelProcessLower / 4;
			if(upperCount==lowerCount){
				//表示在同城市中
				if(upperCount==0)
					flagCity[0]=1;
				else if(upperCount==1)
				{
					flagCity[0]=2;
					flagCity[1]=1;
				}
				else
				{
					for(int i=0;i<9;i++)
					{
						flagCity[i]=2;
					}
					if(PublicDataMgr.Info.levelProcessUpper>=40)
					{
						//表示第二个范围的进度
						flagCity[9]=2;
					}
					else{
						flagCity[9]=1;//未打通第二范围
					}
				}
			}
			else{
				//不同关的范围
				int upper=upperCount;
				if(PublicDataMgr.Info.levelProcessUpper==36)upper=5;
				int lower=lowerCount;
				if(PublicDataMgr.Info.levelProcessLower==36)lower=8;
				flagCity[0]=2;
				flagCity[1]=2;
				for(int i=2;i<upper;i++)
				{
					flagCity[i]=2;
				}
				flagCity[upper]=1;
				for(int i=6;i<lower;i++)
				{
					flagCity[i]=2;
				}
				flagCity[lower]=1;
				if(PublicDataMgr.Info.levelProcessUpper==36)flagCity[5]=2;
				if(PublicDataMgr.Info.levelProcessLower==36)flagCity[8]=2;
			}
		}
		else
		{
			for(int i=0;i<10;i++)
			{
				flagCity[i]=0;
			}
			if(PublicDataMgr.Info.levelProcessUpper>=40)//这个范围的
			{
				// On map 1 each city needs four upper levels past 40. Upper 46 gives count 1: city
				// 0 passed and city 1 open. Below 40 every city stays locked.
				int count=PublicDataMgr.Info.levelProcessUpper/4-10;
				for(int i=0;i<count;i++)
				{
					flagCity[i]=2;
				}
				if(PublicDataMgr.Info.levelProcessUpper>=80)//打通整个范围
				{
					flagCity[9]=2;
				}
				else{
					flagCity[count]=1;
				}
			}
		}
	}
	
	public void onDraw(Canvas canvas)
	{
		long currTime=System.currentTimeMillis();
		
		// The first frame assumes 20 ms have passed. Later steps follow real elapsed time, e.g. 16
		// ms gives 0.04.
		float btnRegionSpeed=BTN_REGION_SPEED_PER_MILLISECOND*20;//首帧按20毫秒计算
		if(lastTime!=0)
		{
			btnRegionSpeed=BTN_REGION_SPEED_PER_MILLISECOND*(currTime-lastTime);//本帧移动的距离
		}
		lastTime=currTime;
		
		
		// The OK button area is excluded from drawing here, so nothing paints over it until it is
		// drawn last. The matching restore comes just before the OK button is drawn.
		if(isOnChangeCarMode&&select.isCarEnable())
		{
			canvas.save();
			canvas.clipRect(leftTopFrame.x+BTN_OK_POS.x,leftTopFrame.y+BTN_OK_POS.y
					,leftTopFrame.x+BTN_OK_POS.x+BTN_OK_WIDTH,leftTopFrame.y+BTN_OK_POS.y+BTN_OK_HEIGHT
					,Region.Op.DIFFERENCE);
		}
		
		// A held arrow moves 2.5 steps per frame. The clamp below keeps regionPos in [0,2].
		if(chooseRegionBtnState==1)
		{
			regionPos-=(2.5f)*btnRegionSpeed;
		}
		else if(chooseRegionBtnState==2)
		{
			regionPos+=(2.5f)*btnRegionSpeed;
		}
		if(regionPos>2)regionPos=2;
		if(regionPos<0)regionPos=0;
		
		// The snap heads to the nearest whole position. On arrival it sets regionID and recomputes
		// the flags; at 2 only the flags are recomputed. From 0.7 at 0.05 per frame, 1 is passed
		// after six frames.
		if(startAnimation)//按钮的动画，完成后标志回到false
		{
			// regionPos was clamped to [0,2] above.
			if(regionPos>=0&&regionPos<0.5f)
			{
				regionPos-=btnRegionSpeed;
				if(regionPos<0)
				{
					regionPos=0;
					PublicDataMgr.Info.regionID=0;
					resetLevelProcess();
					startAnimation=false;
				}
			}
			else if(regionPos>=0.5f&&regionPos<1.0f)
			{
				regionPos+=btnRegionSpeed;
				if(regionPos>1.0f)
				{
					regionPos=1.0f;
					PublicDataMgr.Info.regionID=1;
					resetLevelProcess();
					startAnimation=false;
				}
			}
			else if(regionPos>=1.0f&&regionPos<1.5f)
			{
				regionPos-=btnRegionSpeed;
				if(regionPos<1.0f)
				{
					regionPos=1.0f;
					PublicDataMgr.Info.regionID=1;
					resetLevelProcess();
					startAnimation=false;
				}
			}
			else if(regionPos>=1.5f&&regionPos<2.0f)
			{
				regionPos+=btnRegionSpeed;
				if(regionPos>=2.0f)
				{
					regionPos=2.0f;
					resetLevelProcess();
					startAnimation=false;
				}
			}
			else if(regionPos>=2.0f)
			{
				regionPos=2;
				resetLevelProcess();
				startAnimation=false;
			}
		}
		
		
		{
			// Clips all map content to the window. The restore sits after the lock icon.
			canvas.save();
			canvas.clipRect(leftTopFrame.x+WINDOW_SCOPE.left,leftTopFrame.y+WINDOW_SCOPE.top
					,leftTopFrame.x+WINDOW_SCOPE.right,leftTopFrame.y+WINDOW_SCOPE.bottom);
			if(regionPos>=0&&regionPos<=1)
			{
				Paint p=PublicDataMgr.Utility.paint;
				// The two panels cross-fade: at regionPos 0.25 map 0 gets alpha 191 and map 1 gets
				// 63.
				p.setAlpha((int)(255*(1f-(regionPos))));
				drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelMap[0].getBmp(),0,0,p);
				p.setAlpha((int)(255*(regionPos)));
				drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelMap[1].getBmp(),0,0,p);
				p.reset();
			}
			else if(regionPos>=1&&regionPos<=2)
			{
				Paint p=PublicDataMgr.Utility.paint;
				p.setAlpha((int)(255*(2f-regionPos)));//透明度变换
				drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelMap[1].getBmp(),0,0,p);
				p.setAlpha((int)(255*(regionPos-1)));
				drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_choose_region_coming.getBmp(),150,183,p);
				p.reset();
			}
			
			// Paths, cities, counters, ripple and lock appear only when regionPos is exactly 0 or
			// 1, so nothing is overlaid while sliding or on the extra panel.
			if(regionPos==0||regionPos==1)
			{
			
			//画路径，并调整闪烁点的位置
			for (int i = 0; i < flagCity.length; i++) {
				switch (flagCity[i]) {
				case 0:
					break;
				// For an open city the dark path is drawn first, then the light path over it with
				// pulsing alpha. City 0 maps to no path, and map 0's last city has two.
				case 1:
					//画暗路，再在上面画闪烁的路
					for (int j = 0; j < CITY_TO_PATH_ID[PublicDataMgr.Info.regionID][i].length; j++)
					{
						int iPath=CITY_TO_PATH_ID[PublicDataMgr.Info.regionID][i][j];
						drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_chooseLevelPathDark[PublicDataMgr.Info.regionID][iPath].getBmp(),
								PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].x,PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].y);
					    Paint p1=PublicDataMgr.Utility.paint;
					    p1.setAlpha(getAlphaForSpark(false));
						drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelPathLight[PublicDataMgr.Info.regionID][iPath].getBmp(),
								PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].x,PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].y, p1);
						p1.reset();
					}
					break;
				case 2:
					for (int j = 0; j < CITY_TO_PATH_ID[PublicDataMgr.Info.regionID][i].length; j++)
					{
						int iPath=CITY_TO_PATH_ID[PublicDataMgr.Info.regionID][i][j];
						drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelPathLight[PublicDataMgr.Info.regionID][iPath].getBmp(),
								PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].x,PATH_BMP_POS[PublicDataMgr.Info.regionID][iPath].y);
					}
					break;
				}
			}
			//画城市
			for (int i = 0; i < flagCity.length; i++) {
				// Open cities pulse between alpha 64 and 255 with the off dot. Passed cities are
				// solid with the on dot. Locked cities are not drawn.
				if(flagCity[i]==1||flagCity[i]==2){
						if(flagCity[i]==1)
						{
							//只画闪烁的光环，当前城市
							Paint p=PublicDataMgr.Utility.paint;
							p.setAlpha(getAlphaForSpark(true));
							drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelCityBtn.getBmp(),
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x,CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y,p);
							drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_setting_system_off.getBmp(),
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x+CITY_COLOR_POINT_OFFSET.x,
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y+CITY_COLOR_POINT_OFFSET.y,p);
							p.reset();
						}
						else
						{
							//画实心的，已打过的城市
							drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelCityBtn.getBmp(),
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x,CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y);
							drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_setting_system_on.getBmp(),
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x+CITY_COLOR_POINT_OFFSET.x,
									CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y+CITY_COLOR_POINT_OFFSET.y);
						}
				}
			}
			// Each open city shows "n/4", where n is progress minus the city's first level, capped
			// at 4. Cities 2 to 5 use upper progress and the rest use lower. Map 0, city 3, upper
			// 14 gives 14-12 = "2/4".
			for(int i=0;i<10;i++)
			{
				if(flagCity[i]==1)
				{
					Rect src=PublicDataMgr.Utility.rSrc;
					Rect dst=PublicDataMgr.Utility.rDst;
					dst.left=CITY_TEXT_POS[PublicDataMgr.Info.regionID][i].x;
					dst.top=CITY_TEXT_POS[PublicDataMgr.Info.regionID][i].y;
					dst.right=dst.left+NUM_WIDTH;
					dst.bottom=dst.top+NUM_HEIGHT;
					
					int baseLevel;
					if(PublicDataMgr.Info.regionID==0)//回到第一关开始计数
						baseLevel=i*4;
					else//回到第一关开始计数
						baseLevel=4*i+40;
					int multi;
					if(i>=2&&i<=5)//处于高等级关卡
					{
						multi=Math.min(PublicDataMgr.Info.levelProcessUpper-baseLevel,4);
					}
					else
					{
						multi=Math.min(PublicDataMgr.Info.levelProcessLower-baseLevel,4);
					}
					
					CharactersBmp.getNumSrc(multi, src);
					drawComposedUnit(canvas,PublicDataMgr.Bmps.characters.getBmp(),src,dst);			
					
					// rSrc and rDst are shared rects. The divide sign is drawn 30 pixels right and
					// the "4" 21 pixels further, reusing the same dst.
					dst.left+=30;
					dst.right+=30;
					
					CharactersBmp.getDivideSign(src);
					drawComposedUnit(canvas,PublicDataMgr.Bmps.characters.getBmp(),src,dst);
					
					dst.left+=21;
					dst.right+=21;
					
					CharactersBmp.getNumSrc(4, src);
					drawComposedUnit(canvas,PublicDataMgr.Bmps.characters.getBmp(),src,dst);
				}
			}
			//如有必要，画选中城市闪烁的图标，提示命中后的效果
			if(btnLightIndex!=-1)
			{
				// The ripple counts draw calls, not time. Frames 1 to 11 are drawn and it stops at
				// 12. At frame 6 the scale is 0.1+0.5*1.9 = 1.05, giving a 126-pixel square around
				// the city centre.
				btnLightIndex++;
				if(btnLightIndex==BTN_TOUCH_LIGHT_FRAME)
					btnLightIndex=-1;
				else if(selCity!=-1)
				{
					float fSize=BTN_TOUCH_LIGHT_MIN+(btnLightIndex/(float)BTN_TOUCH_LIGHT_FRAME)*(BTN_TOUCH_LIGHT_MAX-BTN_TOUCH_LIGHT_MIN);
					int iSize=(int)(BTN_TOUCH_LIGHT_RADIUS*fSize);
					float midX=CITY_BMP_POS[PublicDataMgr.Info.regionID][selCity].x+CITY_CENTER_OFFSET.x;
					float midY=CITY_BMP_POS[PublicDataMgr.Info.regionID][selCity].y+CITY_CENTER_OFFSET.y;
					Rect src=PublicDataMgr.Utility.rSrc;
					Rect dst=PublicDataMgr.Utility.rDst;
					src.top=0;
					src.left=0;
					src.bottom=120;
					src.right=120;
					dst.left=(int)(midX-iSize);
					dst.right=(int)(iSize+midX);
					dst.top=(int)(midY-iSize);
					dst.bottom=(int)(iSize+midY);
					drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_chooseLevelCityBtnLight.getBmp(),src,dst);
				}
			}
			
			// The lock on map 1 matches resetLevelProcess, which leaves every map-1 city locked
			// below 40 upper progress.
			if(regionPos==1&&PublicDataMgr.Info.levelProcessUpper<40)
			{
				//加锁
				drawComposedUnit(canvas,PublicDataMgr.Bmps.ui_lock.getBmp(), LOCK_POS.x, LOCK_POS.y);
			}
			
			}
			// This restore pairs with the save of the map window clip above.
			canvas.restore();
		}
		
		// Car mode dims the map window with black at alpha 170, then lets the dialog draw itself
		// on top.
		if(isOnChangeCarMode)
		{
			//在选车界面后
			Rect r=PublicDataMgr.Utility.rSrc;
			r.left=leftTopFrame.x+WINDOW_SCOPE.left;
			r.top=leftTopFrame.y+WINDOW_SCOPE.top;
			r.right=leftTopFrame.x+WINDOW_SCOPE.right;
			r.bottom=leftTopFrame.y+WINDOW_SCOPE.bottom;
			Paint p=PublicDataMgr.Utility.paint;
			p.setColor(Color.BLACK);
			p.setAlpha(170);
			canvas.drawRect(r,p);
			p.reset();
			
			select.onDraw(canvas);//画换车窗口
		}

		// The frame is drawn at leftTopFrame alone, not through LEFT_TOP_CONTENT, and covers map
		// content outside the window.
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseLevelFrame.getBmp(),leftTopFrame.x,leftTopFrame.y,null);
		//画选车
		if (!isOnChangeCarMode) {
			if (isBtnChangeCarPress)
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseLevelSelectPress.getBmp(),leftTopFrame.x+CHOOSE_CAR_BTN_POS.x,
						leftTopFrame.y+CHOOSE_CAR_BTN_POS.y, null);
			else
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseLevelSelect.getBmp(),leftTopFrame.x+CHOOSE_CAR_BTN_POS.x,leftTopFrame.y+CHOOSE_CAR_BTN_POS.y, null);
		}
		
		
		if(!isOnChangeCarMode)
		{
			if(PublicDataMgr.Info.isNewCarPrompt)
				drawNewCarPrompt(canvas);
		}
		
		if(!isOnChangeCarMode)
		{
			// The hand hint appears only on map 0 at rest, at each open city. It switches between
			// two 100-pixel frames starting at x 300 every 500 ms and is drawn at half size.
			if(PublicDataMgr.Info.isChooseCityHelp&&regionPos==0)
			{
				//画帮助图标-闪烁手的动画
				for(int i=0;i<10;i++)
				{
					if(flagCity[i]==1)
					{
						Rect src=PublicDataMgr.Utility.rSrc;
						Rect dst=PublicDataMgr.Utility.rDst;
						if((System.currentTimeMillis()/HELP_BMP_SPARK_TIME)%2==0)//闪烁手的动画
						{
							src.left=300;
							src.right=300+HELP_BMP_WIDTH;
						}
						else
						{
							src.left=300+HELP_BMP_WIDTH;
							src.right=400+HELP_BMP_WIDTH;
						}
						src.top=0;
						src.bottom=src.top+HELP_BMP_HEIGHT;
						dst.left=CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x+HELP_BMP_OFFSET.x;
						dst.right=(int) (dst.left+HELP_BMP_WIDTH*HELP_BMP_SCALE);
						dst.top=CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y+HELP_BMP_OFFSET.y;
						dst.bottom=(int)(dst.top+HELP_BMP_HEIGHT*HELP_BMP_SCALE);
						drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_guide_gesture.getBmp(), src, dst);
					}
				}
			}
		}
		
		// This test must give the same answer as the one before the OK clip save. Otherwise the
		// save and restore counts go out of balance within the frame.
		if(isOnChangeCarMode&&select.isCarEnable())
		{
			//处于换车模式
			canvas.restore();
			
			if (isBtnOKPress)
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_btn_ok_press.getBmp(), leftTopFrame.x+BTN_OK_X, leftTopFrame.y+BTN_OK_Y, null);
			else
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_btn_ok.getBmp(), leftTopFrame.x+BTN_OK_X, leftTopFrame.y+BTN_OK_Y, null);
		}
		
		if(!isOnChangeCarMode)
		{
		//画选择地区按钮----按钮与背景图
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_choose_region_bg.getBmp(), leftTopFrame.x+BG_REGION_POS.x, leftTopFrame.y+BG_REGION_POS.y, null);
		float btn_left=BTN_REGION_0_POS.x;
		if(regionPos>=0&&regionPos<=1)
		{
			btn_left=BTN_REGION_0_POS.x+(BTN_REGION_1_POS.x-BTN_REGION_0_POS.x)*(regionPos);
		}
		else if(regionPos>=1&&regionPos<=2)
		{
			btn_left=BTN_REGION_1_POS.x+(BTN_REGION_2_POS.x-BTN_REGION_1_POS.x)*(regionPos-1);
		}
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_choose_region_btn.getBmp(), leftTopFrame.x+btn_left, leftTopFrame.y+BTN_REGION_0_POS.y, null);
		
		//画左右箭头
		if(regionPos>0)
		{
			if(chooseRegionBtnState==1)
			{
				canvas.save();
				canvas.scale(1.1f,1.1f,leftTopFrame.x+LEFT_ARROW_POS.x+ARROW_WIDTH/2,leftTopFrame.y+LEFT_ARROW_POS.y+ARROW_HEIGHT/2);
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_arrow_left.getBmp(), leftTopFrame.x+LEFT_ARROW_POS.x, leftTopFrame.y+LEFT_ARROW_POS.y, null);
				canvas.restore();
			}
			else
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_arrow_left.getBmp(), leftTopFrame.x+LEFT_ARROW_POS.x, leftTopFrame.y+LEFT_ARROW_POS.y, null);				
		}
		if(regionPos<2)
		{
			if(chooseRegionBtnState==2)
			{
				canvas.save();
				canvas.scale(1.1f, 1.1f,leftTopFrame.x+RIGHT_ARROW_POS.x+ARROW_WIDTH/2,leftTopFrame.y+RIGHT_ARROW_POS.y+ARROW_HEIGHT/2);
				// The right arrow is the left bitmap mirrored about x=0. It is drawn at minus its
				// right edge, so after mirroring it covers RIGHT_ARROW_POS.x to +61.
				canvas.scale(-1, 1,0,0);
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_arrow_left.getBmp(), -(leftTopFrame.x+RIGHT_ARROW_POS.x+ARROW_WIDTH), leftTopFrame.y+RIGHT_ARROW_POS.y, null);
				canvas.restore();
			}
			else
			{
				canvas.save();
				canvas.scale(-1, 1,0,0);
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_arrow_left.getBmp(), -(leftTopFrame.x+RIGHT_ARROW_POS.x+ARROW_WIDTH), leftTopFrame.y+RIGHT_ARROW_POS.y, null);
				canvas.restore();
			}
		}
		
		}
	}
	
	
	
	///////////////////////////////////////////内部函数处理模块
	
	//返回点中的城市序号，没点中任何城市返回-1
	private int selectLevelByPos(float x, float y) {

		// Centres are built in screen terms: frame, content corner, button position and a 33-pixel
		// offset. The current regionID row is used, so hits follow whichever map is active.
		for (int i = 0; i < 10; ++i) {
			float midX=leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x+CITY_BMP_POS[PublicDataMgr.Info.regionID][i].x+CITY_CENTER_OFFSET.x;
			float midY=leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y+CITY_BMP_POS[PublicDataMgr.Info.regionID][i].y+CITY_CENTER_OFFSET.y;
			double dist = Math.sqrt((x - midX) * (x - midX) + (y - midY)* (y - midY));
			if(dist< SELECT_SCOPE_RADIUS[PublicDataMgr.Info.regionID][i])
				return i;
		}
		 
		return -1;
	}
	
	
	//在矩形区域内判断
	private boolean isPosInRegion(float x, float y, Point pos, int w,
			int h) {
		// Strict comparisons leave the rectangle's edges outside the hit area.
		if (x > leftTopFrame.x+pos.x && x < leftTopFrame.x+pos.x + w
				&& y > leftTopFrame.y+pos.y && y < leftTopFrame.y+pos.y + h) {
			return true;
		}
		return false;
	}
	
	//在圆区域内判断
	private boolean isPosInRegion(float x, float y, Point pos, int w,
			int h,int r) {
		// The circle is centred on the w by h box. Only points strictly closer than r count.
		float midX=leftTopFrame.x+pos.x+w*0.5f;
		float midY=leftTopFrame.y+pos.y+h*0.5f;
		if ((midX-x)*(midX-x)+(midY-y)*(midY-y)<r*r) {
			return true;
		}
		return false;
	}
	//在按照参考位置为左上角画的图，x->横向偏差，y->纵向偏差，paint透明度
	private void drawComposedUnit(Canvas canvas,Bitmap bmp,int x,int y,Paint p)
	{
		// x and y are relative to the current map's content corner, not the frame.
		canvas.drawBitmap(bmp,leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x+x,
				leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y+y, p);
	}
	private void drawComposedUnit(Canvas canvas,Bitmap bmp,int x,int y)
	{
		canvas.drawBitmap(bmp,leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x+x,
				leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y+y, null);
	}
	
	private void drawComposedUnit(Canvas canvas,Bitmap bmp,Rect src,Rect dst)
	{
		// dst is shifted to screen space for the draw and shifted back afterwards. Callers can
		// then keep relative values in the shared rect, as the counter drawing does.
		dst.left+=leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x;
		dst.top+=leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y;
		dst.right+=leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x;
		dst.bottom+=leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y;
		canvas.drawBitmap(bmp, src, dst, null);
		dst.left-=leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x;
		dst.top-=leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y;
		dst.right-=leftTopFrame.x+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].x;
		dst.bottom-=leftTopFrame.y+LEFT_TOP_CONTENT[PublicDataMgr.Info.regionID].y;
	}
	
	/**
	 * Zero until the first onDraw, which then uses the 20 ms default step.
	 */
	private long lastTime=0;
	/**
	 * 0 means no arrow is held. Every ACTION_UP resets it.
	 */
	private int chooseRegionBtnState=0;//1-用户点了左按钮	2-点了右按钮
	
	private int getAlphaForSpark(boolean isCity)//true-表示是求城市按钮闪烁光环，false-表示是路径上的闪烁
	{
		float process=cityBtnTimer.getProcess();
		// For a process in 0 to 1 this folds into a triangle: 0 and 1 give 1, 0.5 gives 0. Process
		// 0.25 gives 0.5, so alpha is 159 for cities and 127 for paths.
		process=Math.abs(process-0.5f)/0.5f;//0-1到1-0再到0-1来回，表示为闪烁过程
		float result=0;
		if(isCity)
		{
			//当前城市所用的数据
			result=RED_BTN_SPARK_ALPHA_MIN+process*(RED_BTN_SPARK_ALPHA_MAX-RED_BTN_SPARK_ALPHA_MIN);
		}
		else
		{
			//路径所用的数据
			result=PATH_SPARK_ALPHA_MIN+process*(PATH_SPARK_ALPHA_MAX-PATH_SPARK_ALPHA_MIN);
		}
		return (int)result;
	}
	
	/**
	 * As carPromptTimer progresses from 0 to 1, the badge grows from 0.3 to full size and fades
	 * from 255 to 96, centred on the change-car button. At 0.5 the scale is 0.65 and alpha is
	 * 255-79 = 176.
	 */
	private void drawNewCarPrompt(Canvas canvas)//只在更换车的按钮处才画新车提示，更换车的按钮位置为CHOOSE_CAR_BTN_POS
	{
		//处理透明度和程度问题
		//scale start->end/alpha 255->96
		float process=carPromptTimer.getProcess();
		float scale=NEW_CAR_PROMPT_SCALE_START+process*(NEW_CAR_PROMPT_SCALE_END-NEW_CAR_PROMPT_SCALE_START);
		int alpha=NEW_CAR_PROMPT_ALPHA_START+(int)(process*(NEW_CAR_PROMPT_ALPHA_END-NEW_CAR_PROMPT_ALPHA_START));
		Rect src=PublicDataMgr.Utility.rSrc;
		Rect dst=PublicDataMgr.Utility.rDst;
		src.top=0;
		src.left=0;
		src.right=src.left+NEW_CAR_PROMPT_WIDTH;
		src.bottom=src.top+NEW_CAR_PROMPT_HEIGHT;
		float realWidth=NEW_CAR_PROMPT_WIDTH*scale*0.5f;
		float realHeight=NEW_CAR_PROMPT_HEIGHT*scale*0.5f;
		
		// The centre is (729.5, 75.5) plus leftTopFrame, and dst extends half the scaled size
		// either way.
		float midX=CHOOSE_CAR_BTN_POS.x+CHOOSE_CAR_BTN_WIDTH*0.5f+leftTopFrame.x;
		float midY=CHOOSE_CAR_BTN_POS.y+CHOOSE_CAR_BTN_HEIGHT*0.5f+leftTopFrame.y;
		
		dst.left=(int)(midX-realWidth);
		dst.right=(int)(midX+realWidth);
		dst.top=(int)(midY-realHeight);
		dst.bottom=(int)(midY+realHeight);
		
		Paint p=PublicDataMgr.Utility.paint;
		p.setAlpha(alpha);
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_newcar_prompt.getBmp(), src, dst, p);
		p.reset();
	}
}
