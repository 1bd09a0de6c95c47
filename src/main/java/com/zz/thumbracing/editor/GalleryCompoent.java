/*
 * Draws a vertical strip of eight square tiles along the right edge of the scaled screen over a
 * white background, and lets the strip scroll and be hit-tested. initScreen fixes one source
 * rectangle and the destination of the first tile. display, move and findTileIDByScrPos all derive
 * each row from that rectangle plus the shared scroll offset topInBg, so rows sit rDest.bottom
 * (140) apart. Each Tile holds a list of bitmap parts, some of them turned by quarter turns.
 */
package com.zz.thumbracing.editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.frame.MainActivity;
import com.zz.thumbracing.tools.Vector2;

import java.util.ArrayList;

public class GalleryCompoent {
	
	public final static int TILE_COUNT = 8;
	public final static int BMP_COUNT = 6;
	public final static int DEFAULT_WIDTH = 160;
	private final static int DEFAULT_X_GAP = 20;
	private final static int DEFAULT_Y_GAP = 20;
	private final static int DEFAULT_GRID_EDGE = 120;
	
	private ArrayList<Tile> tiles = new ArrayList<Tile>();
	private float scaledScrWidth;
	private float scaledScrHeight;
	private float topInBg;
	private Rect rSrc = new Rect();
	private Rect rDest = new Rect();
	private Rect rCurr = new Rect();
	
	
	public GalleryCompoent(MainActivity activity) {
		for (int i=0; i<TILE_COUNT; ++i){
			tiles.add(new Tile(i));
		}
		initScreen();
	}

	public void display(Canvas canvas) {
		// The row pitch is rDest.bottom, which is the top gap plus the edge (20 + 120 = 140), so
		// tile 3 starts at 20 + 420 + topInBg.
		float yGap = rDest.bottom;
		rCurr.left = rDest.left;
		rCurr.right = rDest.right;
		drawBackground(canvas);
		
		for (int i=0; i<tiles.size(); ++i) {
			rCurr.top = (int) (rDest.top + i * yGap + topInBg);
			rCurr.bottom = (int) (rDest.bottom + i * yGap + topInBg);
			tiles.get(i).draw(canvas, rSrc, rCurr);
		}  
	}
	
	public void move(float dis) {
		topInBg += dis;
		// The first tile may move down until its bottom reaches the screen bottom. With eight
		// tiles the list may move up to -140 * 7 = -980, which puts the last row where the first
		// row started (20 + 980 - 980 = 20).
		float edgeMax = scaledScrHeight - rDest.bottom - rDest.top;
		float edgeMin = -rDest.bottom * (tiles.size() - 1);
		
		if (topInBg > edgeMax) {
			topInBg = edgeMax;
		} else if (topInBg < edgeMin) {
			topInBg = edgeMin;
		}
	}
	
	public void draw(int id, Canvas canvas, Rect rSrc, Rect rDest) {
		if (id >= 0 && id < tiles.size()) {
			tiles.get(id).draw(canvas, rSrc, rDest);
		}
	}
	
	public int findTileIDByScrPos(Vector2 scrPos) {
		// This inverts the row layout in display: a touch at y = 300 with topInBg = 0 gives
		// floor((300 - 20) / 140) = 2. Positions above the first row or past the last row give -1.
		int id = (int) Math.floor((scrPos.y - topInBg - rDest.top) / rDest.bottom);
		if (id < 0 || id >= tiles.size()) {
			id = -1;
		}
		return id;
	}
	
	private class Tile {
		
		private class BmpPart {
			public int id;
			public int turnRightTimes;
			
			public BmpPart(int id, int turn) {
				this.id = id;
				this.turnRightTimes = turn;
			}
		}
		
		private ArrayList<BmpPart> parts = new ArrayList<BmpPart>();
		private int tileID;
		
		/**
		 * Ids 0 to 5 use the bitmap of the same id, unrotated; ids 6 and 7 stack bitmap 0 or 2
		 * with a copy turned one quarter to the right.
		 */
		public Tile(int id) {
			tileID = id;
			switch (id) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				parts.add(new BmpPart(id, 0));
				break;
			case 6:
				parts.add(new BmpPart(0, 0));
				parts.add(new BmpPart(0, 1));
				break;
			case 7:
				parts.add(new BmpPart(2, 0));
				parts.add(new BmpPart(2, 1));
				break;
			default:
				break;
			}
		}
		
		public void draw(Canvas canvas, Rect rSrc, Rect rDest) {
			for (BmpPart part : parts) {
				// Rotation is about the centre of the destination rectangle and is undone by
				// restore, so later parts and tiles see the canvas unchanged.
				if (part.turnRightTimes != 0) {
					canvas.save();
					canvas.rotate(
							part.turnRightTimes * 90, 
							(rDest.left + rDest.right) * 0.5f, 
							(rDest.top + rDest.bottom) * 0.5f
					);
					
					canvas.restore();
				}
			}
		}
	}
	
	private void initScreen() {
		scaledScrWidth = PublicDataMgr.Info.gScreenWidthScaleRatio;
		scaledScrHeight = PublicDataMgr.Info.gScreenHeightScaleRatio;
		rSrc.left = 0;
		rSrc.top = 0;
		rSrc.right = 256;
		rSrc.bottom = 256;
		// The strip is 160 wide at the right screen edge, and the tile is inset 20 from the
		// strip's left border, giving a 120-square tile with 20 spare on the right.
		rDest.left = (int) (scaledScrWidth - DEFAULT_WIDTH + DEFAULT_X_GAP);
		rDest.top = DEFAULT_Y_GAP;
		rDest.right = rDest.left + DEFAULT_GRID_EDGE;
		rDest.bottom = rDest.top + DEFAULT_GRID_EDGE;
		topInBg = 0;
	}
	
	private void drawBackground(Canvas canvas) {
		Paint p = PublicDataMgr.Utility.paint;
		p.setColor(Color.WHITE);
		canvas.drawRect(
				scaledScrWidth - DEFAULT_WIDTH, 
				0, 
				scaledScrWidth,
				scaledScrHeight,
				p
		);
		// The Paint is shared through PublicDataMgr, so it is reset to keep the white colour out
		// of other drawing.
		p.reset();
	}
}
