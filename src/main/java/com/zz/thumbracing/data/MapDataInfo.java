/*
 * Static lookup tables for ten race tracks and a ten-stage campaign, with no methods and no
 * instance state. A track is named by a map id from 0 to 9. That id is the position of the track's
 * entry in the map-keyed arrays: resource names, start values, grid slots, layer, sand-road and
 * bridge data, and the loop flag. LEVEL holds the stages, and each of its rows is read through the
 * column-index constants. A caller picks a stage row, reads its MAP_ID column, and then uses that
 * value to index the per-map arrays.
 */
package com.zz.thumbracing.data;

/**
 * Every member is static, so all callers share one copy. LEVEL, crossLayerSegID, sandRoadID and
 * both highLayerBridge arrays are not final, and on the final arrays final fixes only the
 * reference, so a write to any element is seen by every reader.
 */
public class MapDataInfo {

	/**
	 * MODE_ID, like MAP_ID to UNLOCK_TIME below, is a column index into a LEVEL stage row.
	 */
	public static final int	MODE_ID				= 0;

	/**
	 * Racing modes. All but MODE_NIGHT appear in column MODE_ID of a LEVEL row.
	 */
	public static final int	MODE_NIGHT			= 1;
	public static final int	MODE_PK				= 2;
	public static final int	MODE_TIME			= 3;
	public static final int	MODE_TOP3			= 4;
	public static final int	MODE_FIGHTING		= 5;
	/**
	 * MODE_ELIMINATE reuses 0, the same number as the column index MODE_ID. One is a value stored
	 * in a row and the other is a position within a row, so the two must not be mixed up.
	 */
	public static final int	MODE_ELIMINATE		= 0;

	/**
	 * Column indices for a LEVEL row. For example, LEVEL[1][2] is {MODE_TOP3, NEW_ZEALAND, 1, 6,
	 * 4, 0}, so its MAP_ID column gives 3, CAR_COUNT gives 6, LAP_COUNT gives 4 and UNLOCK_TIME
	 * gives 0. DIRECTION is 1 in every row.
	 */
	public static final int	MAP_ID				= 1;
	public static final int	DIRECTION			= 2;
	public static final int	CAR_COUNT			= 3;
	public static final int	LAP_COUNT			= 4;
	public static final int	UNLOCK_TIME			= 5;

	/**
	 * Each map id is the position of that track in every ten-entry array below. Adding a track
	 * means adding an entry at the same position in each of those arrays; otherwise lookups point
	 * at the wrong track or run past the end.
	 */
	public static final int	CANADA				= 0;
	public static final int	MALAYSIA			= 1;
	public static final int	MANACO				= 2;
	public static final int	NEW_ZEALAND			= 3;
	public static final int	SPAIN				= 4;
	public static final int	NEW_0				= 5;
	public static final int	NEW_1				= 6;
	public static final int	NEW_2				= 7;
	public static final int	NEW_3				= 8;
	public static final int	NEW_4				= 9;

	/**
	 * The three name tables are indexed by map id, so their order must follow the constants above.
	 */
	public static final String	TRACK_DATA_NAME[]	= { "edges_canada", "edges_malaysia", "edges_manaco", "edges_newzealand", "edges_spain", "edges_new0", "edges_new1", "edges_new2",
			"edges_new3", "edges_new4" };

	public static final String	AI_DATA_NAME[]		= { "ai_canada", "ai_malaysia", "ai_manaco", "ai_newzealand", "ai_spain", "ai_new0_", "ai_new1_", "ai_new2_", "ai_new3_",
			"ai_new4_" };

	public static final String	DIVIDE_DATA_NAME[]	= { "divide_canada", "divide_malaysia", "divide_manaco", "divide_newzealand", "divide_spain", "divide_new0", "divide_new1",
			"divide_new2", "divide_new3", "divide_new4" };

	/**
	 * Holds one value per map id, in the same order as the name tables.
	 */
	public static final float START_FACE_DIR[] =
		{
			1.57f, 2.4f, 3.14f, 3.4f,
			3.14f, 3.7f, 3.5f, 2.9f, 3.14f, 2.3f,
		};

