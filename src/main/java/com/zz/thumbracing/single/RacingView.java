/*
 * Runs one race screen, from setup through countdown, racing and results. startForRacing loads the
 * map, sizes the float buffers shared with the native physics and leaves the state at prepare.
 * onDraw calls step each frame: step moves prepare to running after the countdown, then draws and
 * runs game logic according to the state. Each logic tick fills carsCtl from the joystick or the
 * AI, runs the native collision simulation, and reads each car's results back from carsInfo to
 * update laps, ranks and the mode's win or loss. winRacing and loseRacing switch to the finish
 * state and build the GameOver overlay, which then gets touches; pause and resume bank prepare
 * time so the countdown stops while paused.
 */
package com.zz.thumbracing.single;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.data.PublicDataMgr.Utility;
import com.zz.thumbracing.frame.ExitDialogView;
import com.zz.thumbracing.frame.JNIProxy;
import com.zz.thumbracing.frame.MainActivity;
import com.zz.thumbracing.record.RaceReplay;
import com.zz.thumbracing.tools.Vector2;
import com.zz.thumbracing.widget.Joysticks;

import java.util.ArrayList;

/**
 * Plain class, not a View subclass: the host forwards drawing, touches and lifecycle calls to it.
 */
public class RacingView
{
	//配置
	public static final int CAR_INFO_SIZE = 9;//每个car的JNI交数据的数据大小定义该值
	/**
	 * Measured on the pause-adjusted prepare clock: with COUNT_DOWN_TIME at 3000, the joystick
	 * unlocks after 3 s and racing starts after 6 s.
	 */
	public static final long PREPARE_TIME = 6000;//准备界面的准备时间
	//比赛状态
	private static final int STATE_PREPARE = 0;
	/**
	 * The state goes BLACK_BG, then PREPARE at the end of startForRacing, then RUNNING from step,
	 * then FINISH from winRacing or loseRacing; LOADING only draws a text screen.
	 */
	private static final int STATE_RUNNING = 1;
	private static final int STATE_FINISH = 2;
	private static final int STATE_LOADING = 3;//加载
	private static final int STATE_BLACK_BG = 4;
		
	/**
	 * Results of finishLapTest; NOT_FINISH leaves the race running.
	 */
	private static final int FINISH_LAP_TEST_LOSE = 0;
	private static final int FINISH_LAP_TEST_WIN = 1;	
	private static final int FINISH_LAP_TEST_NOT_FINISH = 2;	
	
	//录像参数
	public static final String RECORD_TAG = "TAP_RECORD";//记录录像数据
	/**
	 * Keys in one SharedPreferences file per map, named RECORD_TAG plus mapID20; they are written
	 * only when a time-trial lap beats the stored best.
	 */
	public static final String TIME_KEY = "KEY_TIME";
	public static final String DISTANCE_KEY = "KEY_DISTANCE";
	public static final String MAX_SPEED_KEY = "KEY_MAX_SPEED";
	public static final String COLLISION_TIMES_KEY = "KEY_COLLISION_TIMES";
	public static final String CAR_BMP_KEY = "KEY_CAR_BMP_ID";
	
