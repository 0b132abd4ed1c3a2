package com.talsarel.index.grow.bean;

/**
 * Body of student:album; the same request as index.growbook.RequestStudentAlbum.
 */
public class RequestStudentAlbum extends com.talsarel.index.growbook.RequestStudentAlbum {
}
