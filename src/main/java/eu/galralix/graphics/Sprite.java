/*
 * Cuts one tile out of a sprite sheet laid out as N columns by M rows and draws it on an Android
 * Canvas, optionally only partly revealed. The constructor derives the tile size from the
 * drawable's intrinsic size and builds the first tile. Every setter that changes the tile index,
 * blind direction or phase rebuilds the cached tile through createTile. The draw methods only read
 * that cached tile together with colorFilter and tileAlpha.
 */
package eu.galralix.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Sprite {
	protected final BitmapDrawable sprite;

	protected int x;
	protected int y;
	protected int N;
	protected int M;
	protected int tilew;
	protected int tileh;
	private BitmapDrawable tile;
	protected ColorFilter colorFilter;
	private boolean drawAsBitmap = false;
	protected int tileAlpha = 255;
	protected Bitmap bmp;
	protected int currentTile = 0;
	protected int blindDir = 0;
	// visible part of the tile in percent
	protected int blindPhase;
	
	public final static int BLIND_NONE = 0;
	public final static int BLIND_RIGHT = 1;
	public final static int BLIND_UP_RIGHT = 2;
	public final static int BLIND_UP = 3;
	public final static int BLIND_UP_LEFT = 4;
	public final static int BLIND_LEFT = 5;
	public final static int BLIND_DOWN_LEFT = 6;
	public final static int BLIND_DOWN = 7;
	public final static int BLIND_DOWN_RIGHT = 8;
	
	
	/**
	 * Tile size uses integer division, so a 130-pixel-wide sheet with 4 columns gives 32-pixel
	 * tiles and ignores the last 2 columns of pixels; the drawable must be a BitmapDrawable or the
	 * cast throws.
	 */
	public Sprite(Drawable sprite, int tileN, int tileM) {
		N = tileN;
		M = tileM;
		tilew = sprite.getIntrinsicWidth()/N;
		tileh = sprite.getIntrinsicHeight()/M;
		this.sprite = (BitmapDrawable)sprite;
		bmp = ((BitmapDrawable)sprite).getBitmap();
		createTile();
	}
	
	public int getTileWidth() {
		return tilew;
	}
	
	public int getTileHeight() {
		return tileh;
	}
	
	public void draw(Canvas canvas) {
		if (drawAsBitmap) {
			canvas.drawBitmap(tile.getBitmap(), x, y, null);
		} else {
			tile.setBounds(x, y, x + tilew , y + tileh);
			tile.setColorFilter(colorFilter);
			tile.setAlpha(tileAlpha);
			tile.draw(canvas);
		}
	}
	
	public void draw(Canvas canvas, float x, float y) {
		tile.setColorFilter(colorFilter);
		tile.setAlpha(tileAlpha);
		if (drawAsBitmap) {
			canvas.drawBitmap(tile.getBitmap(), x, y, null);
		} else {
			tile.setBounds((int)x, (int)y, (int)(tilew + x), (int)(tileh + y));
			tile.draw(canvas);
		}
	}
	
	/**
	 * Stretches or shrinks the current tile to fill the w by h rectangle instead of its natural
	 * size.
	 */
	public void draw(Canvas canvas, float x, float y, float w, float h) {
		tile.setColorFilter(colorFilter);
		tile.setAlpha(tileAlpha);
		if (drawAsBitmap) {
			canvas.drawBitmap(tile.getBitmap(), new Rect(0, 0, tilew, tileh), new RectF(x, y, x + w, y + h), null);
		} else {
			tile.setBounds((int)x, (int)y, (int)(x + w), (int)(y + h));
			tile.draw(canvas);
		}
	}
	
	public void updateLocation(double time) {
		
	}
	
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Returns a transparent bitmap of full tile size holding only the w by h block copied from the
	 * sheet at the same offset it has inside its tile. For example, with 32-pixel tiles, column 2
	 * and BLIND_LEFT at 50 percent, the copy starts at sheet x 80, and the loops reduce that to
	 * 16, so the right half is filled. A zero width or height yields a fully transparent tile.
	 */
	private Bitmap cropBitmap(Bitmap bmp, int x, int y, int w, int h) {
		Bitmap b = Bitmap.createBitmap(tilew, tileh, Bitmap.Config.ARGB_4444);
		if (w > 0 && h > 0) {
			int pix[] = new int[w*h];
			bmp.getPixels(pix, 0, w, x, y, w, h);
			// translate sheet coordinates into coordinates within the tile
			while (x >= tilew) x-=tilew;
			while (y >= tileh) y-=tileh;
			b.setPixels(pix, 0, w, x, y, w, h);
		}
		return b;
	}
	
	private void createTile() {
		// Index runs row by row: with N = 4, tile 6 is column 2, row 1.
		int n = currentTile % N;
		int m = currentTile / N;
		Bitmap tileBmp = null;
		int w,h;
		switch(blindDir) {
			case BLIND_NONE:
				tileBmp = Bitmap.createBitmap(bmp, n*tilew, m*tileh, tilew, tileh);
			break;
			case BLIND_RIGHT:
				// Percentages are truncated, so phase 33 on a 32-pixel tile keeps 10 pixels.
				w = blindPhase*tilew/100;
				tileBmp = cropBitmap(bmp, n*tilew, m*tileh, w, tileh);
			break;
			case BLIND_LEFT:
				w = blindPhase*tilew/100;
				tileBmp = cropBitmap(bmp, n*tilew + tilew - w, m*tileh, w, tileh);
			break;
			case BLIND_UP:
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew, m*tileh + tileh - h, tilew, h);
			break;
			case BLIND_DOWN:
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew, m*tileh, tilew, h);
			break;
			case BLIND_DOWN_LEFT:
				w = blindPhase*tilew/100;
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew + tilew - w, m*tileh, w, h);
			break;
			case BLIND_DOWN_RIGHT:
				w = blindPhase*tilew/100;
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew, m*tileh, w, h);
			break;
			case BLIND_UP_LEFT:
				w = blindPhase*tilew/100;
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew + tilew - w, m*tileh + tileh - h, w, h);
			break;
			case BLIND_UP_RIGHT:
				w = blindPhase*tilew/100;
				h = blindPhase*tileh/100;
				tileBmp = cropBitmap(bmp, n*tilew, m*tileh + tileh - h, w, h);
			break;
			
		}
		// A blind value outside the constants leaves the previous tile in place.
		if (tileBmp != null)
			tile = new BitmapDrawable(tileBmp);
	}
	
	/**
	 * Switching tiles this way also resets the blind to fully visible.
	 */
	public void setTileIndex(int tile) {
		currentTile = tile;
		blindDir = BLIND_NONE;
		blindPhase = 100;
		createTile();
	}
	
	public void nextTile() {
		currentTile++;
		// Wraps from the last tile back to 0; the current blind setting is kept.
		if (currentTile >= N*M ) currentTile = 0;
		createTile();
	}
	
	public void setBlind(int direction, int phase) {
		blindDir = direction;
		blindPhase = phase;
		createTile();
	}
	
	public void setTileIndexAndBlind(int tile, int direction, int phase) {
		currentTile = tile;
		blindDir = direction;
		blindPhase = phase;
		createTile();
	}
	
	/**
	 * Takes effect on the next draw without rebuilding the tile.
	 */
	public void setColorFilter(ColorFilter filter) {
		colorFilter = filter;
	}
}
