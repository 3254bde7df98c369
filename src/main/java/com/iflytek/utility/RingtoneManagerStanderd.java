package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标准机型的铃声设置：把文件登记到媒体库，再写系统设置（或联系人的自定义铃声）
 */
public class RingtoneManagerStanderd implements RingtoneManagerInterface {

	/**
	 * Files are registered in the external audio table, and getRingUri looks them up in the same
	 * table.
	 */
	protected static final Uri ContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	/**
	 * One setting key per kind; the first key of each array is the one that getCurrent* reads and
	 * isRingApplyed checks.
	 */
	private static final String[] RINGTONE_TYPE = { Settings.System.RINGTONE };
	private static final String[] NOTIFICATION_TYPE = { Settings.System.NOTIFICATION_SOUND };
	private static final String[] ALARM_TYPE = { Settings.System.ALARM_ALERT };

	/** 系统设置中的来电铃声项 */
	protected String[] getRingtoneType() {
		return RINGTONE_TYPE;
	}

	/** 系统设置中的短信提示音项 */
	protected String[] getNotificationType() {
		return NOTIFICATION_TYPE;
	}

	/** 系统设置中的闹铃项 */
	protected String[] getAlarmType() {
		return ALARM_TYPE;
	}

	@Override
	public boolean setRingtone(Context ctx, String strPath, String strRingName) {
		// The file is flagged as a ringtone in its media row, and the alarm, notification and
		// music flags are cleared.
		return setRing(ctx, getRingtoneType(),
				new String[] { MediaStore.Audio.Media.IS_RINGTONE },
				new String[] { MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION,
						MediaStore.Audio.Media.IS_MUSIC },
				strPath, strRingName);
	}

	@Override
	public boolean setNotification(Context ctx, String strPath, String strRingName) {
		return setRing(ctx, getNotificationType(),
				new String[] { MediaStore.Audio.Media.IS_NOTIFICATION },
				new String[] { MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_RINGTONE,
						MediaStore.Audio.Media.IS_MUSIC },
				strPath, strRingName);
	}

	@Override
	public boolean setAlarm(Context ctx, String strPath, String strRingName) {
		return setRing(ctx, getAlarmType(),
				new String[] { MediaStore.Audio.Media.IS_ALARM },
				new String[] { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
						MediaStore.Audio.Media.IS_MUSIC },
				strPath, strRingName);
	}

