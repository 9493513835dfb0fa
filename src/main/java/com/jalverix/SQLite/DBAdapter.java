/*
 * Stores a question bank in SQLite and builds comma-separated lists of question ids for practice
 * and exams. onCreate makes the question table plus a name/value params table, seeded with a
 * sequence number and an id list. isCreatedDatabase decides whether a full import has happened by
 * comparing the row count with MAXRECORD. QuestionBean objects go in and out through insert,
 * update and query, mapped column by column in table order, while the list methods join query
 * results with trailing commas and getRandomSortData shuffles and trims such lists. Most methods
 * open their own handle and close it before returning; select and cleanupdb do not.
 */
package com.jalverix.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

/**
 * With DATABASE_VERSION at 1, SQLiteOpenHelper calls onUpgrade only when that constant is raised;
 * cleanupdb calls it directly to rebuild the tables.
 */
public class DBAdapter extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "qtong_jzks";
    private static final String TABLE_NAME = "qtong_jzks_db";
    /**
     * Raising this makes the helper run onUpgrade on existing installs, which drops both tables
     * and leaves the question table empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column except _id is text, and query reads them by their position in the CREATE TABLE
     * statement in onCreate.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_QUESTION = "_question";
    public static final String FIELD_ANS1 = "_ans1";
    public static final String FIELD_ANS2 = "_ans2";
    public static final String FIELD_ANS3 = "_ans3";
    public static final String FIELD_ANS4 = "_ans4";
    public static final String FIELD_ANS_OK = "_ans_ok";
    public static final String FIELD_FILE_URL = "_file_url";
    /**
     * Group value used to select questions; the exam builders ask for groups "1" to "7" and "9".
     */
    public static final String FIELD_ZHANGJIE = "_zhangjie";
    public static final String FIELD_MASTERY = "_mastery";
    public static final String FIELD_ANS_TOTAL = "_ans_total";
    /**
     * Held as text; getErroredQuestionList treats '0' as no errors and casts the value to an
     * integer to sort it.
     */
    public static final String FIELD_ANS_ERROR = "_ans_error";
    public static final String FIELD_ANS_LIANXU_OK = "_ans_lianxu_ok";
    
    //需要拷贝到数据库中的总的记录条数
    public final int MAXRECORD = 1347;

    /**
     * Read by onCreate to size the randomKey list. DataInputService resets it to MAXRECORD, zeroes
     * currentrecord, and raises currentrecord by one for each imported question.
     */
    public static int totalrecord = 1347;
    public static int currentrecord = 0;

    public DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = null;
        // Tables are built only when a full question set isn't already counted; any exception
        // while counting also counts as not created.
        if(!isCreatedDatabase()){
            sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_QUESTION + " text not null, " +
                    FIELD_ANS1 + " text not null, " +
                    FIELD_ANS2 +" text not null, " +
                    FIELD_ANS3 +" text not null, " +
                    FIELD_ANS4 +" text not null, " +
                    FIELD_ANS_OK + " text not null, " +
                    FIELD_FILE_URL +" text not null, " +
                    FIELD_ZHANGJIE +" text not null, " +
                    FIELD_MASTERY +" text not null, " +
                    FIELD_ANS_TOTAL +" text not null, " +
                    FIELD_ANS_ERROR + " text not null, " +
                    FIELD_ANS_LIANXU_OK + " text not null)";
            db.execSQL(sql);

            // Settings table whose _value may be null; getParamsByName reads _value by position 1.
            sql = "CREATE TABLE qtong_jzks_params(_name text not null, _value text)";
            db.execSQL(sql);
            ContentValues cv = new ContentValues();
            cv.put("_name", "seqNumber");
            cv.put("_value", "1");
            db.insert("qtong_jzks_params", null, cv);
            cv.clear();
            
            // 建立随机序列
            cv.put("_name", "randomKey");
            // Builds "1,2,...,totalrecord" with no trailing comma; with totalrecord at 1347 the
            // string ends "...,1346,1347".
            StringBuffer tempKey = new StringBuffer();
            for (int i=1;i<totalrecord;i++)
            {
            	tempKey.append(i).append(",");
            }
            tempKey.append(totalrecord);
            cv.put("_value", tempKey.toString());
            db.insert("qtong_jzks_params", null, cv);
            cv.clear();
        }
    }

    /**
     * Returns the _value of the first row whose _name matches, or null when no row matches.
     */
    public String getParamsByName(String paramName){
    	String paramValue = null;
    	
    	String sql = "select * from qtong_jzks_params where _name = ?";
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.rawQuery(sql, new String[]{paramName});
    	if (cursor.getCount()>0)
    	{
    		cursor.moveToFirst();
    		paramValue = cursor.getString(1);
    	}
    	cursor.close();
    	db.close();
    	return paramValue;
    }
    
    /**
     * Changes only rows that already carry that name; an unknown name updates nothing and adds no
     * row.
     */
    public void updateParamByName(String paramName, String paramValue){
    	SQLiteDatabase db = getWritableDatabase();
    	String where = "_name= ?";
    	ContentValues cv = new ContentValues();
    	cv.put("_value", paramValue);
    	db.update("qtong_jzks_params", cv, where, new String[]{paramName});
    	cv.clear();
    	db.close();
    }
    
    /**
     * Drops both tables, then rebuilds them through onCreate, so every question row and param
     * value is lost and the params are seeded again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS qtong_jzks_params";
        db.execSQL(sql);
        
        onCreate(db);
    }
    
    /**
     * Rebuilds the schema without a version change by calling onUpgrade directly; the question
     * table comes back empty, so isCreatedDatabase reports false until questions are imported
     * again.
     */
    public void cleanupdb(){
    	SQLiteDatabase db = getReadableDatabase();
    	onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
    }
    
    /**
     * True only when the question table holds exactly MAXRECORD rows; a partial import of, say,
     * 1000 rows, a missing table or any other exception gives false.
     */
    public boolean isCreatedDatabase() {
    	boolean hasDbFlag = false;
    	
    	try{
    		SQLiteDatabase db = getReadableDatabase();
    		String sql = "select count(*) from " + TABLE_NAME;
    		Cursor cursor = db.rawQuery(sql, null);
    		cursor.moveToFirst();
    		int count = cursor.getInt(0);
    		if(count==MAXRECORD)
    			hasDbFlag = true;

    		cursor.close();
    		db.close();    		
    	}
    	catch (Exception e) {
    		hasDbFlag = false;
    	}
    	
        return hasDbFlag;
    }


    //取出数据库中所有的数据
    public Cursor select() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TABLE_NAME,null,null,null,null,null,null);
    }

    //取出某个ID的数据
    public QuestionBean query(int id){
        QuestionBean question = null;

        SQLiteDatabase db = getReadableDatabase();
        String where = FIELD_ID + "=?";
        String[] whereValue={Integer.toString(id)};
        Cursor cursor = db.query(TABLE_NAME,null,where,whereValue,null,null,null);

        if(cursor.getCount()>0){
            question = new QuestionBean();
            cursor.moveToFirst();
            question.setID(cursor.getInt(0));
            question.setQuestion(cursor.getString(1));
            question.setAns1(cursor.getString(2));
            question.setAns2(cursor.getString(3));
            question.setAns3(cursor.getString(4));
            question.setAns4(cursor.getString(5));
            question.setAnsOk(cursor.getString(6));
            question.setFileUrl(cursor.getString(7));
            question.setZhangJie(cursor.getString(8));
            question.setMastery(cursor.getString(9));
            question.setAnsTotal(cursor.getString(10));
            question.setAnsError(cursor.getString(11));
            question.setAnsLianxuOk(cursor.getString(12));
        }

        cursor.close();
        db.close();
        return question;
    }
    
    /**
     * _id is not put, so SQLite's autoincrement assigns it and the bean's ID is ignored.
     */
    public void insert(QuestionBean b){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(FIELD_QUESTION,b.getQuestion());
        cv.put(FIELD_ANS1,b.getAns1());
        cv.put(FIELD_ANS2,b.getAns2());
        cv.put(FIELD_ANS3,b.getAns3());
        cv.put(FIELD_ANS4,b.getAns4());
        cv.put(FIELD_ANS_OK,b.getAnsOk());
        cv.put(FIELD_FILE_URL,b.getFileUrl());
        cv.put(FIELD_ZHANGJIE,b.getZhangJie());
        cv.put(FIELD_MASTERY,b.getMastery());
        cv.put(FIELD_ANS_TOTAL,b.getAnsTotal());
        cv.put(FIELD_ANS_ERROR,b.getAnsError());
        cv.put(FIELD_ANS_LIANXU_OK,b.getAnsLianxuOk());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    //根据某个ID删除数据
    public void delete(int id){
        SQLiteDatabase db = getWritableDatabase();
        String where = FIELD_ID + "=?";
        String[] whereValue={Integer.toString(id)};
        db.delete(TABLE_NAME,where,whereValue);
        whereValue = null;
        db.close();
    }

    //更新一条记录
    public void update(QuestionBean b){
        SQLiteDatabase db = getWritableDatabase();
        String where = FIELD_ID + "=?";
        String[] whereValue={Integer.toString(b.getID())};

        ContentValues cv = new ContentValues();

        cv.put(FIELD_QUESTION,b.getQuestion());
        cv.put(FIELD_ANS1,b.getAns1());
        cv.put(FIELD_ANS2,b.getAns2());
        cv.put(FIELD_ANS3,b.getAns3());
        cv.put(FIELD_ANS4,b.getAns4());
        cv.put(FIELD_ANS_OK,b.getAnsOk());
        cv.put(FIELD_FILE_URL,b.getFileUrl());
        cv.put(FIELD_ZHANGJIE,b.getZhangJie());
        cv.put(FIELD_MASTERY,b.getMastery());
        cv.put(FIELD_ANS_TOTAL,b.getAnsTotal());
        cv.put(FIELD_ANS_ERROR,b.getAnsError());
        cv.put(FIELD_ANS_LIANXU_OK,b.getAnsLianxuOk());

        db.update(TABLE_NAME,cv,where,whereValue);
        cv.clear();
        whereValue=null;
        db.close();
    }
    
    /**
     * Returns ids with the most errors first, each followed by a comma, such as "12,5,"; returns
     * an empty string when every row holds '0'.
     */
    public String getErroredQuestionList(){
    	String strErrorQuestionList="";
    	
    	SQLiteDatabase db = getReadableDatabase();
    	// _ans_error is a text column, so it is cast to sort as a number: "10" comes before "9".
    	String sql = "select * from " + TABLE_NAME + " where _ans_error<>'0' order by cast(_ans_error as integer) desc";
    	Cursor cursor = db.rawQuery(sql, null);
    	cursor.moveToFirst();
        int rownum=cursor.getCount(); 
        for(int i=0;i<rownum;i++)
    	{
    		strErrorQuestionList = strErrorQuestionList + cursor.getInt(0)+ ",";
    		cursor.moveToNext();
    	}
    	cursor.close();
    	db.close();
    	return strErrorQuestionList;
    }
    
    /**
     * Returns one group's ids in ascending order, each followed by a comma, such as "3,4,9,";
     * returns an empty string when the group has no rows.
     */
    public String getZhangJieQuestionList(String zhangjie){
    	String strZhangJieQuestionList="";
    	
    	SQLiteDatabase db = getReadableDatabase();
    	String sql = "select * from " + TABLE_NAME + " where _zhangjie=? order by _id asc";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(zhangjie)});
    	cursor.moveToFirst();
        int rownum=cursor.getCount(); 
        for(int i=0;i<rownum;i++)
    	{
    		strZhangJieQuestionList = strZhangJieQuestionList + cursor.getInt(0)+ ",";
    		cursor.moveToNext();
    	}
    	cursor.close();
    	db.close();
    	return strZhangJieQuestionList;   	   	
    }
    
    /**
     * Collects every id of one group, then keeps count of them at random through
     * getRandomSortData; a group with fewer rows than count comes back whole, shuffled.
     */
    private String getZhangJieExamList(String zhangjie, int count){
    	String strZhangJieExamList="";
    	
    	SQLiteDatabase db = getReadableDatabase();
    	String sql = "select * from " + TABLE_NAME + " where _zhangjie='" + zhangjie + "'" + " order by _id asc";
    	Cursor cursor = db.rawQuery(sql, null);
    	cursor.moveToFirst();
        int rownum=cursor.getCount(); 
        for(int i=0;i<rownum;i++)
    	{
    		strZhangJieExamList = strZhangJieExamList + cursor.getInt(0)+ ",";
    		cursor.moveToNext();
    	}
    	cursor.close();
    	db.close();
    	
    	return getRandomSortData(strZhangJieExamList, count);    	   	
    }
        
    /**
     * Requests 30+20+20+10+10+5+5 = 100 ids from groups 1 to 7, then reshuffles the joined list
     * with length 0, which keeps all ids and mixes the groups.
     */
    public String getExamQuestionListOfC1(){
    	String strValue = "";
    	strValue += getZhangJieExamList("1", 30);
    	strValue += getZhangJieExamList("2", 20);
    	strValue += getZhangJieExamList("3", 20);
    	strValue += getZhangJieExamList("4", 10);
    	strValue += getZhangJieExamList("5", 10);
    	strValue += getZhangJieExamList("6", 5);
    	strValue += getZhangJieExamList("7", 5);
    	return getRandomSortData(strValue, 0);
    }
       
    /**
     * Same as C1, except it takes 15 from group 2 and adds 5 from group 9, which is still 100 in
     * all.
     */
    public String getExamQuestionListOfB2(){
    	String strValue = "";
    	strValue += getZhangJieExamList("1", 30);
    	strValue += getZhangJieExamList("2", 15);
    	strValue += getZhangJieExamList("3", 20);
    	strValue += getZhangJieExamList("4", 10);
    	strValue += getZhangJieExamList("5", 10);
    	strValue += getZhangJieExamList("6", 5);
    	strValue += getZhangJieExamList("7", 5);
    	strValue += getZhangJieExamList("9", 5);
    	return getRandomSortData(strValue, 0);
    }
            
    /**
     * Shuffles by drawing a random index r among the tmplen-i entries not yet used, taking seed[r]
     * and moving the last unused entry into slot r. For example, "4,7,9," splits into three ids
     * because split drops the trailing empty piece; with length 2 the result might be "9,4,". A
     * length of zero or less, or one larger than the count, returns every id.
     */
    public String getRandomSortData(String strarray, int length)
    {
    	String result = "";
    	String[] seed = strarray.split(",");
    	int tmplen = seed.length;
    	String[] sort = new String[tmplen];
    	Random ran = new Random();
    	for (int i = 0; i < tmplen; ++i)
    	{
    		int r = ran.nextInt(tmplen-i);
    		sort[i] = seed[r];
    		seed[r] = seed[tmplen - 1 - i];
    	}
    	if(length<=0)
    		length = sort.length;
    	for (int i = 0; i < sort.length; ++i)
    	{
    		if(i<length)
    			result += sort[i] + ",";
    	}
    	return result;
    }
    
    /**
     * Returns the numbers begin+1 through end in random order, each followed by a comma; (0, 3)
     * might give "2,3,1,". Returns "" when end<=begin, begin<0 or end<=0.
     */
    public String getRandomSortDataString(int begin, int end)
    {
    	if(end<=begin || begin<0 || end<=0)
    		return "";
    	
        final StringBuilder rsb = new StringBuilder();
        int i, j, r;
        int len = end - begin;
        final int[] seed = new int[len];
        final int[] sort = new int[len];
        for(i=0;i<len;i++){
            seed[i] = begin + i + 1;
        }
        final Random ran = new Random();

        // Uses the same draw-and-move shuffle as getRandomSortData, applied to ints.
        for(j=0;j<len;j++){
             r = ran.nextInt(len - j);
             sort[j] = seed[r];
             seed[r] = seed[len - 1 -j];
        }

        for(int k=0;k<len;k++){
             rsb.append(sort[k]).append(",");
        }
        return rsb.toString();
    }
    
}
