package com.talsarel.index.album;

import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of activity:photos: one page of an album's photos. A page shorter than 36 is the last one.
 * The list is mutable (callers put the photos they already have in front of it).
 */
public class AlbumMorePhoteResponse extends ResponseInfo {

    private List<PhotoInfo> list = new ArrayList<PhotoInfo>();

    public List<PhotoInfo> getList() {
        return list;
    }
}
