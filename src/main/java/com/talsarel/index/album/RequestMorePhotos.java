package com.talsarel.index.album;

/**
 * Body of activity:photos, one page (36 photos) of an album: {userid, album_id, page_index, type}.
 */
public class RequestMorePhotos {

    private String userid;
    private String album_id;
    /**
     * 1-based page number
     */
    private String page_index;
    private String type;

    public RequestMorePhotos() {
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public void setType(String type) {
        this.type = type;
    }
}