	// 准备环节参数
	public static final long COUNT_DOWN_TIME = 3000;
	//跑完单圈发出的信息
	public static final int MSG_LAST_LAP = 1;
	/**
	 * Codes handled by handleMessage: LAST_LAP and WRONG_DIR only start prompt animations, while
	 * USER_FINISH_LAP may turn on the speed-up pickup.
	 */
	public static final int MSG_WRONG_DIR = 2;
	public static final int MSG_USER_FINISH_LAP = 3;
	//外部资源引用
	private MainActivity main = null;
	private MapData data = new MapData();
	private RaceReplay replay = null;
	//从JNI传过来的数据
	private float[] carsInfo = null;
	private float[] carsCtl = null;
	/**
	 * Both multiplier arrays hold one value per car; the AI fills the max multiple, and
	 * logicHandler sets the plain multiple every tick.
	 */
	private float[] carsMaxSpeedMultiple = null;
	private float[] carsSpeedMultiple = null;
	//判断是否完成了一圈
	private int userLapCount = 0;
	/**
	 * Highest layer among the cross pieces, or 0 if there are none; the draw pass loops over
	 * layers -1 to topLayer.
	 */
	private int topLayer;
	//自身参数
	private int state = STATE_BLACK_BG;//当前的状态
	private long lastTime = 0;//更新时间
	/**
	 * Prepare time elapsed is prepareDuring + (now - prepareStart); pause folds the running part
	 * into prepareDuring.
	 */
	private long prepareStart = 0;//准备环节的时间（需要暂停的。）
	private long prepareDuring = 0;//准备环节时间
	private Joysticks control;
	private Clock clock = new Clock();//环圈计时和单词计时
	private PromptMsg promptMsg = new PromptMsg();
	//特效
	public CameraZoom zoom = null;
	private Countdown countdown = new Countdown(data);
	private GameOver gameOver = null;
	private LiquidNitrogen speedUpper = new LiquidNitrogen();//加速糖果
	//音效提示
	private boolean isEngineSoundOpen = false;
	/**
	 * While boost continues, the engine sound restarts once this is more than 1000 ms old.
	 */
	private long engineSoundStartTime = 0;
	//退出对话框
	private ExitDialogView exitView = null;	
	//缓存信息
	private ArrayList<Car> layerCars = new ArrayList<Car>();
	/**
	 * Reused every frame to build bridge outlines in screen coordinates.
	 */
	private Path path = new Path();
	private Vector2 tmpPos0 = new Vector2();
	private Vector2 tmpPos1 = new Vector2();
	/**
	 * 初始化数据
	 * @param activity
	 */
	public RacingView(MainActivity activity)
	{
		main = activity;
		control = new Joysticks(activity);
		// Set again by startForRacing and resume, which define the real countdown start.
		prepareStart = System.currentTimeMillis();
		exitView = new ExitDialogView(activity, false);
	}	
	/**
	 * 退出对话框是否打开中
	 * @return
	 */
	public boolean isExitDialogOpen()
	{
		return exitView.isOpen();
	}
	/**
	 * 搓平透控制和GameOver控制
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// While the exit dialog is open it takes every touch, so the joystick and GameOver get
		// none.
		if(exitView.isOpen())
		{
			exitView.onTouchEvent(event);
		}
		else
		{
			control.onTouchEvent(event);
			if(state == STATE_FINISH && gameOver != null)
			{
				gameOver.onTouchEvent(event);
			}
		}
		
		// Always reports the event as consumed.
		return true;
	}
	/**
	 * 透传数据画面
	 * @param canvas
	 */
	public void onDraw(Canvas canvas)
	{
		// The race frame is drawn first so the dim layer and the dialog sit on top of it.
		step(canvas);
		
		if(exitView.isOpen())
		{
			canvas.save();
			canvas.scale(Info.scale, Info.scale );
			// Semi-transparent dark layer (alpha 150) behind the dialog.
			canvas.drawARGB(150, 20, 20, 20);
			exitView.onDraw(canvas);
			canvas.restore();
		}
	}	
	public void showExitDialog()
	{
		exitView.open();
	}	
	/**
	 * 打开该页面时需要进行准备
	 */
	public void openView()
	{
		if(Info.isMusicOn == true)
		{
			AudioController.resumeMusic();
			AudioController.playMusic("sounds/music_racing.ogg", true);
		}
			
		// The race is rebuilt before the host's racing view is resumed, so the resume applies to
		// the new cars and the new prepare clock.
		startForRacing();
		main.view.racingView.resume();
		main.view.isOnUIView = false;
	}
	/**
	 * 关闭该页面时候需要进行的准备
	 */
	public void closeView()
	{
		if(Info.isMusicOn == true)
		{
			AudioController.resumeMusic();
			AudioController.playMusic("sounds/music_ui.ogg", true);
		}
		
		// Joystick input is switched off so it no longer drives car 0 after leaving.
		control.turnOffControl();
	}
	/**
	 * 当页面暂停的时候要对时间进行处理，一些汽车挂起
	 */
	public void pause()
	{
		// A zero lastTime makes the next logic tick use the fixed 0.03 s step instead of the whole
		// paused gap.
		lastTime = 0;
		
		// Banks prepare time so far; resume then resets prepareStart, so the paused gap never
		// counts. Example: pausing 2.5 s into prepare leaves prepareDuring at 2500, and the
		// countdown continues from there.
		prepareDuring += (System.currentTimeMillis() - prepareStart);
		prepareStart = System.currentTimeMillis();
		for(int i = 0 ; i < data.cars.size() ; i ++)
		{
			data.cars.get(i).pause();//有问题 使得有车的情况下移动速度突然快
		}
		
		if(zoom != null)
		{
			zoom.pause();
		}
		
		if(replay != null)
		{
			replay.recordCar.pause();
		}
	}
	/**
	 * 恢复的时候，除了时间清零以外，一些物体的恢复
	 */
	public void resume()
	{			
		// Only the start mark is reset; prepareDuring keeps the time banked by pause.
		prepareStart = System.currentTimeMillis();
		for(int i = 0 ; i < data.cars.size() ; i ++)
		{
			data.cars.get(i).resume();
		}
		
		if(zoom != null)
		{
			zoom.resume();
		}	
		
		if(replay != null)
		{
			replay.recordCar.resume();
		}
	}
	/**
	 * 开始比赛的准备工作
	 */
	public void startForRacing()
	{	
		// Black screen while the rest is set up; the state becomes PREPARE only at the end.
		state = STATE_BLACK_BG;//当前的状态
		data.init(main, main.view.mapDataDef);
		// Buffer sizes follow the car count: 4 cars give 36 info floats, 8 control floats and 4
		// entries in each multiplier array.
		carsInfo = new float[data.cars.size() * CAR_INFO_SIZE];//从JNI处得到的这个车的信息
		carsCtl = new float[data.cars.size() * 2];//控制
		carsMaxSpeedMultiple = new float[data.cars.size()];
		carsSpeedMultiple = new float[data.cars.size()];
		//获得Cross层的高度
		topLayer = 0;
		// Takes the maximum cross layer; it stays 0 when every cross is at layer 0 or below.
		for(MapData.CrossUpper c : data.cross)
		{
			if(c.layer > topLayer)
			{
				topLayer = c.layer;
			}
		}
		// Time trial is the only mode that creates a replay. Every other replay access below is
		// guarded by that mode or by a null check.
		if(data.racingMode == MapDataInfo.MODE_TIME)
		{
			replay = new RaceReplay(data, main);
		}
		//小车根据不同的赛道模式摆放不同的位置
		data.resetCarsPos();
		
		//发送车和赛道轨迹到JNI
		JNIProxy.deleteParamsJNI();
		// Old native parameters are deleted before the new track and cars are sent; this runs
		// after resetCarsPos, so cars start from their reset positions.
		JNIProxy.initParamsJNI(data.cars, data.track.edges, data.track.layer, data.trackDivide.divides, data.isDataLoop);
		//设置车的AI
		data.initCarsAI(main);
		// Every per-race counter and effect is reset, so a restart behaves like a first start.
		userLapCount = 0;
		lastTime = 0;//更新时间
		prepareStart = System.currentTimeMillis();//准备环节
		prepareDuring = 0;//准备环节时间（需要暂停的）
		clock.reset();//环圈和单词计时
		promptMsg.reset();
		zoom = new CameraZoom(data.camera);
		speedUpper.reset();
		isEngineSoundOpen = false;
		engineSoundStartTime = 0;
		countdown.reset();
		control.turnOffControl();
		// Set last, so step does nothing but draw black until setup is done.
		state = STATE_PREPARE;
	}
	public int getTrackID()
	{
		return data.trackID;		
	}
	
