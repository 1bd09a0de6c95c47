/*
 * Shows the end-of-race dialog over the racing screen and handles its buttons. The constructor
 * plays a result sound, bumps and stores the run counter, and asks the activity to show its
 * layout. After that, the game view calls onDraw to paint a dimmed overlay, a title, a
 * mode-specific result line and two or three buttons, and it passes touches to onTouchEvent. All
 * drawing and hit-testing use unscaled design coordinates offset by dialogBgPos. The three press
 * flags are the only state that touch handling and drawing share.
 */
package com.zz.thumbracing.single;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.frame.GameView;
import com.zz.thumbracing.frame.MainActivity;

/**
 * Holds the outcome of one finished race; the sound and the run count happen in the constructor,
 * so each instance built counts as one race end.
 */
public class GameOver {

    private MainActivity main;
    private boolean win;   //是否为游戏胜利结束（否则为失败结束）
    private boolean replayCareer;   //是否为重玩生涯模式结束
    /**
     * Map data of the race just finished, read for the free-play flag, the racing mode, the level
     * and map ids, and the player's car at index 0 of cars; touches and draws both dereference it.
     */
    private MapData data = null;

    /**
     * Hit boxes combine these sizes with each button's top-left from BTN_THREE or BTN_TWO, so the
     * button bitmaps are expected to match them.
     */
    private static final int BTN_WIDTH = 190;  //按钮尺寸
    private static final int BTN_HEIGHT = 65;

    private static final int TEXT_FIXED = 30;  //文本偏移常量

    private static final Point TITLE_WIN = new Point(114,75);  //预定义标题位置
    private static final Point TITLE_LOSE = new Point(114,75);
    private static final Point TITLE_OVER = new Point(68,117);
    private static final Point TITLE_PASS = new Point(62,156);
    private static final Point TITLE_FAIL = new Point(52,148);

    /**
     * Left, middle and right slots hold back, again, and next or new city; the offsets are
     * relative to dialogBgPos, like every other position here.
     */
    private static final Point[] BTN_THREE = {new Point(31,360),
            new Point(310,360), new Point(579,360)
    };  //预定义底部动作按钮（3个）
    private static final Point[] BTN_TWO = {new Point(131,360), new Point(486,360)
    };  //（2个）

    private static final Point TEXT_RANK = new Point(260,257); //预定义“名次”字符串图片
    private static final Point ADD_RANK = new Point(396,286); //预定义加的最终名次（对应美术图）
    private static final Point TEXT_UNLOCK_TRACK = new Point(110,257); //预定义“解锁”字符串图片
    private static final Point ADD_UNLOCK_TRACK = new Point(283,257); //预定义加的赛道
    private static final Point TEXT_UNLOCK_CAR = new Point(230,257); //预定义“解锁”字符串图片
    private static final Point ADD_UNLOCK_CAR = new Point(380,257); //预定义加的汽车
    private static final Point TEXT_TIME = new Point(200,257); //预定义“你的时间”字符串图片
    private static final Point ADD_TIME = new Point(456,287); //预定义时间，底部对应
    private static final Point TIP_BEST = new Point(560,211); //预定义最好成绩提示图片
    private static final Point TEXT_ELIMINATE_FAIL = new Point(60,257); //预定义淘汰赛失败提示的前半段字符串图片
    private static final Point ADD_ELIMINATE_FAIL = new Point(600,287); //预定义加的此时圈数
    private static final Point TEXT_ELIMINATE_WIN = new Point(175,257); //预定义淘汰赛胜利提示字符串图片
    private static final Point TEXT_FIGHTING_FAIL = new Point(140,257); //预定义全力以赴赛失败时的文本位置
    private static final Point ADD_FIGHTING_FAIL = new Point(580,287); //预定义全力以赴赛失败时的圈数
    private static final Point TEXT_FIGHTING_WIN = new Point(175,257); //预定义全力以赴赛胜利时的文本位置

    private Point dialogBgPos = new Point();   //弹出框背景位置
    /**
     * Each flag is set on ACTION_DOWN inside its button and cleared on ACTION_MOVE once the finger
     * leaves it; ACTION_UP acts on them, and drawBtn picks pressed images from them.
     */
    private boolean isBtnLeftPress = false;
    private boolean isBtnMidPress = false;
    private boolean isBtnRightPress = false;  //三个按钮的触摸状态

