/*
 * Declares an empty activity class with no members yet.
 */
package com.talsarel.index.grow.set;

public class SetNewTemplateActivity {
}
