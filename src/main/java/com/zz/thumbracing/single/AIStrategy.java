/*
 * Computes speed multipliers for the AI cars, with car 0 taken as the player. getSpeedUpTimes
 * first derives an AI level from the freeplay difficulty or the level index. It then passes the
 * multiplier array to the rule set for the race mode. Each rule set raises or lowers AI speed
 * depending on the player's rank and completed laps, and scales harder for cars outside the camera
 * view. speedUpTimes must hold at least cars.size() entries.
 */
package com.zz.thumbracing.single;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;

import java.util.ArrayList;

public class AIStrategy {
	public static void getSpeedUpTimes(MapData data, float[] speedUpTimes) {
		ArrayList<Car> cars = data.cars;
		// Stays 0 for any difficulty or level index that the switches below do not list.
		int aiLevel = 0;
		for (int i = 0; i < cars.size(); i++) {
			speedUpTimes[i] = 1.0f;
		}
		if (data.isFreeplayMode) {
			switch (PublicDataMgr.Info.freeplayDiff) {
				case 0:
					aiLevel = 1;
					break;
				case 1:
					aiLevel = 3;
					break;
				case 2:
					aiLevel = 5;
					break;
			}
			// freeplayDiff values 0, 1 and 2 give levels 1, 3 and 5; car 6 adds diff+1 to these,
			// giving 2, 5 and 8.
			if (PublicDataMgr.Info.freeplayCar == 6) {
				aiLevel += PublicDataMgr.Info.freeplayDiff + 1;
			}
		} else {
			if (PublicDataMgr.Info.freeplayCar == 6) {
				aiLevel = 8;
			} else {
				switch (data.levelID20) {
					case 0:
						aiLevel = 0;
						break;
					case 1:
						aiLevel = 1;
						break;
					case 2:
						aiLevel = 2;
						break;
					case 3:
						aiLevel = 3;
						break;
					case 4:
						aiLevel = 3;
						break;
					case 5:
						aiLevel = 4;
						break;
					case 6:
						aiLevel = 2;
						break;
					case 7:
						aiLevel = 3;
						break;
					case 8:
						aiLevel = 4;
						break;
					case 9:
						aiLevel = 5;
						break;
					case 10:
						aiLevel = 1;
						break;
					case 11:
						aiLevel = 1;
						break;
					case 12:
						aiLevel = 2;
						break;
					case 13:
						aiLevel = 2;
						break;
					case 14:
						aiLevel = 3;
						break;
					case 15:
						aiLevel = 3;
						break;
					case 16:
						aiLevel = 4;
						break;
					case 17:
						aiLevel = 4;
						break;
					case 18:
						aiLevel = 5;
						break;
					case 19:
						aiLevel = 5;
						break;
				}
			}
		}
		// Night and time-trial races leave every factor at 1.0.
		switch (data.racingMode) {
			case MapDataInfo.MODE_ELIMINATE:
				eliminateMode(data.camera, cars, aiLevel, speedUpTimes);
				break;
			case MapDataInfo.MODE_PK:
				pkMode(data.camera, cars, aiLevel, speedUpTimes);
				break;
			case MapDataInfo.MODE_TOP3:
				top3Mode(data.camera, cars, aiLevel, speedUpTimes);
				break;
			// Fighting mode reuses the top-3 rules.
			case MapDataInfo.MODE_FIGHTING:
				top3Mode(data.camera, cars, aiLevel, speedUpTimes);
				break;
		}
	}
	
