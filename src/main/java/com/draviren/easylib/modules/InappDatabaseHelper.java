/*
 * Stores in-app purchase transactions in one SQLite table, encrypting the amount, currency,
 * identifier and security fields when writing and decrypting them when reading. init must run
 * before the first getInstance, because the constructor hands the static context and database name
 * that init sets to SQLiteOpenHelper. Each data method opens the database, does one insert, delete
 * or query, and closes it in a finally block. When an exception is caught, the insert returns -1,
 * the delete returns -1, the list read returns what it had built so far, and the single read
 * returns null or a partly filled model.
 */
package com.draviren.easylib.modules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.najhi.encryption.EncodeDecodeAES;

import java.util.ArrayList;

public class InappDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared with the constructor, which reads it at creation time, so it must be set by init
	 * first.
	 */
	private static Context context_ = null;
	private static InappDatabaseHelper instance_ = null;
	// Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until init runs; it is taken from the game name and becomes the database file name.
     */
    private static String DATABASE_NAME;
    
    public static final String TABLE_TRANSACTION = "InappTransaction";
    
    // Common column names
    public static final String KEY_ID = "_id";
    
    // InappTransaction table - column names
    public static final String KEY_TRANSACTION_AMOUNT = "_amount";
    public static final String KEY_TRANSACTION_CURRENCY = "_currency";
    public static final String KEY_TRANSACTION_CURRENCY_TYPE = "_currencyType";
    public static final String KEY_TRANSACTION_ORDER_ID = "_orderId";
    public static final String KEY_TRANSACTION_REQUEST_ID = "_requestId";
    public static final String KEY_TRANSACTION_PRODUCT_ID = "_productId";
    public static final String KEY_TRANSACTION_TRANSACTION_ID = "_transactionId";
    public static final String KEY_TRANSACTION_EXCEPTION_TRACE = "_exceptionTrace";
    public static final String KEY_TRANSACTION_PAYMENT_GATEWAY = "_paymentGateway";
    public static final String KEY_TRANSACTION_TRANSACTION_TIME_STAMP = "_transactionTimeStamp";
    public static final String KEY_TRANSACTION_AWARD_CURRENCY_TYPE = "_awardCurrencyType";
    public static final String KEY_TRANSACTION_DISPLAY_MSG = "_displayMsg";
    public static final String KEY_TRANSACTION_SECURITY = "_security";
    
    /**
     * Creates the helper on the first call using whatever context and name init last stored; a
     * later init call does not change an instance that already exists.
     */
    public static InappDatabaseHelper getInstance()
	{
		if(instance_ == null)
		{
			instance_ = new InappDatabaseHelper();
		}
		
		return instance_;
	}
	
	/**
	 * Must precede the first getInstance or constructor call, because both fields are read only
	 * when SQLiteOpenHelper is constructed.
	 */
	public static void init(Context context)
	{
		context_ = context;
		// Database Name
		DATABASE_NAME = GameConfig.getInstance().getGameName();
	}
    
    /**
     * Also reads the static fields, so any direct construction depends on init in the same way as
     * getInstance.
     */
    public InappDatabaseHelper() {
    	super(context_, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	/**
	 * Every data column is TEXT because encrypted values are stored as strings; _id is INTEGER
	 * PRIMARY KEY, so SQLite assigns it and insert returns it as the row id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        
        // creating required tables
        // in-app transaction table
        String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_TRANSACTION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_TRANSACTION_AMOUNT + " TEXT," +
                KEY_TRANSACTION_CURRENCY + " TEXT," +
                KEY_TRANSACTION_CURRENCY_TYPE + " TEXT," +
                KEY_TRANSACTION_ORDER_ID + " TEXT," +
                KEY_TRANSACTION_REQUEST_ID + " TEXT," +
                KEY_TRANSACTION_PRODUCT_ID + " TEXT," +
                KEY_TRANSACTION_TRANSACTION_ID + " TEXT," +
                KEY_TRANSACTION_EXCEPTION_TRACE + " TEXT," +
                KEY_TRANSACTION_PAYMENT_GATEWAY + " TEXT," +
                KEY_TRANSACTION_TRANSACTION_TIME_STAMP + " TEXT," +
                KEY_TRANSACTION_AWARD_CURRENCY_TYPE + " TEXT," +
                KEY_TRANSACTION_DISPLAY_MSG + " TEXT," +
                KEY_TRANSACTION_SECURITY + " TEXT"+
        		")";
        
        db.execSQL(CREATE_CATEGORY_TABLE);
    }

    /**
     * Drops the table and recreates it, so raising DATABASE_VERSION discards every stored
     * transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Drop older transaction table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTION);

        // Create tables again
        onCreate(db);
    }
    
    /*
     * Insert a transaction, returns the row id or -1
     */
    public long addTransaction(InappTransactionModel transactionModel) {
    	SQLiteDatabase db = null;
    	// Stays -1 if opening or building the row throws; db.insert itself also returns -1 when
    	// the insert fails.
    	long contactId = -1;
    	try
    	{
	        db = this.getWritableDatabase();
	 
	        
	        ContentValues values = new ContentValues();
	        // Encrypted columns: amount, currency, order, request, product and transaction ids,
	        // and security; the other values go in as plain text.
	        values.put(KEY_TRANSACTION_AMOUNT, getEncryptedString(transactionModel.amount));
	        values.put(KEY_TRANSACTION_CURRENCY, getEncryptedString(transactionModel.currency));
	        values.put(KEY_TRANSACTION_CURRENCY_TYPE, (transactionModel.currencyType));
	        values.put(KEY_TRANSACTION_ORDER_ID, getEncryptedString(transactionModel.orderId));
	        values.put(KEY_TRANSACTION_REQUEST_ID, getEncryptedString(transactionModel.requestId));
	        values.put(KEY_TRANSACTION_PRODUCT_ID, getEncryptedString(transactionModel.productId));
	        values.put(KEY_TRANSACTION_TRANSACTION_ID,getEncryptedString(transactionModel.transactionId));
	        values.put(KEY_TRANSACTION_EXCEPTION_TRACE, (transactionModel.exceptionTrace));
	        values.put(KEY_TRANSACTION_PAYMENT_GATEWAY, (transactionModel.paymentGateway));
	        // The time stamp is kept in plain text because getTransactions matches on it directly
	        // in SQL.
	        values.put(KEY_TRANSACTION_TRANSACTION_TIME_STAMP, (transactionModel.transactionTimeStamp));
	        values.put(KEY_TRANSACTION_AWARD_CURRENCY_TYPE, (transactionModel.awardCurrencyType));
	        values.put(KEY_TRANSACTION_DISPLAY_MSG, (transactionModel.displayMsg));
	        values.put(KEY_TRANSACTION_SECURITY,getEncryptedString(transactionModel.security));
	 
	        // insert row
	        contactId = db.insert(TABLE_TRANSACTION, null, values);
	    }
    	catch (Exception ex)
    	{
    		// Errors are only logged, so callers must check for -1.
    		ex.printStackTrace();
    	}
    	finally
    	{
    		// Closed after each call, so every method opens its own connection.
    		if(db != null)
    			db.close();
    	}
        return contactId;
    }
    
    /*
     * Delete transaction by id
     */
    public int deleteTransaction(long id) {
    	SQLiteDatabase db = null;
        // The -1 default lets a caller tell a failed delete apart from a delete that matched 0
        // rows.
        int rowsEffected = -1;
        try
        {
            db = this.getWritableDatabase();
            // The id is bound as a string argument; a missing id deletes nothing and returns 0.
            rowsEffected = db.delete(TABLE_TRANSACTION, KEY_ID + " = ?",
                    new String[] { String.valueOf(id) });
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
            if(db != null)
                db.close();
        }
        return rowsEffected;
    
    }
    
    /*
     * get all stored transactions
     */
    public ArrayList<InappTransactionModel> getAllPendingTransactions() {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	// Rows added before an exception stay in the list, so a failure partway through returns a
    	// partial list rather than an empty one.
    	ArrayList<InappTransactionModel> _types = new ArrayList<InappTransactionModel>();
    	try {
            String selectQuery = "SELECT  * FROM " + InappDatabaseHelper.TABLE_TRANSACTION;
    
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
    
            // moveToFirst returns false on an empty table, leaving the list empty.
            if (cursor.moveToFirst()) {
                do {
                	InappTransactionModel model = new InappTransactionModel();
                    model.id = (cursor.getLong((cursor.getColumnIndex(InappDatabaseHelper.KEY_ID))));
                    // Decryption maps null or empty stored values to "" and also returns "" when
                    // decryption throws.
                    model.amount = (getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_AMOUNT))));
                    model.currency = (getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_CURRENCY))));
                    model.currencyType = (cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_CURRENCY_TYPE)));
                    model.orderId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_ORDER_ID)));
                    model.requestId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_REQUEST_ID)));
                    model.productId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_PRODUCT_ID)));
                    model.transactionId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_TRANSACTION_ID)));
                    model.exceptionTrace = (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_EXCEPTION_TRACE))));
                    model.paymentGateway =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_PAYMENT_GATEWAY))));
                    model.transactionTimeStamp =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_TRANSACTION_TIME_STAMP))));
                    model.awardCurrencyType =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_AWARD_CURRENCY_TYPE))));
                    model.displayMsg =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_DISPLAY_MSG))));
                    model.security = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_SECURITY)));
                    _types.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
             ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    
        return _types;
    }
    
    /*
     * get the transaction with the given time stamp
     */
    public InappTransactionModel getTransactions(String timeStamp) {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	InappTransactionModel model = null;
    	try {
            // Only the first matching row is used when several rows share the same time stamp.
            String selectQuery = "SELECT  * FROM " + InappDatabaseHelper.TABLE_TRANSACTION + " WHERE " + InappDatabaseHelper.KEY_TRANSACTION_TRANSACTION_TIME_STAMP+"=?";
    
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[] { timeStamp });
    
            // No match leaves model null, so callers must check for null.
            if (cursor.moveToFirst()) {
                model = new InappTransactionModel();
                model.id = (cursor.getLong((cursor.getColumnIndex(InappDatabaseHelper.KEY_ID))));
                model.amount = (getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_AMOUNT))));
                model.currency = (getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_CURRENCY))));
                model.currencyType = (cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_CURRENCY_TYPE)));
                model.orderId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_ORDER_ID)));
                model.requestId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_REQUEST_ID)));
                model.productId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_PRODUCT_ID)));
                model.transactionId = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_TRANSACTION_ID)));
                model.exceptionTrace = (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_EXCEPTION_TRACE))));
                model.paymentGateway =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_PAYMENT_GATEWAY))));
                model.transactionTimeStamp =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_TRANSACTION_TIME_STAMP))));
                model.awardCurrencyType =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_AWARD_CURRENCY_TYPE))));
                model.displayMsg =  (cursor.getString((cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_DISPLAY_MSG))));
                model.security = getDecryptedString(cursor.getString(cursor.getColumnIndex(InappDatabaseHelper.KEY_TRANSACTION_SECURITY)));
            }
        } catch (Exception ex) {
             ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    
        return model;
    }
    
    /**
     * Passed to EncodeDecodeAES for both encrypting and decrypting, so rows written with one value
     * can only be read back with that same value.
     */
    private static final String seedWith16Chars = "SEED_PLACEHOLDER";
    /**
     * Null or "" becomes "". If encryption throws, the original plain string is returned and
     * stored as it is; reading it back would then go through decrypt.
     */
    private static String getEncryptedString(String str)
    {
    	String encryptedStr = str;
    	if(str != null && !str.equals(""))
    	{
	    	try
	    	{
	    		encryptedStr = EncodeDecodeAES.encrypt(seedWith16Chars, str);
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
    	}
    	else
    	{
    		encryptedStr = "";
    	}
    	return encryptedStr;
    }
    
    /**
     * Null or "" gives "", and a decryption exception also gives "", so a read can never return
     * null for these fields.
     */
    private static String getDecryptedString(String encodedStr)
    {
    	String decryptedStr = "";
    	if(encodedStr != null && !encodedStr.equals(""))
    	{
	    	try {
	    		decryptedStr = EncodeDecodeAES.decrypt(seedWith16Chars, encodedStr);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    	else
    	{
    		decryptedStr = "";
    	}
    	return decryptedStr;
    }
}