	public boolean isFinishState()
	{
		return (state == STATE_FINISH);
	}
	/**
	 * 逻辑部分
	 * 1 摆正画面
	 * 2 逻辑处理
	 * 3 画面的绘制
	 */
	public void step(Canvas canvas)
	{		
		//设置参数
		if(state == STATE_PREPARE)
		{
			// Time spent inside openGravity is added to prepareStart so it does not count toward
			// the countdown.
			long startTime = System.currentTimeMillis();
			control.openGravity();
			prepareStart += System.currentTimeMillis() - startTime;
			
			// Example: prepareDuring 1000 plus 2500 ms since prepareStart gives 3500, so control
			// is on (over 3000) but racing waits until over 6000.
			long during = prepareDuring + (System.currentTimeMillis() - prepareStart);
			if(during > COUNT_DOWN_TIME)
			{
				control.openOnControl();
			}
			
			if(during > PREPARE_TIME)
			{
				//到达时间
				state = STATE_RUNNING;
				// Every car and the replay ghost get the start signal in the same frame.
				for(Car car : data.cars)
				{
					car.setStartRacing();
				}
				
				if(replay != null)
				{
					replay.recordCar.setStartRacing();
				}
			}		
		}
		//设置放大倍数，逻辑更新，画面重绘
		switch(state)
		{
			case STATE_BLACK_BG:
				canvas.drawColor(Color.BLACK);	
				break;
			case STATE_PREPARE:
			{
				countdown.initUserDir();
				// Car 0 is always the player's car; the camera zooms in on it during prepare.
				zoom.zoomIn(data.cars.get(0).getCenterPos());
				renderHandler(canvas, zoom.getScale());
			}
			break;
			case STATE_RUNNING:
			{
				// The lap clock keeps running while the exit dialog is open; only logic is
				// skipped, so the cars freeze but are still drawn.
				clock.updateLapTime();//环圈和整赛计时
				
				if(exitView.isOpen() == false)
				{					
					logicHandler(Info.scale);
				}
						
				renderHandler(canvas, Info.scale);
			}
			break;
			case STATE_FINISH:
			{
				// After the finish the camera zooms out and logic keeps running, so the cars keep
				// moving under the GameOver overlay.
				zoom.zoomOut(data.cars.get(0).getCenterPos());
				
				if(exitView.isOpen() == false)
				{
					logicHandler(zoom.getScale());
				}
				
				renderHandler(canvas, zoom.getScale());
				//绘制游戏结束画面
				if (gameOver != null)
				{
					gameOver.onDraw(canvas);
				}
			}
			break;
			case STATE_LOADING://加载
			{
				canvas.drawColor(Color.BLACK);	
				// The shared paint is reset after use so later users don't inherit its size and
				// colour.
				Paint p = Utility.paint;
				p.setTextSize(22);
				p.setColor(Color.YELLOW);
				canvas.drawText("Loading...", 200, 200, p);
				p.reset();
			}
			break;
		}
	}
	/**
	 * 处理Msg
	 * @param what
	 */
	public void handleMessage(int what)
	{
		switch (what)
		{
			case MSG_LAST_LAP:
			{
				promptMsg.lastLapMsg.init();
			}
			break;
			case MSG_WRONG_DIR:
			{
				promptMsg.wrongDirMsg.init();
			}
			break;
			case MSG_USER_FINISH_LAP:
			{
				// Counts the player's past failures on this level and track.
				int failCount = Info.getFailTimes(data.levelID20, data.trackID);
				// Packs level and track as level*4+track; for example level 2, track 3 gives 11.
				int posIndex = data.levelID20 * 4 + data.trackID;
				boolean isCriticalPos = (posIndex == Info.levelProcessLower || posIndex == Info.levelProcessUpper);
				// The pickup is considered only outside free play, after at least one failure, on
				// the player's current progress boundary, and only when shouldOpen agrees.
				if (data.isFreeplayMode == false && failCount > 0 && isCriticalPos)
				{					
					if (LiquidNitrogen.shouldOpen(failCount))
					{
						speedUpper.openOn(data.mapID10, data.dirForward);
					}
				}
			
			}
			break;
		}
	}
	/**
	 * 绘制内容，分为4层
	 * 1 跑道， 这层为底层，在MapData类中掉了
	 * 2 桥，该层为该层完全被其它的车所挡住，这个需要考虑一下
	 * 3 跑道上的车，这里需要考虑一下有车辆
	 * 4 桥加车的障碍物，挡住同一层更高的车的视觉 _待完成（卷闸，鬼脸，路障）
	 * 5 计时，比赛信息
	 * @param canvas
	 */
	private void renderHandler(Canvas canvas, float scale)
	{
		// Everything is drawn in scaled coordinates; the matching restore is at the end.
		canvas.save();
		canvas.scale(scale, scale);
		//画面截取
		if (state == STATE_RUNNING)
		{
			// Clipping to the screen area is applied only while running.
			canvas.clipRect(0, 0, Info.gScreenWidthScaleRatio, Info.gScreenHeightScaleRatio);
		}
		//画面绘制
		data.camera.drawTrackBackground(data.map,  canvas, scale);	
		//糖果声音播放
		data.cars.get(0).updateSpeedUp();		
		// When draw returns true, boost starts on car 0 and the pickup is switched off, so it
		// fires once.
		boolean ret = speedUpper.draw(canvas, data.camera, scale, data.cars.get(0).getCenterPos());
		if (ret == true)
		{
			data.cars.get(0).openOnSpeedUpper(data.levelID20, data.trackID);
			speedUpper.turnOff();
		}
		
		//绘制车
		drawCarsAndUpperMaps(canvas);
		
		// The joystick is hidden once the race is finished.
		if (state != STATE_FINISH)
		{
			control.draw(canvas);
		}
		//计时
		if(state == STATE_PREPARE)
		{
			boolean isRealRacing = (data.racingMode == MapDataInfo.MODE_TIME ||
					data.racingMode == MapDataInfo.MODE_NIGHT);
			// The restore and save drop the scale for the countdown, which gets its zoom as an
			// argument, and keep the final restore balanced.
			canvas.restore();
			canvas.save();
			// Seconds left = (PREPARE_TIME - zoom-in time) / 1000; 1500 ms of zoom gives 4.5.
			countdown.draw(canvas, data.cars.get(0), data.camera, 
					isRealRacing, (PREPARE_TIME - zoom.getZoomInDuring()) / 1000f, zoom.getScale());
		}
		//绘制文字
		if(state == STATE_RUNNING)
		{
			drawInformation(canvas);
		}
		canvas.restore();
	}	
	/**
	 * 逻辑处理
	 */
	private void logicHandler(float scale)
	{
		//时间计算
		long currTime = System.currentTimeMillis();
		float lastFrameTime = 0f;
		// The first tick after a start or a pause uses a fixed 0.03 s step.
		if(lastTime == 0)
		{
			lastFrameTime = 0.03f;//s	
		}
		else
		{
			lastFrameTime = (currTime - lastTime) / 1000f;
		}		
		float frameDuring = clock.getFrameTime(lastFrameTime);//为什么竞品是0.052
		// The raw millisecond gap goes to the native call along with the step in seconds.
		float before = currTime - lastTime;
		lastTime = currTime;			
		//获得车当前的AI
		AIStrategy.getSpeedUpTimes(data, carsMaxSpeedMultiple);	
		//设置车控制信息
		for(int i = 0 ; i < data.cars.size() ; i ++)
		{
			Car car = data.cars.get(i);			
			//控制
			Vector2 ctlDir;
			// Car 0 steers by joystick; every other car steers by its AI direction.
			if(i==0)
				ctlDir = control.getDirection();
			else
				ctlDir = car.getAIDir();
			
			// Only cars in state 1 get control input; all others get zero.
			if(car.state == 1)
			{
				carsCtl[i*2]=ctlDir.x;
				carsCtl[i*2+1] =ctlDir.y;
			}
			else
			{
				carsCtl[i*2] = 0;
				carsCtl[i*2+1] = 0;
			}
			
			//车的单独限速率（临时）
			carsSpeedMultiple[i] = (car.state == 2 ? 0.98f : 1f);	//后期调整
			//用户车加速
			if(i == 0)
			{
				// Boost on car 0 overrides both multipliers after the AI and state values were
				// set.
				if(car.isSpeedUpOpenOn() == true)
				{
					carsMaxSpeedMultiple[i] = 1.4f;//后期调整
					carsSpeedMultiple[i] = 1.01f;
				}
			}
		}
		//给JNI更新数据
		boolean userSpeedUp = 
				JNIProxy.collisionSimulationJNI(carsInfo, carsCtl, frameDuring, before,  
						data.cars.get(0).getDrift(), carsMaxSpeedMultiple, carsSpeedMultiple);
		//声音控制
		if(Info.isSoundOn == true)
		{			
			// While the native call reports speed-up, sound 10 starts once and is replayed every
			// 1000 ms; when it ends, the sound stops.
			if(userSpeedUp == true)
			{
				if (isEngineSoundOpen == false)
				{
					engineSoundStartTime = System.currentTimeMillis();
					isEngineSoundOpen = true;
					AudioController.playSound(10, false);
				}
				else
				{
					long currTime1 = System.currentTimeMillis();
					if (currTime1 - engineSoundStartTime > 1000)
					{
						AudioController.playSound(10, false);
						engineSoundStartTime = currTime1;
					}
				}	
			}
			if (userSpeedUp == false && isEngineSoundOpen)
			{
				isEngineSoundOpen = false;
				AudioController.stopSound(10);
			}
		}
		//得到车的信息
		boolean hasCarFinishLap = false;
		for(int i=0; i< data.cars.size(); i++)
		{
			Car car = data.cars.get(i);	
			// Example: car 2 reads carsInfo[18] to [26], and offset 5 of its block is its track
			// division index.
			int start = i*CAR_INFO_SIZE;
			// The last argument is true only while running, so finished-state ticks apply the data
			// differently.
			car.setInfoFromJNI(carsInfo, start, data, state == STATE_RUNNING);
			//更新粒子状态
			car.processParticle(frameDuring, data.camera, scale);
			// Returns true when this tick completes a lap for the car.
			boolean finishLap = car.updateTrackIndex((int)carsInfo[start + 5], data.trackDivide.divides.size(), data.lapCount, this);	
			//完成环圈
			if(finishLap)
			{
				// Reaching data.lapCount finishes the car; otherwise, in time trial, the player's
				// replay recording restarts for the new lap.
				if(car.lapTimes.size() == data.lapCount)
				{
					//完成比赛
					car.setFinishRacing();
				}else if(i == 0 && data.racingMode == MapDataInfo.MODE_TIME)
				{
					//开始新圈数的游戏
					replay.recordCar.during = 0L;
					replay.recordCar.startTime = System.currentTimeMillis();
				}
				
				hasCarFinishLap = true;
			}			
		}
		//比赛中更新车的状态:位置 和 画面
		if(state == STATE_RUNNING)
		{
			// Ranks and win or loss checks run only while running; after the finish the logic only
			// moves the cars.
			setAllCarsRank();
			//赛车模式的圈数测试
			finishLapTest(hasCarFinishLap);
		}
		//当有车完成了一圈就淘汰lap数最少的车
		if(hasCarFinishLap && data.racingMode == MapDataInfo.MODE_ELIMINATE)
		{
			// Finds the one car with the fewest laps among cars not in state 2; a tie resets index
			// to -1. Example: laps 3,2,2 give no one eliminated, while 3,2,3 eliminate car 1.
			int lap = 100;//车完成的lap数
			int index = -1;//哪辆车完成的lap数最少
			for(int i = 0 ; i < data.cars.size() ; i ++)
			{
				Car car = data.cars.get(i);
				if(car.state != 2)
				{
					//车完成了环圈才增加数量
					if(car.lapTimes.size() < lap)
					{
						lap = car.lapTimes.size();
						index = i;
					}
					else if(car.lapTimes.size() == lap)
					{
						index = -1;
					}
				}
			}
			
			// Eliminating car 0 ends the race as lost.
			if(index != -1)
			{
				data.cars.get(index).setFinishRacing();
				if(index == 0)
				{
					// Returning skips the replay and camera updates, since the race is over.
					loseRacing();
					return;
				}
			}
		}
		//记录数据
		if(data.racingMode == MapDataInfo.MODE_TIME)
		{
			// Time trial only: car 0's first four info values feed the replay every tick.
			replay.updateRecord(carsInfo[0],//向量x
								carsInfo[1],//向量y
								carsInfo[2],//速度
								carsInfo[3]);//通过的时间		
		}		
		//摄像机的动画
		if (state == STATE_RUNNING)
		{
			// The camera follows car 0 only while running; during the finish the zoom-out drives
			// the view.
			data.camera.update(data.cars.get(0), frameDuring, control.getBtnCenter());
		}
	}
	/**
	 * 完成了一圈进行单词的胜利与绘制
	 * @param hasOneFinished
	 */
	private void finishLapTest(boolean hasOneFinished)
	{
		Car user = data.cars.get(0);//获得用户车
		// Read before the lap reset below sets it to zero, so a record stores this lap's
		// collisions.
		int userCollTimes = user.collisionTimesRecord;
		//完成了一圈之后车的lapTimes累加了一下
		if(user.lapTimes.size() != userLapCount)//异常处理使用
		{
			// A jump of more than one lap only resyncs the counter and skips this tick; a jump of
			// exactly one resets the collision count and the lap clock.
			if(userLapCount + 1 != user.lapTimes.size())//大于1圈
			{
				userLapCount = user.lapTimes.size();
				return;
			}
			else//只是完成整一圈
			{
				user.collisionTimesRecord = 0;
				userLapCount = user.lapTimes.size();
				clock.resetLapTime();
			}
		}
		
		//被人淘汰的情况开始进行胜利判断
		if(hasOneFinished)
		{
			if(data.racingMode == MapDataInfo.MODE_TIME)
			{
				// The last lap time in seconds; a stored best of 0 means there is no record yet.
				float currRecord = user.lapTimes.get(user.lapTimes.size() - 1) / 1000f;
				SharedPreferences recordPrf = main.getSharedPreferences(RECORD_TAG + data.mapID20, 0);
				float bestRecord = recordPrf.getFloat(TIME_KEY, 0);
				
				// Each value is written with its own commit; the replay is then told whether the
				// lap was a record.
				if(bestRecord == 0 || bestRecord > currRecord)
				{					
					//保存记录
					recordPrf.edit().putFloat(TIME_KEY, currRecord).commit();
					float dis = replay.getDistance();
					recordPrf.edit().putFloat(DISTANCE_KEY, dis).commit();
					float maxSpeed = replay.getMaxSpeed();
					recordPrf.edit().putFloat(MAX_SPEED_KEY, maxSpeed).commit();
					recordPrf.edit().putInt(COLLISION_TIMES_KEY, userCollTimes).commit();
					recordPrf.edit().putInt(CAR_BMP_KEY, user.bmpID).commit();
					//记录完成
					replay.finishLap(true);
					//提示新的记录
					promptMsg.newRecordMsg.init();
				}
				else
				{
					replay.finishLap(false);
				}
			}
			
			// Each mode decides below; anything not set keeps the race going.
			int testResult = FINISH_LAP_TEST_NOT_FINISH;
			switch(data.racingMode)
			{
				case MapDataInfo.MODE_ELIMINATE:
					if(userLapCount == data.lapCount)
					{
						testResult = FINISH_LAP_TEST_WIN;
					}
					break;
				case MapDataInfo.MODE_NIGHT:
					if(userLapCount == data.lapCount)
					{
						testResult = FINISH_LAP_TEST_WIN;
					}	
					break;
				// A duel is won only by finishing all laps in rank 1.
				case MapDataInfo.MODE_PK:
					if(userLapCount == data.lapCount)
					{
						if(user.currRank == 1)//第一名胜利
						{
							testResult = FINISH_LAP_TEST_WIN;
						}
						else
						{
							testResult = FINISH_LAP_TEST_LOSE;
						}
					}
					else
					{
						// In a duel, the race is lost as soon as car 1 finishes ahead of the
						// player.
						if(data.cars.get(1).state == 2)
						{
							testResult = FINISH_LAP_TEST_LOSE;
						}
					}					
					break;
				case MapDataInfo.MODE_TIME:
					// In career mode a lap under the level's pass time wins at once, even before
					// the last lap; a slow final lap loses.
					if(data.isFreeplayMode)
					{
						if(userLapCount == data.lapCount)
						{
							testResult = FINISH_LAP_TEST_WIN;	
						}	
					}
					else
					{
						if ((user.lapTimes.get(user.lapTimes.size() - 1) / 1000f) < 
								MapDataInfo.LEVEL_PASS_TIME[data.levelID20][0])
						{
							testResult = FINISH_LAP_TEST_WIN;
							user.setFinishRacing();
						}
						else
						{
							//刚开始使用的判断为结束
							if(userLapCount == data.lapCount)
							{
								testResult = FINISH_LAP_TEST_LOSE;
							}	
						}
					}
					break;
				case MapDataInfo.MODE_TOP3:
					//完成全部lap时前三名胜利；其它车已有3辆及以上结束比赛则失败
					if(userLapCount == data.lapCount)
					{
						if(user.currRank <= 3)
							testResult = FINISH_LAP_TEST_WIN;
						else
							testResult = FINISH_LAP_TEST_LOSE;
					}
					else
					{
						int finishLap = 0;
						// Starts at 1 so the player's own car is not counted.
						for(int i = 1 ; i < data.cars.size() ; i ++)
						{
							if(data.cars.get(i).state == 2)
							{
								finishLap ++;
							}
						}
						
						if(finishLap >= 3)
						{
							testResult = FINISH_LAP_TEST_LOSE;
						}
					}
					break;
				case MapDataInfo.MODE_FIGHTING://生命模式，生命耗光即失败，不用管lap数
					if(userLapCount == data.lapCount)
					{
						 testResult = FINISH_LAP_TEST_WIN;
					}
					break;
				default:
					break;				
			}
			
			// Win and loss both move the state to FINISH, which stops finishLapTest from running
			// again.
			if(testResult == FINISH_LAP_TEST_WIN)
			{
				winRacing();
			}
			else if(testResult == FINISH_LAP_TEST_LOSE)
			{
				loseRacing();
			}
		}
		
		//生命模式中生命耗光，即该车结束比赛，因为多个车，只能一辆辆检测
		for(int i = 0 ; i < data.cars.size() ; i ++)
		{
			// Checked every running tick, not just on lap ends: any car at zero life or below is
			// finished, and for car 0 the race is lost.
			Car car = data.cars.get(i);
			if(car.life <= 0)
			{
				car.setFinishRacing();
				if(i == 0)
				{
					loseRacing();
				}
			}
		}
	}
	
