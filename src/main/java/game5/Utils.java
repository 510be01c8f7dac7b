/*
 * Holds shared static helpers: integer trigonometry from 91-entry tables scaled by 1024, random
 * numbers, an integer square root, an in-place quicksort of Creature objects by posY, string
 * splitting, countdown, elapsed-time and count formatting, and rectangle tests. cinitclone fills
 * sinTable and the Random, and buildTables derives cosTable and tanTable from sinTable. Both must
 * therefore run before cos, tan or atan2 is called. clears drops the tables and the Random, so
 * calls after it need cinitclone and buildTables again.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.util.Random;

public final class Utils {
	// sine of 0..90 degrees, scaled by 1024
	private static short[] sinTable;
	/**
	 * Filled only by buildTables: cosTable[i] is sinTable[90 - i].
	 */
	private static short[] cosTable;
	/**
	 * Holds sin / cos scaled by 1024; entry 90 is Integer.MAX_VALUE, which ends atan2's scan.
	 */
	private static int[] tanTable;
	private static Random random;

	static {
		Static.regClass(10);
		cinitclone();
	}

	public static void cinitclone() {
		// Entry 0 keeps the array default of 0, so sin(0) is 0.
		sinTable = new short[91];
		sinTable[1] = 18;
		sinTable[2] = 36;
		sinTable[3] = 54;
		sinTable[4] = 71;
		sinTable[5] = 89;
		sinTable[6] = 107;
		sinTable[7] = 125;
		sinTable[8] = 143;
		sinTable[9] = 160;
		sinTable[10] = 178;
		sinTable[11] = 195;
		sinTable[12] = 213;
		sinTable[13] = 230;
		sinTable[14] = 248;
		sinTable[15] = 265;
		sinTable[16] = 282;
		sinTable[17] = 299;
		sinTable[18] = 316;
		sinTable[19] = 333;
		sinTable[20] = 350;
		sinTable[21] = 367;
		sinTable[22] = 384;
		sinTable[23] = 400;
		sinTable[24] = 416;
		sinTable[25] = 433;
		sinTable[26] = 449;
		sinTable[27] = 465;
		sinTable[28] = 481;
		sinTable[29] = 496;
		sinTable[30] = 512;
		sinTable[31] = 527;
		sinTable[32] = 543;
		sinTable[33] = 558;
		sinTable[34] = 573;
		sinTable[35] = 587;
		sinTable[36] = 602;
		sinTable[37] = 616;
		sinTable[38] = 630;
		sinTable[39] = 644;
		sinTable[40] = 658;
		sinTable[41] = 672;
		sinTable[42] = 685;
		sinTable[43] = 698;
		sinTable[44] = 711;
		sinTable[45] = 724;
		sinTable[46] = 737;
		sinTable[47] = 749;
		sinTable[48] = 761;
		sinTable[49] = 773;
		sinTable[50] = 784;
		sinTable[51] = 796;
		sinTable[52] = 807;
		sinTable[53] = 818;
		sinTable[54] = 828;
		sinTable[55] = 839;
		sinTable[56] = 849;
		sinTable[57] = 859;
		sinTable[58] = 868;
		sinTable[59] = 878;
		sinTable[60] = 887;
		sinTable[61] = 896;
		sinTable[62] = 904;
		sinTable[63] = 912;
		sinTable[64] = 920;
		sinTable[65] = 928;
		sinTable[66] = 935;
		sinTable[67] = 943;
		sinTable[68] = 949;
		sinTable[69] = 956;
		sinTable[70] = 962;
		sinTable[71] = 968;
		sinTable[72] = 974;
		sinTable[73] = 979;
		sinTable[74] = 984;
		sinTable[75] = 989;
		sinTable[76] = 994;
		sinTable[77] = 998;
		sinTable[78] = 1002;
		sinTable[79] = 1005;
		sinTable[80] = 1008;
		sinTable[81] = 1011;
		sinTable[82] = 1014;
		sinTable[83] = 1016;
		sinTable[84] = 1018;
		sinTable[85] = 1020;
		sinTable[86] = 1022;
		sinTable[87] = 1023;
		sinTable[88] = 1023;
		sinTable[89] = 1024;
		sinTable[90] = 1024;
		new PropertyMap();
		random = new Random();
	}

	public static void buildTables() {
		cosTable = new short[91];
		tanTable = new int[91];
		for (int i = 0; i <= 90; i++) {
			// Mirrored read: the cosine of i degrees is the sine of 90 - i, e.g. cosTable[60] =
			// sinTable[30] = 512.
			cosTable[i] = sinTable[90 - i];
			if (cosTable[i] == 0) {
				tanTable[i] = Integer.MAX_VALUE;
			} else {
				// Shifting by 10 keeps the result scaled by 1024, e.g. at 45 degrees (724 << 10) /
				// 724 = 1024; only i = 90 has cos 0 and takes the MAX_VALUE branch.
				tanTable[i] = (sinTable[i] << 10) / cosTable[i];
			}
		}
	}

	/**
	 * Expects whole degrees in 0..360, as from normalizeAngle, and folds each quadrant onto 0..90,
	 * e.g. sin(200) = -sinTable[20] = -350, and sin(360) reads sinTable[0]; values outside that
	 * range index past the table.
	 */
	public final static int sin(int num) {
		if ((num >= 0) && (num < 90))
			return sinTable[num];
		if ((num >= 90) && (num < 180))
			return sinTable[180 - num];
		if ((num >= 180) && (num < 270))
			return -sinTable[num - 180];
		return -sinTable[360 - num];

	}// sin

	/**
	 * Same folding as sin with the cosine signs: cos(120) = -cosTable[60] = -512.
	 */
	public final static int cos(int num) {
		if ((num >= 0) && (num < 90))
			return cosTable[num];
		if ((num >= 90) && (num < 180))
			return -cosTable[180 - num];
		if ((num >= 180) && (num < 270))
			return -cosTable[num - 180];
		return cosTable[360 - num];
	}// cos

	/**
	 * Positive in the first and third quadrants, e.g. tan(225) = tanTable[45] = 1024 and tan(135)
	 * = -1024.
	 */
	public final static int tan(int num) {
		if ((num >= 0) && (num < 90))
			return tanTable[num];
		if ((num >= 90) && (num < 180))
			return -tanTable[180 - num];
		if ((num >= 180) && (num < 270))
			return tanTable[num - 180];
		return -tanTable[360 - num];
	}

	/**
	 * Gives whole degrees in 0..360 by scanning tanTable for the first entry at or above |dy / dx|
	 * scaled by 1024, then mapping by the signs of dx and dy. Example: dx = -10, dy = 10 gives a
	 * ratio of 1024; tanTable[44] is 987 and tanTable[45] is 1024, so i = 45 and the result is 180
	 * - 45 = 135.
	 */
	public final static int atan2(int dx, int dy) {
		if (dx != 0) {
			int ratio = Math.abs((dy << 10) / dx);
			int i = 0;
			for (; i <= 90; i++) {
				if (tanTable[i] >= ratio)
					break;
			}
			if (i > 90)
				i = 0;
			if (dy >= 0 && dx < 0)
				i = 180 - i;
			if (dy < 0 && dx < 0)
				i += 180;
			if (dy < 0 && dx >= 0)
				i = 360 - i;
			return i;
		}
		// Vertical vector: dy > 0 gives 90, any other dy, including 0, gives 270.
		return (dy > 0 ? 90 : 270);
	}// arctan2

	/**
	 * Results lie in 0..359 except for negative multiples of 360, which give 360: 370 gives 10,
	 * -30 gives 330 and -720 gives 360.
	 */
	public final static int normalizeAngle(int angle) {
		if (angle >= 360)
			angle %= 360;
		if (angle < 0)
			angle = 360 + (angle % 360);
		return angle;
	}

	public static int abs(int i) {
		return i < 0 ? -i : i;
	}

	public static int nextInt(int maxvalue) {
		// Random.nextInt gives 0..maxvalue-1 and throws for a maxvalue of 0 or less.
		int val = random.nextInt(maxvalue);
		return val;
	}

	public static int nextNonZero(int maxvalue) {
		int val = 0;
		while (val == 0) {
			// The remainder keeps the sign of nextInt(), so results lie in
			// -(maxvalue-1)..maxvalue-1 without 0; maxvalue must be at least 2, or the loop never
			// finds a nonzero value.
			val = random.nextInt() % maxvalue;
		}
		return val;
	}

	public static int nextSignedInt(int minvalue, int maxvalue) {
		// The magnitude is minvalue..maxvalue-1 with an even chance of either sign, e.g. (3, 6)
		// yields one of 3, 4, 5, -3, -4, -5; maxvalue must exceed minvalue.
		int val = minvalue + random.nextInt(maxvalue - minvalue);
		if (random.nextInt(2) == 0)
			val = -val;
		return val;
	}

	public static int nextInRange(int minvalue, int maxvalue) {
		// The upper bound is exclusive: (2, 5) yields 2, 3 or 4.
		return minvalue + random.nextInt(maxvalue - minvalue);
	}

	public static int sqrt(int value) {
		if (value <= 0)
			return 0;
		// Newton iteration from a start of about value / 2, stopping once two estimates differ by
		// at most 1: for 100 the estimates run 50, 26, 14, 10, 10.
		int sqrt = (value + 1) / 2, lastSqrt;
		do {
			lastSqrt = sqrt;
			sqrt = sqrt / 2 + value / (sqrt << 1);
		} while (Math.abs(lastSqrt - sqrt) > 1);
		return sqrt;
	}

	public static void saveRecord(String key, byte[] bytes) {
		try {
			// Any exception from storage is caught and dropped, so callers get no sign that a save
			// did not happen.
			GameMidlet.saveRecord(key, bytes);
		} catch (Exception e) {
		}
	}

	public static boolean isClearableKey(String key) {
		// True unless the key equals one of the eight names listed here; a null key throws.
		if (key.compareTo("MAIN_user_pass") != 0 && key.compareTo("MAIN_CONFIG") != 0 && key.compareTo("MAIN_gameversion") != 0 && key.compareTo("MAIN_IndexServer") != 0 && key.compareTo("MAIN_ListServer") != 0 && key.compareTo("MAIN_LevelScreen") != 0 && key.compareTo("PLAYER_AUTO_HPMP") != 0 && key.compareTo("isLowDevice") != 0) {
			return true;
		}
		return false;
	}

	public static void sort(ObjectList helper) {
		// Sorts in place by ascending posY; an empty or one-element list returns at once, since hi
		// - lo is not above 0.
		quickSort(helper, 0, helper.size() - 1);
	}

	private static void quickSort(ObjectList helper, int lo, int hi) {
		if (hi - lo <= 0)
			return;
		try {
			// The last element's posY is the pivot; elements must be Creature or the cast fails
			// and the exception is printed and swallowed.
			int pivotKey = ((Creature) helper.get(hi)).posY;
			int pivot = partition(helper, lo, hi, pivotKey);
			quickSort(helper, lo, pivot - 1);
			quickSort(helper, pivot + 1, hi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int partition(ObjectList helper, int lo, int hi, int pivotKey) {
		// The pivot element stays at hi, so leftPtr always stops at or before it on a posY of at
		// least the pivot, while rightPtr stops on one of at most the pivot. Example with posY 5,
		// 1, 3: the pointers stop at 0 and 1 and swap to 1, 5, 3, then cross at 1, and swapping 1
		// with hi gives 1, 3, 5 with the pivot at index 1.
		int leftPtr = lo - 1;
		int rightPtr = hi;
		try {
			while (true) {
				while (((Creature) helper.get(++leftPtr)).posY < pivotKey);
				while ((rightPtr > 0) && (((Creature) helper.get(--rightPtr)).posY > pivotKey));
				if (leftPtr >= rightPtr) {
					swapIfKeyDiffers(helper, leftPtr, hi);
					return leftPtr;
				} else {
					swapIfKeyDiffers(helper, leftPtr, rightPtr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a failed cast; the current leftPtr is then returned as the split
		// point.
		return leftPtr;
	}

	private static void swapIfKeyDiffers(ObjectList helper, int srcIndex, int destIndex) {
		Object tempObj = helper.get(destIndex);

		// Swaps only when the two posY values differ; leaving equal keys in place does not change
		// the order by posY.
		if (((Creature) helper.get(destIndex)).posY != ((Creature) helper.get(srcIndex)).posY) {
			helper.set(helper.get(srcIndex), destIndex);
			helper.set(tempObj, srcIndex);
		}
	}

	public static void swap(ObjectList helper, int index1, int index2) {
		Object tempObj = helper.get(index2);
		helper.set(helper.get(index1), index2);
		helper.set(tempObj, index1);
	}

	/**
	 * Recurses once per delimiter found, passing the rest of the text and the next slot index; the
	 * deepest call, on the last piece, creates the array with num + 1 slots. Each level stores its
	 * own piece on the way back, so split("a,b,c", ",", 0) fills a 3-slot array with c, b, a from
	 * the end. Starting num above 0 leaves the first slots null.
	 */
	public static String[] split(String text, String delimiter, int num) {
		int index = text.indexOf(delimiter);
		String[] res = null;
		if (index >= 0) {
			res = split(text.substring(index + delimiter.length()), delimiter, num + 1);
		} else {
			res = new String[num + 1];
			index = text.length();
		}
		res[num] = text.substring(0, index);
		return res;
	}

	public static boolean isTimedOut(long timeUp, int timesUp) {
		// True once more than 1500 ms of frame time have passed since timeUp.
		return GameCanvas.lastFrameTime - timeUp > 1500;
	}

	public static String formatCountdown(long start, int seconds, boolean disableDays) {
		String result = "";
		// Whole seconds left until start + seconds * 1000 by the system clock; an empty string is
		// returned once that moment is reached.
		long t = (start + seconds * 1000 - System.currentTimeMillis()) / 1000;
		if (t <= 0) {
			return "";
		}
		long d = 0;
		long h = 0;
		long m = t / 60;
		long s = t;
		long max = 0;
		// With disableDays the total remaining seconds are returned as a bare number, with no
		// unit.
		if (disableDays) {
			result = new StringBuffer().append(s).toString();
			return result;
		}
		// At most the two largest units are shown, and the second is padded to two digits: 90000 s
		// gives 1d01h, 3700 s gives 1h01m, 125 s gives 2m05s and 7 s gives 07s; a second unit of
		// zero hours or minutes is dropped, as in 86400 s giving 1d.
		if (t >= 60 * 60 * 24) {
			d = t / (60 * 60 * 24);
			h = (t % (60 * 60 * 24)) / 3600;
		} else if (t >= 3600) {
			h = t / 3600;
			m = (t % 3600) / 60;
		} else if (t >= 60) {
			m = t / 60;
			s = t % 60;
		} else {
			s = t;
		}
		if (d > 0) {
			max = 10;
			if (d >= max) {
				if (h < 1) {
					result = new StringBuffer().append(d).append("d").toString();
				} else {
					if (h < max) {
						result = new StringBuffer().append(d).append("d").append("0").append(h).append("h").toString();
					} else {
						result = new StringBuffer().append(d).append("d").append(h).append("h").toString();
					}
				}
			} else if (d < max) {
				if (h < 1) {
					result = new StringBuffer().append(d).append("d").toString();
				} else {
					if (h < max) {
						result = new StringBuffer().append(d).append("d").append("0").append(h).append("h").toString();
					} else {
						result = new StringBuffer().append(d).append("d").append(h).append("h").toString();
					}
				}
			}
		} else if (h > 0) {
			max = 10;
			if (h >= max) {
				if (m < 1) {
					result = new StringBuffer().append(h).append("h").toString();
				} else {
					if (m < max) {
						result = new StringBuffer().append(h).append("h").append("0").append(m).append("m").toString();
					} else {
						result = new StringBuffer().append(h).append("h").append(m).append("m").toString();
					}
				}
			} else if (h < max) {
				if (m < 1) {
					result = new StringBuffer().append(h).append("h").toString();
				} else {
					if (m < max) {
						result = new StringBuffer().append(h).append("h").append("0").append(m).append("m").toString();
					} else {
						result = new StringBuffer().append(h).append("h").append(m).append("m").toString();
					}
				}
			}
		} else if (m > 0) {
			max = 10;
			if (m >= max) {
				if (s >= max) {
					result = new StringBuffer().append(m).append("m").append(s).append("s").toString();
				} else if (s < max) {
					result = new StringBuffer().append(m).append("m").append("0").append(s).append("s").toString();
				}
			} else if (m < max) {
				if (s >= max) {
					result = new StringBuffer().append(m).append("m").append(s).append("s").toString();
				} else if (s < max) {
					result = new StringBuffer().append(m).append("m").append("0").append(s).append("s").toString();
				}
			}
		} else {
			max = 10;

			if (s < max) {
				result = new StringBuffer().append("0").append(s).append("s").toString();
			} else {
				result = new StringBuffer().append(s).append("s").toString();
			}
		}

		return result;
	}

	public static String formatElapsed(long start) {
		String result = null;
		// Age is measured in frame time, not by the system clock; under a minute still reads as 1
		// minute, and 5400 s gives 1, hoursAgo, a space, 30 and minutesAgo.
		long t = (GameCanvas.lastFrameTime - start) / 1000;
		if (t < 60) {
			result = new StringBuffer().append(1).append(Images.minutesAgo).toString();
		} else if (t < 3600) {
			result = new StringBuffer().append(t / 60).append(Images.minutesAgo).toString();
		} else if (t < 3600 * 24) {
			result = new StringBuffer().append(t / 3600).append(Images.hoursAgo).append(" ").append((t % 3600) / 60).append(Images.minutesAgo).toString();
		} else if (t < 3600 * 24 * 7) {
			result = new StringBuffer().append(t / (3600 * 24)).append(" ").append(Images.daysAgo).toString();
		} else {
			// A week or more shows only the weekAgo text, with no count.
			result = Images.weekAgo;
		}
		return result;
	}

	public static boolean pointInRect(int startX, int startY, int w, int h, int x, int y) {
		// Edges are inclusive, so the box covers w + 1 by h + 1 points, e.g. startX 10 and w 5
		// accept x from 10 to 15.
		if (x < startX || x > startX + w || y < startY || y > startY + h) {
			return false;
		}
		return true;
	}

	public static boolean centeredOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Boxes are centred on x but use y as their bottom edge, spanning y - h to y; touching
		// edges count as overlapping.
		int left1 = x1 - w1 / 2;
		int right1 = left1 + w1;
		int left2 = x2 - w2 / 2;
		if ((left1 > left2 + w2 || right1 < left2) || ((y1 - h1 > y2) || (y1 < y2 - h2))) {
			return false;
		}
		return true;
	}

	public static String formatCount(int count) {
		String result = new StringBuffer().append(count).toString();
		String decimal = "";
		if (count > 10000) {
			if (count % 1000 / 1000 > 0) {
				decimal = new StringBuffer().append(".").append((count % 10000) / 1000).toString();
			}
			result = new StringBuffer().append(count / 1000).append(decimal).append("k").toString();
		} else if (count > 1000) {
			// Between 1001 and 10000 the count shows thousands with one truncated decimal unless
			// that digit is 0: 1500 gives 1.5k and 1050 gives 1k; 1000 and below stay plain
			// digits.
			if (count % 1000 / 100 > 0) {
				decimal = new StringBuffer().append(".").append((count % 1000) / 100).toString();
			}
			result = new StringBuffer().append(count / 1000).append(decimal).append("k").toString();
		}
		return result;
	}

	public static int maxByte(byte[] data) {
		// Starts from data[0], so an empty array throws; values compare as signed bytes in
		// -128..127.
		byte maxval = data[0];
		for (int i = 0; i < data.length; i++) {
			if (maxval < data[i]) {
				maxval = data[i];
			}
		}
		return maxval;
	}

	public static void clears() {
		// After this, every trig and random helper needs cinitclone and then buildTables before
		// use again.
		sinTable = null;
		cosTable = null;
		tanTable = null;
		random = null;
	}

}
