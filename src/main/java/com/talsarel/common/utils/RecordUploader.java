/*
 * Uploads the files of one ToUploadRecord one at a time, observing each FileUploader and
 * rebroadcasting RecordUploadState values to its own observers. start announces a start state and
 * runs uploadPicture1by1 on a new thread. That method takes the list head, re-encodes non-.mp4
 * files as EXIF-rotated, downscaled JPEGs in the upload cache and hands the file to a fresh
 * FileUploader. update relays progress; per response it removes the file and starts the next, or
 * moves the failed head to the tail and retries. It broadcasts over once the list is empty, and
 * cancel sets flags these paths check.
 */
package com.talsarel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;
import android.util.Log;

import com.talsarel.LoginState;
import com.talsarel.common.pojo.FileUploadResponseInfo;
import com.talsarel.common.pojo.RecordDescription;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

public class RecordUploader extends Observable implements Observer {

    /**
     * The file list is the work queue: uploadPicture1by1 always works on index 0, and an entry
     * leaves the list only after a successful response.
     */
    private ToUploadRecord mToUploadRecord;
    /**
     * Replaced on every uploadPicture1by1 call; cancelled by cancel or after a failed response.
     */
    private FileUploader currentFileUploader;

    /**
     * When true, uploadPicture1by1 returns at once. Only cancel sets it and nothing clears it, so
     * a cancelled uploader does not resume.
     */
    private boolean isPause = false;

    private String password;


    private RecordUploadState recordUploadState;
    /**
     * Written through RecordUploadState.setPercent from the inner class.
     */
    private int mPercent;
    /**
     * Set by cancel; once true, a failed response is neither requeued nor retried.
     */
    private boolean isToCancel = false;
    /**
     * Attachment ids from successful responses, each followed by a comma: ids 12 and 34 give
     * 12,34,.
     */
    private String att_ids = "";



    private static final String TAG = RecordUploader.class.getSimpleName();
    /**
     * Carried by every broadcast state; it holds the final response only while the last over state
     * is broadcast, and is empty otherwise.
     */
    private String mResponseText = "";


    /**
     * The record must be non-null, as it is linked back to this uploader straight away.
     */
    public RecordUploader(ToUploadRecord _toUploadRecord) {
        mToUploadRecord = _toUploadRecord;
        mToUploadRecord.setUploader(this);
    }

    /**
     * Observers get the start state synchronously on the caller's thread, before the worker thread
     * exists.
     */
    public void start() {


        setChanged();
        notifyObservers(new RecordUploadState(mResponseText, mToUploadRecord, 0,
                State.start));

        new Thread(new Runnable() {

            @Override
            public void run() {

                uploadPicture1by1();

            }
        }).start();

    }





