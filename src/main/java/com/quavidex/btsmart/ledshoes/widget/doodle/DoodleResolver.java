/*
 * Keeps a list of doodles as one JSON string in the app's default SharedPreferences under
 * "Doodle_JSON", and adds, replaces, deletes and reads entries by list position. Each public
 * method does its work on a new background thread and passes its result to a listener through
 * Activity.runOnUiThread. create2JsonStr flattens the two selection maps into "key_value" strings
 * for storage, and parse2Object turns a stored entry back into a byte grid and two maps. The add,
 * modify and delete methods each post message key 1 for PopularTextFragment through
 * BaseHandlerOperate once they have saved.
 */
package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.entity.DoodleDataEntity;
import com.quavidex.btsmart.ledshoes.fragment.PopularTextFragment;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xxhander.BaseHandlerOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 〈涂鸦解析器〉
 */
public class DoodleResolver {

	/**
	 * Receives one Object[] per stored doodle, in stored order, as built by parse2Object; receives
	 * null when nothing is stored or the JSON parses to null.
	 */
	public static interface OnDataRequestListener {
		void onDataRequestComplete(ArrayList<Object[]> lists);
	}

	/**
	 * Receives empty maps when nothing is stored at all.
	 */
	public static interface OnRequestListener {
		void onRequestComplete(HashMap<String, Integer> selected, HashMap<Integer, Integer> selected_color);
	}

	public static interface OnModifyListener {
		void onModeifyComplete();
	}

	/**
	 * succ is false when the list already holds Constants.DOODLE_STORE_SIZE entries and nothing
	 * was saved.
	 */
	public static interface OnAddDoodleListener {
		void onAddState(boolean succ);
	}

	/**
	 * The entity keeps the caller's data list object itself, not a copy. Each map entry becomes
	 * "key_value", for example key "5" with value 2 becomes "5_2", in HashMap iteration order.
	 */
	private static DoodleDataEntity create2JsonStr(final ArrayList<String> temp, final HashMap<String, Integer> selected,
												   final HashMap<Integer, Integer> selected_color) {

		DoodleDataEntity doodleDataEntity = new DoodleDataEntity();
		doodleDataEntity.data = temp;
		ArrayList<String> selectedLists = new ArrayList<String>();

		Iterator<Map.Entry<String, Integer>> iter = selected.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String key = entry.getKey();// selected_key
			int columnIndex = entry.getValue();// selected_value
			selectedLists.add(key + "_" + columnIndex);
		}
		doodleDataEntity.selected = selectedLists;

		ArrayList<String> selectedColorLists = new ArrayList<String>();

		Iterator<Map.Entry<Integer, Integer>> iter_color = selected_color.entrySet().iterator();
		while (iter_color.hasNext()) {
			Map.Entry<Integer, Integer> entry = iter_color.next();
			int key = entry.getKey();// selected_color_key
			int columnIndex = entry.getValue();// selected_color_value
			selectedColorLists.add(key + "_" + columnIndex);
		}
		doodleDataEntity.selected_color = selectedColorLists;