    /**
     * All side effects happen here, so building a GameOver is what announces the race end.
     */
    public GameOver(MainActivity main, boolean isWin, boolean isReplayCareer, MapData mapData)
    {
        this.main = main;  //获取主活动
        win = isWin;
        replayCareer = isReplayCareer;
        data = mapData;
        // Centers the design-size dialog using half the gap between gScreenWidthScaleRatio and
        // SCREEN_WIDTH; for example, 900 and 800 give x = 50. The int cast binds before the shift.
        dialogBgPos.x = (int)(PublicDataMgr.Info.gScreenWidthScaleRatio - PublicDataMgr.Info.SCREEN_WIDTH)>>1;
        dialogBgPos.y = (int)(PublicDataMgr.Info.gScreenHeightScaleRatio - PublicDataMgr.Info.SCREEN_HEIGHT)>>1;

        // Plays sound 8 after a win and sound 9 otherwise, and only when sound is on.
        if(PublicDataMgr.Info.isSoundOn)
        {
            if(isWin)
            {
                AudioController.playSound(8, false);
            }
            else
            {
                AudioController.playSound(9, false);
            }
        }

        // Counted once per dialog built and stored right after the increment.
        PublicDataMgr.Info.runTimes ++;  //计算运行次数并保存
        PublicDataMgr.Info.storeRunTimesRecord();
        // Each button handler hides this layout again before it acts.
        main.msgHandler.sendEmptyMessage(MainActivity.MSG_SHOW_LAYOUT);
    }