	/**
	 * Holds one list of two-int start slots per map id. Maps 0 to 4 have six slots and maps 5 to 9
	 * have five. Stages that use maps 0 to 4 ask for at most 6 cars, and stages that use maps 5 to
	 * 9 ask for at most 5. This keeps CAR_COUNT within the slot count, so a higher car count needs
	 * more slots here and in START_POS_BACKWARD.
	 */
	public static final int START_POS_FORWARD[][][] =
		{

			{ { 1310, 1173 }, { 1280, 1173 }, { 1250, 1173 }, { 1220, 1173 }, { 1190, 1173 }, { 1160, 1173 } }, // CANADA
			{ { 1077, 1560 }, { 1053, 1536 }, { 1029, 1512 }, { 1005, 1488 }, { 981, 1464 }, { 957, 1440 } }, // MALAYSIA
			{ { 1195, 1598 }, { 1195, 1568 }, { 1195, 1538 }, { 1195, 1508 }, { 1195, 1478 }, { 1195, 1448 } }, // MANACO
			{ { 555, 448 }, { 563, 416 }, { 571, 384 }, { 579, 352 }, { 587, 320 }, { 595, 288 } }, // NEW ZEALAND
			{ { 830, 1657 }, { 830, 1626 }, { 830, 1595 }, { 830, 1564 }, { 830, 1533 }, { 830, 1502 } },
			{ { 360, 886 }, { 382, 851 }, { 403, 818 }, { 426, 783 }, { 449, 746 } },
			{ { 766, 1848 }, { 780, 1810 }, { 794, 1773 }, { 807, 1740 }, { 822, 1702 } },
			{ { 1167, 1843 }, { 1159, 1813 }, { 1150, 1783 }, { 1142, 1753 }, { 1134, 1723 } },
			{ { 868, 1913 }, { 868, 1884 }, { 868, 1855 }, { 868, 1826 }, { 868, 1797 } },
			{ { 1202, 1427 }, { 1174, 1402 }, { 1144, 1375 }, { 1114, 1349 }, { 1084, 1325 } },

		};

	/**
	 * Same shape as START_POS_FORWARD, row for row. Within a row the slots step by a fixed offset.
	 * For example, the CANADA row keeps y at 1256 while x goes 1310, 1280 and on down to 1160 in
	 * steps of -30; the forward row uses the same x values but y 1173.
	 */
	public static final int START_POS_BACKWARD[][][] =
		{

			{ { 1310, 1256 }, { 1280, 1256 }, { 1250, 1256 }, { 1220, 1256 }, { 1190, 1256 }, { 1160, 1256 } },
			{ { 1017, 1620 }, { 993, 1596 }, { 969, 1572 }, { 945, 1548 }, { 921, 1524 }, { 897, 1500 } },
			{ { 1111, 1598 }, { 1111, 1568 }, { 1111, 1538 }, { 1111, 1508 }, { 1111, 1478 }, { 1111, 1448 } },
			{ { 472, 418 }, { 479, 388 }, { 486, 358 }, { 493, 328 }, { 500, 298 }, { 507, 268 } },
			{ { 746, 1657 }, { 746, 1626 }, { 746, 1595 }, { 746, 1564 }, { 746, 1533 }, { 746, 1502 } },
			{ { 291, 838 }, { 313, 803 }, { 334, 769 }, { 356, 733 }, { 379, 698 } },
			{ { 679, 1820 }, { 693, 1784 }, { 707, 1746 }, { 721, 1708 }, { 735, 1670 } },
			{ { 1084, 1856 }, { 1077, 1826 }, { 1068, 1796 }, { 1060, 1766 }, { 1052, 1736 } },
			{ { 785, 1913 }, { 785, 1884 }, { 785, 1855 }, { 785, 1826 }, { 785, 1797 } },
			{ { 1145, 1490 }, { 1120, 1466 }, { 1090, 1442 }, { 1059, 1415 }, { 1032, 1391 } },

		};