    /**
     * @Title: uploadPicture1by1
     * @Description: 每次上传一张图片
     */
    private void uploadPicture1by1() {
        // Runs on a worker thread. It returns without broadcasting when paused or when no files
        // remain. The upload result arrives later through update, which schedules the next call.
        Log.v(TAG, "--- uploadPicture1by1 ---");
        if (isPause || mToUploadRecord.getToUploadFileList().size() <= 0) {
            return;// 暂停
        }


        setChanged();
        notifyObservers(new RecordUploadState(mResponseText, mToUploadRecord,
                mToUploadRecord.getTotalPicNum(), State.uploading));


        // Read but not removed; update removes it on success or rotates it to the tail on failure.
        ToUploadFile toUploadFile = mToUploadRecord.getToUploadFileList()
                .get(0);

        currentFileUploader = new FileUploader();

        /** 获取原图像，压缩后保存到缓存目录*/
        String oldFilePath = toUploadFile.getFile();
        // 不处理视频格式录制文件
        if (!oldFilePath.endsWith(".mp4")) {
            int pos = toUploadFile.getFile().lastIndexOf(".");
            toUploadFile.getFile().substring(pos);
            String tempPath = toUploadFile.getFile();
            File tempFile = new File(toUploadFile.getFile());
            // Named after the current time in milliseconds, so each attempt writes a new file. On
            // a retry the entry already points at an earlier cache JPEG, which is decoded and
            // re-encoded again.
            String pathString = System.currentTimeMillis() + ".jpg";
            File dir = new File(FamilyConstant.DIR_UPLOAD_CACHE);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File f = new File(FamilyConstant.DIR_UPLOAD_CACHE, pathString);
            // The entry is switched to the cache path before encoding, so the upload and the
            // deletion in update after success act on the copy. .mp4 entries skip this block and
            // keep their original path, which is the file update deletes after a successful
            // upload.
            toUploadFile.setFile(f.getAbsolutePath());

            if (f.exists()) {
                f.delete();
            }
            try {
                // Subsampled decode aimed at 800 by 1280; decodeUriAsBitmap picks the sample size.
                Bitmap bm = decodeUriAsBitmap(oldFilePath, 800, 1280);
                SoftReference<Bitmap> bmSoftReference = new SoftReference<Bitmap>(bm);

                // Stays 1 (normal) when the tag is missing or the file cannot be read.
                String orientation = "1";
                try {
                    ExifInterface exifInterface = new ExifInterface(oldFilePath);
                    String exifOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if (exifOrientation != null) {
                        orientation = exifOrientation;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only the four pure-rotation codes are mapped; mirrored EXIF orientations keep
                // degree 0 and are left unrotated.
                int degree = 0;
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_NORMAL://1
                        degree = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180://3
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90://6
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270://8
                        degree = 270;
                        break;
                }
                Bitmap resizedBm = UIUtil.rotateBitmap(bm, degree);
                SoftReference<Bitmap> resizedBmSoftReference = new SoftReference<Bitmap>(resizedBm);

                FileOutputStream out = new FileOutputStream(f);


                if (resizedBm != null) {

                    System.out.print("" + tempFile.length());
                    //获取图片分辨率
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempPath, options);
                    System.out.println("decode" + options.outWidth + "h" + options.outHeight);
                    // Bounds come from the original file, not the decoded bitmap. Above 1600
                    // pixels on either side, or over 1 MiB on disk, the image is saved at JPEG
                    // quality 75, otherwise at 100; a 4000 by 3000 photo gets 75.
                    int scalWidth = options.outWidth;
                    int scalHeight = options.outHeight;
                    if (scalHeight > 1600 || scalWidth > 1600 || tempFile.length() > 1024 * 1024) {
                        resizedBm.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    } else {
                        resizedBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }

                }
                out.flush();
                out.close();

                // Both bitmaps are recycled after writing. If rotation returned the same instance,
                // the second check finds it already recycled and skips it.
                if (bmSoftReference != null && bmSoftReference.get() != null && !bmSoftReference.get().isRecycled()) {
                    bmSoftReference.get().recycle();
                }

                if (resizedBmSoftReference != null && resizedBmSoftReference.get() != null && !resizedBmSoftReference.get().isRecycled()) {
                    resizedBmSoftReference.get().recycle();
                }

                System.gc();

                Log.i(TAG, "已经保存");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached even when re-encoding threw, since those exceptions are only printed. Passing
        // this routes FileUploader notifications to update.
        currentFileUploader.uploadFile(toUploadFile,
                mToUploadRecord.getTargetUrl(), this);
    }

    /**
     * 将本地图片进本压缩后变为Bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap decodeUriAsBitmap(String path, int width, int height) {
        // First reads only the bounds, then sets inSampleSize to the smaller of the integer ratios
        // width/target and height/target, each raised to at least 1. For 4000 by 3000 against 800
        // by 1280 the ratios are 5 and 2, so it samples by 2 and decodes 2000 by 1500. RGB_565
        // uses two bytes per pixel. Returns null on a missing file or when memory runs out.
        Bitmap bitmap = null;
        try {
            // 从资源中读取图片大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            System.out.println("decode" + options.outWidth + "h" + options.outHeight);

            // 按目标宽高计算缩放比例
            int scalWidth = options.outWidth / width;
            int scalHeight = options.outHeight / height;
            if (scalWidth <= 0) {
                scalWidth = 1;
            }
            if (scalHeight <= 0) {
                scalHeight = 1;
            }
            // 选择较小的缩放比例
            if (scalWidth > scalHeight) {
                options.inSampleSize = scalHeight;
            } else {
                options.inSampleSize = scalWidth;
            }

            options.inPurgeable = true;
            options.inInputShareable = true;

            // 颜色模式
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            InputStream is = new FileInputStream(new File(path));
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;


    }

    /**
     * The over state is broadcast at once on the caller's thread. The pause and cancel flags are
     * set at once, and the current file uploader, if any, is cancelled on a separate thread.
     */
    public void cancel() {

        // Because isPause is never cleared, a later start still broadcasts start, but the worker
        // returns immediately. The over state sent here carries mResponseText, which is normally
        // empty at this point.
        isPause = true;
        isToCancel = true;

        if (currentFileUploader != null) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    isPause = true;
                    isToCancel = true;
                    currentFileUploader.cancel();
                }
            }).start();

        }

        recordUploadState = new RecordUploadState(mResponseText, mToUploadRecord,
                mToUploadRecord.getTotalPicNum(), State.over);
        setChanged();
        notifyObservers(recordUploadState);
    }



    /**
     * Fills a RecordDescription with the record content, the logged-in user id, the accumulated
     * att_ids and the record type as a string.
     */
    private void postDescription() {

        RecordDescription recordDescription = new RecordDescription(
                mToUploadRecord.getContent());
        recordDescription.setUid(LoginState.getsLoginResponseInfo().getUserid());
        recordDescription.setAtt_ids(att_ids);
        recordDescription.setType(mToUploadRecord.getRecordType() + "");

    }

    /**
     * A Long from FileUploader is a progress value, and a FileUploadResponseContent is the outcome
     * for the current file. Success needs status 200 and a parsed body whose result is 0. Any
     * other outcome cancels the current uploader and, unless cancel was called, rotates the head
     * to the tail and retries on a new thread. Retries continue until cancel sets isToCancel.
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update ---");
        if (observable instanceof FileUploader) {

            if (data instanceof Long) {

                recordUploadState = new RecordUploadState(mResponseText, mToUploadRecord,
                        mToUploadRecord.getTotalPicNum(), State.uploading);

                Long dataLong = (Long) data;
                // Narrowed to int and relayed as the percent; each progress event gets a fresh
                // state object.
                int percent = dataLong.intValue();

                recordUploadState.setPercent(percent);

                setChanged();
                notifyObservers(recordUploadState);

            } else if (data instanceof FileUploader.FileUploadResponseContent) {

                FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;
                ToUploadFile uploadFile = responseContent.getToUploadFile();

                if (200 == responseContent.getStatusCode()) {
                    Log.d(TAG, "responseContent :" + responseContent.getResponseText());
                    Gson gson = new Gson();
                    FileUploadResponseInfo fileUploadResponseInfo = null;
                    try {
                        fileUploadResponseInfo = gson.fromJson(responseContent.getResponseText(),
                                FileUploadResponseInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, responseContent.getResponseText());
                    }

                    // A body that failed to parse leaves fileUploadResponseInfo null and is
                    // handled like a rejected upload.
                    boolean isUploadSuccess = false;
                    if (fileUploadResponseInfo != null) {
                        if (fileUploadResponseInfo.getResult() != null) {
                            if ((fileUploadResponseInfo.getResult()).equals("0")) {
                                isUploadSuccess = true;
                            }
                        }
                    }

                    if (isUploadSuccess) {
                        String filePath = uploadFile.getFile();
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        att_ids += fileUploadResponseInfo.getAtt_id() + ",";
                        // Removed by identity; this is the head taken in uploadPicture1by1.
                        mToUploadRecord.getToUploadFileList().remove(
                                responseContent.getToUploadFile());
                        // The next file starts on a new thread so this callback returns first.
                        // When the list is empty, the final response text goes out with the over
                        // state and is then cleared.
                        if (mToUploadRecord.getToUploadFileList().size() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPicture1by1();
                                }
                            }).start();
                        } else {
                            mResponseText = responseContent.getResponseText();
                            recordUploadState = new RecordUploadState(
                                    mResponseText,
                                    mToUploadRecord,
                                    mToUploadRecord.getTotalPicNum(),
                                    State.over);
                            setChanged();
                            notifyObservers(recordUploadState);
                            mResponseText = "";
                        }
                    } else {
                        Log.w(TAG,
                                "upload file exception :"
                                        + responseContent.getStatusCode() + " "
                                        + uploadFile.getFile());
                        if (currentFileUploader != null) {
                            currentFileUploader.cancel();
                        }
                        if (!isToCancel) {
                            // Index 0 is the file that just failed; moving it to the end lets the
                            // other files go first before it is tried again.
                            ToUploadFile temp = mToUploadRecord
                                    .getToUploadFileList().get(0);
                            mToUploadRecord.getToUploadFileList().remove(0);
                            mToUploadRecord.getToUploadFileList().add(temp);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPicture1by1();
                                }
                            }).start();
                        }

                    }
                } else {

                    Log.w(TAG, "upload file exception :"
                            + responseContent.getStatusCode() + " "
                            + uploadFile.getFile());
                    if (currentFileUploader != null) {
                        currentFileUploader.cancel();
                    }
                    if (!isToCancel) {
                        ToUploadFile temp = mToUploadRecord
                                .getToUploadFileList().get(0);
                        mToUploadRecord.getToUploadFileList().remove(0);
                        mToUploadRecord.getToUploadFileList().add(temp);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadPicture1by1();
                            }
                        }).start();
                    }

                }
            }

        } else if (observable instanceof HttpHelper) {

        }

    }

    public ToUploadRecord getToUploadRecord() {
        return mToUploadRecord;
    }

    /**
     * Follows the latest RecordUploadState.setPercent call, whichever state object made it.
     */
    public int getPercent() {
        return mPercent;
    }


    /**
     * Set only by update and cancel, so it stays null until one of them runs; start does not store
     * its state.
     */
    public RecordUploadState getRecordUploadState() {
        return recordUploadState;
    }

    /**
     * none is only the field default in RecordUploadState and is overwritten by every constructor
     * call here; broadcasts use start, uploading and over.
     */
    public enum State {
        none,
        start,
        uploading,
        over
    }


    /**
     * Non-static inner class so setPercent can also write the enclosing uploader's mPercent; each
     * broadcast carries a new instance.
     */
    public class RecordUploadState {
        private State state = State.none;
        private int percent;

        private int uploadFileIndex;
        private ToUploadRecord toUploadRecord;

        private String responseText;



        /**
         * Every caller here passes the record's total picture count, or 0 from start, as
         * _picIndex, so uploadFileIndex holds that count rather than a list position.
         */
        public RecordUploadState(String _responseText,
                                 ToUploadRecord _toUploadRecord, int _picIndex, State _state) {
            uploadFileIndex = _picIndex;
            toUploadRecord = _toUploadRecord;
            state = _state;
            responseText = _responseText;
        }

        public String getResponseText() {
            return responseText;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public int getUploadFileIndex() {
            return uploadFileIndex;
        }

        public ToUploadRecord getToUploadRecord() {
            return toUploadRecord;
        }

        public State getState() {
            return state;
        }

        public long getPercent() {
            return percent;
        }

        /**
         * Writing mPercent as well keeps the uploader's getPercent in step with the latest
         * progress.
         */
        public void setPercent(int percent) {
            mPercent = percent;
            this.percent = percent;

        }
    }
}