	/**
	 * 设置联系人铃声：写联系人的自定义铃声
	 */
	@Override
	public boolean setSpecifyRing(Context ctx, String strPath, String strRingName, String contactId) {
		// Unlike setRing, this does not check that the file exists.
		if (ctx == null || strPath == null || contactId == null) {
			return false;
		}
		try {
			Uri uri = insertOrUpdateMedia(ctx, strPath, strRingName,
					new String[] { MediaStore.Audio.Media.IS_RINGTONE }, null);
			if (uri == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
			// A non-numeric contactId throws NumberFormatException, which the catch below turns
			// into false.
			Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					Long.parseLong(contactId));
			// True only when a contact row was updated.
			return ctx.getContentResolver().update(contact, values, null, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public RingInfo getCurrentRingtone(Context ctx) {
		return getCurrentRing(ctx, getRingtoneType()[0]);
	}

	@Override
	public RingInfo getCurrentNotifcation(Context ctx) {
		return getCurrentRing(ctx, getNotificationType()[0]);
	}

	@Override
	public RingInfo getCurrentAlarm(Context ctx) {
		return getCurrentRing(ctx, getAlarmType()[0]);
	}

	/**
	 * @param typeList     要写的系统设置项
	 * @param strTypeList  媒体库中置为真的类型列
	 * @param strAlarmList 媒体库中置为假的类型列
	 */
	protected boolean setRing(Context ctx, String[] typeList, String[] strTypeList,
			String[] strAlarmList, String strPath, String strRingName) {
		// A missing file fails here, before any media row is created.
		if (ctx == null || strPath == null || !new File(strPath).exists()) {
			return false;
		}
		try {
			Uri uri = insertOrUpdateMedia(ctx, strPath, strRingName, strTypeList, strAlarmList);
			if (uri == null) {
				return false;
			}
			setRingByType(ctx, typeList, uri);
			// Success is judged by reading the setting back, not by the writes, so a setting the
			// system did not keep reports false.
			return isRingApplyed(ctx, typeList[0], strPath, strRingName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把铃声写入各个系统设置项
	 */
	protected void setRingByType(Context ctx, String[] typeList, Uri uri) {
		ContentResolver resolver = ctx.getContentResolver();
		for (String type : typeList) {
			// Every setting key of the kind gets the same URI.
			Settings.System.putString(resolver, type, uri.toString());
		}
	}

	/**
	 * 检查系统设置项是否确实指向该文件
	 */
	protected boolean isRingApplyed(final Context context, final String strType, final String strPath,
			String strRingName) {
		Uri uri = getRingUri(context, strPath);
		if (uri == null) {
			return false;
		}
		String cur = Settings.System.getString(context.getContentResolver(), strType);
		// Compared as text, since the setting holds the media row's URI as a string.
		return uri.toString().equals(cur);
	}

	/**
	 * 文件在媒体库中的Uri，不在媒体库返回null. The row is looked up by what the insert gave: the
	 * path, or from Android 10 the file's name and the store's ringtone folder (the store makes its
	 * own path from them).
	 */
	protected Uri getRingUri(Context ctx, String strPath) {
		Cursor cursor = null;
		try {
			ContentValues key = new ContentValues();
			key.put(MediaStore.MediaColumns.DATA, strPath);
			// Starting from "1=1" lets every condition be appended with AND.
			StringBuilder where = new StringBuilder("1=1");
			List<String> args = new ArrayList<String>();
			// The conditions come from the columns that mediaValues makes of the path, so the
			// lookup matches the same row the insert made.
			for (Map.Entry<String, Object> e : AddAudioFileToDBHelper.mediaValues(key).valueSet()) {
				where.append(" AND ").append(e.getKey()).append("=?");
				// Values are bound as arguments, not written into the SQL.
				args.add(e.getValue().toString());
			}
			cursor = ctx.getContentResolver().query(ContentUri,
					new String[] { MediaStore.Audio.Media._ID },
					where.toString(), args.toArray(new String[0]), null);
			// When several rows match, the first one is taken.
			if (cursor != null && cursor.moveToFirst()) {
				return ContentUris.withAppendedId(ContentUri, cursor.getLong(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private Uri insertOrUpdateMedia(Context ctx, String strPath, String strRingName,
			String[] trueColumns, String[] falseColumns) {
		ContentValues values = new ContentValues();
		if (strRingName != null) {
			values.put(MediaStore.MediaColumns.TITLE, strRingName);
		}
		if (trueColumns != null) {
			for (String col : trueColumns) {
				values.put(col, true);
			}
		}
		if (falseColumns != null) {
			for (String col : falseColumns) {
				values.put(col, false);
			}
		}
		ContentResolver resolver = ctx.getContentResolver();
		// An existing row is updated in place, so the same file is never registered twice.
		Uri uri = getRingUri(ctx, strPath);
		if (uri != null) {
			// The update's row count is not checked; the URI that was found is returned
			// regardless.
			resolver.update(uri, values, null, null);
			return uri;
		}
		// Path, type and size go only into a new row.
		values.put(MediaStore.MediaColumns.DATA, strPath);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.MediaColumns.SIZE, new File(strPath).length());
		return AddAudioFileToDBHelper.insertMedia(ctx, values);
	}

	private RingInfo getCurrentRing(Context ctx, String strType) {
		RingInfo info = new RingInfo();
		String cur = Settings.System.getString(ctx.getContentResolver(), strType);
		// With nothing set, an empty RingInfo is returned rather than null.
		if (cur == null) {
			return info;
		}
		Cursor cursor = null;
		try {
			// The setting may name any URI; if it cannot be read, the name and path stay unset.
			cursor = ctx.getContentResolver().query(Uri.parse(cur),
					new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				info.mName = cursor.getString(0);
				info.mPath = cursor.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}
}