	/**
	 * Ten rows of four-float entries, with per-row counts of 12, 11, 14, 11, 11, 5, 5, 5, 7 and 4.
	 * Loops must therefore use each row's own length. In most entries the third and fourth values
	 * are 180 apart, for example {1235, 675, 0, 180}, but some are not, such as {1600, 487, 120,
	 * -75}.
	 */
	public static final float SPEED_UPPER_POS[][][] =
		{
			{
				{ 1235, 675, 0, 180 }, { 829, 171, -90, 90 }, { 574, 462, 90, -90 }, { 1600, 487, 120, -75 }, { 1840, 874, 180, 0 }, { 1742, 1222, -140, 40 },
				{ 841, 1221, -45, 135 }, { 426, 859, -90, 90 }, { 260, 1408, 155, -25 }, { 780, 1847, 90, -90 }, { 1174, 1737, 30, -150 }, { 1222, 1068, 0, 180 },
			},
			{
				{ 834, 400, -60, 120 }, { 448, 576, -140, 40 }, { 228, 1595, 135, -45 }, { 692, 1300, 40, -140 }, { 1114, 1315, -160, 20 }, { 1291, 1592, 50, -130 },
				{ 1638, 1553, 130, -50 }, { 1879, 1411, 0, 180 }, { 1497, 1089, 0, 180 }, { 1709, 851, 60, -120 }, { 1603, 532, -70, 110 },
			},
			{
				{ 808, 463, -45, 135 }, { 483, 274, -90, 90 }, { 308, 641, 160, -20 }, { 354, 1067, -165, 15 }, { 159, 1611, 180, 0 }, { 361, 1855, 90, -90 },
				{ 1203, 1084, 0, 180 }, { 1216, 1663, 90, -90 }, { 1883, 1656, 180, 0 }, { 1695, 1862, -90, 90 }, { 1457, 1180, 45, -150 }, { 1866, 895, 0, 180 },
				{ 1600, 227, 90, -90 }, { 1742, 484, -120, 60 },
			},
			{ { 267, 1596, 0, 180 }, { 373, 1302, 45, -135 }, { 842, 1091, -25, 155 }, { 481, 830, -60, 120 }, { 267, 554, 0, 180 }, { 588, 294, 80, -100 },
					{ 996, 269, 90, -90 }, { 1560, 422, 120, -60 }, { 1650, 1037, 180, 0 }, { 1820, 1435, 180, 0 }, { 1259, 1903, -60, 120 }, },
			{ { 576, 462, -90, 90 }, { 698, 188, 90, -90 }, { 1341, 190, 90, -90 }, { 1846, 427, 180, 0 }, { 1556, 1016, 155, -25 }, { 1709, 1452, 180, 0 },
					{ 1474, 1784, -125, 55 }, { 1261, 1295, -60, 150 }, { 673, 1514, -125, 55 }, { 213, 1280, 15, -165 }, { 691, 705, 90, -90 }, },
			{ { 824, 1769, 45, -135 }, { 751, 740, 45, -135 }, { 1806, 735, 45, -135 }, { 1209, 219, -135, 45 }, { 1329, 1293, -135, 45 }, },
			{ { 1054, 1042, 90, -90 }, { 1054, 1210, -90, 90 }, { 1001, 1677, 145, -30 }, { 1746, 1033, 0, 180 }, { 1237, 446, 20, -160 }, },
			{ { 753, 676, 125, -55 }, { 315, 1477, 130, -55 }, { 983, 1728, 90, -90 }, { 1623, 1592, 60, -120 }, { 1765, 661, -40, 140 }, },
			{ { 256, 1022, 165, -15 }, { 712, 1319, 0, 180 }, { 1081, 1054, 135, -45 }, { 1279, 1119, 7, -173 }, { 1804, 955, -150, 10 }, { 1916, 964, 0, 180 },
					{ 965, 155, -90, 90 }, },
			{ { 487, 768, -135, 45 }, { 159, 1402, 180, 0 }, { 1496, 1371, 45, -135 }, { 1799, 709, 0, 180 }, },
		};

