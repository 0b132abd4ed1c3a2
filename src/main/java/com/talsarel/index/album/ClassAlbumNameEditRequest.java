package com.talsarel.index.album;

// 修改集体相册名称
/**
 * Body of activity:edit: the add request's fields plus the album_id of the album to rename.
 */
public class ClassAlbumNameEditRequest extends ClassAlbumNameAddRequest
{
    private String album_id;

    public void setAlbum_id(String album_id)
    {
        this.album_id = album_id;
    }
}
