package app.video.support.ruby;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the device data database, whose table device_data holds key/value rows that are marked
 * deleted instead of being removed.
 */
public class DeviceDataDbHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = "DeviceDataDbHelper";

    public DeviceDataDbHelper(Context context) {
        super(context, "device_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device_data (device_data_key TEXT PRIMARY KEY, device_data_value TEXT, "
                + "device_data_deleted INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
