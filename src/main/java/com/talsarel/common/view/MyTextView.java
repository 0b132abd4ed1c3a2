/*
 * Draws a template's text inside a rectangle on a transparent image view, lets the user edit that
 * text, and optionally records a voice note for it. A touch inside the rectangle marks the view
 * selected, which makes onDraw outline the box, and opens a bottom dialog holding an EditText, a
 * character counter and, when the template's voice flag is "1", hold-to-record and playback
 * controls. The finish button passes the view index, the text and the voice path to an
 * EditFinishLinstener, keeps the text and redraws. Recording goes through an Mp3Recorder that
 * shares this view's Handler. Message 0x11 on that Handler starts a background multipart upload,
 * which swaps the local voice path for a server path and posts the result back to the Handler.
 */
package com.talsarel.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.talsarel.R;
import com.talsarel.common.pojo.TemplateTextview;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TextUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.constant.Constant;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.entiry.ParmsEntity;
import com.talsarel.index.entiry.UploadFileHttpEntity;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.talsarel.netupload.UploadFileRequestRemoteServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers onDraw, which builds a new TextUtil on every draw pass.
 */
@SuppressLint("DrawAllocation")
public class MyTextView extends ImageView implements View.OnClickListener {
	private static final int NONE = 0; // 初始状态
	private final String TAG = "MyTextView";
	/**
	 * Index given by the caller; it is logged and returned to the listener as currentPosition.
	 */
	private int id;
	private Matrix matrix = new Matrix();
	private Paint linePaint;
	private String[] items = new String[] { "最前端显示", "删除" };
	private Context c;
	private final int STROKE_WIDTH = 1;
	/** 是否在图片区域内 */
	private boolean isInArea = false;
	/**
	 * Shared by initDialog and initVoiceDialog. Each builds it only when it is null, so whichever
	 * runs first decides the dialog's layout and the other reuses it.
	 */
	private Dialog mDialog;
	private EditText inputEt;
	private PaintFlagsDrawFilter filter;
	private TextView textMax, finishTv;
	/**
	 * Refreshed from tvInfo each time a dialog opens. initToolData already replaces an empty limit
	 * with 12, so the fallback of 10 only applies if the value is cleared later.
	 */
	private int maxLenth;
	/**
	 * Starts as the template's default text and is replaced on finish. While it is null, onDraw
	 * draws neither text nor border.
	 */
	private String text;
	private ImageView mCloseEditTextContext;
	private FrameLayout viewBox;
	/**
	 * Holds {width, height} in pixels; only the width is used, as the dialog width.
	 */
	private int[] screenSize;
	private TemplateTextview tvInfo;
	/**
	 * Scale factors are applied once, to the text size, in initToolData.
	 */
	private float scaleImageOfMobileHeight;// 手机分辨率和模板的比例
	private float scaleImageOfMobileWidth;
	private float TEMPLATE_WIDTH;
	private float TEMPLATE_HEIGHT;
	/**
	 * Text box in view coordinates, used for both drawing and hit testing. When it is null,
	 * touches fall back to the four-corner test.
	 */
	private Rect rect;

	public float getTEMPLATE_WIDTH() {
		return TEMPLATE_WIDTH;
	}

	public void setTEMPLATE_WIDTH(float tEMPLATE_WIDTH) {
		TEMPLATE_WIDTH = tEMPLATE_WIDTH;
	}

	public float getTEMPLATE_HEIGHT() {
		return TEMPLATE_HEIGHT;
	}

	public void setTEMPLATE_HEIGHT(float tEMPLATE_HEIGHT) {
		TEMPLATE_HEIGHT = tEMPLATE_HEIGHT;
	}

	public float getScaleImageOfMobileWidth() {
		return scaleImageOfMobileWidth;
	}

	public void setScaleImageOfMobileWidth(float scaleImageOfMobileWidth) {
		this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
	}

	public float getScaleImageOfMobileHeight() {
		return scaleImageOfMobileHeight;
	}

	public void setScaleImageOfMobileHeight(float scaleImageOfMobileHeight) {
		this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
	}

	public EditFinishLinstener getEditFinishLinstener() {
		return editFinishLinstener;
	}

	public void setEditFinishLinstener(
			EditFinishLinstener editFinishLinstener) {
		this.editFinishLinstener = editFinishLinstener;
	}