	private void winRacing()
	{
		boolean infoCareer = false;
		if(data.isFreeplayMode == false)
		{
			//到自己的最远距离
			int posIndex = data.levelID20 * 4 + data.trackID;
			if(data.levelID20 <= 5)
			{
				if(posIndex == Info.levelProcessUpper)
				{
					Info.upgradeLevel(true);
				}
				else
				{
					infoCareer = true;
				}
			}
			else
			{
				if(posIndex == Info.levelProcessLower)
				{
					Info.upgradeLevel(false);
				}
				else
				{
					infoCareer = true;
				}
			}

			// A win clears the failure count that handleMessage uses to offer the pickup.
			Info.clearFailTimes(data.levelID20, data.trackID);
		}
		
		//转为结束状态
		state = STATE_FINISH;
		// GameOver is created after the state change; onTouchEvent sends it touches only in
		// FINISH.
		gameOver = new GameOver(main, true, infoCareer, data);
		control.turnOffControl();
	}
	
	private void loseRacing()
	{
		boolean infoCareer = false;
		if(data.isFreeplayMode == false)
		{
			int posIndex = data.levelID20 * 4 + data.trackID;
			if(data.levelID20 <= 5)
			{
				if(posIndex != Info.levelProcessUpper)
				{
					infoCareer = true;
				}
			}
			else
			{
				if(posIndex != Info.levelProcessLower)
				{
					infoCareer = true;
				}
			}
			
			// Counts failures for this track, which later makes the speed-up pickup possible.
			Info.addFailTimes(data.levelID20, data.trackID);
		}
		
		//转为结束状态
		state = STATE_FINISH;
		gameOver = new GameOver(main, false, infoCareer, data);
		control.turnOffControl();
	}
	
