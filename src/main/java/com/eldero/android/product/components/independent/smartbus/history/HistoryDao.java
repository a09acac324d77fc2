/*
 * Stores and reads the bus module's search history in three SQLite tables, one each for line,
 * station and transfer searches, all with name and date columns. The constructor opens one
 * writable database that every method shares until close() is called, and the object must not be
 * used after that. Each table has its own insert, delete and date-update method. queryHistory
 * picks the table from a numeric type code and returns at most five rows, ordered by date
 * descending.
 */
package com.eldero.android.product.components.independent.smartbus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldero.android.product.components.independent.smartbus.model.entity.HistoryItem;

import java.util.ArrayList;

/**
 * HistoryDao
 * @descrip 公交智能模块数据库操作
 */
public class HistoryDao {
	
	private HistoryOpenHelper helper;//数据库创建
	private SQLiteDatabase database;
	
	public HistoryDao(Context context){
		helper = new HistoryOpenHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * 往公交数据库中插入线路、站点、方案的搜索历史
	 */
	public void insertLineHistory(HistoryItem item) {//条目信息
		database.beginTransaction();//开启事务管理
		try{
			// No column list is given, so the table must have exactly three columns in this order.
			// The null goes to the first column, which is read back as _id, and name and date fill
			// the other two.
			database.execSQL("INSERT INTO linehistory VALUES(null, ?,?)", new Object[]{item.getName(),item.getDate()});
			database.setTransactionSuccessful();//标记事务成功
		}finally{
			// Runs even if execSQL throws. If setTransactionSuccessful was not reached, the insert
			// is rolled back instead of committed.
			database.endTransaction();//结束事务，提交更改
		}
	}
	public void insertStationHistory(HistoryItem item) {
		database.beginTransaction();//开启事务管理
		try{
			database.execSQL("INSERT INTO stationhistory VALUES(null, ?,?)", new Object[]{item.getName(),item.getDate()});
			database.setTransactionSuccessful();//标记事务成功
		}finally{
			database.endTransaction();//结束事务，提交更改
		}
	}
	public void insertTransferHistory(HistoryItem item) {
		database.beginTransaction();//开启事务管理
		try{
			database.execSQL("INSERT INTO transferhistory VALUES(null, ?,?)", new Object[]{item.getName(),item.getDate()});
			database.setTransactionSuccessful();//标记事务成功
		}finally{
			database.endTransaction();//结束事务，提交更改
		}
	}

	/**
	 * 删除操作（若删除一项则根据名称删除，若删除所有则直接删除表所有数据）
	 */
	public void deleteLineHistory(HistoryItem item) {
		// A given item deletes every row with its name, so duplicate entries are removed together.
		// A null item empties the whole table, and a null name is sent as the text "null".
		if(!(item == null)){
			database.delete("linehistory", "name = ?", new String[]{String.valueOf(item.getName())});
		}else{
			database.delete("linehistory",null,null);
		}
	}
	public void deleteStationHistory(HistoryItem item) {
		if(!(item == null)){
			database.delete("stationhistory", "name = ?", new String[]{String.valueOf(item.getName())});
		}else{
			database.delete("stationhistory",null,null);
		}
	}
	public void deleteTransferHistory(HistoryItem item) {
		if(!(item == null)){
			database.delete("transferhistory", "name = ?", new String[]{String.valueOf(item.getName())});
		}else{
			database.delete("transferhistory",null,null);
		}
	}

	/**
	 * 查询搜索历史
	 */
	public ArrayList<HistoryItem> queryHistory(int type) {
		ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
		Cursor cursor = null;//查询结果游标
		//根据搜索类型进行查询操作
		if(type == 3){
			cursor = database.rawQuery("SELECT * FROM linehistory order by date desc", null);
		}else if(type == 2){
			cursor = database.rawQuery("SELECT * FROM stationhistory order by date desc", null);
		}else if(type == 4){
			cursor = database.rawQuery("SELECT * FROM transferhistory order by date desc", null);
		}
		//封装
		while(cursor.moveToNext()){
			// The check runs before each add, so the loop stops at five items. After the fifth add
			// the size is 5, and the next row hits 5 > 4 and breaks.
			if(list.size()>4){//最多返回5条搜索历史数据
				break;
			}
			HistoryItem item = new HistoryItem();
			item.setId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setDate(cursor.getString(cursor.getColumnIndex("date")));
			list.add(item);
		}
		cursor.close();//释放资源
		return list;
	}
	
	/**
	 * 更新查询的日期
	 */
	public void updateLineHistoryDate(HistoryItem item) {
		ContentValues values = new ContentValues();//创建集合
		// Only the date changes, and every row with this name gets the new date. A name with no
		// row is not inserted, so nothing changes.
		values.put("date",item.getDate());
		database.update("linehistory", values, "name = ?",
				new String[]{item.getName()});
	}
	public void updateStationHistoryDate(HistoryItem item) {
		ContentValues values = new ContentValues();//创建集合
		values.put("date",item.getDate());
		database.update("stationhistory", values, "name = ?",
				new String[]{item.getName()});
	}
	public void updateTransferHistoryDate(HistoryItem item) {
		ContentValues values = new ContentValues();//创建集合
		values.put("date",item.getDate());
		database.update("transferhistory", values, "name = ?",
				new String[]{item.getName()});
	}
	
	/**
	 * 关闭数据库连接
	 */
	public void close(){
		database.close();//关闭数据库
	}

}