	/**
	 * onClick calls this with no null check, so it must be set before the user can tap finish.
	 */
	EditFinishLinstener editFinishLinstener;

	/**
	 * The scale fields must be assigned before initToolData runs, because it scales the text size
	 * with scaleImageOfMobileWidth. For example, a template size of 24 with a scale of 1.5 becomes
	 * 36. A saved voice path is restored when the voice flag is "1", so the dialog opens in
	 * playback mode. The drawing cache is turned on for getBitmap.
	 */
	public MyTextView(Context context, Matrix intialMatrix,
			FrameLayout viewBox, TemplateTextview tv, int index,
			float scaleImageOfMobileWidth, float scaleImageOfMobileHeight,
			float TEMPLATE_WIDTH, float TEMPLATE_HEIGHT, Rect rect) {
		super(context);
		c = context;
		id = index;
		this.viewBox = viewBox;
		text = tv.getDefaultText();
		tvInfo = tv;
		screenSize = new int[] { UIUtil.getScreenWidth(context),
				UIUtil.getsScreenHeight(context) };
		this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
		this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
		this.TEMPLATE_WIDTH = TEMPLATE_WIDTH;
		this.TEMPLATE_HEIGHT = TEMPLATE_HEIGHT;
		initToolData(intialMatrix);
		if (tvInfo.getVoice_flag() != null
				&& tvInfo.getVoice_flag().equals("1")) {
			mRecordfileDirPath = tvInfo.getVoice_path();
		}
		this.rect = rect;
		this.setDrawingCacheEnabled(true);
	}

	/**
	 * The older call (growbook CopyOfMakeGrowBookActivity): no scaling; the text area is the
	 * rectangle from the first point ("left, top") to the second ("right, bottom").
	 */
	public MyTextView(Context context, Matrix intialMatrix,
			FrameLayout viewBox, TemplateTextview tv) {
		// Index 0 and scales of 1 leave the template text size unchanged, and the template
		// dimensions stay 0.
		this(context, intialMatrix, viewBox, tv, 0, 1f, 1f, 0, 0, pointsRect(tv));
	}

	/**
	 * Each point is an "x,y" string. For example, "10, 20" and "200,80" give Rect(10, 20, 200,
	 * 80). A point with no comma or a non-numeric part throws.
	 */
	private static Rect pointsRect(TemplateTextview tv) {
		String[] first = tv.getFistPoint().split(",");
		String[] second = tv.getSecondPoint().split(",");
		return new Rect(Integer.parseInt(first[0].trim()), Integer.parseInt(first[1].trim()),
				Integer.parseInt(second[0].trim()), Integer.parseInt(second[1].trim()));
	}