	private void setAllCarsRank()
	{
		// A single car is always rank 1.
		if(data.cars.size() == 1)
		{
			data.cars.get(0).setRank(1);
			return;
		}
		
		// Rank = 1 + the number of cars ahead, compared by laps, then trackIndex, then offset.
		// Example: laps 2,3,3 with trackIndex 5 and 8 for the last two give ranks 3, 2, 1; exact
		// ties share a rank.
		for(int i = 0 ; i < data.cars.size() ; i ++)
		{
			int rank = 1;
			for(int j = 0 ; j < data.cars.size() ; j ++)
			{
				if(j == i)
					continue;
				
				Car car0 = data.cars.get(i);
				Car car1 = data.cars.get(j);
				
				if(car0.lapTimes.size() != car1.lapTimes.size())
				{
					if(car0.lapTimes.size() < car1.lapTimes.size())
					{
						rank ++;
					}
				}
				else if(car0.trackIndex != car1.trackIndex)
				{
					if(car0.trackIndex < car1.trackIndex)
					{
						rank ++;
					}					
				}
				else if(car0.trackIndexAccurateOffset < car1.trackIndexAccurateOffset)
				{
					rank ++;				
				}
			}
			
			data.cars.get(i).setRank(rank);
		}
	}
	/**
	 * 每一层有车则划分为鬼脸
	 */
	private void drawCarsAndUpperMaps(Canvas canvas)
	{			
		// Layers are drawn from -1 upward; clips pile up across layers until the final restore.
		canvas.save();
		//画车 车花 车辙
		for (int currLayer = -1; currLayer <= topLayer; currLayer++)
		{
			//绘制地图上的鬼脸 -1为背景
			for(int i = 0 ; i < data.cross.size() ; i ++)
			{
				// A cross above the current layer has its outline cut out of the clip, so cars on
				// this layer are hidden under the bridge.
				MapData.CrossUpper cross = data.cross.get(i);
				//现在
				if(cross.layer > currLayer)
				{				
					float[] bridge_pos = PublicDataMgr.Bmps.gBridgeRegion[cross.bridgeID];				
					if(bridge_pos.length > 0)
					{
						path.reset();	
						//Track 回发
						tmpPos0.set(bridge_pos[0], bridge_pos[1]);
						data.camera.transMapToScreen(tmpPos0, tmpPos1, zoom.getScale());
						path.moveTo(tmpPos1.x, tmpPos1.y);
						
						float xFirst = tmpPos1.x, yFirst = tmpPos1.y;
						// bridge_pos holds x,y pairs mapped to the screen; 8 floats give 4 points,
						// and the path is closed back to the first one.
						for(int j = 1 ; j * 2 < bridge_pos.length ; j ++ )
						{
							tmpPos0.set(bridge_pos[j * 2], bridge_pos[j * 2 + 1]);
							data.camera.transMapToScreen(tmpPos0, tmpPos1, zoom.getScale());
							path.lineTo(tmpPos1.x, tmpPos1.y);
						}	
						// Closes the outline back to its first point before clipping.
						path.lineTo(xFirst, yFirst);	
						//挖出鬼脸
						canvas.clipPath(path, Region.Op.DIFFERENCE);
					}

				}
				//偏移车
				else if (cross.layer == currLayer)//来自JNI更新的车
				{
					// For a cross on the current layer, the clip is replaced by a large rectangle,
					// undoing earlier cut-outs so this layer draws over the bridge.
					float[] bridge_pos = PublicDataMgr.Bmps.gBridgeRegion[cross.bridgeID];	
					if(bridge_pos.length > 0)
					{
						path.reset();
						
						tmpPos0.set(bridge_pos[0], bridge_pos[1]);
						data.camera.transMapToScreen(tmpPos0, tmpPos1, zoom.getScale());	
						path.moveTo(tmpPos1.x, tmpPos1.y);
						
						float xFirst = tmpPos1.x, yFirst = tmpPos1.y;
						for(int j = 1 ; j * 2 < bridge_pos.length ; j ++ )
						{
							tmpPos0.set(bridge_pos[j * 2], bridge_pos[j * 2 + 1]);
							data.camera.transMapToScreen(tmpPos0, tmpPos1, zoom.getScale());
							path.lineTo(tmpPos1.x, tmpPos1.y);
						}	
						path.lineTo(xFirst, yFirst);	
						//要整一张屏幕取鬼脸
						canvas.clipRect(-1, -1, 2048, 2048, Region.Op.REPLACE);
					}
				}
			}					
			//绘制车
			layerCars.clear();
			// Collects the cars on the current layer.
			for(int i = 0 ; i < data.cars.size() ; i ++)
			{
				Car car = data.cars.get(i);
				//每一个车的层属性
				if(car.layer == currLayer)
				{
					layerCars.add(car);
				}
			}
			//画车辙印和车花
			if(layerCars.isEmpty() == false)
			{
				// Traces go first so skid marks lie under the car bodies, and dust is drawn last
				// on top.
				for(int i = 0 ; i < layerCars.size() ; i ++)
				{
					layerCars.get(i).drawTrace(canvas, data.camera, zoom.getScale());
				}
				//画车
				for(int i = 0 ; i < layerCars.size() ; i ++)
				{
					Car car = layerCars.get(i);
					// In elimination mode, a car in state 2 without all laps is drawn as
					// eliminated.
					boolean isEliminated = false;
					//车的一圈数少于总的一圈数
					if(data.racingMode == MapDataInfo.MODE_ELIMINATE)
					{
						if(car.state == 2 
								&& car.lapTimes.size() != data.lapCount)
						{
							isEliminated = true;
						}
					}
					
					// In fighting mode, a car in state 2 with no life and without all laps is
					// drawn as dead.
					boolean isDead = false;
					if(data.racingMode == MapDataInfo.MODE_FIGHTING)
					{
						if(car.life <= 0 && car.state == 2
								&& car.lapTimes.size() != data.lapCount)
						{
							isDead = true;
						}
					}
					car.draw(canvas, data.camera, false, data.racingMode, 
							isEliminated || isDead, zoom.getScale());
				}
				//绘制车生命进度条
				if(data.racingMode == MapDataInfo.MODE_FIGHTING)
				{
					for(int i = 0 ; i < layerCars.size() ; i ++)
					{
						layerCars.get(i).drawLife(canvas);
					}
				}
				//画扬尘
				for(int i = 0 ; i < layerCars.size() ; i ++)
				{
					layerCars.get(i).drawDust(canvas, data.camera, zoom.getScale());
				}
			}
			//绘制回放
			if(state == STATE_RUNNING)
			{
				//从更低的层抠鬼脸，虽然还是没写鬼脸=。=		
				if(data.racingMode == MapDataInfo.MODE_TIME && exitView.isOpen() == false)
				{
					// Time trial draws the replay ghost once per layer, but not while the exit
					// dialog is open.
					replay.renderHistory(canvas, data.camera, currLayer);
				}
			}	
		}	
		//在画面的上层画眼睛 ???
		if(data.racingMode == MapDataInfo.MODE_NIGHT)
		{
			//先把背景清黑，然后再在车的位置取掉一块
			//画矩形框为清除了，默认为挖出了适宜人眼的清晰度
			Vector2 screen = new Vector2();
			// Night mode darkens everything except a rectangle around car 0, turned with its
			// heading.
			Vector2 carPos = data.cars.get(0).getCenterPos();
			data.camera.transMapToScreen(carPos, screen, zoom.getScale());
			
			float angle = data.cars.get(0).angle;
			// The lit rectangle, drawn pointing up, turns with the car's heading (0 is up, clockwise).
			float canvasRotate = (angle * (float)(180d / Math.PI));
			canvas.save();
			// Rotates about the car's screen position; in that rotated frame the clear area
			// reaches 256 ahead and 77 behind.
			canvas.rotate(canvasRotate, screen.x, screen.y);
			//一个图通道相减 
			canvas.clipRect(
					(screen.x - 88f), (screen.y - 256f), 
					(screen.x + 87f), (screen.y +  77f), Region.Op.DIFFERENCE);
			// Dark layer (alpha 234) everywhere outside the clipped rectangle.
			canvas.drawARGB(234, 0, 0, 0);
			canvas.restore();
		}
		// Undoes every layer clip made in this pass.
		canvas.restore();		
	}
	
