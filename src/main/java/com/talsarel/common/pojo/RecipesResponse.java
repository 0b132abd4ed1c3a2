package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * One recipe entry of a day (an element of RecipesInfo.list). Serializable because RecipesInfo is.
 * Nothing in the app reads a member of it yet.
 */
public class RecipesResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