	/**
	 * This method writes the defaults and the scaled text size back into the shared
	 * TemplateTextview. Building a second view from the same object therefore scales the size
	 * again.
	 */
	private void initToolData(Matrix intialMatrix) {
		matrix = new Matrix();
		filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// savedMatrix copies matrix while matrix is still the identity, before the initial matrix
		// is applied.
		savedMatrix.set(matrix);
		matrix.set(intialMatrix);
		matrix1.set(intialMatrix);
		if (tvInfo.getMaxTextLength() == null
				|| "".equals(tvInfo.getMaxTextLength())) {
			tvInfo.setMaxTextLength(String.valueOf(12));
		}
		if (tvInfo.getTextSize() != null && !"".equals(tvInfo.getTextSize())) {
			// The cast truncates the result: 25 × 0.75 = 18.75 becomes 18.
			int textSize = (int) (Integer.parseInt(tvInfo.getTextSize()) * scaleImageOfMobileWidth);
			tvInfo.setTextSize(String.valueOf(textSize));
		} else {
			int textSize = (int) (32 * scaleImageOfMobileWidth);
			tvInfo.setTextSize(textSize + "");
		}

		if (tvInfo.getTextColor() != null && !"".equals(tvInfo.getTextColor())) {
			tvInfo.setTextColor(tvInfo.getTextColor());
		} else {
			tvInfo.setTextColor("#333333");
		}
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.grow_border_color));
		linePaint.setStrokeWidth(STROKE_WIDTH);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw...." + id);
		canvas.save();
		/** 去除画笔锯齿 */
		canvas.setDrawFilter(filter);
		if (text != null) {
			if (rect != null) {
				// The text size serves as the line height. The first baseline goes at rect.top +
				// size + 3, and the usable height shrinks by size. For example, top 100 and size
				// 30 give a baseline at y 133.
				int textHeight = Integer.parseInt(tvInfo.getTextSize());
				int textColor;
				try {
					// A color string Color.parseColor rejects falls back to dark grey instead of
					// breaking the draw.
					textColor = Color.parseColor(tvInfo.getTextColor());
				} catch (Exception ex) {
					textColor = Color.parseColor("#333333");
					ex.printStackTrace();
				}
				TextUtil tUtil = new TextUtil(text, rect.left, rect.top
						+ textHeight + 3, rect.right - rect.left, rect.bottom
						- rect.top - textHeight, 0, textColor, 0,
						Integer.parseInt(tvInfo.getTextSize()));// 最后一个参数为字体大小
				tUtil.DrawText(canvas);
			}

			// The four lines outline the box only while the view is selected.
			if (rect != null && isInArea) {
				canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
				canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, linePaint);
				canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
				canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
			}
		}

		canvas.restore();
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	/*************************************************************************************************/

	private Matrix matrix1 = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private float x1, x2, x3, x4;
	private float y1, y2, y3, y4;
	public final static int RECORD_TIME_MAX = 30000;// 设置记录最大时长为30s
	public final static int RECORD_TIME_MIN = 1000;// 设置记录最短时长为1秒

	/**
	 * MyTextView被触摸时的事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled. Returning false for a touch outside the box makes Android
		// stop sending this gesture to the view, so overlapping views underneath can take it.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "ACTION_DOWN");
			if (isOnArea(event.getX(), event.getY(),rect)) {
				invalidate();
				// Every touch inside the box opens the voice dialog, even when the voice flag is
				// off. In that case the recording row is simply hidden.
				showVoiceRecordDialog();
			} else {
				Log.i(TAG, "图2透明区域");
				return false;
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Builds the plain text-entry dialog once. The keyboard is toggled when the dialog shows, and
	 * dismissing it clears the selection.
	 */
	private void initDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(c, R.style.loading_dialog);
			myMenu = View.inflate(c, R.layout.input_editview, null);
			Window dialogWindow = mDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			myMenu = View.inflate(c, R.layout.input_editview, null);
			inputEt = (EditText) myMenu.findViewById(R.id.edit);
			textMax = (TextView) myMenu.findViewById(R.id.textMaxNum);
			finishTv = (TextView) myMenu.findViewById(R.id.finishTv);
			mCloseEditTextContext = (ImageView) myMenu.findViewById(R.id.close);
			inputEt.addTextChangedListener(new EditTextWatcher(inputEt));
			mCloseEditTextContext.setOnClickListener(this);
			finishTv.setOnClickListener(this);

			mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					openKeyboard(new Handler(), 0);
				}
			});

			mDialog.setCanceledOnTouchOutside(true);

			mDialog.setContentView(myMenu);
			// 获得窗体的属性
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog's window width is set to the full screen width.
			lp.width = screenSize[0];
			// 将属性设置给窗体
			dialogWindow.setAttributes(lp);

			if (!inputEt.getText().toString().equals("")) {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			} else {
				mCloseEditTextContext.setVisibility(View.GONE);
			}

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@SuppressLint("Override")
				public void onDismiss(DialogInterface dialog) {
					isInArea = false;
					invalidate();
				}
			});
			// Back or menu closes the dialog while it is showing; any other key is left to the
			// default handling.
			View.OnKeyListener keylistener = new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
							&& mDialog.isShowing()) {
						mDialog.dismiss();
						return true;
					} else {
						return false;
					}
				}
			};

			myMenu.setOnKeyListener(keylistener);
		}
	}

	private View mVideoMenu;
	private TextView tv_re_recording, tv_input_dec;
	private LinearLayout bg_paly, bg_record;
	private Mp3Recorder recorder;
	private Dialog mRecordDialog;
	private MediaPlayer mMediaPlayer;
	private String mRecordfileDirPath;

	/**
	 * The first call builds the dialog. Every call re-reads the length limit, restores the saved
	 * text, refreshes the counter and shows the dialog.
	 */
	private void initVoiceDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(c, R.style.loading_dialog);

			mVideoMenu = View.inflate(c, R.layout.view_edit_grow_input, null);

			TextView recordTv = (TextView) mVideoMenu
					.findViewById(R.id.record);
			TextView btn_play = (TextView) mVideoMenu.findViewById(R.id.btn_play);

			LinearLayout linear_voiceRecord = (LinearLayout) mVideoMenu
					.findViewById(R.id.linear_voiceRecord);

			mCloseEditTextContext = (ImageView) mVideoMenu
					.findViewById(R.id.close);

			tv_input_dec = (TextView) mVideoMenu
					.findViewById(R.id.tv_input_dec);
			inputEt = (EditText) mVideoMenu.findViewById(R.id.edittext);
			finishTv = (TextView) mVideoMenu.findViewById(R.id.finishTv);
			finishTv.setOnClickListener(this);
			mCloseEditTextContext.setOnClickListener(this);

			tv_re_recording = (TextView) mVideoMenu
					.findViewById(R.id.tv_re_recording);
			bg_record = (LinearLayout) mVideoMenu.findViewById(R.id.bg_record);
			bg_paly = (LinearLayout) mVideoMenu.findViewById(R.id.bg_paly);
			// The record and play controls appear only when the voice flag is exactly "1".
			if ("1".equals(tvInfo.getVoice_flag())) {
				linear_voiceRecord.setVisibility(View.VISIBLE);
			} else {
				linear_voiceRecord.setVisibility(View.GONE);
			}

			if (!inputEt.getText().toString().equals("")) {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			} else {
				mCloseEditTextContext.setVisibility(View.GONE);
			}

			tv_re_recording.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给tv_re_recording添加下划线

			tv_re_recording.setText("重新录制");

			tv_input_dec.setText("录入您对宝宝的寄语:(可录入" + maxLenth + "字)");

			inputEt.addTextChangedListener(new EditTextWatcher(inputEt));

			mDialog.setCanceledOnTouchOutside(true);

			Window dialogWindow = mDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);

			mDialog.setContentView(mVideoMenu);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = UIUtil.getScreenWidth(c);
			// 将属性设置给窗体
			dialogWindow.setAttributes(lp);

			// Press and hold to record. startTime set to 0 means no recording is running, so a
			// release after a failed start or a failed network check is ignored. A hold under
			// RECORD_TIME_MIN is discarded: release 800 ms after pressing throws the take away,
			// while 1500 ms keeps it.
			recordTv.setOnTouchListener(new OnTouchListener() {

				private int stopTime;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!NetworkHelper.isNetworkAvailable(c)) {
							Toast.makeText(c, "请连接网络", Toast.LENGTH_SHORT).show();
							return false;
						}
						// The millisecond clock is truncated to int. Both stamps are truncated the
						// same way, and int subtraction wraps, so short intervals still come out
						// right.
						startTime = (int) System.currentTimeMillis();
						startRecord();

						break;
					case MotionEvent.ACTION_UP:
						if (startTime == 0) {
							return true;
						}
						stopTime = (int) System.currentTimeMillis();

						if (stopTime - startTime < RECORD_TIME_MIN) {
							mRecordDialog.dismiss();
							try {
								recorder.stopRecording();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Toast.makeText(c, "录制时间太短", Toast.LENGTH_LONG).show();
							startTime = 0;
							return true;
						} 

						 
						mRecordDialog.dismiss();
						// This progress bar stays up until the Handler receives an upload result,
						// an error or 0x22.
						ProgressDialogUtil.startProgressBar(c, "录音处理中...");
						mRecordfileDirPath = recorder.getMp3File()
								.getAbsolutePath();
						tv_re_recording.setVisibility(View.VISIBLE);
						bg_paly.setVisibility(View.VISIBLE);
						bg_record.setVisibility(View.GONE);
						try {
							recorder.stopRecording();
						} catch (IOException e) {
							e.printStackTrace();
							// A failed stop posts the error message, which resets the dialog to
							// record mode.
							mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
						}
						startTime = 0;
						break;
					// On cancel, any running recording is stopped and nothing is kept. Control
					// then falls into default.
					case MotionEvent.ACTION_CANCEL:
						mRecordDialog.dismiss();
						if (startTime != 0) {
							try {
								recorder.stopRecording();
							} catch (IOException e) {
								e.printStackTrace();
							}
							startTime = 0;
						}
					default:
						break;
					}

					return true;
				}
			});

			// Toggles playback: a null mMediaPlayer means idle. The path played can be the local
			// file or, after upload, the server path.
			btn_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// On natural completion the player is released and
										// cleared, so the next tap starts afresh.
										mMediaPlayer.reset();
										mMediaPlayer.release();
										mMediaPlayer = null;

										btn_play.setText("播放录音");
									}
								});

						Toast.makeText(c, "正在播放中...", Toast.LENGTH_SHORT).show();
						VoiceRecorder.play(mRecordfileDirPath, mMediaPlayer);
						btn_play.setText("停止播放");
					} else {
						VoiceRecorder.stopPlay(mMediaPlayer);
						btn_play.setText("播放录音");
						mMediaPlayer = null;
					}
				}
			});

			// Re-recording clears the stored path, returns to record mode and stops any playback.
			tv_re_recording.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bg_paly.setVisibility(View.GONE);
					bg_record.setVisibility(View.VISIBLE);

					tv_re_recording.setVisibility(View.INVISIBLE);
					mRecordfileDirPath = "";
					if (mMediaPlayer != null) {
						VoiceRecorder.stopPlay(mMediaPlayer);
						mMediaPlayer = null;
					}
				}
			});

			// Closing the dialog stops playback and removes the selection border.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mMediaPlayer != null) {
						VoiceRecorder.stopPlay(mMediaPlayer);
						mMediaPlayer = null;
					}

					isInArea = false;
					invalidate();
				}
			});

			View.OnKeyListener keylistener = new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
							&& mDialog.isShowing()) {
						mDialog.dismiss();
						return true;
					} else {
						return false;
					}
				}
			};

			mVideoMenu.setOnKeyListener(keylistener);

			// Opens in playback mode when a path already exists, for example one restored from the
			// template.
			if (!TextUtils.isEmpty(mRecordfileDirPath)) {
				bg_paly.setVisibility(View.VISIBLE);
				bg_record.setVisibility(View.GONE);
				tv_re_recording.setVisibility(View.VISIBLE);
			} else {
				bg_paly.setVisibility(View.GONE);
				bg_record.setVisibility(View.VISIBLE);
				tv_re_recording.setVisibility(View.INVISIBLE);
			}

		}
		if (tvInfo.getMaxTextLength() != null
				&& !tvInfo.getMaxTextLength().equals("")) {
			maxLenth = Integer.parseInt(tvInfo.getMaxTextLength());
		} else {
			maxLenth = 10;
		}
		// The filter is set before setText, so a saved text longer than the limit is cut to
		// maxLenth.
		inputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenth) });

		if (!TextUtils.isEmpty(tvInfo.getFinishText())) {
			inputEt.setText(tvInfo.getFinishText());
		}

		tv_input_dec.setText("录入您对宝宝的寄语:(可录入"
				+ inputEt.getText().toString().length() + " / " + maxLenth
				+ "字)");
		mDialog.show();
	}

	/**
	 * 0 marks that no recording is in progress.
	 */
	private int startTime = 0;
	/**
	 * Created by the view's constructor, so messages run on the thread that built the view. The
	 * upload thread posts here, so its UI changes happen on that thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传失败
			case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(c, "文件处理失败", Toast.LENGTH_LONG).show();
				mRecordfileDirPath = "";
				tv_re_recording.setVisibility(View.GONE);
				bg_paly.setVisibility(View.GONE);
				bg_record.setVisibility(View.VISIBLE);
				break;
			// 上传成功
			case FamilyConstant.HANDLE_UPLOAD_OK:
				ProgressDialogUtil.stopProgressBar();
				break;
			// 0x11 uploads the current recording; 0x22 shows a failure notice and hides the
			// progress bar.
			case 0x11:
				uploadRecord(mRecordfileDirPath);
				break;
			case 0x22:
				Toast.makeText(c, "录音处理失败，请重试录音", Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.stopProgressBar();
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Builds the recording dialog and the recorder lazily. The recorder receives mHandler, and
	 * each recording uses the same file under FamilyConstant.APP_DIR.
	 */
	private void startRecord() {
		if (mRecordDialog == null) {
			View view = LayoutInflater.from(c).inflate(R.layout.record_dialog,
					null);
			mRecordDialog = new Dialog(c, R.style.loading_dialog);
			mRecordDialog.setContentView(view);
		}
		try {
			if (recorder == null) {
				recorder = new Mp3Recorder(mHandler);
			}

			File file = new File(FamilyConstant.APP_DIR + "AudioRecorder");
			recorder.setMp3File(file);
			recorder.startRecording();

			mRecordDialog.show();
		} catch (IOException e) {
			e.printStackTrace();
			startTime = 0;
			Toast.makeText(c, "录音处理失败，请重试录音", Toast.LENGTH_SHORT).show();
		}
	}

	private View myMenu;

	// 关闭输入对话框
	private void dismissInputDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		initDialog();
		if (mDialog != null) {

			if (tvInfo.getMaxTextLength() != null
					&& !tvInfo.getMaxTextLength().equals("")) {
				maxLenth = Integer.parseInt(tvInfo.getMaxTextLength());
			} else {
				maxLenth = 10;
			}
			inputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenth) });
			textMax.setText(inputEt.getText().toString().length() + " / "
					+ maxLenth);
			mDialog.show();
		}
	}

	private void showVoiceRecordDialog() {
		initVoiceDialog();
	}

	/**
	 * With no rectangle this defers to the four-corner test. Rect.contains excludes the right and
	 * bottom edges. A miss clears the selection and redraws; a hit leaves the redraw to
	 * onTouchEvent.
	 */
	private boolean isOnArea(float x, float y,Rect r) {
		boolean result = false;
		if(r == null) {
			result = isOnArea(x, y);
		}else {
			if(r.contains((int)x,(int) y)) {
				isInArea=true;
				result = true;
				System.out.println("selectedViewId:" + id);
			}else {
				result = false;
				isInArea=false;
				invalidate();
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Tests the touch against the fields x1..y4 and y1..y4, with the same selection side effects
	 * as the rectangle version.
	 */
	private boolean isOnArea(float x, float y) {
		boolean result = false;
		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2
				+ ";" + x3 + "," + y3 + ";" + x4 + "," + y4 + "touch point:"
				+ x + "," + y);
		if (MyTextView.this.isInRect((int) x, (int) y, (int) (x1), (int) (y1),
				(int) (x2), (int) (y2), (int) (x3), (int) (y3), (int) (x4),
				(int) (y4))) {
			isInArea = true;
			result = true;
		} else {
			isInArea = false;
			result = false;
			invalidate();
		}
		return result;
	}

	/**
	 * Uses the corners' bounding box with strict bounds. For corners (10,10), (50,10), (50,40) and
	 * (10,40), the point (10,20) falls outside because it lies on the edge.
	 */
	private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4) {
		int minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
		int maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
		int minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		int maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));
		if (x < maxX && x > minX && y < maxY && y > minY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Note the parameter order (x1, x2, y1, y2). Points (3,0) and (0,4) give a distance of 5.
	 */
	private float spacing(float x1, float x2, float y1, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		float result = x * x + y * y;
		float distance = 0;
		try {
			distance = (float) Math.sqrt(result);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
		}
		return distance;
	}

	/**
	 * Stores the average of the two points in point; the parameter order is (x0, x1, y0, y1).
	 */
	private void midPoint(PointF point, float x0, float x1, float y0, float y1) {
		float x = x0 + x1;
		float y = y0 + y1;
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the vector from the second point to the first, in degrees. Deltas (1,1) give 45 and
	 * (-1,0) give 180.
	 */
	private float rotation(float x0, float x1, float y0, float y1) {
		double delta_x = (x0 - x1);
		double delta_y = (y0 - y1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Returns null when the drawing cache is not built yet, for example before layout. Otherwise
	 * it returns a copy scaled to the template save size.
	 */
	public Bitmap getBitmap() {
		if (!this.isDrawingCacheEnabled())
			this.setDrawingCacheEnabled(true);

		Bitmap bit2 = this.getDrawingCache();
		if (bit2 == null) {
			System.out
					.println("--------------text drawchache 0--------------");
			return null;
		}
		return Bitmap.createScaledBitmap(bit2, Constant.TEMPLATE_SAVE_WIDTH,
				Constant.TEMPLATE_SAVE_HEIGHT, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener gets the index, the text and the voice path, which is the local file or the
		// server path after upload. The text is then kept for drawing, saved to tvInfo for the
		// next opening, and the dialog is closed.
		case R.id.finishTv:
			String temp = inputEt.getText().toString();
			if (temp != null) {
				editFinishLinstener.editFinish(id, temp, mRecordfileDirPath);
				text = temp;
				invalidate();
				tvInfo.setFinishText(text);
				mDialog.dismiss();
			}
			break;
		case R.id.close:
			// Clearing the text also triggers the watcher, which recounts.
			mCloseEditTextContext.setVisibility(View.GONE);
			inputEt.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the view index, the final text and the voice path, which may be empty or null when
	 * nothing was recorded.
	 */
	public interface EditFinishLinstener{
		public void editFinish(int currentPosition, String temp, String voicePath);
	}
	/**
	 * Keeps the counter label and the clear button in step with the text. It writes to
	 * tv_input_dec, which only initVoiceDialog assigns.
	 */
	public class EditTextWatcher implements TextWatcher {
		private EditText editText;

		public EditTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tv_input_dec.setText("录入您对宝宝的寄语:(可录入"
					+ inputEt.getText().toString().length() + " / " + maxLenth
					+ "字)");
		}

		@Override
		public void afterTextChanged(Editable s) {
			int contextLenth = editText.getText().toString().length();
			if (contextLenth == 0) {
				mCloseEditTextContext.setVisibility(View.GONE);
			} else {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			}
		}
	}

	// 打开虚拟键盘
	private void openKeyboard(Handler mHandler, int s) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, s);
	}
	/**
	 * Runs the upload on a new thread with HTTP/1.1 and a 30-second connect timeout. The response
	 * must be a JSON array. Every element whose ret_code is "0000" sets the server path and posts
	 * HANDLE_UPLOAD_OK; any other element, an empty reply or an exception posts the error message.
	 */
	private void uploadRecord(final String voicePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String targetURL = "https://upload.kidsapp.example/uploadFlashImg?id=3&type=3&operate=screenshot";
				try {
					ParmsEntity parms = new ParmsEntity();
					parms.setFlag(true);
					List<String> pathFileList = new ArrayList<String>();
					pathFileList.add(voicePath);
					parms.setPathFileList(pathFileList);

					MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
					for (int i = 0; i < parms.getPathFileList().size(); i++) {
						// Null paths are skipped and add no part.
						if (parms.getPathFileList().get(i) == null)
							;
						else {
							entitys.addPart("file",
									new FileBody(new File(parms
											.getPathFileList().get(i))));
							Log.e("", new File(parms.getPathFileList()
									.get(i)).exists() + "");
							Log.e("", new File(parms.getPathFileList()
									.get(i)).length() + "");
							entitys.addPart("file",
									new FileBody(new File(parms
											.getPathFileList().get(i))));
						}
					}

					HttpEntity httpEntity = entitys.build();
					UploadFileHttpEntity uploadFileHttpEntity = new UploadFileHttpEntity(
							parms, httpEntity);
					UploadFileRequestRemoteServer uploadFileRequestRemoteServer = new UploadFileRequestRemoteServer();

					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);

					String result = uploadFileRequestRemoteServer.uploadFile(
							targetURL, uploadFileHttpEntity, httpClient);
					if (!TextUtils.isEmpty(result)) {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = new JSONObject(
										jsonArray.getString(i));
								String ret_code = jsonObject
										.optString("ret_code");
								// Each array element posts its own message, so a multi-element
								// reply can post several.
								if (ret_code.equals("0000")) {
									String original = jsonObject
											.optString("original");
									// mRecordfileDirPath is written on this worker thread and
									// later read on the UI thread.
									if (!TextUtils.isEmpty(original))
										mRecordfileDirPath = "http://static.kidsapp.example"
												+ original;
									mHandler.sendEmptyMessage(FamilyConstant.HANDLE_UPLOAD_OK);
								} else {
									mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
								}
							}
						}
					} else {
						mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
				} finally {
					// The client's connections are shut down whether the upload succeeds or fails.
					if (httpClient != null
							&& httpClient.getConnectionManager() != null)
						httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	/**
	 * Replaced by a new client on every upload.
	 */
	private HttpClient httpClient;
}
