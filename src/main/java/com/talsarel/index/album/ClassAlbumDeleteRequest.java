package com.talsarel.index.album;

// 删除集体相册
/**
 * Body of activity:delete: {userid, album_id}.
 */
public class ClassAlbumDeleteRequest
{
    private String userid;
    private String album_id;

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setAlbum_id(String album_id)
    {
        this.album_id = album_id;
    }
}
