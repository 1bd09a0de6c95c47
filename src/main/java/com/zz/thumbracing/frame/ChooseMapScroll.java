/*
 * Shows the four maps of one level as a horizontal carousel, lets the player swipe between them,
 * and starts a race on the chosen map if it is unlocked. Touch handling only moves leftPos and
 * picks targetLeftPos through resetScrollPos or attractToCenter. onDraw eases leftPos toward that
 * target every frame, scales each tile by its distance from the centre, and draws the title, the
 * tiles, a mode badge or lock, and the start button. isBtnStartEnable is recomputed on each draw
 * and gates the button in onTouchEvent, so the button responds only after a frame has shown an
 * unlocked, centred map.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;

public class ChooseMapScroll {
		
	private final static float LOCK_SCALE = 0.5f;
	public final static int DRAWN_EDGE_MAX = 256;
	public final static int ORIGINAL_EDGE = 256;
	public final static int DRAWN_EDGE_MIN = 64;
	private final static int HALF_EDGE_MAX = 128;
	private final static Point BTN_START_POS = new Point(605, 410);
	private final static int TITLES_TOP = 60;
	
	private final static int CENTER_Y = 240;
	private final static int BTN_START_WIDTH = 190;
	private final static int BTN_START_HEIGHT = 65;
	
	private final static int SPACING = 16;
	private final static int TILE_SIZE = 4;
	
	private final static float ANIMATION_SPEED_PER_PIXEL = 0.1f;
	private GameView gameView;

	private Point leftTopFrame = new Point();
	
	private float lastTouchX;
	private float startTouchX;
	private float leftPos; // the left position of the first map tile
	private float targetLeftPos; // the left position the scroll animates towards
	private int iChoose;
	private int levelID20;
	private int levelID10;
	private boolean isBtnStartEnable = false;
	private boolean isBtnStartPress = false;
	
	private final static int HALF_SCREEN_WIDTH = 400;
	private final static int TITLES_WIDTH[] = {
		201,
		334,
		348,
		187,
		203,
		
		208,
		321,
		222,
		138,
		236,
		
		194,
		143,
		269,
		173,
		197,
		
		146,
		187,
		244,
		253,
		225,
	};
	
	private final static int MODE_OFFSET_Y = 226;
	private final static int MODE_WIDTH = 122;
	private final static int MODE_HEIGHT = 80;
	private final static int MODE_OFFSET_X = 67;
	private final static int LOCK_WIDTH = 153;
	private final static int LOCK_HEIGHT = 188;
	private final static int LOCK_OFFSET_X = 90;
	private final static int LOCK_OFFSET_Y = 81;
	private final static int MOVE_NEXT_MAP_TOL = 50;
	
	private final static int WHITE_MARGIN = 0;
	
	public ChooseMapScroll(GameView gameView, int chooseID20, int trackID) {
		
		this.gameView = gameView;
		this.levelID20 = chooseID20;

		// Folds the level id of 0 to 19 into the index of MapDataInfo.LEVEL: 0 to 4 keep their
		// value, 5 to 9 and 10 to 14 subtract 5, and 15 to 19 subtract 10, so 7 gives 2 and 17
		// gives 7. Ids outside that range leave levelID10 at 0.
		if (chooseID20 >= 0 && chooseID20 < 5) {
			levelID10 = chooseID20;
		} else if (chooseID20 >= 5 && chooseID20 < 10) {
			levelID10 = chooseID20 - 5;
		} else if (chooseID20 >= 10 && chooseID20 < 15) {
			levelID10 = chooseID20 - 5;
		} else if (chooseID20 >= 15 && chooseID20 < 20) {
			levelID10 = chooseID20 - 10;
		}
		
		this.iChoose = trackID;
		
		float scrWidth = PublicDataMgr.Info.gScreenWidthScaleRatio;
		float scrHeight = PublicDataMgr.Info.gScreenHeightScaleRatio;
		// Centres the fixed SCREEN_WIDTH by SCREEN_HEIGHT design area inside the scaled screen;
		// the shift halves the leftover space.
		leftTopFrame.x = ((int)(scrWidth - PublicDataMgr.Info.SCREEN_WIDTH)) >> 1;
		leftTopFrame.y = ((int)(scrHeight - PublicDataMgr.Info.SCREEN_HEIGHT)) >> 1;
		
		resetScrollPos(false);
	}
	
	public void onTouchEvent(MotionEvent event) {
		float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
		float yFixed = event.getRawY() / PublicDataMgr.Info.scale;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks that no drag is in progress, and it stays -1 when the touch landed on an
			// enabled start button.
			lastTouchX = -1;
			if (isBtnStartEnable
					&& isPosInRegion(xFixed, yFixed, BTN_START_POS,
							BTN_START_WIDTH, BTN_START_HEIGHT)) {
				isBtnStartPress = true;
			} else {
				lastTouchX = xFixed;
				startTouchX = xFixed;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBtnStartEnable && isBtnStartPress) {

				if (PublicDataMgr.Info.isSoundOn) {
					AudioController.playSound(0, false);
				}

				startRacing();
				isBtnStartPress = false;
			} else {
				if (lastTouchX != -1) {
					// A tap counts when both the start and the end of the touch fall within 128 of
					// the screen centre and the finger moved less than 5 units. A tap starts a
					// race on the current choice without needing a swipe.
					float cx = leftTopFrame.x + HALF_SCREEN_WIDTH;
					if (startTouchX > cx - HALF_EDGE_MAX
							&& startTouchX < cx + HALF_EDGE_MAX
							&& xFixed > cx - HALF_EDGE_MAX
							&& xFixed < cx + HALF_EDGE_MAX
							&& Math.abs(startTouchX - xFixed) < 5) {

						if (PublicDataMgr.Info.isSoundOn) {
							AudioController.playSound(0, false);
						}

						startRacing();
					}
					leftPos += xFixed - lastTouchX;
					lastTouchX = -1;
					
					boolean setNewPos = false;
					// A swipe of between 50 and 256 units to the left moves to the next map, and
					// one to the right moves back, limited to indices 0 and 3. A move that is
					// shorter, longer or blocked at an end snaps to whichever tile is now nearest
					// the centre.
					if (xFixed < (startTouchX - MOVE_NEXT_MAP_TOL) && xFixed > (startTouchX - DRAWN_EDGE_MAX)) {
						if (iChoose != 3) {
							++iChoose;
							setNewPos = true;
						}
					} else if (xFixed > (startTouchX + MOVE_NEXT_MAP_TOL) && xFixed < (startTouchX + DRAWN_EDGE_MAX)){
						if (iChoose != 0) {
							--iChoose;
							setNewPos = true;
						}
					}
					if (setNewPos) {
						resetScrollPos(true);
					} else {
						attractToCenter();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the pressed start button cancels the press, so lifting the finger
			// afterwards does not start a race.
			if (isBtnStartEnable && isBtnStartPress
					&& !isPosInRegion(xFixed, yFixed, BTN_START_POS,
							BTN_START_WIDTH, BTN_START_HEIGHT)) {
				isBtnStartPress = false;
			} else {
				if (lastTouchX != -1) {
					leftPos += xFixed - lastTouchX;
					// Keeping the target equal to the position stops onDraw from pulling the strip
					// back while the finger drags it.
					targetLeftPos = leftPos;
					lastTouchX = xFixed;
				}
			}
			break;
		}

	}

	
	public void onDraw(Canvas canvas) {
		
		// Centres the title image by its listed width: for a width of 201 the image starts 100
		// units left of the screen centre.
		int titleLeft = leftTopFrame.x + HALF_SCREEN_WIDTH - (TITLES_WIDTH[this.levelID20] >> 1);
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseMapText[this.levelID20].getBmp(),
				titleLeft, leftTopFrame.y + TITLES_TOP, null);
		
		Rect rSrc = PublicDataMgr.Utility.rSrc;
		Rect rDst = PublicDataMgr.Utility.rDst;
		
		float dis = Math.abs(targetLeftPos - leftPos);
		// The easing step grows a little faster than the remaining distance: at 100 units it moves
		// 0.1 * 100^1.2, about 25 units per frame. Under 10 units it snaps exactly to the target,
		// which lets the dis01 == 0 test below succeed.
		if (dis < 10) {
			leftPos = targetLeftPos;
		} else {
			float offset = (float)
					(ANIMATION_SPEED_PER_PIXEL * Math.pow(dis, 1.2));
			if (leftPos < targetLeftPos) {
				leftPos = Math.min(targetLeftPos, leftPos + offset);
			} else if (leftPos > targetLeftPos) {
				leftPos = Math.max(targetLeftPos, leftPos - offset);
			}
		}
		
		isBtnStartEnable = false;

		for (int i = 0; i < TILE_SIZE; ++i) {
			// Each tile centre lies 272 units (edge plus spacing) to the right of the one before.
			// Tiles lying wholly outside the 800-wide design area are skipped.
			float centerX = leftTopFrame.x + leftPos + i * (DRAWN_EDGE_MAX + SPACING) + HALF_EDGE_MAX;
			if (HALF_EDGE_MAX + centerX < 0) continue;
			if (centerX - HALF_EDGE_MAX > HALF_SCREEN_WIDTH * 2) continue;

			rSrc.top = 0;
			rSrc.left = 0;
			rSrc.bottom = DRAWN_EDGE_MAX;
			rSrc.right = DRAWN_EDGE_MAX;
			// tiles shrink linearly with their distance from the screen center
			float disFromCenter = Math.abs(centerX - leftTopFrame.x - HALF_SCREEN_WIDTH);
			float dis01 = disFromCenter / HALF_SCREEN_WIDTH;
			// The edge runs from 256 at the centre to 64 at 400 units away; for example, 200 away
			// gives 256 - 192 * 0.5 = 160.
			float edge_rel = DRAWN_EDGE_MAX - (DRAWN_EDGE_MAX - DRAWN_EDGE_MIN) * dis01;
			float edge_rel_half = edge_rel * 0.5f;
			
			rDst.left = (int) (centerX - edge_rel_half);
			rDst.right = (int) (centerX + edge_rel_half);
			rDst.top = (int) (leftTopFrame.y + CENTER_Y - edge_rel_half);
			rDst.bottom = (int) (leftTopFrame.y + CENTER_Y + edge_rel_half);
			
			int mapID = MapDataInfo.LEVEL[levelID10][i][MapDataInfo.MAP_ID];
			// Each level owns four consecutive progress slots, so map i of level 3 is slot 12 + i.
			// A map is unlocked when its slot does not exceed the progress value, which is the
			// upper value for levels 2 to 5 and the lower value otherwise.
			int startID = levelID20 * 4;
			
			
			int lockPosID;
			if (levelID20 >= 2 && levelID20 <= 5) {
				lockPosID = PublicDataMgr.Info.levelProcessUpper;
			} else {
				lockPosID = PublicDataMgr.Info.levelProcessLower;
			}
			
			if (startID + i <= lockPosID) {
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_preview_track[mapID].getBmp(), rSrc, rDst, null);
			} else {
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_thumbnail_track[mapID].getBmp(), rSrc, rDst, null);
			}
			
			// Only a tile centred exactly, which happens once the animation has snapped, gets the
			// mode badge or the lock and can enable the start button.
			if (dis01 == 0) {
				if (startID + i <= lockPosID) {
					isBtnStartEnable = true;
					rSrc.top = 0;
					rSrc.left = 0;
					rSrc.right = MODE_WIDTH;
					rSrc.bottom = MODE_HEIGHT;
					
					rDst.left += MODE_OFFSET_X;
					rDst.top += MODE_OFFSET_Y;
					rDst.right = rDst.left + MODE_WIDTH;
					rDst.bottom = rDst.top + MODE_HEIGHT;
					int mode = MapDataInfo.LEVEL[levelID10][i][MapDataInfo.MODE_ID];
					canvas.drawBitmap(PublicDataMgr.Bmps.ui_racing_mode[mode].getBmp(), rSrc, rDst, null);
				} else { // not unlocked
					rSrc.top = 0;
					rSrc.left = 0;
					rSrc.right = LOCK_WIDTH;
					rSrc.bottom = LOCK_HEIGHT;
					rDst.left += LOCK_OFFSET_X;
					rDst.top += LOCK_OFFSET_Y;
					rDst.right = (int)(rDst.left + LOCK_WIDTH * LOCK_SCALE);
					rDst.bottom = (int)(rDst.top + LOCK_HEIGHT * LOCK_SCALE);
					canvas.drawBitmap(PublicDataMgr.Bmps.ui_lock.getBmp(), rSrc, rDst, null);
				}
			}
		}
		
		if (isBtnStartEnable) {
			if (isBtnStartPress) {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_start_press.getBmp(),
						BTN_START_POS.x, BTN_START_POS.y);
			} else {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_start.getBmp(),
						BTN_START_POS.x, BTN_START_POS.y);
			}
		}
		
	}

	/**
	 * Places the centre of tile iChoose on the screen centre: choice 0 gives 400 - 128 = 272, and
	 * choice 2 gives 400 - 672 = -272. Without animation, leftPos jumps to the target at once.
	 */
	private void resetScrollPos(boolean animation) {
		if (animation) {
			targetLeftPos = HALF_SCREEN_WIDTH - (iChoose * (DRAWN_EDGE_MAX + SPACING) + HALF_EDGE_MAX);
		} else {
			targetLeftPos = HALF_SCREEN_WIDTH - (iChoose * (DRAWN_EDGE_MAX + SPACING) + HALF_EDGE_MAX);
			leftPos = targetLeftPos;
		}
	}
	
	private void attractToCenter() {
		float half = HALF_SCREEN_WIDTH;
		// The search starts from 800, so if no tile centre lies within that distance the choice
		// falls back to index 0.
		float nearestLen =  HALF_SCREEN_WIDTH * 2;
		int nearestIndex = 0;
		for (int i = 0; i < TILE_SIZE; ++i) {
			float dis = Math.abs(leftPos + i * (DRAWN_EDGE_MAX + SPACING) + HALF_EDGE_MAX - half);
			if (dis < nearestLen) {
				nearestLen = dis;
				nearestIndex = i;
			}
		}
		iChoose = nearestIndex;
		resetScrollPos(true);
	}

	private void startRacing() {
		// A level id of -1 starts nothing.
		if (levelID20 == -1)
			return;
		
		startDrawnMapRacing();
	}
	
	private void startDrawnMapRacing() {
		
		int lockPosID;
		
		int startID = levelID20 * 4;
		if (levelID20 >= 2 && levelID20 <= 5) {
			lockPosID = PublicDataMgr.Info.levelProcessUpper;
		} else {
			lockPosID = PublicDataMgr.Info.levelProcessLower;
		}
		
		// Repeats the unlock check from onDraw, because the tap path reaches here without checking
		// the start button's state. Levels 0 to 4 and 10 to 14 run forward and the others run
		// backward, before the special case below.
		if (iChoose + startID <= lockPosID) {
			boolean isDirForward = false;
			if ((levelID20 >= 0 && levelID20 < 5)
					|| (levelID20 >= 10 && levelID20 < 15)) {
				isDirForward = true;
			}
			// the first map of levels 0 and 5 runs in the opposite direction
			if ((levelID20 == 0 || levelID20 == 5) && iChoose == 0) {
				if (isDirForward) {
					isDirForward = false;
				} else {
					isDirForward = true;
				}
			}
			// Map data is loaded for the folded level and the chosen index before the racing view
			// is opened.
			gameView.mapDataDef.initFromLevel(levelID10, iChoose, isDirForward);
			gameView.racingView.openView();
		}

	}

	private class MapTile {
		
		private int id;
		private PublicDataMgr.Bmps.BmpRes map;
		
		public MapTile(PublicDataMgr.Bmps.BmpRes map, int id) {
			this.map = map;
			this.id = id;
		}
	}
	
	private void drawComposedUnit(Canvas canvas, Bitmap bmp, int xOffset,
			int yOffset) {
		canvas.drawBitmap(bmp, leftTopFrame.x + xOffset,
				leftTopFrame.y + yOffset, null);
	}
	
	private boolean isPosInRegion(float x, float y, Point pos, int width,
			int height) {
		// Bounds are exclusive and given in design coordinates, offset by leftTopFrame.
		return (x > leftTopFrame.x + pos.x && x < leftTopFrame.x + pos.x + width
				&& y > leftTopFrame.y + pos.y && y < leftTopFrame.y + pos.y
				+ height);
	}
}
