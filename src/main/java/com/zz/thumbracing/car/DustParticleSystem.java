/*
 * Pooled dust particles that drift, step through an eight-frame sprite strip and grow as they age.
 * Callers spawn particles with startParticle, advance them once per frame with a processParticle
 * overload, and render them with the matching draw overload. The camera overloads convert map
 * positions to screen positions. The plain overloads treat positions as screen coordinates
 * already. All methods share one fixed array of particles, whose slots are marked dead or alive.
 */
package com.zz.thumbracing.car;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.tools.Vector2;

public class DustParticleSystem {
	private static final int PARTICLE_STATE_DEAD = 0;
	private static final int PARTICLE_STATE_ALIVE = 1;
	
	private static final float PARTICLE_START_SIZE = 0.65f;		//particle开始大小倍率
	private static final float PARTICLE_END_SIZE = 2.0f;		//particle结束大小倍率
	
	private static final int DUST_BMP_WIDTH = 32;
	private static final int DUST_BMP_HEIGHT = 32;
	
	private static final int MAX_PARTICLE_STATE = 8;			//int值，表示图像分的片数
	
	public static final int PARTICLES_SIZE_SMALL = 8;//粒子数量
	public static final int PARTICLES_SIZE_LARGE = 16;//粒子数量
	
	/**
	 * All 16 slots are allocated up front, but only the first particleSize are ever spawned,
	 * processed or drawn.
	 */
	private Particle [] particles = new Particle[PARTICLES_SIZE_LARGE];
	
	/**
	 * Set by the constructor and used as the loop bound everywhere, so it must be at most
	 * PARTICLES_SIZE_LARGE.
	 */
	private int particleSize;
	
	private class Particle{
		private int state;	//粒子状态
		private int type;	//粒子种类
		private Vector2 pos = new Vector2();
		private Vector2 speed = new Vector2();
		
		private int	iCurrState;			//描述粒子当前状态
		private int iStartState;		//粒子起始状态
		private int iEndState;
		
		private int frameCounter;	//当前帧数
		/**
		 * Number of process calls spent on each sprite frame before advancing to the next.
		 */
		private int frameMax;		//每个状态持续的帧数
		
	}
	
	/**
	 * Scratch vector reused for each camera transform, so the calls on one instance must not
	 * overlap.
	 */
	private Vector2 tmp = new Vector2();
	//***************************构造函数*********************
	public DustParticleSystem(int size){
		particleSize = size;
		for(int i=0;i<PARTICLES_SIZE_LARGE;i++){
			particles[i] = new Particle();
			particles[i].state = PARTICLE_STATE_DEAD;
		}
	}
	
	//==============================清除==========================
	public void clear(){
		for(Particle p:particles){
			p.state = PARTICLE_STATE_DEAD;
		}
	}
	
	//==============================新建particle==================
	public void startParticle(int type, Vector2 pos, float posRegion, Vector2 speed, float speedRegion, int duringFrame){
		int i;
		// Takes the first dead slot among the active ones.
		for(i=0;i<particleSize;i++){
			if(particles[i].state == PARTICLE_STATE_DEAD){
				break;
			}
		}
		
		// If the pool is full, the request is silently dropped.
		if(i == particleSize){
			return;
		}
		Particle p = particles[i];
		
		p.state = PARTICLE_STATE_ALIVE;
		p.type = type;
		// Jitter is uniform in [pos - posRegion, pos + posRegion), and likewise for speed below.
		p.pos.x = (float) (pos.x - posRegion + (Math.random()*(posRegion*2)));
		p.pos.y = (float) (pos.y - posRegion + (Math.random()*(posRegion*2)));
		
		p.speed.x = (float) (speed.x - speedRegion + (Math.random()*(speedRegion*2)));
		p.speed.y = (float) (speed.y - speedRegion + (Math.random()*(speedRegion*2)));
		p.iCurrState = 0;
		p.iStartState = 0;
		// With 8 frames the particle lives 8 * duringFrame process calls; for example, duringFrame
		// 3 gives 24.
		p.iEndState = MAX_PARTICLE_STATE-1;
		
		p.frameCounter = 0;
		p.frameMax = duringFrame;
		
	}
	
