/*
 * Stores wallpaper metadata with liked and downloaded flags in one SQLite table keyed by wallpaper
 * id, and maps rows to and from WallpaperModel. Reads build models through cursorToWallpaper,
 * which marks a model downloaded only when a matching file sits in the download directory, while
 * writes build their columns through toContentValues. Each public method does its own query or
 * write, prints any exception and closes its cursor in finally, so failures come back as an empty
 * list, null, false or 0 instead of propagating. updateWallpaperState pairs a lookup with one
 * write and chooses update, delete or insert from what it finds.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.io.File;
import java.util.ArrayList;

public class WallpaperDatabase extends SQLiteOpenHelper {

    private Gson mGson = new Gson();

    public WallpaperDatabase(Context context) {
        // Opens the database file named deviation_db at schema version 1 with the default cursor
        // factory; raising the version calls onUpgrade, which leaves the existing table as it is.
        super(context, "deviation_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // wallpaper_id is the primary key, so a second insert with the same id fails. The LONG
        // columns get numeric affinity in SQLite, and the two flags hold 1 or 0 as written by
        // toContentValues.
        db.execSQL("CREATE TABLE wallpaperreligiousavatar (wallpaper_id LONG PRIMARY KEY NOT NULL, " +
                "width INTEGER, " +
                "height INTEGER, " +
                "file_type TEXT, " +
                "file_size LONG, " +
                "url_thumb TEXT, " +
                "url_image TEXT, " +
                "url_page TEXT, " +
                "is_downloaded INTEGER, " +
                "is_liked INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the rows flagged downloaded whose image file also exists on disk; rows whose file is
     * gone are dropped because cursorToWallpaper, called with needCheck true, returns null for
     * them.
     */
    public ArrayList<WallpaperModel> getDownloadedWallpapers() {
        ArrayList<WallpaperModel> wallpapers = new ArrayList<>();
        Cursor cursor = null;
        try {
            // getReadableDatabase opens the database on first use and afterwards returns the same
            // open database object, so the repeated calls share it. The selection "is_downloaded"
            // on its own matches rows where that column is non-zero.
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get downloaded wallpaper
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "is_downloaded", null, null, null, null);
                // moveToFirst is false on an empty result, so the loop never runs and an empty
                // list is returned.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        WallpaperModel wallpaper = cursorToWallpaper(cursor, true);
                        if (wallpaper != null) {
                            wallpapers.add(wallpaper);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return wallpapers;
    }

    /**
     * Returns every liked row; needCheck is false, so a row is kept whether or not its file
     * exists, and the file check only sets it downloaded when the file is found.
     */
    public ArrayList<WallpaperModel> getLikedWallpapers() {
        ArrayList<WallpaperModel> wallpapers = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get liked wallpaper
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "is_liked > 0", null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        WallpaperModel wallpaper = cursorToWallpaper(cursor, false);
                        if (wallpaper != null) {
                            wallpapers.add(wallpaper);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return wallpapers;
    }

    /**
     * The id is bound as text; because the key column has numeric affinity, SQLite converts it for
     * the comparison, so "42" matches a stored 42. Only the first matching row is read.
     */
    public boolean isLiked(String id) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get wallpaper by id
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "wallpaper_id = ?", new String[]{id}, null, null,null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        WallpaperModel wallpaper = cursorToWallpaper(cursor, false);
                        // If url_image is null, cursorToWallpaper returns null and this call
                        // throws; the catch leaves result false.
                        result = wallpaper.isLiked();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null when no row has this id, when mapping fails, or on any exception.
     */
    public WallpaperModel getWallpaper(String wallpaperId) {
        WallpaperModel wallpaper = null;
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get wallpaper by id
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "wallpaper_id = ?", new String[]{wallpaperId}, null, null,null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        wallpaper = cursorToWallpaper(cursor, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return wallpaper;
    }

    /**
     * Tests only that a row with this id exists, whatever its flags or file.
     */
    public boolean hasWallpaper(String id) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get wallpaper by id
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "wallpaper_id = ?", new String[]{id}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Return codes: 0 means nothing was written or an error occurred. 1 means a liked row was
     * inserted, or updated when it existed undownloaded. 2 means only is_liked was updated on a
     * downloaded row. 3 means the row was deleted.
     */
    public int updateWallpaperState(WallpaperModel wallpaper, boolean isLiked) {
        // For a stored row whose is_downloaded is 0, passing isLiked false deletes it and returns
        // 3, while passing true rewrites it and returns 1; a row with is_downloaded 1 keeps
        // everything but is_liked and returns 2.
        int state = 0;
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //look up the stored wallpaper
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "wallpaper_id = ?", new String[]{String.valueOf(wallpaper.getId())}, null, null, null);
                boolean existedInDB = false;
                boolean isDownloaded = false;
                // Downloaded here comes from the stored column, not from the file check that
                // cursorToWallpaper performs.
                if (cursor != null && cursor.moveToFirst()) {
                    isDownloaded = cursor.getInt(cursor.getColumnIndex("is_downloaded")) > 0;
                    existedInDB = true;
                }
                if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
                    ContentValues contentValues;
                    // 1 is the default for the insert and update branches below; the other
                    // branches overwrite it.
                    state = 1;
                    if (existedInDB) {
                        if (isDownloaded) {
                            //already downloaded, just update isLike state
                            state = 2;
                            contentValues = new ContentValues();
                            contentValues.put("is_liked", isLiked ? 1 : 0);
                            // Only is_liked is written, so the stored metadata and download flag
                            // of a downloaded row are kept.
                            getWritableDatabase().update("wallpaperreligiousavatar", contentValues,
                                    "wallpaper_id =?", new String[]{String.valueOf(wallpaper.getId())});

                        } else if (!isLiked) {
                            // undownloaded & unlike => remove from db
                            state = 3;
                            getWritableDatabase().delete("wallpaperreligiousavatar", "wallpaper_id =?",
                                    new String[]{String.valueOf(wallpaper.getId())});
                        } else {
                            //undownloaded & like => the row exists, so it is updated
                            contentValues = toContentValues(wallpaper);
                            // Rewrites every column from the model, so the model's own liked and
                            // downloaded flags replace the stored ones.
                            getWritableDatabase().update("wallpaperreligiousavatar", contentValues,
                                    "wallpaper_id =?", new String[]{String.valueOf(wallpaper.getId())});
                        }
                    } else {
                        //undownloaded & notfoud => insert into db
                        if (isLiked) {
                            contentValues = toContentValues(wallpaper);
                            // Reached only after the lookup found no row with this id.
                            getWritableDatabase().insert("wallpaperreligiousavatar", null, contentValues);
                        } else {
                            // unliked => do nothing
                            state = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    /**
     * Checks the stored flag only, not whether the file exists. A fresh cursor sits before the
     * first row, so moveToNext reaches the first match just as moveToFirst would.
     */
    public boolean isDownloaded(String id) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                //get downloaded wallpaper
                cursor = getReadableDatabase().query("wallpaperreligiousavatar", null,
                        "wallpaper_id = ? AND is_downloaded > 0", new String[]{id}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * SQLiteDatabase.insert reports a failure, such as a duplicate id, by returning -1 rather than
     * throwing; that result is ignored here, so an existing row is left unchanged.
     */
    public void insertWallpaper(WallpaperModel wallpaper) {
        try {
            if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
                ContentValues values = toContentValues(wallpaper);
                getWritableDatabase().insert("wallpaperreligiousavatar", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by id and rewrites every column; if no row has that id, zero rows change and nothing
     * is inserted.
     */
    public void updateWallpaper(WallpaperModel wallpaper) {
        try {
            if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
                ContentValues contentValues = toContentValues(wallpaper);
                getWritableDatabase().update("wallpaperreligiousavatar", contentValues,
                        "wallpaper_id =?", new String[]{String.valueOf(wallpaper.getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags become 1 or 0 because SQLite has no boolean type. Returns null if reading the model
     * throws, for example on a null model.
     */
    private ContentValues toContentValues(WallpaperModel wallpaper) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("wallpaper_id", wallpaper.getId());
            contentValues.put("width", wallpaper.getWidth());
            contentValues.put("height", wallpaper.getHeight());
            contentValues.put("file_type", wallpaper.getFileType());
            contentValues.put("file_size", wallpaper.getFileSize());
            contentValues.put("url_thumb", wallpaper.getUrlThumb());
            contentValues.put("url_image", wallpaper.getUrlImage());
            contentValues.put("url_page", wallpaper.getUrlPage());
            contentValues.put("is_liked", wallpaper.isLiked() ? 1 : 0);
            contentValues.put("is_downloaded", wallpaper.isDownloaded() ? 1 : 0);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a model from the cursor's current row without moving the cursor. The is_downloaded
     * column is never read here; the model is set downloaded only by the file check below. With
     * needCheck true the model is returned only when isDownloaded is true, otherwise null. Any
     * exception yields null.
     */
    private WallpaperModel cursorToWallpaper(Cursor cursor, boolean needCheck) {
        try {
            WallpaperModel wallpaper = new WallpaperModel();
            // Columns are looked up by name, so their order in the table does not matter.
            wallpaper.setId(cursor.getLong(cursor.getColumnIndex("wallpaper_id")));
            wallpaper.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            wallpaper.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            wallpaper.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
            wallpaper.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
            wallpaper.setUrlThumb(cursor.getString(cursor.getColumnIndex("url_thumb")));
            wallpaper.setUrlImage(cursor.getString(cursor.getColumnIndex("url_image")));
            wallpaper.setUrlPage(cursor.getString(cursor.getColumnIndex("url_page")));
            wallpaper.setLiked(cursor.getInt(cursor.getColumnIndex("is_liked")) > 0);

            String fileName = "wall_";
            // Splits the last path segment, without a query or fragment, on runs of dots and keeps
            // the text after the last one. For example, "x/a.b.jpg?s=1" with id 42 gives
            // "wall_42.jpg". A segment with no dot gives "wall_42.". A null url_image throws, and
            // the catch returns null.
            String[] path = wallpaper.getUrlImage().replaceAll("[?#].*", "").replaceAll(".*/", "").split("\\.+");
            String extension = "";
            if (path != null && path.length >= 2) {
                extension = path[path.length - 1];
            }
            fileName += (wallpaper.getId() + "." + extension);
            // A regular file named wall_<id>.<ext> in the download directory marks the model
            // downloaded; a directory of that name or a null download directory leaves the flag
            // untouched.
            File downloadDir = ImageDownloader.getDownloadDir();
            if (downloadDir != null) {
                File destFile = new File(downloadDir, fileName);
                if (destFile.exists() && destFile.isFile()) {
                    //ensure that the wallpaper exist
                    wallpaper.setDownloaded(true);
                }
            }

            // Without needCheck the model is returned whether or not its file was found.
            if (!needCheck || wallpaper.isDownloaded()) {
                return wallpaper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