		return doodleDataEntity;
	}

	/**
	 * Returns three slots: [0] a byte[5][35] grid, [1] a HashMap<String, Integer>, [2] a
	 * HashMap<Integer, Integer>.
	 */
	private static Object[] parse2Object(DoodleDataEntity doodleDataEntity) {

		Object[] tmpRtn = new Object[3];

		// Each data string fills one column, with one character per row, so at most 35 strings of
		// at most 5 characters fit. Cells that no string reaches stay 0.
		byte[][] allData = new byte[5][35];
		// data
		for (int i = 0; i < doodleDataEntity.data.size(); i++) {
			String s = doodleDataEntity.data.get(i);
			for (int j = 0; j < s.length(); j++) {
				// Example: if data.get(2) is "01", "0" fills allData[0][2] and "1" fills
				// allData[1][2].
				allData[j][i] = TextUtil.stringToByte(s.substring(j, j + 1));
			}
		}
		tmpRtn[0] = allData;

		// selected
		HashMap<String, Integer> selectedMap = new HashMap<>();
		for (String s : doodleDataEntity.selected) {
			// Only the first two pieces are used, so the round trip holds only while a key has no
			// underscore.
			String[] split = s.split("_");
			selectedMap.put(split[0], Integer.valueOf(split[1]));
		}
		tmpRtn[1] = selectedMap;

		// selected_color
		HashMap<Integer, Integer> selectedColorMap = new HashMap<>();
		for (String s : doodleDataEntity.selected_color) {
			String[] split = s.split("_");
			// Both halves are parsed as ints, so "12_3" maps 12 to 3.
			selectedColorMap.put(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
		}
		tmpRtn[2] = selectedColorMap;

		return tmpRtn;
	}

	/** 添加一个涂鸦 */
	public static void addDoodleForm2Disk(final Activity activity, final ArrayList<String> temp,
										  final HashMap<String, Integer> selected, final HashMap<Integer, Integer> selected_color, final OnAddDoodleListener listener) {

		new Thread(new Runnable() {

			public void run() {
				synchronized (DoodleResolver.class) {
					DoodleDataEntity doodleDataEntity = create2JsonStr(temp, selected, selected_color);
					// Add, modify and delete each read, change and save the whole list under the
					// class lock, so none of them saves over another's change.
					String oldDoodleJSON = getDoodleJSON();

					Gson gson = new Gson();
					List<DoodleDataEntity> doodleDataLists = gson.fromJson(oldDoodleJSON,
							new TypeToken<List<DoodleDataEntity>>() {
							}.getType());
					// An empty stored string, as on first use, parses to null, so a fresh list is
					// started.
					if (doodleDataLists == null) {
						doodleDataLists = new ArrayList<DoodleDataEntity>();
					}
					// The size limit is checked before adding, so a full list is left unchanged on
					// disk.
					if (doodleDataLists.size() >= Constants.DOODLE_STORE_SIZE) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								listener.onAddState(false);
							}
						});
						return;
					}
					doodleDataLists.add(doodleDataEntity);
					String s = gson.toJson(doodleDataLists);

					saveDoodleJSON(s);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onAddState(true);
						}
					});
					// Posted only after a successful save. The rejected path has already returned.
					BaseHandlerOperate.getBaseHandlerOperate().putMessageKey(PopularTextFragment.class, 1, null);
				}
			}

		}, "DoodleResolver.addDoodleForm2Disk").start();
	}

	/** 请求所有数据 */
	public static void requestAllData(final Activity activity, final OnDataRequestListener listener) {

		// Reads without taking the class lock.
		new Thread(new Runnable() {

			public void run() {

				String oldDoodleJSON = getDoodleJSON();
				// When nothing is stored, the listener gets null rather than an empty list.
				if (!TextUtils.isEmpty(oldDoodleJSON)) {
					Gson gson = new Gson();
					final List<DoodleDataEntity> doodleDataLists = gson.fromJson(oldDoodleJSON,
							new TypeToken<List<DoodleDataEntity>>() {
							}.getType());
					if (doodleDataLists == null) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								listener.onDataRequestComplete(null);
							}
						});
					} else {
						// Entries are parsed on the worker thread in stored order. Position i here
						// is the index that getDoodleData, modifyData2Disk and delDoodleFromDisk
						// expect.
						final ArrayList<Object[]> tmpRtn = new ArrayList<>();
						for (DoodleDataEntity doodleDataEntity : doodleDataLists) {
							tmpRtn.add(parse2Object(doodleDataEntity));
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {
								listener.onDataRequestComplete(tmpRtn);
							}
						});
					}
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onDataRequestComplete(null);
						}
					});
				}
			}
		}, "DoodleResolver.requestAllData").start();
	}

	/** 请求指定涂鸦数据 */
	public static void getDoodleData(final Activity activity, final int index, final OnRequestListener listener) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String oldDoodleJSON = getDoodleJSON();
				// When nothing is stored, the listener gets two new empty maps.
				if (TextUtils.isEmpty(oldDoodleJSON)) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onRequestComplete(new HashMap<String, Integer>(),
									new HashMap<Integer, Integer>());
						}
					});
				} else {
					Gson gson = new Gson();
					List<DoodleDataEntity> doodleDataLists = gson.fromJson(oldDoodleJSON,
							new TypeToken<List<DoodleDataEntity>>() {
							}.getType());
					// index must lie within the stored list.
					final DoodleDataEntity doodleDataEntity = doodleDataLists.get(index);
					activity.runOnUiThread(new Runnable() {

						public void run() {
							// Parsing runs inside the UI runnable. Only the two maps reach the
							// listener, and the byte grid in slot [0] is dropped.
							Object[] parse2Obj = parse2Object(doodleDataEntity);
							listener.onRequestComplete((HashMap<String, Integer>) parse2Obj[1],
									(HashMap<Integer, Integer>) parse2Obj[2]);
						}
					});
				}
			}
		}, "DoodleResolver.getDoodleData").start();
	}

	/** 修改一个涂鸦 */
	public static void modifyData2Disk(final Activity activity, final int index, final ArrayList<String> temp,
									   final HashMap<String, Integer> selected, final HashMap<Integer, Integer> selected_color,
									   final OnModifyListener listener) {

		new Thread(new Runnable() {

			public void run() {
				synchronized (DoodleResolver.class) {
					DoodleDataEntity doodleDataEntity = create2JsonStr(temp, selected, selected_color);
					String oldDoodleJSON = getDoodleJSON();

					// With nothing stored, the listener is still called but nothing is saved and
					// no message is posted.
					if (TextUtils.isEmpty(oldDoodleJSON)) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								listener.onModeifyComplete();
							}
						});
					} else {

						Gson gson = new Gson();
						List<DoodleDataEntity> doodleDataLists = gson.fromJson(oldDoodleJSON,
								new TypeToken<List<DoodleDataEntity>>() {
								}.getType());

						// Removing and then inserting at the same index replaces the entry in
						// place and keeps every other position. index must lie within the list.
						doodleDataLists.remove(index);
						doodleDataLists.add(index, doodleDataEntity);
						String s = gson.toJson(doodleDataLists);
						saveDoodleJSON(s);
						// Here the message is posted before the UI callback is queued, the reverse
						// of the order in addDoodleForm2Disk.
						BaseHandlerOperate.getBaseHandlerOperate().putMessageKey(PopularTextFragment.class, 1, null);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								listener.onModeifyComplete();
							}
						});

					}
				}
			}

		}, "DoodleResolver.modifyData2Disk").start();
	}

	/** 删除涂鸦 */
	public static void delDoodleFromDisk(final int index) {

		// Gives no callback, so callers learn of the change only through the posted message.
		new Thread(new Runnable() {

			public void run() {
				synchronized (DoodleResolver.class) {

					String oldDoodleJSON = getDoodleJSON();
					Gson gson = new Gson();
					List<DoodleDataEntity> doodleDataLists = gson.fromJson(oldDoodleJSON,
							new TypeToken<List<DoodleDataEntity>>() {
							}.getType());
					// An index out of range, or an empty store, changes nothing and posts no
					// message.
					if (doodleDataLists != null && doodleDataLists.size() > index) {
						doodleDataLists.remove(index);
						String s = gson.toJson(doodleDataLists);
						saveDoodleJSON(s);
						BaseHandlerOperate.getBaseHandlerOperate().putMessageKey(PopularTextFragment.class, 1, null);
					}

				}
			}
		}, "DoodleResolver.delDoodleFromDisk").start();
	}

	private static byte bit2byte(String bString) {
		long start = System.currentTimeMillis();
		byte result = 0;
		for (int i = bString.length() - 1, j = 0; i >= 0; i--, j++) {
			result += (Byte.parseByte(bString.charAt(i) + "") * Math.pow(2, j));
		}
		long endtime = System.currentTimeMillis();
		return result;
	}

	/**
	 * A null file name selects the default preferences, and mode is then not used. Every caller
	 * here passes null.
	 */
	private static SharedPreferences getSharedPreferences(Context appContext, String sifile, int mode) {
		SharedPreferences sharedPreferences = null;
		if (sifile == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		} else {
			sharedPreferences = appContext.getSharedPreferences(sifile, mode);
		}
		return sharedPreferences;
	}

	/** 保存涂鸦JSON串到硬盘中 */
	private static void saveDoodleJSON(String value) {
		// commit writes synchronously. This is called only from worker threads holding the class
		// lock.
		SharedPreferences settings = getSharedPreferences(CorApp.getInstance(), null, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("Doodle_JSON", value);
		edit.commit();
	}

	/** 从硬盘中读取涂鸦JSON串 */
	private static String getDoodleJSON() {
		SharedPreferences settings = getSharedPreferences(CorApp.getInstance(), null, Context.MODE_PRIVATE);
		// A missing key yields "", which every reader treats as no stored doodles.
		return settings.getString("Doodle_JSON", "");
	}
}
