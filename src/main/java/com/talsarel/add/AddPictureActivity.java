/*
 * Declares an empty activity with no behavior of its own.
 */
package com.talsarel.add;

import android.app.Activity;

public class AddPictureActivity extends Activity {
}
