package com.talsarel.add;

import android.os.AsyncTask;

/**
 * The app's base for loading media off the main thread. Callers run it on the shared
 * MediaAsync.THREAD_POOL_EXECUTOR (inherited from AsyncTask), so several frames load at once.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
