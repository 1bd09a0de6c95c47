/*
 * Draws and drives the car-selection dialog: arrow buttons step a car index from 0 to 6, kept
 * separately for career and freeplay mode, and each arrow release re-runs the unlock check against
 * level progress in PublicDataMgr.Info. onDraw shows either the selected car with label bitmaps,
 * star ratings and a lock overlay, or four draggable slider lines backed by CarSetting. Slider
 * mode is reached only with an unlocked car 6 in career mode. onTouchEvent and the draw methods
 * both choose arrow positions through canSetParams, so hit areas follow what is drawn.
 * CARS_PERFORMANCE is static and shared; its row 6 is refilled from the slider values and read by
 * initUserParams.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.CarDef;
import com.zz.thumbracing.data.PublicDataMgr;

public class SelectCarView
{
	/**
	 * Height of a slider line bitmap in design pixels; half of it, 4 after integer division,
	 * centres the touch band on a line.
	 */
	private static final int		ITEM_LINE_HEIGHT		= 8;
	/**
	 * Pixel length of a slider line; a drag's x offset is divided by it to get a fraction, and
	 * fractions are multiplied by it to place knobs and lock markers.
	 */
	private static final int		ITEM_LINE_LENGTH		= 503;
	private static final int		DIALOG_BG_WIDTH			= 582;
	private static final int		DIALOG_BG_HEIGHT		= 341;
	private static final int		TEXT_MAX_WIDTH			= 199;
	private static final int		TEXT_GAP				= 40;
	private static final int		STARS_MAX_WIDTH			= 144;
	private static final int		CAR_TEXT_OFFSET_Y		= -35;
	private static final int		STAR_GAP				= 40;
	private static final int		CAR_WIDTH				= 26;
	private static final int		CAR_HEIGHT				= 52;
	
	private static final int		HALF_CONTENT			= 171;
	
	
	private static final float		STAR_SCALE				= 1f;
	private static final int		STAR_WIDTH				= 24;
	private static final int		STAR_HEIGHT				= 20;
	private static final int		STAR_SRC_Y				= 20;
	/**
	 * Source x ranges in the star bitmap for a full, a half and an empty star, in the order
	 * drawStar tests them.
	 */
	private final int[][]			STAR_SRC_X				= { {0, 22}, {25, 47}, {50, 72}};
	/**
	 * Added to STAR_SCALE when stepping between stars, so each star slot is 1.2 star widths wide.
	 */
	private static final float		STAR_Y_SPACING			= 0.2f;
	
	private static final int		LOCK_WIDTH				= 153;
	private static final int		LOCK_HEIGHT				= 188;
	/**
	 * The lock overlay is drawn at 75 percent: 153 x 188 becomes 114 x 141 after the int casts in
	 * drawCommon.
	 */
	private static final float		LOCK_SCALE				= 0.75f;
	
	
	private static final int		SUPER_CAR_OFFSET		= 50;
	private final Point				CAR_CENTER				= new Point( 291, 85 );
	private final Point				TEXT_POS				= new Point( 120, 164 );
	private final Point				STAR_POS				= new Point( 319, 170 );
	private static final Point		LOCK_POS				= new Point( 233, 125 );
	
	/**
	 * Arrow boxes relative to the dialog corner; the NEAR pair is used normally and the FAR pair,
	 * further out, in slider mode, both when drawing and when hit testing.
	 */
	private final Point				ARROW_LEFT_NEAR			= new Point( 29, 127 );
	private final Point				ARROW_RIGHT_NEAR		= new Point( 492, 127 );
	private final Point				ARROW_LEFT_FAR			= new Point( -41, 127 );
	private final Point				ARROW_RIGHT_FAR			= new Point( 562, 127 );
	
	private static final int		ARROW_WIDTH				= 61;
	private static final int		ARROW_HEIGHT			= 87;
	
	/**
	 * Half-height of the touch band around each slider line; with line centres 60 pixels apart the
	 * bands meet without overlapping, because the bounds are exclusive.
	 */
	private static final int		ITEM_TOUCH_REGION_Y		= 30;
	
	/**
	 * 用于存放属性值的小线，单位：像素点
	 * 第一个元素：最快速度
	 * 第二个元素：加速
	 * 第三个元素：转弯
	 * 第四个元素：漂移
	 **/
	private static final Point[]	ITEMS_LINE_POS			= { new Point( 40, 127 ), new Point( 40, 127 + 60 ), new Point( 40, 127 + 120 ),
			new Point( 40, 127 + 180 )													};
	/**
	 * LOCK_OFFSET and BTN_OFFSET move the lock marker and knob bitmaps up and left from the
	 * computed point on the line.
	 */
	private static final Point		LOCK_OFFSET				= new Point( -7, -11 );
	private static final Point		BTN_OFFSET				= new Point( -9, -7 );
	private static final int		CAR_SIZE				= 7;
	
	/**
	 * Star ratings from 0 to 5 per car index, one column per attribute in ITEMS_LINE_POS order.
	 * Being static, the table is shared by every instance, so one instance's initSuperCar changes
	 * what all others draw for car 6.
	 */
	private static final float[][]	CARS_PERFORMANCE		= {
			/** 	   Max  Acc Corn	Drift */
			{3f, 2.5f, 3, 4.5f},
			{3.5f, 3.5f, 2.5f, 3},
			{4, 3.5f, 4, 2.5f},
			{4, 4.5f, 3, 4.5f},
			{4.5f, 4, 3, 2},
			{5, 4, 2.5f, 2.5f},
			{2.5f, 2.5f, 2.5f, 2.5f}, // adjustable car, refilled by initSuperCar
	};
	
	/**
	 * Sets the car's four physics fields from its CARS_PERFORMANCE row by linear interpolation;
	 * car.bmpID must be a row index from 0 to 6 or the array access throws. A speed rating of 4,
	 * for instance, gives tmp 0.8, so maxSpeed is the minimum plus 80 percent of the range.
	 */
	public static void initUserParams( CarDef car )
	{
		float maxMin = CarSetting.VALUE_BOUND[0][0];
		float maxMax = CarSetting.VALUE_BOUND[0][1];
		// Ratings run 0 to 5, so dividing by 5 maps them onto the VALUE_BOUND range. A rating of
		// 2.5 lands halfway between min and max. Index 6 reads whatever initSuperCar last wrote.
		float tmp = CARS_PERFORMANCE[car.bmpID][0] / 5f;
		car.maxSpeed = maxMin + ( maxMax - maxMin ) * tmp;
		
		float accMin = CarSetting.VALUE_BOUND[1][0];
		float accMax = CarSetting.VALUE_BOUND[1][1];
		tmp = CARS_PERFORMANCE[car.bmpID][1] / 5f;
		car.linearAcc = accMin + ( accMax - accMin ) * tmp;
		
		float turnMin = CarSetting.VALUE_BOUND[2][0];
		float turnMax = CarSetting.VALUE_BOUND[2][1];
		tmp = CARS_PERFORMANCE[car.bmpID][2] / 5f;
		car.rotateUnit = turnMin + ( turnMax - turnMin ) * tmp;
		
		float dragMin = CarSetting.VALUE_BOUND[3][0];
		float dragMax = CarSetting.VALUE_BOUND[3][1];
		tmp = CARS_PERFORMANCE[car.bmpID][3] / 5f;
		car.drift = dragMin + ( dragMax - dragMin ) * tmp;
	}
	
	// top-left corner of the dialog
	private Point				leftTopDialog			= null;
	// arrow buttons pressed
	private boolean				isLeftPress				= false;
	private boolean				isRightPress			= false;
	
	private CarSetting			carSetting				= null;
	
	/**
	 * Index of the slider row being dragged, or -1 when none; set on touch down, cleared on up or
	 * cancel.
	 */
	private int					iChoose					= -1;
	
	/**
	 * Whether the current car index is unlocked; recomputed by setCarEnable after each arrow
	 * release.
	 */
	private boolean				carEnable				= true;
	private boolean				careerMode;
	/**
	 * careerCar and freeplayCar are independent indexes; careerMode picks which one the arrows
	 * change and drawing shows. This class writes careerCar back only in storeCareerChooseCarInfo.
	 */
	private int					careerCar;
	private int					freeplayCar;
	
	/**
	 * carSetting is built before initSuperCar because that method reads its params; setCarEnable
	 * then checks the index loaded from PublicDataMgr.Info.
	 */
	public SelectCarView( MainActivity context, int xStart, int yStart, boolean isCareerCar )
	{
		careerMode = isCareerCar;
		leftTopDialog = new Point( xStart, yStart );
		carSetting = new CarSetting( context );
		
		careerCar = PublicDataMgr.Info.careerCar;
		
		freeplayCar = PublicDataMgr.Info.freeplayCar;
		
		initSuperCar();
		setCarEnable();
	}
	
	/**
	 * Parameters are stored before initSuperCar re-reads them into the star table. The stored
	 * career car is marked enabled without re-checking progress.
	 */
	public void storeCareerChooseCarInfo()
	{
		carSetting.storeCarParams();
		
		PublicDataMgr.Info.careerCar = careerCar;
		PublicDataMgr.Info.storeCareerCarSelect();
		
		carEnable = true;
		
		initSuperCar();
	}
	
	public void onTouchEvent( MotionEvent event )
	{
		// Raw screen coordinates are divided by the global scale to reach the unscaled pixel space
		// the layout constants use.
		int xPos = (int) ( event.getRawX() / PublicDataMgr.Info.scale );
		int yPos = (int) ( event.getRawY() / PublicDataMgr.Info.scale );
		
		int xOffsetLeft = 0;
		int yOffsetLeft = 0;
		int xOffsetRight = 0;
		int yOffsetRight = 0;
		// Same near/far choice as drawButtonAndCar, so touches hit the arrows where they are
		// drawn.
		if ( canSetParams() )
		{
			xOffsetLeft = ARROW_LEFT_FAR.x;
			yOffsetLeft = ARROW_LEFT_FAR.y;
			
			xOffsetRight = ARROW_RIGHT_FAR.x;
			yOffsetRight = ARROW_RIGHT_FAR.y;
		}
		else
		{
			xOffsetLeft = ARROW_LEFT_NEAR.x;
			yOffsetLeft = ARROW_LEFT_NEAR.y;
			
			xOffsetRight = ARROW_RIGHT_NEAR.x;
			yOffsetRight = ARROW_RIGHT_NEAR.y;
		}
		
		switch ( event.getAction() & MotionEvent.ACTION_MASK )
		{
			case MotionEvent.ACTION_DOWN:
				// Arrow checks come first, so a down on an arrow never starts a slider drag.
				if ( isPosInRegionOffset( xPos, yPos, xOffsetLeft, yOffsetLeft, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					isLeftPress = true;
					break;
				}
				
				if ( isPosInRegionOffset( xPos, yPos, xOffsetRight, yOffsetRight, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					isRightPress = true;
					break;
				}
				
				if ( canSetParams() )
				{
					// A row is chosen by y alone, at any x. Row 0's band, for example, is
					// leftTopDialog.y + 131 plus or minus 30, exclusive.
					for ( int i = 0; i < ITEMS_LINE_POS.length; i++ )
					{
						float off = ( ( ITEM_LINE_HEIGHT ) / 2 );
						int maxY = (int) ( leftTopDialog.y + ITEMS_LINE_POS[i].y + off + ITEM_TOUCH_REGION_Y );
						int minY = (int) ( leftTopDialog.y + ITEMS_LINE_POS[i].y + off - ITEM_TOUCH_REGION_Y );
						
						if ( yPos > minY && yPos < maxY )
						{
							iChoose = i;
							break;
						}
					}
				}
				
				break;
			
			case MotionEvent.ACTION_MOVE:
				// Sliding off a pressed arrow drops the press, so lifting elsewhere does not step
				// the car; the break also skips the slider update for that event.
				if ( isLeftPress && !isPosInRegionOffset( xPos, yPos, xOffsetLeft, yOffsetLeft, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					isLeftPress = false;
					break;
				}
				
				if ( isRightPress && !isPosInRegionOffset( xPos, yPos, xOffsetRight, yOffsetRight, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					isRightPress = false;
					break;
				}
				
				if ( canSetParams() )
				{
					if ( iChoose != -1 )
					{
						// Maps x to a fraction of the line: leftTopDialog.x + 40 gives 0 and + 543
						// gives 1. A finger past either end yields a value below 0 or above 1,
						// passed to setValue as is.
						float percent = ( xPos - ( leftTopDialog.x + ITEMS_LINE_POS[0].x ) ) / (float) ITEM_LINE_LENGTH;
						carSetting.params[iChoose].setValue( percent );
					}
				}
				
				break;
			
			case MotionEvent.ACTION_UP:
				// A step happens only when the up lands in the same arrow that was pressed; the
				// index stays within 0 to 6 and the sound plays only when it actually moves.
				int car = 0;
				if ( careerMode )
				{
					car = careerCar;
				}
				else
				{
					car = freeplayCar;
				}
				if ( isLeftPress && isPosInRegionOffset( xPos, yPos, xOffsetLeft, yOffsetLeft, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					if ( car > 0 )
					{
						if ( PublicDataMgr.Info.isSoundOn )
						{
							AudioController.playSound( 0, false );
						}
						if ( careerMode )
						{
							careerCar--;
						}
						else
						{
							freeplayCar--;
						}
					}
					// Unlock state is refreshed for the new index; careerCar is not saved here.
					setCarEnable();
					isLeftPress = false;
				}
				else if ( isRightPress && isPosInRegionOffset( xPos, yPos, xOffsetRight, yOffsetRight, ARROW_WIDTH, ARROW_HEIGHT ) )
				{
					if ( car < 6 )
					{
						if ( PublicDataMgr.Info.isSoundOn )
						{
							AudioController.playSound( 0, false );
						}
						if ( careerMode )
						{
							careerCar++;
						}
						else
						{
							freeplayCar++;
						}
					}
					
					setCarEnable();
					isRightPress = false;
				}
				
				// Any up ends a slider drag, whether or not an arrow was hit.
				iChoose = -1;
				break;
			
			// Cancel drops the presses and the chosen row.
			case MotionEvent.ACTION_CANCEL:
				isLeftPress = false;
				isRightPress = false;
				iChoose = -1;
				break;
		}
	}
	
	public void onDraw( Canvas canvas )
	{
		if ( canSetParams() )
		{
			drawSuper( canvas );
		}
		else
		{
			drawCommon( canvas );
		}
	}
	
	public boolean isCarEnable()
	{
		return carEnable;
	}
	
	public int getFreeplayCar()
	{
		return freeplayCar;
	}
	
	/**
	 * Turns each slider fraction into a half-step rating for row 6 by rounding the fraction times
	 * 10. A fraction of 0.63 gives 6.8, truncated to 6, so 3 stars; 0.02 gives 0.7, truncated to
	 * 0, and is raised to 0.5, so the row never shows zero.
	 */
	private void initSuperCar()
	{
		for ( int i = 0; i < 4; i++ )
		{
			int nStars = (int) ( carSetting.params[i].valPercent * 10 + 0.5f );
			CARS_PERFORMANCE[6][i] = nStars == 0 ? 0.5f : 0.5f * nStars;
		}
	}
	
	/**
	 * Slider mode is on only in career mode with car 6 selected and unlocked; freeplay never
	 * allows it.
	 */
	private boolean canSetParams()
	{
		if ( carEnable == false )
		{
			return false;
		}
		
		if ( careerMode )
		{
			return careerCar == 6;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Unlock rule using levelProcessUpper / 4 with integer division: car 0 is always open, car 1
	 * needs levelProcessUpper of at least 4, car 2 at least 12, car 3 16, car 4 20, car 5 24 and
	 * car 6 40. Any other index stays locked.
	 */
	private void setCarEnable()
	{
		carEnable = false;
		int car = careerMode ? careerCar : freeplayCar;
		switch ( car )
		{
			case 0:
				carEnable = true;
				break;
			case 1:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 0 )
				{
					carEnable = true;
				}
				break;
			case 2:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 2 )
				{
					carEnable = true;
				}
				break;
			case 3:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 3 )
				{
					carEnable = true;
				}
				
				break;
			case 4:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 4 )
				{
					carEnable = true;
				}
				break;
			case 5:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 5 )
				{
					carEnable = true;
				}
				
				break;
			case 6:
				if ( PublicDataMgr.Info.levelProcessUpper / 4 > 9 )
				{
					carEnable = true;
				}
				break;
		}
	}
	
	private void drawCommon( Canvas canvas )
	{
		drawButtonAndCar( canvas );
		drawParams( canvas );
		
		if ( carEnable == false )
		{
			// These rects are shared from PublicDataMgr.Utility, so every field is set here before
			// use; drawComposedUnit then shifts rDst in place by the dialog corner.
			Rect rSrc = PublicDataMgr.Utility.rSrc;
			Rect rDst = PublicDataMgr.Utility.rDst;
			rSrc.top = 0;
			rSrc.left = 0;
			rSrc.right = LOCK_WIDTH;
			rSrc.bottom = LOCK_HEIGHT;
			
			rDst.left = LOCK_POS.x;
			rDst.top = LOCK_POS.y;
			
			rDst.right = (int) ( rDst.left + LOCK_WIDTH * LOCK_SCALE );
			rDst.bottom = (int) ( rDst.top + LOCK_HEIGHT * LOCK_SCALE );
			drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_lock.getBmp(), rSrc, rDst );
		}
	}
	
	private void drawButtonAndCar( Canvas canvas )
	{
		int xOffsetLeft = 0;
		int yOffsetLeft = 0;
		int xOffsetRight = 0;
		int yOffsetRight = 0;
		if ( canSetParams() )
		{
			xOffsetLeft = ARROW_LEFT_FAR.x;
			yOffsetLeft = ARROW_LEFT_FAR.y;
			
			xOffsetRight = ARROW_RIGHT_FAR.x;
			yOffsetRight = ARROW_RIGHT_FAR.y;
		}
		else
		{
			xOffsetLeft = ARROW_LEFT_NEAR.x;
			yOffsetLeft = ARROW_LEFT_NEAR.y;
			xOffsetRight = ARROW_RIGHT_NEAR.x;
			yOffsetRight = ARROW_RIGHT_NEAR.y;
		}
		int car = 0;
		if ( careerMode )
		{
			car = careerCar;
		}
		else
		{
			car = freeplayCar;
		}
		// The left arrow is hidden at car 0 and the right at car 6, matching the limits on
		// stepping.
		if ( car != 0 )
		{
			if ( isLeftPress )
			{
				// A pressed arrow is drawn 10 percent larger about its own centre.
				drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), xOffsetLeft, yOffsetLeft, ARROW_WIDTH, ARROW_HEIGHT, 1.1f );
			}
			else
			{
				drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), xOffsetLeft, yOffsetLeft );
			}
		}
		
		if ( car != 6 )
		{
			if ( isRightPress )
			{
				// The right arrow reuses the left arrow bitmap, mirrored.
				drawComposedUnitRotateX( canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), xOffsetRight, yOffsetRight, ARROW_WIDTH, ARROW_HEIGHT, 1.1f );
			}
			else
			{
				drawComposedUnitRotateX( canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), xOffsetRight, yOffsetRight, ARROW_WIDTH, ARROW_HEIGHT, 1 );
			}
		}
		
		if ( canSetParams() )
		{
			canvas.save();
			// The car bitmap is rotated 90 degrees about its centre. In slider mode it is lifted
			// by SUPER_CAR_OFFSET, which makes room for the lines.
			canvas.rotate( 90, leftTopDialog.x + CAR_CENTER.x, leftTopDialog.y - SUPER_CAR_OFFSET + CAR_CENTER.y );
			// The image starts at the centre minus half of CAR_WIDTH and CAR_HEIGHT, so it is
			// centred on the rotation point only when those match the car bitmap size.
			canvas.drawBitmap( PublicDataMgr.Bmps.cars[car].getBmp(), leftTopDialog.x + CAR_CENTER.x - CAR_WIDTH / 2, leftTopDialog.y - SUPER_CAR_OFFSET + CAR_CENTER.y - CAR_HEIGHT / 2, null );
			canvas.restore();
		}
		else
		{
			canvas.save();
			canvas.rotate( 90, leftTopDialog.x + CAR_CENTER.x, leftTopDialog.y + CAR_CENTER.y );
			canvas.drawBitmap( PublicDataMgr.Bmps.cars[car].getBmp(), leftTopDialog.x + CAR_CENTER.x - CAR_WIDTH / 2, leftTopDialog.y + CAR_CENTER.y - CAR_HEIGHT / 2, null );
			canvas.restore();
		}
	}
	
	private void drawParams( Canvas canvas )
	{
		// Labels use absolute coordinates, the dialog corner plus TEXT_POS, stepping down TEXT_GAP
		// per row in the order speed, acceleration, cornering, friction.
		int xPos = leftTopDialog.x + TEXT_POS.x;
		int yPos = leftTopDialog.y + TEXT_POS.y;
		canvas.drawBitmap( PublicDataMgr.Bmps.ui_freeplay_car_speed.getBmp(), xPos, yPos, null );
		yPos += TEXT_GAP;
		canvas.drawBitmap( PublicDataMgr.Bmps.ui_freeplay_car_acc.getBmp(), xPos, yPos, null );
		yPos += TEXT_GAP;
		canvas.drawBitmap( PublicDataMgr.Bmps.ui_freeplay_car_cornering.getBmp(), xPos, yPos, null );
		yPos += TEXT_GAP;
		canvas.drawBitmap( PublicDataMgr.Bmps.ui_freeplay_car_friction.getBmp(), xPos, yPos, null );
		xPos = leftTopDialog.x + STAR_POS.x;
		yPos = leftTopDialog.y + STAR_POS.y;
		
		int curCar = 0;
		for ( int i = 0; i < 4; i++ )
		{
			// A locked car shows five empty stars per row instead of its ratings.
			if ( carEnable )
			{
				curCar = careerMode ? careerCar : freeplayCar;
				drawStars( canvas, xPos, yPos, CARS_PERFORMANCE[curCar][i] );
			}
			else
			{
				drawStars( canvas, xPos, yPos, 0 );
			}
			
			yPos += STAR_GAP;
		}
	}
	
	/**
	 * Draws five star slots, subtracting 1 from the count after each, so 3.5 gives three full
	 * stars, one half and one empty. The advance is 24 * 1.2 = 28.8, but the compound add into the
	 * int xDrawPos truncates it, so slots land 28 pixels apart.
	 */
	private void drawStars( Canvas canvas, int xDrawPos, int yDrawPos, float fStarsNum )
	{
		for ( int i = 0; i < 5; i++ )
		{
			drawStar( canvas, xDrawPos, yDrawPos, fStarsNum );
			fStarsNum -= 1;
			xDrawPos += STAR_WIDTH * ( STAR_SCALE + STAR_Y_SPACING );
		}
	}
	
	/**
	 * A count of 1 or more draws full, exactly 0.5 draws half, and anything else, such as 0.7 or a
	 * negative, draws empty. The exact test holds for the table's ratings, since multiples of 0.5
	 * stay exact as 1 is subtracted.
	 */
	private void drawStar( Canvas canvas, int xDrawPos, int yDrawPos, float fStarsNum )
	{
		Rect rSrc = PublicDataMgr.Utility.rSrc;
		Rect rDst = PublicDataMgr.Utility.rDst;
		rSrc.top = 0;
		// STAR_SRC_Y serves as the bottom of the source rect, so the source is 20 pixels tall.
		rSrc.bottom = STAR_SRC_Y;
		
		if ( fStarsNum >= 1 )
		{
			rSrc.left = STAR_SRC_X[0][0];
			rSrc.right = STAR_SRC_X[0][1];
		}
		else
			if ( 0.5 == fStarsNum )
			{
				rSrc.left = STAR_SRC_X[1][0];
				rSrc.right = STAR_SRC_X[1][1];
			}
			else
			{
				rSrc.left = STAR_SRC_X[2][0];
				rSrc.right = STAR_SRC_X[2][1];
			}
			
		// xDrawPos and yDrawPos already include the dialog corner, so the rect is drawn directly
		// rather than through drawComposedUnit, which would add it again.
		rDst.left = xDrawPos;
		rDst.top = yDrawPos;
		rDst.right = (int) ( rDst.left + STAR_WIDTH * STAR_SCALE );
		rDst.bottom = (int) ( rDst.top + STAR_HEIGHT * STAR_SCALE );
		
		canvas.drawBitmap( PublicDataMgr.Bmps.ui_freeplay_star.getBmp(), rSrc, rDst, null );
	}
	
	/**
	 * Slider mode draws the four lines, each label 35 pixels above its line, then per row any lock
	 * markers and the value knob.
	 */
	private void drawSuper( Canvas canvas )
	{
		drawButtonAndCar( canvas );
		for ( int i = 0; i < ITEMS_LINE_POS.length; i++ )
		{
			drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_setting_line.getBmp(), ITEMS_LINE_POS[i].x, ITEMS_LINE_POS[i].y );
		}
		
		drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_freeplay_car_speed.getBmp(), ITEMS_LINE_POS[0].x, ITEMS_LINE_POS[0].y + CAR_TEXT_OFFSET_Y );
		drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_freeplay_car_acc.getBmp(), ITEMS_LINE_POS[1].x, ITEMS_LINE_POS[1].y + CAR_TEXT_OFFSET_Y );
		drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_freeplay_car_cornering.getBmp(), ITEMS_LINE_POS[2].x, ITEMS_LINE_POS[2].y + CAR_TEXT_OFFSET_Y );
		drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_freeplay_car_friction.getBmp(), ITEMS_LINE_POS[3].x, ITEMS_LINE_POS[3].y + CAR_TEXT_OFFSET_Y );
		
		for ( int i = 0; i < ITEMS_LINE_POS.length; i++ )
		{
			float percentLockMin = carSetting.params[i].lockMinPercent;
			float percentLockMax = carSetting.params[i].lockMaxPercent;
			float percentVal = carSetting.params[i].valPercent;
			
			// All lines share x = 40, so row 0's x serves every row; a value of 0.5 puts xVal at
			// 40 + 251.5, truncated to 291, and BTN_OFFSET then draws the knob at 282.
			int xLockMin = (int) ( ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH * percentLockMin );
			int xLockMax = (int) ( ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH * percentLockMax );
			int xVal = (int) ( ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH * percentVal );
			
			// A lock marker appears only where a limit lies inside the line; a limit at the very
			// start or end gets none.
			if ( percentLockMin != 0 )
			{
				drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_setting_lock.getBmp(), xLockMin + LOCK_OFFSET.x, ITEMS_LINE_POS[i].y + LOCK_OFFSET.y );
			}
			
			if ( percentLockMax != 1 )
			{
				drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_setting_lock.getBmp(), xLockMax + LOCK_OFFSET.x, ITEMS_LINE_POS[i].y + LOCK_OFFSET.y );
			}
			
			drawComposedUnit( canvas, PublicDataMgr.Bmps.ui_setting_button.getBmp(), xVal + BTN_OFFSET.x, ITEMS_LINE_POS[i].y + BTN_OFFSET.y );
		}
	}
	
	/**
	 * 相对对话框左上角画图
	 * 
	 * @param xOffset
	 *            左上角的x
	 * @param yOffset
	 *            左上角的y
	 */
	private void drawComposedUnit( Canvas canvas, Bitmap bmp, int xOffset, int yOffset )
	{
		canvas.drawBitmap( bmp, leftTopDialog.x + xOffset, leftTopDialog.y + yOffset, null );
	}
	
	/**
	 * Scales about the centre of the width by height box at the offset, so the image grows evenly
	 * around its normal spot; scale 1 draws it unchanged.
	 */
	private void drawComposedUnit( Canvas canvas, Bitmap bmp, int xOffset, int yOffset, int width, int height, float scale )
	{
		canvas.save();
		canvas.scale( scale, scale, leftTopDialog.x + xOffset + width / 2, leftTopDialog.y + yOffset + height / 2 );
		canvas.drawBitmap( bmp, leftTopDialog.x + xOffset, leftTopDialog.y + yOffset, null );
		canvas.restore();
	}
	
	/**
	 * Mirrors the bitmap horizontally: x is negated about 0, and drawing at -(left + width) lands
	 * the image back on left to left + width when width equals the bitmap width, before the scale
	 * about the box centre applies.
	 */
	private void drawComposedUnitRotateX( Canvas canvas, Bitmap bmp, int xOffset, int yOffset, int width, int height, float scale )
	{
		canvas.save();
		canvas.scale( scale, scale, leftTopDialog.x + xOffset + width / 2, leftTopDialog.y + yOffset + height / 2 );
		canvas.scale( -1, 1, 0, 0 );
		canvas.drawBitmap( bmp, -( leftTopDialog.x + xOffset + width ), leftTopDialog.y + yOffset, null );
		canvas.restore();
	}
	
	/**
	 * 两个矩形，从src里到dst中
	 */
	private void drawComposedUnit( Canvas canvas, Bitmap bmp, Rect rSrc, Rect rDst )
	{
		// rDst is changed in place, so reusing the same rect without resetting it would shift the
		// image twice.
		rDst.left += leftTopDialog.x;
		rDst.top += leftTopDialog.y;
		rDst.right += leftTopDialog.x;
		rDst.bottom += leftTopDialog.y;
		canvas.drawBitmap( bmp, rSrc, rDst, null );
	}
	
	/**
	 * Tests a box relative to the dialog corner with strict bounds, so a touch exactly on an edge
	 * misses.
	 */
	private boolean isPosInRegionOffset( float xPos, float yPos, int xBlockOffset, int yBlockOffset, int width, int height )
	{
		return xPos > ( leftTopDialog.x + xBlockOffset ) && xPos < ( leftTopDialog.x + xBlockOffset + width ) && yPos > ( leftTopDialog.y + yBlockOffset ) && yPos < ( leftTopDialog.y + yBlockOffset + height );
	}
}
