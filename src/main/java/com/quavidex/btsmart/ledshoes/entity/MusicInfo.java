/*
 * Holds one song's name, artist, file path, duration and media-store ids, and turns it into a
 * JSONObject and back. getObjJSONRecentData writes the JSON, and RecentparseData rebuilds the
 * object from those same keys. playlist is stored and carried through the JSON but has no getter.
 */
package com.quavidex.btsmart.ledshoes.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One song from the media store; duration is in milliseconds.
 */
public class MusicInfo {
    String name;        // 歌名
    String artist;      // 歌手
    String musicUrl;    // 文件路径
    int duration;
    long _id;
    long albumId;
    /**
     * Set only by the constructor; its one use here is being written and read back under the
     * "playlist" key.
     */
    long playlist;

    public MusicInfo(String name, String artist, String musicUrl, int duration, long _id, long albumId, long playlist) {
        this.name = name;
        this.artist = artist;
        this.musicUrl = musicUrl;
        this.duration = duration;
        this._id = _id;
        this.albumId = albumId;
        this.playlist = playlist;
    }

    /**
     * The key names differ from the field names: musicUrl is written as "url" and _id as "id".
     * RecentparseData must read these same keys, so renaming one side breaks the round trip.
     */
    public JSONObject getObjJSONRecentData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("artist", artist);
            jsonObject.put("url", musicUrl);
            jsonObject.put("duration", duration);
            jsonObject.put("id", _id);
            jsonObject.put("albumId", albumId);
            jsonObject.put("playlist", playlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The org.json opt* getters return "" for a missing string and 0 for a missing number instead
     * of throwing. A JSON object lacking "albumId" therefore yields albumId 0 rather than an
     * error.
     */
    public static MusicInfo RecentparseData(JSONObject jsonObject) {
        return new MusicInfo(jsonObject.optString("name"), jsonObject.optString("artist"),
                jsonObject.optString("url"), jsonObject.optInt("duration"), jsonObject.optLong("id"),
                jsonObject.optLong("albumId"), jsonObject.optLong("playlist"));
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long get_Id() {
        return _id;
    }

    public long getAlbumId() {
        return albumId;
    }
}
