/*
 * Holds the views of one upload row, found once when the row is inflated and then reused through
 * the view's tag.
 */
package com.talsarel.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class UploadItemViewHolder {

    ImageView imageView;
    TextView labelProgress;
    TextView label;
    TextView state;
    ProgressBar progressBar;
    Button stopBtn;
    public View upload_remove_btn;
    
    TextView mNumTextView;
}