	private static void eliminateMode(Camera camera, ArrayList<Car> cars, int level, float[] speedUpTimes) {
		Car user = cars.get(0);
		// 判断用户（玩家）是不是即将被淘汰
		boolean willLose = false;
		// willLose holds when completed laps plus rank equal 5, for example rank 5 on the first
		// lap or rank 3 after two laps.
		if (user.lapTimes.size() + user.getRank() == 5) {
			willLose = true;
		}
		if (willLose) {
			// 用户即将失败，其他选手减速
			for (int i = 1; i < cars.size(); i++) {
				Car computer = cars.get(i);
				if (computer.state == 1) {
					if (computer.lapTimes.size() == 0) {
						// For example, with no laps done and rank 2, the factor is 1 - 3*0.08 =
						// 0.76; off camera at level 3 it is then scaled by 0.8*0.7, giving about
						// 0.43. A car with three or more laps keeps 1.0 before the camera factor
						// is applied.
						speedUpTimes[i] = 1.0f - (5 - computer.getRank()) * 0.08f;
					} else if (computer.lapTimes.size() == 1) {
						speedUpTimes[i] = 1.0f - (4 - computer.getRank()) * 0.10f;
					} else if (computer.lapTimes.size() == 2) {
						speedUpTimes[i] = 1.0f - (3 - computer.getRank()) * 0.15f;
					}
					if (!camera.isPosInCamera(computer.getCenterPos())) {
						speedUpTimes[i] *= 0.8f * (1.0f - level * 0.1f);
					} else {
						speedUpTimes[i] *= 0.9f;
					}
				}
			}
		} else {
			// 如果用户（玩家）在第一
			if (user.getRank() == 1) {
				// 其他选手加速
				for (int i = 1; i < cars.size(); i++) {
					Car computer = cars.get(i);
					if (computer.state == 1) {
						if (!camera.isPosInCamera(computer.getCenterPos())) {
							// For example, at level 2 after one player lap: 1.2+0.1+0.4 = 1.7 off
							// camera, and 1.2 on camera.
							speedUpTimes[i] = 1.2f + user.lapTimes.size() * 0.1f + level * 0.2f;
						} else {
							speedUpTimes[i] = 1.0f + level * 0.1f;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only car 1 is adjusted, so at least two cars are needed. The bands are the first lap, the
	 * second lap, then any later lap. Each band raises car 1 when the player leads and lowers it
	 * otherwise, with a stronger effect off camera. For example, on the second lap with the player
	 * leading, car 1 off camera and level 3: 1.4 + 0.37*3 = 2.51.
	 */
	private static void pkMode(Camera camera, ArrayList<Car> cars, int level, float[] speedUpTimes) {
		Car user = cars.get(0);
		Car computer = cars.get(1);
		// 当用户正在第一圈
		if (user.lapTimes.size() == 0) {
			// 如果用户领先
			if (user.getRank() == 1) {
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 1.0f + 0.08f * level;
				} else {
					speedUpTimes[1] = 1.2f + level * 0.21f;
				}
			} else {
				// 否则用户落后
				// 如果电脑选手在屏幕内
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 0.9f + level * 0.01f;
				} else {
					// 电脑选手在屏幕外
					speedUpTimes[1] = 0.7f + level * 0.01f;
				}
			}
		// 当用户正在第二圈
		} else if (user.lapTimes.size() == 1) {
			// 如果用户领先
			if (user.getRank() == 1) {
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 1.2f + 0.15f * level;
				} else {
					speedUpTimes[1] = 1.4f + 0.37f * level;
				}
			} else {
				// 否则用户落后
				// 如果电脑选手在屏幕内
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 0.8f + level * 0.02f;
				} else {
					// 电脑选手在屏幕外
					speedUpTimes[1] = 0.6f + level * 0.02f;
				}
			}
		// 当用户正在第三圈
		} else {
			if (user.getRank() == 1) {
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 1.3f + level * 0.21f;
				} else {
					speedUpTimes[1] = 1.6f + 0.5f * level;
				}
			} else {
				if (camera.isPosInCamera(computer.getCenterPos())) {
					speedUpTimes[1] = 0.7f + level * 0.04f;
				} else {
					speedUpTimes[1] = 0.5f + level * 0.04f;
				}
			}
		}
	}
	
	private static void top3Mode(Camera camera, ArrayList<Car> cars, int level, float[] speedUpTimes) {
		Car user = cars.get(0);
		float delta = 0.05f;
		// delta grows with the player's completed laps and stays at 0.05 after four or more.
		switch (user.lapTimes.size()) {
			case 0:
				delta = 0.04f;
				break;
			case 1:
				delta = 0.07f;
				break;
			case 2:
				delta = 0.1f;
				break;
			case 3:
				delta = 0.15f;
				break;
		}
		// When the player is outside the top 3, AI cars in the top 3 slow by (4 - rank)*delta:
		// rank 1 on the first lap gives 0.88, and 0.704 when off camera.
		if (user.getRank() > 3) {
			for (int i = 1; i < cars.size(); i++) {
				Car computer = cars.get(i);
				if (computer.getRank() <= 3) {
					speedUpTimes[i] = 1.0f - (4 - computer.getRank()) * delta;
					if (!camera.isPosInCamera(computer.getCenterPos())) {
						speedUpTimes[i] *= 0.8f;
					}
				}
			}
		} else {
			for (int i = 1; i < cars.size(); i++) {
				Car computer = cars.get(i);
				if (computer.getRank() > 3) {
					// For example, rank 5 with delta 0.1 gives 1.2; off camera at level 1 it is
					// multiplied by 1.4, giving 1.68.
					speedUpTimes[i] = 1.0f + (computer.getRank() - 3) * delta;
					if (!camera.isPosInCamera(computer.getCenterPos())) {
						speedUpTimes[i] *= 1.2f + 0.2f * level;
					}
				}
			}
		}
	}
}
