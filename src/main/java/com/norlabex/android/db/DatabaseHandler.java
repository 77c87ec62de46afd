/*
 * Keeps a local SQLite record of artists and songs, plus a recent list and a favorite list for
 * each, on top of Android's SQLiteOpenHelper. Artist and song rows are keyed by an autoincrement
 * id and also carry the model's own id in em_id. Lookups from a model's getId go through em_id,
 * while the recent and favorite tables store the local row id and are joined back to the main
 * tables when read. Each list entry gets a created_at text timestamp from getDateTime, which
 * orders the lists newest first and decides which entry is trimmed once a list passes 50 rows. One
 * helper is shared through getInstance, and many methods close the connection when done, relying
 * on the helper to reopen it on the next getReadableDatabase or getWritableDatabase call.
 */
package com.norlabex.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsInfoModel;
import com.norlabex.android.ui.model.SongsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The constructor is public, so besides the helper shared through getInstance, other helpers on
 * the same database file can be built.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Set lazily by getInstance; it is public and non-final, so any code can read or replace it.
     */
    public static DatabaseHandler instance;
    /**
     * Applied as an SQL LIMIT by the four list getters when showAll is false, so a preview holds
     * at most 4 entries.
     */
    public static final int MAX_LIMIT_RECENT_FAVORITE = 4;

    /**
     * Checked by checkMaxRecentArtistLimit and checkMaxFavoriteArtistLimit; a list above its cap
     * loses its oldest row after the next write.
     */
    private static final int MAX_LIMIT_RECENT_ARTIST = 50;
    private static final int MAX_LIMIT_FAVORITE_ARTIST = 50;

    /**
     * Checked by checkMaxRecentSongsLimit and checkMaxFavoriteSongsLimit, with the same
     * oldest-first trimming as the artist caps.
     */
    private static final int MAX_LIMIT_RECENT_SONGS = 50;
    private static final int MAX_LIMIT_FAVORITE_SONGS = 50;


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "etapp";

    // Table names
    private static final String TABLE_ARTIST = "artist";
    /**
     * The recent and favorite artist tables hold only artist_id, the local artist.id, plus a
     * timestamp; names and images come from a join with artist.
     */
    private static final String TABLE_RECENT_ARTIST = "recent_artist";
    private static final String TABLE_FAVORITE_ARTIST = "favorite_artist";

    /**
     * songs holds the song data, while recent_songs and favorite_songs hold only song_id, pointing
     * at songs.id.
     */
    private static final String TABLE_SONGS = "songs";
    private static final String TABLE_RECENT_SONGS = "recent_songs";
    private static final String TABLE_FAVORITE_SONGS = "favorite_songs";

    // Table column names

    private static final String KEY_ID = "id";
    /**
     * Holds the model's own id from getId(); every lookup that starts from a model uses this
     * column, not the local id.
     */
    private static final String KEY_EM_ID = "em_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE = "image";
    /**
     * In the artist lists this holds artist.id, but in songs it holds the model's getArtist_id(),
     * which the song list getters resolve through getArtist, that is, against artist.em_id.
     */
    private static final String KEY_ARTIST_ID = "artist_id";
    /**
     * Stored as text from getDateTime; ORDER BY on it sorts by time only because that format has a
     * fixed width.
     */
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_YOUTUBE_VIDEO_ID = "youtube_video_id";
    private static final String KEY_YOUTUBE_THUMBNAILS_URL = "youtube_thumbnail_url";
    /**
     * Holds songs.id, the local row id, never em_id.
     */
    private static final String KEY_SONG_ID = "song_id";

    public DatabaseHandler(Context context) {
        // With version 1, the helper runs onCreate when the file is first made and runs onUpgrade
        // only if this number is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creation and the null check sit in one synchronized block, so two threads can't both build a
     * helper; the Context from the first call is kept and later arguments are ignored.
     */
    public static DatabaseHandler getInstance(Context c){
        synchronized (DatabaseHandler.class) {
            if (instance == null) {
                instance = new DatabaseHandler(c);
            }
            return instance;
        }
    }

    /**
     * Runs when the database file is first created and builds six tables: two data tables and four
     * list tables. The list tables declare no foreign keys, so removing an artist or song leaves
     * its list entries unless one of the delete methods clears them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_ARTIST = "CREATE TABLE " + TABLE_ARTIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_EM_ID + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_IMAGE + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";

        //implement recent artist
        String CREATE_TABLE_RECENT_ARTIST = "CREATE TABLE " + TABLE_RECENT_ARTIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_ARTIST_ID + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";


        //implement favorite artist
        String CREATE_TABLE_FAVORITE_ARTIST = "CREATE TABLE " + TABLE_FAVORITE_ARTIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_ARTIST_ID + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";

        //Implementing songs table
        String CREATE_TABLE_SONGS = "CREATE TABLE " + TABLE_SONGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_EM_ID + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_ARTIST_ID + " TEXT,"
                + KEY_YOUTUBE_VIDEO_ID + " TEXT,"
                + KEY_YOUTUBE_THUMBNAILS_URL + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";

        //implement recent songs
        String CREATE_TABLE_RECENT_SONGS = "CREATE TABLE " + TABLE_RECENT_SONGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SONG_ID + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";


        //implement favorite songs
        String CREATE_TABLE_FAVORITE_SONGS = "CREATE TABLE " + TABLE_FAVORITE_SONGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SONG_ID + " TEXT,"
                + KEY_CREATED_AT + " TEXT"
                + ")";

        //Create each table
        db.execSQL(CREATE_TABLE_ARTIST);
        db.execSQL(CREATE_TABLE_RECENT_ARTIST);
        db.execSQL(CREATE_TABLE_FAVORITE_ARTIST);
        db.execSQL(CREATE_TABLE_SONGS);
        db.execSQL(CREATE_TABLE_RECENT_SONGS);
        db.execSQL(CREATE_TABLE_FAVORITE_SONGS);
    }

    /**
     * Any version change drops all six tables and recreates them empty, so stored artists, songs
     * and lists are lost, not migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_ARTIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_ARTIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_SONGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_SONGS);
        // Create tables again
        onCreate(db);
    }

    // Adding new artist
    public void insertArtist(ArtistModel artistModel) {
        // Looks the artist up by em_id first, so calling twice with the same id doesn't add a
        // second row; either branch leaves the local id on the model for later list inserts.
        ArtistModel artistModel_ = getArtist(artistModel.getId());
        if(artistModel_ == null){
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_EM_ID, artistModel.getId()); // ArtistModel Id
            values.put(KEY_NAME, artistModel.getName()); // ArtistModel Name
            values.put(KEY_IMAGE, artistModel.getImage_url()); // ArtistModel Image
            values.put(KEY_CREATED_AT, getDateTime());

            // insert returns the new row id, or -1 if the insert fails, and that value is narrowed
            // to int.
            long id = db.insert(TABLE_ARTIST, null, values);
            artistModel.setDatabase_id((int)id);
        }else{
            artistModel.setDatabase_id(artistModel_.getDatabase_id());
        }
    }

    /**
     * Records an artist as just viewed. It ensures an artist row exists, as insertArtist does,
     * then refreshes or adds the recent entry, then trims the list. getArtist and the query below
     * get the same shared connection that db holds.
     */
    public void insertArtistIfNotExist(ArtistModel artistModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ArtistModel artistModel_ = getArtist(artistModel.getId());
        if(artistModel_ == null){
            ContentValues values = new ContentValues();
            values.put(KEY_EM_ID, artistModel.getId()); // ArtistModel Id
            values.put(KEY_NAME, artistModel.getName()); // ArtistModel Name
            values.put(KEY_IMAGE, artistModel.getImage_url()); // ArtistModel Image
            values.put(KEY_CREATED_AT, getDateTime());

            long id = db.insert(TABLE_ARTIST, null, values);
            artistModel.setDatabase_id((int)id);
        }else{
            artistModel.setDatabase_id(artistModel_.getDatabase_id());
        }

        // The recent lookup uses the local id, so the branch above must have set it first; a query
        // by em_id here would match nothing.
        Cursor cursor = this.getReadableDatabase().query(TABLE_RECENT_ARTIST,
                new String[] { KEY_ID,
                        KEY_ARTIST_ID,
                        KEY_CREATED_AT}, KEY_ARTIST_ID + "=?",
                new String[] { String.valueOf(artistModel.getDatabase_id())}, null,
                null, null, null);
        // An existing entry only gets a fresh created_at, so an artist seen again moves to the top
        // of the list instead of appearing twice.
        if (cursor != null && cursor.moveToFirst()){
            // this item already exist so just change created date time

            ContentValues values = new ContentValues();
            values.put(KEY_CREATED_AT, getDateTime());


            // updating row
            db.update(TABLE_RECENT_ARTIST, values, KEY_ARTIST_ID + " = ?",
                    new String[] { String.valueOf(artistModel.getDatabase_id()) });


        }
        else{
            // item is not exist so add it

            ContentValues values_recent = new ContentValues();
            // First sighting: the local id becomes artist_id, the key used by the join in
            // getAllRecentArtist.
            values_recent.put(KEY_ARTIST_ID, artistModel.getDatabase_id());
            values_recent.put(KEY_CREATED_AT, getDateTime());

            db.insert(TABLE_RECENT_ARTIST, null, values_recent);


        }

        // The trim runs after the insert or update. checkMaxRecentArtistLimit closes the shared
        // connection itself, so db may already be closed here, and the isOpen test allows for
        // that.
        checkMaxRecentArtistLimit();
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Sorts rows oldest first and, when there are more than 50, deletes only the first row, the
     * oldest. Each caller adds at most one row before calling, so 51 rows become 50. Among rows
     * with equal timestamps, SQLite picks which one comes first.
     */
    private void checkMaxRecentArtistLimit(){
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_ARTIST + " order by " + TABLE_RECENT_ARTIST + "." + KEY_CREATED_AT + " ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            if(cursor.getCount() > MAX_LIMIT_RECENT_ARTIST){
                String rowId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                db.delete(TABLE_RECENT_ARTIST, KEY_ID+"=?", new String[]{rowId});
            }

        }
        if (db.isOpen()) {
            db.close();
        }
    }
    // Getting single artist
    public ArtistModel getArtist(String em_id) {
        // Returns null when no artist has this em_id; the connection is left open.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_ARTIST, new String[] { KEY_ID,
                        KEY_EM_ID, KEY_NAME, KEY_IMAGE }, KEY_EM_ID + "=?",
                new String[] { String.valueOf(em_id) }, null,
                null, null, null);

        ArtistModel artistModel = null;

        if (cursor != null && cursor.moveToFirst()){
            artistModel= new ArtistModel();
                    // Columns are read by position, so the projection order id, em_id, name, image
                    // must stay as listed; the id comes back as text and is parsed.
                    artistModel.setDatabase_id(Integer.valueOf(cursor.getString(0)));
            artistModel.setId(cursor.getString(1));
            artistModel.setName(cursor.getString(2));
            artistModel.setImage_url(cursor.getString(3));
        }
        cursor.close();

        return artistModel;
    }

    // Getting all recent artists
    public List<ArtistModel> getAllRecentArtist(boolean showAll) {
        // Returns artists from recent_artist newest first. artist.* yields id, em_id, name, image,
        // created_at, so positions 0 to 3 below follow the column order in onCreate, and a new
        // column placed before image would shift them. With showAll false the query ends in LIMIT
        // 4, so 10 recent entries return the 4 newest.
        List<ArtistModel> artistModelList = new ArrayList<ArtistModel>();
        // Select All Query
        String selectQuery = "SELECT artist.*" + " FROM " + TABLE_RECENT_ARTIST + " left join " + TABLE_ARTIST + " on " + TABLE_RECENT_ARTIST + "." + KEY_ARTIST_ID + " = " +
                TABLE_ARTIST + "." + KEY_ID + " order by " + TABLE_RECENT_ARTIST + "." + KEY_CREATED_AT + " DESC";
        if(!showAll){
            selectQuery += " limit " + MAX_LIMIT_RECENT_FAVORITE;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Each row of the join becomes one model. An artist recorded once appears once,
            // because insertArtistIfNotExist updates instead of inserting a duplicate.
            do {
                ArtistModel artistModel = new ArtistModel();
                artistModel.setDatabase_id(Integer.valueOf(cursor.getString(0)));
                artistModel.setId(cursor.getString(1));
                artistModel.setName(cursor.getString(2));
                artistModel.setImage_url(cursor.getString(3));

                // Adding artist to list
                artistModelList.add(artistModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }
        // return artist list
        return artistModelList;
    }

    /**
     * True when favorite_artist has any entry whose joined artist has this model's em_id; the
     * model's local id is not needed.
     */
    public boolean isFavoriteArtist(ArtistModel artistModel){

        String favorite_query = "SELECT artist.*" + " FROM " + TABLE_FAVORITE_ARTIST + " left join " + TABLE_ARTIST + " on " + TABLE_FAVORITE_ARTIST + "." + KEY_ARTIST_ID + " = " +
                TABLE_ARTIST + "." + KEY_ID + " where " + TABLE_ARTIST + "." + KEY_EM_ID +" = ?";

        Cursor cursor = this.getReadableDatabase().rawQuery(favorite_query,
                new String[] { String.valueOf(artistModel.getId()) });

        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    /**
     * Same trimming as checkMaxRecentArtistLimit, applied to favorite_artist with its own cap.
     */
    private void checkMaxFavoriteArtistLimit(){
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE_ARTIST + " order by " + TABLE_FAVORITE_ARTIST + "." + KEY_CREATED_AT + " ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            if(cursor.getCount() > MAX_LIMIT_FAVORITE_ARTIST){
                String rowId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                db.delete(TABLE_FAVORITE_ARTIST, KEY_ID+"=?", new String[]{rowId});
            }

        }
        if (db.isOpen()) {
            db.close();
        }
    }

    // Adding new favorite item
    public void toggelFavoriteArtist(ArtistModel artistModel) {
        //check if artist item exist in favorite table so delete record otherwise add new

        String favorite_query = "SELECT artist.*" + " FROM " + TABLE_FAVORITE_ARTIST + " left join " + TABLE_ARTIST + " on " + TABLE_FAVORITE_ARTIST + "." + KEY_ARTIST_ID + " = " +
                TABLE_ARTIST + "." + KEY_ID + " where " + TABLE_ARTIST + "." + KEY_EM_ID +" = ?";

        // Toggles by em_id. A match removes the favorite; otherwise the artist row is ensured and
        // a favorite entry is added.
        Cursor cursor = this.getReadableDatabase().rawQuery(favorite_query, new String[] { String.valueOf(artistModel.getId()) });

        SQLiteDatabase db = this.getWritableDatabase();
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 of artist.* is artist.id, the value favorite_artist keeps in artist_id, so
            // this deletes each favorite entry for that artist.
            db.delete(TABLE_FAVORITE_ARTIST, KEY_ARTIST_ID + " = ?",
                    new String[] { String.valueOf(cursor.getString(0)) });
        }else{
            // Same existence check as insertArtist, done inline so the writes go through the db
            // already taken above.
            ArtistModel artistModel_ = getArtist(artistModel.getId());
            if(artistModel_ == null){


                ContentValues values_artist = new ContentValues();
                values_artist.put(KEY_EM_ID, artistModel.getId()); // ArtistModel Id
                values_artist.put(KEY_NAME, artistModel.getName()); // ArtistModel Name
                values_artist.put(KEY_IMAGE, artistModel.getImage_url()); // ArtistModel Image
                values_artist.put(KEY_CREATED_AT, getDateTime());

                long id = db.insert(TABLE_ARTIST, null, values_artist);

                artistModel.setDatabase_id((int)id);
            }else{
                artistModel.setDatabase_id(artistModel_.getDatabase_id());
            }

            ContentValues values = new ContentValues();
            // The entry stores the local id set by either branch just above.
            values.put(KEY_ARTIST_ID, artistModel.getDatabase_id());
            values.put(KEY_CREATED_AT, getDateTime());

            // Inserting Row
            db.insert(TABLE_FAVORITE_ARTIST, null, values);
        }

        // The trim runs after a removal as well, where it deletes only if the list was already
        // over its cap.
        checkMaxFavoriteArtistLimit();
        if (db.isOpen()) {
            db.close();
        }
    }

    // Getting all favorite artists
    public List<ArtistModel> getAllFavoriteArtist(boolean showAll) {
        // Same join, newest-first order and LIMIT rule as getAllRecentArtist, applied to
        // favorite_artist.
        List<ArtistModel> artistModelList = new ArrayList<ArtistModel>();
        // Select All Query
        String selectQuery = "SELECT artist.*" + " FROM " + TABLE_FAVORITE_ARTIST + " left join " + TABLE_ARTIST + " on " + TABLE_FAVORITE_ARTIST + "." + KEY_ARTIST_ID + " = " +
                TABLE_ARTIST + "." + KEY_ID + " order by " + TABLE_FAVORITE_ARTIST + "." + KEY_CREATED_AT + " DESC";
        if(!showAll){
            selectQuery += " limit " + MAX_LIMIT_RECENT_FAVORITE;
        }
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ArtistModel artistModel = new ArtistModel();
                artistModel.setDatabase_id(Integer.valueOf(cursor.getString(0)));
                artistModel.setId(cursor.getString(1));
                artistModel.setName(cursor.getString(2));
                artistModel.setImage_url(cursor.getString(3));

                // Adding artist to list
                artistModelList.add(artistModel);
            } while (cursor.moveToNext());
        }

        if (db.isOpen()) {
            db.close();
        }
        // return artist list
        return artistModelList;
    }

    // Adding new song
    public void insertSongIfNotExist(SongsModel songsModel, boolean addToRecent) {
        // Stores a song if its em_id is new. When addToRecent is true it also refreshes or adds
        // the song's recent entry and trims that list. toggelFavoriteSong passes false, so
        // favoriting a song doesn't mark it as recent.
        SQLiteDatabase db = this.getWritableDatabase();

        //first check if this song available to database
        SongsModel songsModel_ = getSong(songsModel.getId());
        // An existing song row is not updated; only its local id is copied onto the model.
        if(songsModel_ == null){


            ContentValues values = new ContentValues();
            values.put(KEY_EM_ID, songsModel.getId()); // SongsModel Id
            values.put(KEY_NAME, songsModel.getTitle()); // SongsModel Title

            values.put(KEY_ARTIST_ID, songsModel.getArtist_id());

            // On insert, getSongsInfoModel() must return a model, since its video id and thumbnail
            // are written with the row.
            values.put(KEY_YOUTUBE_VIDEO_ID, songsModel.getSongsInfoModel().getVideo_id()); // YouTube video id
            values.put(KEY_YOUTUBE_THUMBNAILS_URL, songsModel.getSongsInfoModel().getThumbnail_url()); // YouTube thumbnail
            values.put(KEY_CREATED_AT, getDateTime());


            // Inserting Row
            long id = db.insert(TABLE_SONGS, null, values);
            songsModel.setDatabase_id((int)id);
        }else{
            songsModel.setDatabase_id(songsModel_.getDatabase_id());
        }

        //add song into recent database
        if(addToRecent){
            // Matched on the local id set above, as in insertArtistIfNotExist.
            Cursor cursor = this.getReadableDatabase().query(TABLE_RECENT_SONGS,
                    new String[] { KEY_ID,
                            KEY_SONG_ID,
                            KEY_CREATED_AT}, KEY_SONG_ID + "=?",
                    new String[] { String.valueOf(songsModel.getDatabase_id()) }, null,
                    null, null, null);

            // A song played again keeps its one entry but gets a new timestamp, which moves it to
            // the front.
            if (cursor != null && cursor.moveToFirst()){
                // this item already exist so just change created date time

                ContentValues values_song = new ContentValues();
                values_song.put(KEY_CREATED_AT, getDateTime());


                // updating row
                db.update(TABLE_RECENT_SONGS, values_song, KEY_SONG_ID + " = ?",
                        new String[] { String.valueOf(songsModel.getDatabase_id()) });


            }
            else{
                // item is not exist so add it

                ContentValues values_song = new ContentValues();
                values_song.put(KEY_SONG_ID, songsModel.getDatabase_id());
                values_song.put(KEY_CREATED_AT, getDateTime());

                db.insert(TABLE_RECENT_SONGS, null, values_song);


            }

            // The trim closes the shared connection, so the isOpen check below may find it already
            // closed.
            checkMaxRecentSongsLimit();
        }


        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Same oldest-first trimming as checkMaxRecentArtistLimit, applied to recent_songs.
     */
    private void checkMaxRecentSongsLimit(){
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_SONGS + " order by " + TABLE_RECENT_SONGS + "." + KEY_CREATED_AT + " ASC";
                SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            if(cursor.getCount() > MAX_LIMIT_RECENT_SONGS){
                String rowId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                db.delete(TABLE_RECENT_SONGS, KEY_ID+"=?", new String[]{rowId});
            }

        }
        if (db.isOpen()) {
            db.close();
        }
    }

    public void deleteSongIfExist(int song_database_id){
        //delete all records from songs, favorite_songs and recent_songs
        String delWhereClause = KEY_ID+"=?";
        // One argument array serves all three deletes because songs.id and song_id hold the same
        // local id; the connection is left open.
        String[] whereArgs = new String[]{String.valueOf(song_database_id)};
        getWritableDatabase().delete(TABLE_SONGS, delWhereClause, whereArgs);

        delWhereClause = KEY_SONG_ID+"=?";
        getWritableDatabase().delete(TABLE_RECENT_SONGS, delWhereClause, whereArgs);
        getWritableDatabase().delete(TABLE_FAVORITE_SONGS, delWhereClause, whereArgs);
    }

    /**
     * Removes the artist row and every recent and favorite entry pointing at it, as
     * deleteSongIfExist does for songs.
     */
    public void deleteArtistIfExist(int artist_database_id){
        // Takes the local artist.id, not em_id; the connection is left open.
        String[] whereArgs = new String[]{String.valueOf(artist_database_id)};
        getWritableDatabase().delete(TABLE_ARTIST, KEY_ID + "=?", whereArgs);
        getWritableDatabase().delete(TABLE_RECENT_ARTIST, KEY_ARTIST_ID + "=?", whereArgs);
        getWritableDatabase().delete(TABLE_FAVORITE_ARTIST, KEY_ARTIST_ID + "=?", whereArgs);
    }

    // Getting all recent songs
    public List<SongsModel> getAllRecentSongs(boolean showAll) {
        // Returns recent songs newest first, limited to 4 unless showAll is true. Columns are
        // looked up by name here, since songs.* has more columns than the artist tables.
        List<SongsModel> songList = new ArrayList<SongsModel>();
        // Select All Query
        String selectQuery = "SELECT songs.*" + " FROM " + TABLE_RECENT_SONGS + " left join " + TABLE_SONGS + " on " + TABLE_RECENT_SONGS + "." + KEY_SONG_ID + " = " +
                TABLE_SONGS + "." + KEY_ID + " order by " + TABLE_RECENT_SONGS + "." + KEY_CREATED_AT + " DESC";
        if(!showAll){
            selectQuery += " limit " + MAX_LIMIT_RECENT_FAVORITE;
        }
        // Writes the final SQL, with any LIMIT, to the verbose log under the tag AllRecent.
        Log.v("AllRecent", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The song's artist_id is matched by getArtist against artist.em_id to fill the
                // artist name. This runs one extra query per row on the same connection while the
                // outer cursor is still open.
                ArtistModel artistModel = getArtist(cursor.getString(cursor.getColumnIndex(KEY_ARTIST_ID)));
                SongsModel songs = new SongsModel();
                // The local id is read as text and parsed, the same as in getSong.
                songs.setDatabase_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ID))));
                songs.setId(cursor.getString(cursor.getColumnIndex(KEY_EM_ID)));
                songs.setArtist_name(artistModel.getName());
                songs.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                songs.setArtist_id(cursor.getString(cursor.getColumnIndex(KEY_ARTIST_ID)));

                SongsInfoModel songsInfoModel = new SongsInfoModel();
                songsInfoModel.setVideo_id(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_VIDEO_ID)));
                songsInfoModel.setThumbnail_url(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_THUMBNAILS_URL)));

                songs.setSongsInfoModel(songsInfoModel);



                // Adding song to list
                songList.add(songs);
            } while (cursor.moveToNext());
        }
        if (db.isOpen()) {
            db.close();
        }
        // return song list
        return songList;
    }

    // Getting single songs
    public SongsModel getSong(String em_id) {
        // Returns null when no song has this em_id. Otherwise it fills a SongsModel and its info
        // model, but leaves the artist name unset; the list getters fill it.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_SONGS, new String[] { KEY_ID,
                        KEY_EM_ID, KEY_NAME, KEY_ARTIST_ID, KEY_YOUTUBE_VIDEO_ID, KEY_YOUTUBE_THUMBNAILS_URL, KEY_CREATED_AT }, KEY_EM_ID + "=?",
                new String[] { String.valueOf(em_id) }, null,
                null, null, null);
        SongsModel songs = null;
        if (cursor != null && cursor.moveToFirst()){
            songs = new SongsModel();
            songs.setDatabase_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ID))));
            songs.setId(cursor.getString(cursor.getColumnIndex(KEY_EM_ID)));
            songs.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            songs.setArtist_id(cursor.getString(cursor.getColumnIndex(KEY_ARTIST_ID)));

            SongsInfoModel songsInfoModel = new SongsInfoModel();
            songsInfoModel.setVideo_id(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_VIDEO_ID)));
            songsInfoModel.setThumbnail_url(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_THUMBNAILS_URL)));

            songs.setSongsInfoModel(songsInfoModel);
        }
        cursor.close();

        return songs;
    }

    /**
     * Same join-and-match test as isFavoriteArtist, checked against songs.em_id.
     */
    public boolean isFavoriteSongs(SongsModel songsModel) {
        String favorite_query = "SELECT songs.*" + " FROM " + TABLE_FAVORITE_SONGS + " left join " + TABLE_SONGS + " on " + TABLE_FAVORITE_SONGS + "." + KEY_SONG_ID + " = " +
                TABLE_SONGS + "." + KEY_ID + " where " + TABLE_SONGS + "." + KEY_EM_ID +" = ?";

        Cursor cursor = this.getReadableDatabase().rawQuery(favorite_query,
                new String[] { String.valueOf(songsModel.getId()) });

        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    /**
     * Same oldest-first trimming as checkMaxRecentArtistLimit, applied to favorite_songs.
     */
    private void checkMaxFavoriteSongsLimit(){
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE_SONGS + " order by " + TABLE_FAVORITE_SONGS + "." + KEY_CREATED_AT + " ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            if(cursor.getCount() > MAX_LIMIT_FAVORITE_SONGS){
                String rowId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                db.delete(TABLE_FAVORITE_SONGS, KEY_ID+"=?", new String[]{rowId});
            }

        }
        if (db.isOpen()) {
            db.close();
        }
    }

    // Adding new favorite song
    public void toggelFavoriteSong(SongsModel songsModel) {
        //check if songs item exist in favorite table so delete record otherwise add new

        String favorite_query = "SELECT songs.*" + " FROM " + TABLE_FAVORITE_SONGS + " left join " + TABLE_SONGS + " on " + TABLE_FAVORITE_SONGS + "." + KEY_SONG_ID + " = " +
                TABLE_SONGS + "." + KEY_ID + " where " + TABLE_SONGS + "." + KEY_EM_ID +" = ?";

        // Toggles by em_id. A match removes the favorite. Otherwise the song is looked up, stored
        // first if it is missing, and its local id goes into a new favorite entry.
        Cursor cursor = this.getReadableDatabase().rawQuery(favorite_query,
                new String[] { String.valueOf(songsModel.getId()) });

        SQLiteDatabase db = this.getWritableDatabase();
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 of songs.* is songs.id, the value favorite_songs keeps in song_id.
            db.delete(TABLE_FAVORITE_SONGS, KEY_SONG_ID + " = ?",
                    new String[] { String.valueOf(cursor.getString(0)) });
        }else{
            SongsModel songsModel_ = getSong(songsModel.getId());
            if(songsModel_ == null){

                // Stored without a recent entry; this call closes the shared connection before it
                // returns.
                insertSongIfNotExist(songsModel, false);

                // Read again so songsModel_ carries the local id just assigned and is no longer
                // null for the insert below.
                songsModel_ = getSong(songsModel.getId());
                // insertSongIfNotExist closed the database, so reopen it
                db = this.getWritableDatabase();
            }

            ContentValues values = new ContentValues();
            values.put(KEY_SONG_ID, songsModel_.getDatabase_id());
            values.put(KEY_CREATED_AT, getDateTime());

            // Inserting Row
            db.insert(TABLE_FAVORITE_SONGS, null, values);
        }

        checkMaxFavoriteSongsLimit();
        if (db.isOpen()) {
            db.close();
        }
    }

    // Getting all favorite songs
    public List<SongsModel> getAllFavoriteSongs(boolean showAll) {
        // Same as getAllRecentSongs but over favorite_songs, logging under AllFavorite.
        List<SongsModel> songList = new ArrayList<SongsModel>();
        // Select All Query
        String selectQuery = "SELECT songs.*" + " FROM " + TABLE_FAVORITE_SONGS + " left join " + TABLE_SONGS + " on " + TABLE_FAVORITE_SONGS + "." + KEY_SONG_ID + " = " +
                TABLE_SONGS + "." + KEY_ID + " order by " + TABLE_FAVORITE_SONGS + "." + KEY_CREATED_AT + " DESC";
        if(!showAll){
            selectQuery += " LIMIT " + MAX_LIMIT_RECENT_FAVORITE;
        }
        Log.v("AllFavorite", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The same per-row artist lookup by em_id as in getAllRecentSongs, used to fill
                // the artist name.
                ArtistModel artistModel = getArtist(cursor.getString(cursor.getColumnIndex(KEY_ARTIST_ID)));
                SongsModel songs = new SongsModel();
                songs.setDatabase_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ID))));
                songs.setId(cursor.getString(cursor.getColumnIndex(KEY_EM_ID)));
                songs.setArtist_name(artistModel.getName());
                songs.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                songs.setArtist_id(cursor.getString(cursor.getColumnIndex(KEY_ARTIST_ID)));

                SongsInfoModel songsInfoModel = new SongsInfoModel();
                songsInfoModel.setVideo_id(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_VIDEO_ID)));
                songsInfoModel.setThumbnail_url(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_THUMBNAILS_URL)));

                songs.setSongsInfoModel(songsInfoModel);


                // Adding song to list
                songList.add(songs);
            } while (cursor.moveToNext());
        }
        if (db.isOpen()) {
            db.close();
        }
        // return song list
        return songList;
    }

    /**
     * Get datetime
     * */
    private String getDateTime() {
        // Uses local time at one-second resolution, and each field is zero-padded to a fixed
        // width, so text comparison in ORDER BY matches time order. Two entries made within the
        // same second get equal timestamps. A new formatter is built on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
