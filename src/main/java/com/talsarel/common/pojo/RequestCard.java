/*
 * Declares an empty class with no fields or methods.
 */
package com.talsarel.common.pojo;

public class RequestCard {

}