	//==============================处理粒子==================================
	public void processParticle(float time,Camera camera, float deltaWH){
		for(int i=0;i<particleSize;i++){
			Particle p = particles[i];
			
			if(p.state == PARTICLE_STATE_ALIVE){
				p.pos.x += p.speed.x * time;
				p.pos.y += p.speed.y * time;
				
				// A particle whose screen position leaves the screen bounds is killed immediately,
				// before its frame counter advances.
				camera.transMapToScreen(p.pos, tmp, deltaWH);
				if(tmp.x < 0 || tmp.x > PublicDataMgr.Info.screenWidth
						|| tmp.y < 0 || tmp.y > PublicDataMgr.Info.screenHeight){
					p.state = PARTICLE_STATE_DEAD;
					continue;
				}
				
				p.frameCounter ++;
				if(p.frameCounter >= p.frameMax){
					p.frameCounter = 0;
					
					p.iCurrState ++;
					
					// It dies after its last frame (index 7) has run for frameMax calls.
					if(p.iCurrState > p.iEndState){
						p.state = PARTICLE_STATE_DEAD;
					}
				}
			}
		}
	}
	public void processParticle(float time){
		for(int i=0;i<particleSize;i++){
			Particle p = particles[i];
			
			if(p.state == PARTICLE_STATE_ALIVE){
				p.pos.x += p.speed.x * time;
				p.pos.y += p.speed.y * time;
				
				p.frameCounter ++;
				if(p.frameCounter >= p.frameMax){
					p.frameCounter = 0;
					
					p.iCurrState ++;
					
					if(p.iCurrState > p.iEndState){
						p.state = PARTICLE_STATE_DEAD;
					}
				}
			}
		}
	}
	
	//*********************************绘制函数******************************
	public void draw(Canvas canvas,Camera camera, float deltaWH){
		int i;
		// These Rects are shared static objects and are overwritten for every particle drawn.
		Rect src = PublicDataMgr.Utility.rSrc;
		Rect dst = PublicDataMgr.Utility.rDst;
		Particle p;
		for(i=0;i<particleSize;i++){
			p = particles[i];
			
			if(p.state != PARTICLE_STATE_DEAD){
				camera.transMapToScreen(p.pos, tmp, deltaWH);
				
				//绘制粒子
				src.left = DUST_BMP_WIDTH * p.iCurrState;
				src.right = src.left + DUST_BMP_WIDTH;
				src.top = 0;
				src.bottom = DUST_BMP_HEIGHT;
				
				// Scale rises linearly from 0.65 at frame 0 to 2.0 at frame 7; for example, frame
				// 7 gives 2.0.
				float deltaSize = PARTICLE_START_SIZE + ((float)(p.iCurrState - p.iStartState) / (p.iEndState - p.iStartState)) * (PARTICLE_END_SIZE - PARTICLE_START_SIZE);
				// Used as a half-extent, so at frame 7 the destination is 2 * 32 * 2.0 = 128 px
				// wide, centred on the particle.
				float deltaWidth = DUST_BMP_WIDTH * deltaSize;
				float deltaHeight = DUST_BMP_HEIGHT * deltaSize;
				
				dst.left = (int) (tmp.x - deltaWidth);
				dst.right = (int) (tmp.x + deltaWidth);
				dst.top = (int) (tmp.y - deltaHeight);
				dst.bottom = (int) (tmp.y + deltaHeight);
				// The particle type selects which dust bitmap strip is drawn.
				canvas.drawBitmap(PublicDataMgr.Bmps.carDust[p.type].getBmp(), src, dst, null);
			}
		}
	}
	public void draw(Canvas canvas){
		int i;
		Rect src = PublicDataMgr.Utility.rSrc;
		Rect dst = PublicDataMgr.Utility.rDst;
		Particle p;
		for(i=0;i<particleSize;i++){
			p = particles[i];
			
			if(p.state != PARTICLE_STATE_DEAD){
				
				//绘制粒子
				src.left = DUST_BMP_WIDTH * p.iCurrState;
				src.right = src.left + DUST_BMP_WIDTH;
				src.top = 0;
				src.bottom = DUST_BMP_HEIGHT;
				
				float deltaSize = PARTICLE_START_SIZE + ((float)(p.iCurrState - p.iStartState) / (p.iEndState - p.iStartState)) * (PARTICLE_END_SIZE - PARTICLE_START_SIZE);
				float deltaWidth = DUST_BMP_WIDTH * deltaSize;
				float deltaHeight = DUST_BMP_HEIGHT * deltaSize;
				
				// No camera transform is applied here: the position is used directly as screen
				// coordinates.
				dst.left = (int) (p.pos.x - deltaWidth);
				dst.right = (int) (p.pos.x + deltaWidth);
				dst.top = (int) (p.pos.y - deltaHeight);
				dst.bottom = (int) (p.pos.y + deltaHeight);
				canvas.drawBitmap(PublicDataMgr.Bmps.carDust[p.type].getBmp(), src, dst, null);
			}
		}
	}
}