	/**
	 * Ten rows of four-float entries. Rows 0 to 4 hold six entries and rows 5 to 9 hold five,
	 * matching the slot counts of the start-position tables. For example, CAR_PARAM[1][2] is {15,
	 * 5, 0.09, 200}.
	 */
	public static final float CAR_PARAM[][][] =
		{
			{ { 10, 2, 0.1f, 190 }, { 10, 2, 0.05f, 190 }, { 10, 2, 0.06f, 190 }, { 10, 2, 0.07f, 190 }, { 10, 2, 0.05f, 190 }, { 10, 2, 0.08f, 190 }, },
			{ { 10, 2, 0.12f, 190 }, { 20, 3, 0.11f, 190 }, { 15, 5, 0.09f, 200 }, { 10, 7, 0.13f, 210 }, { 20, 4, 0.08f, 210 }, { 20, 5, 0.11f, 220 }, },

			{ { 10, 2, 0.15f, 190 }, { 20, 3, 0.14f, 190 }, { 15, 5, 0.13f, 200 }, { 10, 7, 0.17f, 210 }, { 20, 4, 0.16f, 210 }, { 20, 5, 0.12f, 220 }, },

			{ { 10, 2, 0.13f, 190 }, { 10, 3, 0.12f, 190 }, { 10, 5, 0.11f, 200 }, { 10, 7, 0.10f, 210 }, { 20, 4, 0.09f, 210 }, { 20, 5, 0.08f, 220 }, },

			{ { 10, 2, 0.08f, 280 }, { 20, 3, 0.12f, 280 }, { 15, 5, 0.11f, 300 }, { 10, 7, 0.10f, 320 }, { 20, 4, 0.14f, 320 }, { 20, 5, 0.13f, 340 }, },

			{ { 15, 3, 0.1f, 260 }, { 15, 5, 0.09f, 280 }, { 10, 7, 0.09f, 300 }, { 20, 4, 0.12f, 300 }, { 15, 5, 0.11f, 320 }, },
			{ { 20, 3, 0.11f, 270 }, { 15, 5, 0.10f, 290 }, { 15, 7, 0.10f, 310 }, { 20, 4, 0.13f, 310 }, { 15, 5, 0.12f, 330 }, },

			{ { 20, 3, 0.12f, 280 }, { 15, 5, 0.11f, 300 }, { 20, 7, 0.10f, 320 }, { 20, 4, 0.14f, 320 }, { 15, 5, 0.13f, 340 }, },
			{ { 20, 3, 0.13f, 290 }, { 15, 5, 0.12f, 310 }, { 20, 7, 0.11f, 330 }, { 25, 4, 0.15f, 330 }, { 20, 5, 0.14f, 350 }, },
			{ { 25, 3, 0.14f, 300 }, { 20, 5, 0.13f, 320 }, { 25, 7, 0.12f, 340 }, { 20, 4, 0.16f, 340 }, { 20, 5, 0.15f, 360 }, },

		};