	//绘制赛道上的文字信息
	private void drawInformation(Canvas canvas)
	{
		Car user = data.cars.get(0);
		// With rivals, the prompt shows the player's rank; alone, it shows elapsed time.
		if(data.cars.size() > 1)//多车进行竞争
		{
			promptMsg.rankMsg.init(user.getRank());
			promptMsg.rankMsg.draw(canvas);
		}
		else 					//单车没有对手进行判断
		{
			if(exitView.isOpen() == false)
			{
				// Elapsed seconds = (now - startTime + during) / 1000; hidden while the dialog is
				// open.
				promptMsg.timeMsg.init(((System.currentTimeMillis() - user.startTime + user.during) / 1000f));
				promptMsg.timeMsg.draw(canvas);
			}
		}
		//这里应该是由于角标问题导致了lap的数量需要+1
		promptMsg.lapMsg.init(data.cars.get(0).lapTimes.size() + 1, data.lapCount);
		// The lap prompt shows completed laps plus one against the total; no laps done on a 3-lap
		// race shows 1 of 3.
		promptMsg.lapMsg.draw(canvas);
		
		promptMsg.lastLapMsg.draw(canvas);
		promptMsg.wrongDirMsg.draw(canvas);
		promptMsg.newRecordMsg.draw(canvas);
	}
}
