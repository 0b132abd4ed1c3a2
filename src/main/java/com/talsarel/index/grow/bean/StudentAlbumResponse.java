package com.talsarel.index.grow.bean;

/**
 * Reply of student:album; the same reply as index.growbook.StudentAlbumResponse.
 */
public class StudentAlbumResponse extends com.talsarel.index.growbook.StudentAlbumResponse {
}
