/*
 * Holds the three strings of a request to add a named album for a class: the class id, the user id
 * and the album name. Each string is read and written through a plain getter and setter.
 */
package com.talsarel.index.album;

// 集体相册
public class ClassAlbumNameAddRequest
{
    private String class_id;
    private String userid;
    private String album_name;

    public String getClass_id()
    {
        return class_id;
    }

    public void setClass_id(String class_id)
    {
        this.class_id = class_id;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getAlbum_name()
    {
        return album_name;
    }

    public void setAlbum_name(String album_name)
    {
        this.album_name = album_name;
    }
}
