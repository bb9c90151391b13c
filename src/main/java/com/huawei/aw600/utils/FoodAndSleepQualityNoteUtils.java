/*
 * Turns numbers into display text. It converts kcal into a gram amount of one food, maps the
 * deep-sleep share to one of three quality texts, and maps a UV level to one of four bands. Each
 * band indexes parallel arrays of string resources.
 */
package com.huawei.aw600.utils;

import android.content.Context;

import com.huawei.aw600.R;

/**
 * 运动热量折合食物、睡眠质量、紫外线等级的提示文字
 */
public class FoodAndSleepQualityNoteUtils {

	/**
	 * 食物及每 100 克所含热量（千卡），按热量由低到高排列
	 */
	private static final int[] FOODS = { R.string.food_cucumber, R.string.food_bean_milk,
			R.string.food_strawberry, R.string.food_milk, R.string.food_bananas, R.string.food_maizes,
			R.string.food_rice, R.string.food_egg, R.string.food_drumstick, R.string.food_ice_creams,
			R.string.food_chicken_rools };
	/**
	 * Parallel to FOODS: entry i is the kcal per 100 g of FOODS[i], so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] FOOD_KCAL_100G = { 16, 31, 32, 54, 93, 112, 116, 144, 181, 207, 240 };

	/**
	 * 折合食物时一份食物的最大克数
	 */
	private static final int MAX_FOOD_GRAMS = 500;

	/**
	 * 热量折合成食物：取折合后不超过 MAX_FOOD_GRAMS 克的第一种食物，都超过时取热量最高的一种
	 */
	public static String covertFoodFromKcal(Context context, float kcal) {
		// Used when every food would exceed MAX_FOOD_GRAMS.
		int index = FOODS.length - 1;
		for (int i = 0; i < FOODS.length; i++) {
			// For example, with 100 kcal the first food needs 625 g, which is too much, while the
			// second needs about 322.6 g, so the second food is chosen. With 0 kcal the first food
			// is chosen.
			if (kcal * 100 / FOOD_KCAL_100G[i] <= MAX_FOOD_GRAMS) {
				index = i;
				break;
			}
		}
		// Continuing the example, 322.58 rounds to 323 g.
		int grams = Math.round(kcal * 100 / FOOD_KCAL_100G[index]);
		return context.getString(R.string.main_sport_quality_to_food,
				context.getString(R.string.food_grams, grams), context.getString(FOODS[index]));
	}

	/**
	 * 睡眠质量等级：深睡占比低于 20% 为差，低于 30% 为一般，否则为好
	 * @return 0 差，1 一般，2 好
	 */
	private static int sleepLevel(int deep, int total) {
		// Uses integer percent, and a total of 0 counts as 0 percent. For example, 58 deep out of
		// 200 total is 29 percent, which is in the middle level.
		int percent = total > 0 ? deep * 100 / total : 0;
		return percent < 20 ? 0 : (percent < 30 ? 1 : 2);
	}

	public static String getSleepQuality(Context context, int deep, int total) {
		int[] quality = { R.string.sleep_quality_bad, R.string.sleep_quality_normal, R.string.sleep_quality_nice };
		return context.getString(quality[sleepLevel(deep, total)]);
	}

	public static String getSleepQualityNote(Context context, int deep, int total) {
		int[] notes = { R.string.main_sleep_quality_note_bad, R.string.main_sleep_quality_note_normal,
				R.string.main_sleep_quality_note_nice };
		return context.getString(notes[sleepLevel(deep, total)]);
	}

	/**
	 * 紫外线等级分段：0~2、3~5、6~9、10 及以上
	 */
	private static int uvBand(int level) {
		// Negative levels fall into band 0.
		return level < 3 ? 0 : (level < 6 ? 1 : (level < 10 ? 2 : 3));
	}

	public static String getUVLevelQuality(Context context, int level) {
		int[] quality = { R.string.main_uv_level_1, R.string.main_uv_level_2, R.string.main_uv_level_3,
				R.string.main_uv_level_4 };
		return context.getString(quality[uvBand(level)]);
	}

	public static String getUVLevelNote(Context context, int level) {
		int[] notes = { R.string.main_uv_note_1, R.string.main_uv_note_2, R.string.main_uv_note_3,
				R.string.main_uv_note_4 };
		return context.getString(notes[uvBand(level)]);
	}

	public static String getUVLevelProtectNote(Context context, int level) {
		int[] notes = { R.string.main_uv_protect_note_1, R.string.main_uv_protect_note_2,
				R.string.main_uv_protect_note_3, R.string.main_uv_protect_note_4 };
		return context.getString(notes[uvBand(level)]);
	}

	/**
	 * 等级所在的指数区间，如 "3-5"
	 */
	public static String getUVLevelRate(Context context, int level) {
		// Same order as the bands, so band 1 gives "3-5".
		String[] rates = { "0-2", "3-5", "6-9", "10+" };
		return rates[uvBand(level)];
	}
}
