// Stand-in for LitePal 1.x's DataSupport: a small mapping over android.database.sqlite. assets/litepal.xml names the
// database, its version and the mapped classes; each gets a table (its simple name) with an "id" key and one column per
// String/int/long/double/boolean field (the field name in lower case). conditions[0] is a where clause, the rest its "?" values.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

public class DataSupport {
	private static SQLiteDatabase sDb;
	private static Context sDbContext;

	/**
	 * save always inserts a new row and never writes the generated id back into the model.
	 * LitePal's save updates a model that was saved before and records its id.
	 */
	public synchronized boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				String column = f.getName().toLowerCase();
				Object v = f.get(this);
				if (v instanceof String) {
					values.put(column, (String) v);
				} else if (v instanceof Boolean) {
					values.put(column, (Boolean) v ? 1 : 0);
				} else if (v instanceof Double) {
					values.put(column, (Double) v);
				} else if (v != null) {
					values.put(column, ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return db().insert(getClass().getSimpleName(), null, values) != -1;
	}

	public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (T t : collection) {
				t.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		return db().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
		List<T> list = new ArrayList<T>();
		Cursor c = db().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, null);
		try {
			List<Field> fields = fields(modelClass);
			Field id = idField(modelClass);
			if (id != null) {
				fields.add(id);
			}
			while (c.moveToNext()) {
				T t = modelClass.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getName().toLowerCase());
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(t, c.getString(i));
					} else if (type == boolean.class) {
						f.setBoolean(t, c.getInt(i) != 0);
					} else if (type == double.class) {
						f.setDouble(t, c.getDouble(i));
					} else if (type == long.class) {
						f.setLong(t, c.getLong(i));
					} else {
						f.setInt(t, c.getInt(i));
					}
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/** The mapped fields of a class and its superclasses, without the "id" key. */
	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
						&& sqlType(f.getType()) != null && !f.getName().equalsIgnoreCase("id")) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> modelClass) {
		for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * LitePal also maps float, short, char, byte and Date fields. Here any other type is left out
	 * of the table and out of save and find.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "text";
		} else if (type == double.class) {
			return "real";
		} else if (type == int.class || type == long.class || type == boolean.class) {
			return "integer";
		}
		return null;
	}

	/** Opens the database that assets/litepal.xml describes (again when the application has changed). */
	private static synchronized SQLiteDatabase db() {
		Context context = LitePalApplication.getContext();
		if (sDb == null || sDbContext != context) {
			String name = "litepal";
			int version = 1;
			final List<Class<?>> classes = new ArrayList<Class<?>>();
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					if ("dbname".equals(p.getName())) {
						name = p.getAttributeValue(null, "value");
					} else if ("version".equals(p.getName())) {
						version = Integer.parseInt(p.getAttributeValue(null, "value"));
					} else if ("mapping".equals(p.getName())) {
						classes.add(Class.forName(p.getAttributeValue(null, "class")));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("litepal.xml", e);
			}
			// A new version only adds the tables that are missing.
			sDb = new SQLiteOpenHelper(context, name + ".db", null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (Class<?> k : classes) {
						StringBuilder sql = new StringBuilder("create table if not exists " + k.getSimpleName()
								+ " (id integer primary key autoincrement");
						for (Field f : fields(k)) {
							sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
						}
						db.execSQL(sql.append(')').toString());
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					onCreate(db);
				}
			}.getWritableDatabase();
			sDbContext = context;
		}
		return sDb;
	}
}
