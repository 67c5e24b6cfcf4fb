package com.weltanor.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存登录过的账号（账号、密码），最近保存的排在最前面
 */
public class DBManager {
    private static final String DB_NAME = "weltanor_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "users";
    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String PASSWORD = "password";

    private static DBManager manager = null;
    private DBHelper helper;

    private DBManager(Context context) {
        helper = new DBHelper(context.getApplicationContext());
    }

    public static DBManager getManager(Context context) {
        if (manager == null) {
            synchronized (DBManager.class) {
                if (manager == null)
                    manager = new DBManager(context);
            }
        }
        return manager;
    }

    /**
     * 所有保存过的账号，最后保存的在第一个
     */
    public List<User> getAllUsers(Context context) {
        List<User> users = new ArrayList<User>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{NAME, PASSWORD}, null, null, null, null, ID + " DESC");
        while (cursor.moveToNext()) {
            User user = new User();
            user.setUserName(cursor.getString(0));
            user.setPassword(cursor.getString(1));
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * 保存账号：同名账号先删后插（replace），使它排到最前；同时作为当前登录账号缓存起来
     */
    public void saveUser(User user, Context context) {
        ContentValues values = new ContentValues();
        values.put(NAME, user.getUserName());
        values.put(PASSWORD, user.getPassword());
        helper.getWritableDatabase().replace(TABLE, null, values);
        Config.getConfig().setCurrentLoginUser(user);
    }

    /**
     * 删除账号，返回删除的行数
     */
    public int deleteUser(User user) {
        return helper.getWritableDatabase().delete(TABLE, NAME + "=?", new String[]{user.getUserName()});
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NAME + " TEXT UNIQUE, " + PASSWORD + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