    public void onTouchEvent(MotionEvent event)
    {
        // Raw screen coordinates are divided by the same scale onDraw applies to the canvas, so
        // hit tests compare against the unscaled positions the buttons are drawn at.
        int x = (int)(event.getRawX()/PublicDataMgr.Info.scale);
        int y = (int)(event.getRawY()/PublicDataMgr.Info.scale);
        boolean isTwoBtnLayout;

        // True means the two-button layout (back, again). The three-button layout with "next"
        // appears only for a career win that is not a replay and whose levelProcessLower is not
        // 80. This test must stay identical to the one in drawBtn, or touches will hit buttons
        // other than the ones drawn.
        if(data.isFreeplayMode
                || replayCareer
                || !win
                || PublicDataMgr.Info.levelProcessLower == 80)
        {
            isTwoBtnLayout = true;
        }
        else
        {
            isTwoBtnLayout = false;
        }

        // Masking strips the pointer index bits; actions such as ACTION_POINTER_DOWN match no case
        // and change nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The boxes in each layout do not overlap, so a touch down sets at most one flag.
                if(!isTwoBtnLayout)  //三个按钮
                {
                    if(isPosInRegion(x, y, BTN_THREE[0].x, BTN_THREE[0].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnLeftPress = true;
                    }
                    if(isPosInRegion(x, y, BTN_THREE[1].x, BTN_THREE[1].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnMidPress = true;
                    }
                    if(isPosInRegion(x, y, BTN_THREE[2].x, BTN_THREE[2].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnRightPress = true;
                    }
                }
                else  //两个按钮
                {
                    if(isPosInRegion(x, y, BTN_TWO[0].x, BTN_TWO[0].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnLeftPress = true;
                    }
                    if(isPosInRegion(x, y, BTN_TWO[1].x, BTN_TWO[1].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnRightPress = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the first set flag in the order left, middle, right is acted on, because
                // each branch either breaks or is the last check.
                if(!isTwoBtnLayout)  //三个按钮
                {
                    if(isBtnLeftPress)  //返回
                    {
                        main.msgHandler.sendEmptyMessage(MainActivity.MSG_HIDE_LAYOUT);
                        // Back queues a fresh GameView.Event for the view to handle; the dialog
                        // takes no further step itself.
                        main.view.eventQue.add(new GameView.Event());
                    	break;
                    }
                    if(isBtnMidPress)  //再来
                    {
                        main.msgHandler.sendEmptyMessage(MainActivity.MSG_HIDE_LAYOUT);
                        // Again restarts the race on the current racing view.
                        main.view.racingView.startForRacing();
                        break;
                    }
                    if(isBtnRightPress)  //下关
                    {
                        main.msgHandler.sendEmptyMessage(MainActivity.MSG_HIDE_LAYOUT);
                        // A track id of 3 ends the run of tracks: any other id advances to the
                        // next track and races again, while 3 leaves for the map level choice.
                        if(main.view.racingView.getTrackID() != 3)  //内部没到终点，故继续
                        {
                            // This is checked before the increment, so the direction flips only
                            // when leaving track 0 of level 0; for example, level 0 track 0
                            // becomes track 1 with dirForward inverted.
                            if(main.view.mapDataDef.levelID10 == 0 && main.view.mapDataDef.trackID == 0)  //反向检测
                            {
                                main.view.mapDataDef.dirForward = !main.view.mapDataDef.dirForward;
                            }
                            main.view.mapDataDef.trackID ++;
                            main.view.racingView.startForRacing();
                        }
                        else  //已至终点，退出
                        {
                            // Switches to the UI view and builds the level choice screen; the
                            // racing view is closed before all bitmaps are cleared, which is the
                            // last step.
                            main.view.isOnUIView = true;
                            main.view.uiView.initChooseMapLevelView();  //转向地图选关
                            main.view.racingView.closeView();  //释放资源
                            PublicDataMgr.Bmps.clearAllBmps();
                        }
                    }
                }
                else  //两个按钮
                {
                    if(isBtnLeftPress)  //返回
                    {
                        main.msgHandler.sendEmptyMessage(MainActivity.MSG_HIDE_LAYOUT);
                        main.view.eventQue.add(new GameView.Event());
                        break;
                    }

                    // In the two-button layout the right slot is Again, and there is no Next.
                    if(isBtnRightPress)  //再来
                    {
                        main.msgHandler.sendEmptyMessage(MainActivity.MSG_HIDE_LAYOUT);
                        main.view.racingView.startForRacing();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving off a pressed button cancels it, so lifting the finger elsewhere triggers
                // nothing; moving back onto the button does not press it again.
                if(!isTwoBtnLayout)  //三个按钮
                {
                    if(isBtnLeftPress && !isPosInRegion(x, y, BTN_THREE[0].x, BTN_THREE[0].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnLeftPress = false;
                    }
                    if(isBtnMidPress && !isPosInRegion(x, y, BTN_THREE[1].x, BTN_THREE[1].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnMidPress = false;
                    }
                    if(isBtnRightPress && !isPosInRegion(x, y, BTN_THREE[2].x, BTN_THREE[2].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnRightPress = false;
                    }
                }
                else  //两个按钮
                {
                    if(isBtnLeftPress && !isPosInRegion(x, y, BTN_TWO[0].x, BTN_TWO[0].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnLeftPress = false;
                    }
                    if(isBtnRightPress && !isPosInRegion(x, y, BTN_TWO[1].x, BTN_TWO[1].y, BTN_WIDTH, BTN_HEIGHT))
                    {
                        isBtnRightPress = false;
                    }
                }
                break;
            // Outside touches change no state.
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
    }

    /**
     * Called per frame by the game view; it draws only from the current fields, so press feedback
     * appears on the next draw after a touch.
     */
    public void onDraw(Canvas canvas)
    {
        // Scaling lets every helper draw in design units, and the restore keeps the scale from
        // leaking into anything drawn after the dialog.
        canvas.save();
        canvas.scale(PublicDataMgr.Info.scale,PublicDataMgr.Info.scale);
        // Alpha 150 of 255 dims the race behind the dialog without hiding it.
        canvas.drawARGB(150,20,20,20);  //背景
        drawTitle(canvas);
        drawContent(canvas);
        // Buttons are drawn last so they sit above the title and content.
        drawBtn(canvas);
        canvas.restore();
    }

    /**
     * Strict bounds exclude the edge pixels; for example, with dialogBgPos.x at 0, the left
     * two-button box accepts only 131 < x < 321.
     */
    private boolean isPosInRegion(float x, float y, int basePosX, int basePosY, int width, int height)
    {
        return x > dialogBgPos.x + basePosX && x < dialogBgPos.x + basePosX + width
                && y > dialogBgPos.y + basePosY && y < dialogBgPos.y + basePosY + height;
    }

    private void drawTitle(Canvas canvas)
    {
        // Career runs that are not replays always show pass or fail. Free play and replays show
        // win or lose, or "over" in night and time-trial races, which have no loss.
        int titleID = 0;

        //0-over 1-win 2-lose 3-pass 4-fail
        if(data.isFreeplayMode || replayCareer)
        {
            // A mode not listed here leaves titleID at 0 and shows the over title.
            switch (data.racingMode)
            {
                case MapDataInfo.MODE_ELIMINATE:
                    if(win)
                    {
                        titleID = 1;
                    }
                    else
                    {
                        titleID = 2;
                    }
                    break;
                case MapDataInfo.MODE_NIGHT:
                    titleID = 0;
                    break;
                case MapDataInfo.MODE_PK:
                    if(win)
                    {
                        titleID = 1;
                    }
                    else
                    {
                        titleID = 2;
                    }
                    break;
                case MapDataInfo.MODE_TIME:
                    titleID = 0;
                    break;
                case MapDataInfo.MODE_TOP3:
                    if(win)
                    {
                        titleID = 1;
                    }
                    else
                    {
                        titleID = 2;
                    }
                    break;
                case MapDataInfo.MODE_FIGHTING:
                    if(win)
                    {
                        titleID = 1;
                    }
                    else
                    {
                        titleID = 2;
                    }
                    break;
                default:break;
            }
        }
        else
        {
            if(win)
            {
                titleID = 3;
            }
            else
            {
                titleID = 4;
            }
        }

        // Each id maps to one bitmap at its own fixed offset; TITLE_WIN and TITLE_LOSE share the
        // same spot.
        switch (titleID) {
            case 0:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_title_over.getBmp(), TITLE_OVER.x, TITLE_OVER.y);
                break;
            case 1:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_title_win.getBmp(), TITLE_WIN.x, TITLE_WIN.y);
                break;
            case 2:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_title_lose.getBmp(), TITLE_LOSE.x, TITLE_LOSE.y);
                break;
            case 3:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_title_pass.getBmp(), TITLE_PASS.x, TITLE_PASS.y);
                break;
            case 4:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_title_fail.getBmp(), TITLE_FAIL.x, TITLE_FAIL.y);
                break;
            default:break;
        }
    }

    private void drawContent(Canvas canvas)
    {
        // The shared paint is set to white antialiased 34-unit text here and reset at the end, so
        // later users of it don't inherit these settings.
        Paint p = PublicDataMgr.Utility.paint;
        p.setTextSize(34);
        p.setColor(0xFFFFFFFF);
        p.setAntiAlias(true);

        // Each mode draws a label bitmap and, in most cases, a value text after it; the player's
        // values are read from index 0 of data.cars.
        switch(data.racingMode)
        {
            case MapDataInfo.MODE_ELIMINATE:
                if(win)  //有提示，无提示字符串
                {
                    drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_youeliminateothers.getBmp(),
                            TEXT_ELIMINATE_WIN.x, TEXT_ELIMINATE_WIN.y);
                }
                else
                {
                    drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_youareeliminateinlap.getBmp(),
                            TEXT_ELIMINATE_FAIL.x, TEXT_ELIMINATE_FAIL.y);
                    // The int sum runs before the concatenation, so with 2 laps recorded the text
                    // is 3, the lap the player was in.
                    drawComposedText(canvas,data.cars.get(0).lapTimes.size()+1 + "",
                            ADD_ELIMINATE_FAIL.x, ADD_ELIMINATE_FAIL.y, p);
                }
                break;
            // Night races show the total time whether won or lost.
            case MapDataInfo.MODE_NIGHT:  //输出计时
            {
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_yourtime.getBmp(),
                        TEXT_TIME.x, TEXT_TIME.y);

                Car car = data.cars.get(0);
                long time = 0;
                // Total race time is the sum of the lap times in milliseconds; laps of 30500 and
                // 29800 give 60300, shown as 60.3 s, and no laps show 0.0 s.
                for(int j = 0; j < car.lapTimes.size(); j++)
                {
                    time += car.lapTimes.get(j);
                }
                String timeStr = String.format("%1$.1f", ((float) time / 1000f)) + " s";
                drawComposedText(canvas, timeStr, ADD_TIME.x, ADD_TIME.y, p);

                break;
            }
            case MapDataInfo.MODE_PK:  //生涯中胜利有解锁奖励
            {
                // Unlock messages appear only on a first career win in a duel. For level 1, 6, 7,
                // 8 or 10 to 18 a track is unlocked; for any other level below 10 a car is.
                if (!data.isFreeplayMode && !replayCareer && win)  //从生涯进来才有解锁提示
                {
                    if (data.levelID20 == 1
                            || data.levelID20 == 6
                            || data.levelID20 == 7
                            || data.levelID20 == 8
                            || (data.levelID20 >= 10 && data.levelID20 < 19))  //解锁赛道
                    {
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_unlock.getBmp(),
                                TEXT_UNLOCK_TRACK.x, TEXT_UNLOCK_TRACK.y);
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_tarckinfreeplay.getBmp(),
                                ADD_UNLOCK_TRACK.x, ADD_UNLOCK_TRACK.y);
                    }
                    else if (data.levelID20 < 10)//解锁汽车
                    {
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_unlock.getBmp(),
                                TEXT_UNLOCK_CAR.x, TEXT_UNLOCK_CAR.y);
                        // The branches map level 0 to car 1, levels 2 to 5 to the car of the same
                        // number, and level 9 to car 6; any other level reaching here keeps car 0.
                        int carID = 0;
                        if(data.levelID20 == 0)
                        {
                            carID = 1;
                        }
                        else if(data.levelID20 >= 2 && data.levelID20 <= 5)
                        {
                            carID = data.levelID20;
                        }
                        else if(data.levelID20 == 9)
                        {
                            carID = 6;
                        }
                        // The car bitmap is rotated 90 degrees about the ADD_UNLOCK_CAR anchor,
                        // and the 156 y shift is applied in that rotated frame to place the image
                        // next to the anchor.
                        canvas.save();
                        canvas.rotate(90,dialogBgPos.x + ADD_UNLOCK_CAR.x,
                                dialogBgPos.y + ADD_UNLOCK_CAR.y);
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.cars[carID].getBmp(),ADD_UNLOCK_CAR.x,
                                ADD_UNLOCK_CAR.y - 156);
                        canvas.restore();
                        // This flag is set and stored on every frame that draws this branch, not
                        // just once.
                        PublicDataMgr.Info.isNewCarPrompt = true;
                        PublicDataMgr.Info.storeNewCarPrompt();
                    }
                }
                else  //解锁完和自由模式进来的，输出时间
                {
                    // A loss outside a first career win shows no content line in this mode.
                    if(win)
                    {
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_yourtime.getBmp(),
                                TEXT_TIME.x, TEXT_TIME.y);

                        Car car = data.cars.get(0);
                        long time = 0;
                        for(int j = 0; j < car.lapTimes.size(); j++)
                        {
                            time += car.lapTimes.get(j);
                        }
                        String timeStr = String.format("%1$.1f", ((float) time / 1000f)) + " s";
                        drawComposedText(canvas, timeStr, ADD_TIME.x, ADD_TIME.y, p);
                    }
                }
                break;
            }
            // Time trial shows the fastest single lap, not the total.
            case MapDataInfo.MODE_TIME:  //输出最快单圈，有记录时提示
                {
                    drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_yourtime.getBmp(),
                            TEXT_TIME.x, TEXT_TIME.y);

                    Car car = data.cars.get(0);
                    // Takes the minimum lap time; get(0) needs at least one recorded lap.
                    long time = car.lapTimes.get(0);
                    for(int j = 1; j < car.lapTimes.size(); j++)
                    {
                        if(car.lapTimes.get(j) < time)
                        {
                            time = car.lapTimes.get(j);
                        }
                    }

                    // A fastest lap that is a whole tenth of a second is shown one tenth higher:
                    // 12300 ms prints 12.4 s, while 12340 ms prints 12.3 s.
                    if (time % 100 == 0)
                    {
                        String timeStr = String.format("%1$.1f", ((float) time / 1000f) + 0.1f) + " s";
                        drawComposedText(canvas, timeStr, ADD_TIME.x, ADD_TIME.y, p);
                    }
                    else
                    {
                        String timeStr = String.format("%1$.1f", ((float) time / 1000f)) + " s";
                        drawComposedText(canvas, timeStr, ADD_TIME.x, ADD_TIME.y, p);
                    }

                    // The best lap is kept in seconds in a preference file named per mapID20; a
                    // missing value reads as 0.0.
                    SharedPreferences sp = main.getSharedPreferences("TAP_RECORD" + data.mapID20, MainActivity.MODE_PRIVATE);
                    float bestLapTime = sp.getFloat("KEY_TIME", 0.0f);
                    // The tip appears only when the stored best equals this race's fastest lap
                    // exactly after the same division; the unadjusted value is compared, not the
                    // displayed one.
                    if(bestLapTime == (float) time / 1000f)  //有记录才提示
                    {
                        drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_tips_bestlap.getBmp(),
                                TIP_BEST.x, TIP_BEST.y);
                    }
                    break;
                }
            // Top three mode shows the final rank for wins and losses alike, as the raw currRank
            // number.
            case MapDataInfo.MODE_TOP3:
                drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_rank.getBmp(),
                        TEXT_RANK.x, TEXT_RANK.y);
                drawComposedText(canvas,data.cars.get(0).currRank + "", ADD_RANK.x, ADD_RANK.y, p);
                break;
            case MapDataInfo.MODE_FIGHTING:
                if(win)
                {
                    drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_sticktotheend.getBmp(),
                            TEXT_FIGHTING_WIN.x, TEXT_FIGHTING_WIN.y);
                }
                else
                {
                    drawComposedUnit(canvas, PublicDataMgr.Bmps.finish_text_youarefailedinlap.getBmp(),
                            TEXT_FIGHTING_FAIL.x, TEXT_FIGHTING_FAIL.y);
                    // Same count as an elimination loss: recorded laps plus one, so 4 recorded
                    // laps show 5.
                    drawComposedText(canvas,data.cars.get(0).lapTimes.size()+1 + "",
                            ADD_FIGHTING_FAIL.x, ADD_FIGHTING_FAIL.y, p);
                }
                break;
            default:break;
        }
        // Clears the text size, color and antialias set above.
        p.reset();
    }

    private void drawBtn(Canvas canvas)
    {
        boolean isTwoBtnLayout;
        if(data.isFreeplayMode
                || replayCareer
                || !win
                || PublicDataMgr.Info.levelProcessLower == 80)  //两个按钮
        {
            isTwoBtnLayout = true;
        }
        else
        {
            isTwoBtnLayout = false;
        }

        // Each slot shows its pressed bitmap while its flag is set, so feedback lasts until the
        // finger leaves the button or a handler acts.
        if(!isTwoBtnLayout)  //三个按钮
        {
            if(isBtnLeftPress)
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_back_press.getBmp(),
                        BTN_THREE[0].x, BTN_THREE[0].y);
            }
            else
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_back.getBmp(),
                        BTN_THREE[0].x, BTN_THREE[0].y);
            }
            if(isBtnMidPress)
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_again_press.getBmp(),
                        BTN_THREE[1].x, BTN_THREE[1].y);
            }
            else
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_again.getBmp(),
                        BTN_THREE[1].x, BTN_THREE[1].y);
            }
            if(isBtnRightPress)
            {
                // In a duel the third button uses the "new city" images; every other mode uses
                // "next".
                if(data.racingMode == MapDataInfo.MODE_PK)
                {
                    drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_newcity_press.getBmp(),
                            BTN_THREE[2].x, BTN_THREE[2].y);
                }
                else
                {
                    drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_next_press.getBmp(),
                            BTN_THREE[2].x, BTN_THREE[2].y);
                }
            }
            else
            {
                if(data.racingMode == MapDataInfo.MODE_PK)
                {
                    drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_newcity.getBmp(),
                            BTN_THREE[2].x, BTN_THREE[2].y);
                }
                else
                {
                    drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_next.getBmp(),
                            BTN_THREE[2].x, BTN_THREE[2].y);
                }
            }
        }
        else  //两个按钮
        {
            if(isBtnLeftPress)
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_back_press.getBmp(),
                        BTN_TWO[0].x, BTN_TWO[0].y);
            }
            else
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_back.getBmp(),
                        BTN_TWO[0].x, BTN_TWO[0].y);
            }
            if(isBtnRightPress)
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_again_press.getBmp(),
                        BTN_TWO[1].x, BTN_TWO[1].y);
            }
            else
            {
                drawComposedUnit(canvas,PublicDataMgr.Bmps.finish_btn_again.getBmp(),
                        BTN_TWO[1].x, BTN_TWO[1].y);
            }
        }
    }

    private void drawComposedUnit(Canvas canvas, Bitmap bmp, int offsetX, int offsetY)
    {
        // Offsets are added to dialogBgPos, and the bitmap is drawn with no paint.
        canvas.drawBitmap(bmp,dialogBgPos.x + offsetX,dialogBgPos.y + offsetY, null);
    }

    private void drawComposedText(Canvas canvas, String text, int offsetX, int offsetY, Paint p)
    {
        // Canvas.drawText treats y as the text baseline, so the ADD_ positions mark where the text
        // sits on its bottom line, not its top.
        canvas.drawText(text,dialogBgPos.x + offsetX,dialogBgPos.y + offsetY, p);
    }
}