	/**
	 * Ten stages, each with four rows in mode order TIME, ELIMINATE, TOP3, PK. Every TIME row uses
	 * 1 car, 3 laps and unlock time 30. ELIMINATE uses 5 cars and PK uses 2, both with 3 laps and
	 * unlock time 0. TOP3 uses 4 laps, with 6 cars in stages 0 to 4 and 5 cars in stages 5 to 9.
	 * Stages 0 to 4 use only maps 0 to 4, and stages 5 to 9 use only maps 5 to 9. Within each
	 * half, the TIME map moves up one id per stage, for example CANADA in stage 0 and MALAYSIA in
	 * stage 1.
	 */
	public static int LEVEL[][][] =
								{
									// Mode,MapId,Direction,Car Count,Lap Count,Unlock Time,
									{
										{ MODE_TIME, CANADA, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, MALAYSIA, 1, 5, 3, 0 },
										{ MODE_TOP3, MANACO, 1, 6, 4, 0 },
										{ MODE_PK, SPAIN, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, MALAYSIA, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, MANACO, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_ZEALAND, 1, 6, 4, 0 },
										{ MODE_PK, CANADA, 1, 2, 3, 0 }, },
									{
										{ MODE_TIME, MANACO, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_ZEALAND, 1, 5, 3, 0 },
										{ MODE_TOP3, SPAIN, 1, 6, 4, 0 },
										{ MODE_PK, MALAYSIA, 1, 2, 3, 0 }, },
									{
										{ MODE_TIME, NEW_ZEALAND, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, SPAIN, 1, 5, 3, 0 },
										{ MODE_TOP3, CANADA, 1, 6, 4, 0 },
										{ MODE_PK, MANACO, 1, 2, 3, 0 }, },
									{
										{ MODE_TIME, SPAIN, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, CANADA, 1, 5, 3, 0 },
										{ MODE_TOP3, MALAYSIA, 1, 6, 4, 0 },
										{ MODE_PK, NEW_ZEALAND, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, NEW_0, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_1, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_2, 1, 5, 4, 0 },
										{ MODE_PK, NEW_4, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, NEW_1, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_2, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_3, 1, 5, 4, 0 },
										{ MODE_PK, NEW_0, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, NEW_2, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_3, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_4, 1, 5, 4, 0 },
										{ MODE_PK, NEW_1, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, NEW_3, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_4, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_0, 1, 5, 4, 0 },
										{ MODE_PK, NEW_2, 1, 2, 3, 0 }, },

									{
										{ MODE_TIME, NEW_4, 1, 1, 3, 30 },
										{ MODE_ELIMINATE, NEW_0, 1, 5, 3, 0 },
										{ MODE_TOP3, NEW_1, 1, 5, 4, 0 },
										{ MODE_PK, NEW_3, 1, 2, 3, 0 }, },

								};

	/**
	 * Twenty rows of two floats, in four groups of five. The first value ranges from 8 to 25. The
	 * second is 80 in all of the last ten rows and between 30 and 80 in the first ten.
	 */
	public static final float LEVEL_PASS_TIME[][] =
													{
				{ 25, 80 },
				{ 22, 65 },
				{ 25, 55 },
				{ 20, 60 },
				{ 17, 50 },

				{ 14, 55 },
				{ 20, 50 },
				{ 23, 40 },
				{ 16, 30 },
				{ 14, 40 },

				{ 10, 80 },
				{ 20, 80 },
				{ 15, 80 },
				{ 20, 80 },
				{ 13, 80 },

				{ 8, 80 },
				{ 17, 80 },
				{ 14, 80 },
				{ 18, 80 },
				{ 11, 80 },

													};
	// 0    1        2         3    4
	public static final float SETTING_EACH_LEVEL[][][] =
														{
				{
					{ 0.3f, 0.5f },
					{ 0.7f, 0.9f },
					{ 0.4f, 0.6f },
					{ 0.6f, 0.8f }, },

				{
					{ 0.2f, 0.6f },
					{ 0.5f, 0.8f },
					{ 0.3f, 0.7f },
					{ 0.4f, 0.8f }, },

				{
					{ 0.1f, 0.7f },
					{ 0.3f, 0.6f },
					{ 0.2f, 0.8f },
					{ 0.2f, 0.8f }, },

				{
					{ 0.0f, 0.8f },
					{ 0.1f, 0.4f },
					{ 0.1f, 0.9f },
					{ 0.1f, 0.9f }, },

				{
					{ 0.0f, 1.0f },
					{ 0.0f, 1.0f },
					{ 0.0f, 1.0f },
					{ 0.0f, 1.0f }, },

														};

