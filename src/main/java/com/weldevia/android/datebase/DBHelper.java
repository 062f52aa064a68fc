/*
 * Opens the app's SQLite database weldevia.db and keeps its schema at DB_VERSION, and getInstance
 * lazily builds one shared helper on the application context. SQLiteOpenHelper calls onCreate for
 * a new database and onUpgrade when the stored version is lower. Each onUpgrade branch drops the
 * tables whose layout changed, then calls onCreate to rebuild them and to add any tables the old
 * file lacked.
 */
package com.weldevia.android.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldevia.android.activity.commons.BaseApplication;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "weldevia.db";

    private static final int DB_VERSION_200 = 200;

    private static final int DB_VERSION_210 = 210;

    private static final int DB_VERSION_220 = 220;

    private static final int DB_VERSION_230 = 230;

    private static final int DB_VERSION_300 = 300;

    private static final int DB_VERSION_301 = 301;

    /**
     * SQLiteOpenHelper compares this value with the version stored in the file when the database
     * is first opened. Raising it runs onUpgrade with the stored value as oldVersion, so each bump
     * needs a matching branch there.
     */
    private static final int DB_VERSION = DB_VERSION_301;

    private static DBHelper singleton = null;

    /**
     * Public, so code can still build a separate helper outside getInstance.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so that threads racing on the first call create only one helper; the Context is
     * taken from BaseApplication.getInstance() at that moment.
     */
    public static synchronized DBHelper getInstance() {
        if (singleton == null) {
            singleton = new DBHelper(BaseApplication.getInstance());
        }
        return singleton;
    }

    /**
     * Every statement uses IF NOT EXISTS, so onUpgrade can drop only the changed tables and call
     * this again without touching the rest. rank allows one row per (id,type) pair. user_info is
     * keyed by (userid,id) to match WeldeviaUserinfo.getContentValues.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //notification
        db.execSQL("CREATE TABLE IF NOT EXISTS notification (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,title varchar,content varchar,order_flag int,type int,timelimit int,rate_year double,overdue_days double,repayment_days long,old_creditlimit long,new_creditlimit long,order_time date,article_id int,user_type int,principal double,interest double,capital_sum double,contacts_sum double,contacts_name varchar,balance long,push_time date,repayment_amount double,orderId int,orderStatus int,timeType int);");
        //news
        db.execSQL("CREATE TABLE IF NOT EXISTS news (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,title varchar,cover varchar,content varchar,description varchar,type int,create_time date);");
        //contact
        db.execSQL("CREATE TABLE IF NOT EXISTS contact (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,register_id int,name varchar,phone varchar,key varchar,account_id int,account int,total_sum int,total_account int,last_time date,invite_flag int,overdue_flag int,list varchar,overdue_list varchar,upload_time date,new_flag int,shuxincode varchar,contactType int);");
        //rank
        db.execSQL("CREATE TABLE IF NOT EXISTS rank (id integer NOT NULL,type integer NOT NULL,name varchar,total_sum int,total_account int,sum int,contactType int,PRIMARY KEY (id,type));");
        //contact ignore
        db.execSQL("CREATE TABLE IF NOT EXISTS contact_ignore (id integer NOT NULL PRIMARY KEY UNIQUE,name varchar,phone varchar);");
        //loan order
        db.execSQL("CREATE TABLE IF NOT EXISTS loan_order (orderid integer NOT NULL UNIQUE,contract_no varchar,order_status integer NOT NULL,principal varchar,interest varchar,fee varchar,fee_rate varchar,rate varchar,rate_year varchar,capital_sum varchar,time_limit_id integer,time_limit integer,create_time date,cancel_time date,confirm_time date,payment_time date,contract_time date,repayment_time date,username varchar,userphone varchar,service_fee varchar,fee_repayment varchar,actual_amount varchar,repayment_amount varchar,borrower_userid integer,lender_userid integer,remaining_time long,type integer,overdue_time long,viewsum long,recharge_status int,withdraw_status int,prepayment_flag int,borrowername varchar,borrowername_flag int,lendername varchar,lendername_flag int,timelimit_type int,oldactualamount varchar,oldservicefee varchar,oldfee varchar,oldrepaymentamount varchar,oldfeerepayment varchar,freeflag int,tender_auditFlag int,PRIMARY KEY (orderid, order_status));");
        //用户信息存储表
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (userid varchar ,id varchar ,nikename varchar,cover varchar,primary key (userid,id));");
    }

    /**
     * The branches cover disjoint oldVersion ranges, so at most one runs. Dropped tables lose
     * their data. For example, upgrading from 210 drops notification, contact, rank and loan_order,
     * while news, contact_ignore and user_info keep their rows. From 301 nothing happens.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below 200 only notification and contact are dropped. A plain DROP TABLE raises an SQL
        // error if its table is absent, so both must exist in the old file.
        if (oldVersion < DB_VERSION_200) {
            db.execSQL("DROP TABLE notification;");
            db.execSQL("DROP TABLE contact;");
            // Recreates the two dropped tables and, through IF NOT EXISTS, adds any other table
            // the old file lacks.
            onCreate(db);
        }
        if (oldVersion >= DB_VERSION_200 && oldVersion < DB_VERSION_300) {
            db.execSQL("DROP TABLE notification;");
            db.execSQL("DROP TABLE contact;");
            db.execSQL("DROP TABLE loan_order");
            // Only rank is dropped with IF EXISTS, so an old file without rank still upgrades; the
            // other three drops need their tables present.
            db.execSQL("DROP TABLE IF EXISTS rank;");
            onCreate(db);
        }
        // Matches 300 exactly: contact and rank are rebuilt, while notification and loan_order
        // keep their rows.
        if (oldVersion == DB_VERSION_300) {
            db.execSQL("DROP TABLE contact;");
            db.execSQL("DROP TABLE rank;");
            onCreate(db);
        }
    }
}
