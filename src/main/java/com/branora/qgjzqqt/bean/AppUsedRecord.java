/*
 * Keeps two record lists, app usage at index 0 and app installs at index 1, in a static array
 * created by the first constructor call. parse refills one list from a server string, and getData
 * gives access to it as parallel name and time lists.
 */
package com.branora.qgjzqqt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用使用记录（0）与应用安装记录（1），所有实例共用
 */
public class AppUsedRecord {
	/**
	 * Static, so every instance reads and overwrites the same two lists; valid indexes are 0 and 1
	 * only.
	 */
	private static AppUsedRecordData[] mData;

	public AppUsedRecord() {
		if (mData == null)
			mData = new AppUsedRecordData[] { new AppUsedRecordData(), new AppUsedRecordData() };
	}

	public AppUsedRecordData getData(int index) {
		return mData[index];
	}

	/**
	 * 记录以"@"分隔，字段以"!"分隔：编号!应用名!时间。先清空再填充
	 */
	public int parse(String pkg, int index) {
		mData[index].clearAll();
		// Example: "1!Chat!10:00@2!Map!11:00" yields names Chat and Map with times 10:00 and
		// 11:00. Records without exactly three fields are skipped, so both lists stay the same
		// length. The method always returns 0.
		String[] records = Parser.BaseTrim(pkg).split("@");
		for (String record : records) {
			String[] fields = record.split("!");
			if (fields.length == 3) {
				mData[index].addName(fields[1]);
				mData[index].addTime(fields[2]);
			}
		}
		return 0;
	}

	public class AppUsedRecordData {
		private List<String> mNameList = new ArrayList<String>();
		private List<String> mTimeList = new ArrayList<String>();

		public void addName(String name) {
			mNameList.add(name);
		}

		public void addTime(String time) {
			mTimeList.add(time);
		}

		public String getName(int index) {
			return mNameList.get(index);
		}

		public String getTime(int index) {
			return mTimeList.get(index);
		}

		public int size() {
			// Counts the time list, which equals the name count because parse adds both in pairs.
			return mTimeList.size();
		}

		public void clearAll() {
			mNameList.clear();
			mTimeList.clear();
		}
	}
}