	/**
	 * Eleven blocks of three float pairs. Values mostly rise from block to block, and blocks 5 and
	 * 6 are identical. In every block the third pair holds the two largest values, for example
	 * {2.2, 3.2} in the last block.
	 */
	public static final float AI_VAL[][][] =
											{
				{
					{ 0.7f, 0.85f },
					{ 0.9f, 0.8f },
					{ 1.2f, 1.8f }, },

				{
					{ 0.8f, 0.95f },
					{ 1.0f, 0.9f },
					{ 1.3f, 1.9f }, },

				{
					{ 0.9f, 1.05f },
					{ 1.1f, 1.0f },
					{ 1.4f, 2.5f }, },

				{
					{ 0.9f, 1.05f },
					{ 1.2f, 1.1f },
					{ 1.5f, 2.6f }, },

				{
					{ 1.0f, 1.15f },
					{ 1.3f, 1.2f },
					{ 1.6f, 2.7f }, },

				{
					{ 1.2f, 1.3f },
					{ 1.3f, 1.2f },
					{ 1.7f, 2.8f }, },

				{
					{ 1.2f, 1.3f },
					{ 1.3f, 1.2f },
					{ 1.7f, 2.8f }, },

				{
					{ 1.2f, 1.4f },
					{ 1.3f, 1.3f },
					{ 1.7f, 2.9f }, },

				{
					{ 1.3f, 1.4f },
					{ 1.5f, 1.3f },
					{ 1.8f, 2.9f }, },

				{
					{ 1.3f, 1.5f },
					{ 1.5f, 1.3f },
					{ 2.0f, 3.0f }, },

				{
					{ 1.4f, 1.6f },
					{ 1.6f, 1.4f },
					{ 2.2f, 3.2f }, },

											};

	/**
	 * Only maps 0, 2, 5 and 6 have entries, each made of two int lists of their own lengths. For
	 * map 2 those lists hold 6 and 5 ids. Every other map has an empty array rather than null, so
	 * its length is 0.
	 */
	public static int crossLayerSegID[][][] =
											{
				{ { 0, 1, 13, 14, }, { 4, 5, 7, 8, } },
				{},
				{ { 5, 6, 12, 13, 19, 20 }, { 8, 9, 10, 16, 17 } },
				{},
				{},
				{ { 10, 11, 12, 13 }, { 3, 4, 6, 7, } },
				{ { 14, 15 }, { 5, 6, 7 } },
				{},
				{},
				{},

											};

	/**
	 * Only maps 2, 3, 6 and 7 have ids, listed in ascending order. For example, map 3 has {10,
	 * 15}. All other maps have empty arrays.
	 */
	public static int sandRoadID[][] =
										{
				{},
				{},
				{ 26, 30, 41, 43 },
				{ 10, 15, },
				{},
				{},
				{ 22, 24, 52, 56, 64, 71 },
				{ 1, 7, 21, 30, 36, 37, 41, 42, },
				{},
				{},

										};

	/**
	 * Bridge ids run from 0 to 8 without gaps across maps 0, 2, 5 and 6, the same maps that have
	 * crossLayerSegID entries.
	 */
	public static int highLayerBridgeID[][] =
											{
				{ 0, 1 },
				{},
				{ 2, 3, 4 },
				{},
				{},
				{ 5, 6 },
				{ 7, 8 },
				{},
				{},
				{},

											};

	/**
	 * Holds one two-int position per id in highLayerBridgeID, at the same index. The per-map
	 * counts (2, 3, 2 and 2) match that table, so adding a bridge means adding to both tables in
	 * the same place.
	 */
	public static int highLayerBridgePos[][][] =
												{
				{ { 1108, 1715 }, { 1103, 813 } },
				{},
				{ { 543, 690 }, { 1329, 704 }, { 1184, 1654 } },
				{},
				{},
				{ { 1014, 1488 }, { 561, 994 } },
				{ { 1708, 1138 }, { 1711, 930 } },
				{},
				{},
				{},

												};

	/**
	 * The flag is true for maps 1, 3, 7, 8 and 9 and false for the others, indexed by map id like
	 * the name tables.
	 */
	public static final boolean TRACK_DATA_IS_LOOP[] =
				{ false, true, false, true, false, false, false, true, true, true };

}
