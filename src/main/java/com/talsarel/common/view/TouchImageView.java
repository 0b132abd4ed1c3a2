package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.pojo.grow.GalleryInfo;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowPoint;
import com.talsarel.common.pojo.grow.GrowRecord;
import com.talsarel.common.pojo.grow.GrownWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture page that fits its bitmap into the view and can be pinch-zoomed, double-tap zoomed
 * and dragged. For a grow-book page (setGrowCreateRecord) it draws icons on the template slots
 * that hold a video, a photo collection (H5), a gallery or a recorded voice, and hands taps on
 * them to the listener; any other tap is onClickPhoto. The blank margins around the fitted
 * picture are reported to the RedundanListener.
 */
public class TouchImageView extends ImageView {

	public interface VideoPlayOnItemClickListener {
		/** A plain tap on the picture. */
		void onClickPhoto(int potion);

		/** A tap on a video icon: the index among the record's non-empty videos. */
		void PlayVideo(int potion);

		/** A tap on a voice icon: the voice file path or url. */
		void playVoice(String Path);

		/** A tap on a photo-collection icon: the index among the record's non-empty H5 links. */
		void onClickPhotoCollection(int potion);

		/** A tap on a gallery icon: the template slot index. */
		void onClickGallery(int potion);
	}

	public interface RedundanListener {
		void getRedundant(float sx, float sy);
	}

	/** Template size used when the record gives none. */
	private static final float DEFAULT_TEMPLATE_WIDTH = 800f;
	private static final float DEFAULT_TEMPLATE_HEIGHT = 1280f;
	private static final float MAX_ZOOM = 3f;
	private static final int ICON_SIZE_DP = 36;

	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_COLLECTION = 2;
	private static final int TYPE_GALLERY = 3;
	private static final int TYPE_VOICE = 4;

	/** One icon: where it sits (in bitmap pixels), what it opens. */
	private static class Hotspot {
		int type;
		float cx, cy;
		int index;
		String path;
	}

	private Matrix mMatrix;
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	private VideoPlayOnItemClickListener mItemClickListener;
	private RedundanListener mRedundanListener;
	private GrowCreateRecord mGrowCreateRecord;
	private final List<Hotspot> mHotspots = new ArrayList<Hotspot>();
	private Paint mIconTextPaint;
	private float mIconSize;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mIconSize = ICON_SIZE_DP * context.getResources().getDisplayMetrics().density;
		mIconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIconTextPaint.setColor(0xFFFFFFFF);
		mIconTextPaint.setTextAlign(Paint.Align.CENTER);
		mIconTextPaint.setTextSize(mIconSize / 3.2f);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float current = currentScale();
				if (current > mFitScale * 1.01f) {
					fitImage();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				clampTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setVideoPlayOnItemClickListener(VideoPlayOnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void setRedundanListener(RedundanListener listener) {
		this.mRedundanListener = listener;
	}

	public void setGrowCreateRecord(GrowCreateRecord record) {
		this.mGrowCreateRecord = record;
	}

	/**
	 * Drops the icons, for when the pages get new data.
	 */
	public void clearIcon() {
		mHotspots.clear();
		invalidate();
	}

	/**
	 * Fits the bitmap just set and lays out the icons of the grow-book record again.
	 */
	public void notifianlData() {
		fitImage();
		buildHotspots();
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mMatrix != null) {
			fitImage();
			if (mGrowCreateRecord != null && mHotspots.isEmpty()) {
				buildHotspots();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
		if (!mHotspots.isEmpty()) {
			buildHotspots();
		}
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (drawable == null || vw == 0 || vh == 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		mFitScale = Math.min((float) vw / dw, (float) vh / dh);
		float sx = (vw - dw * mFitScale) / 2f;
		float sy = (vh - dh * mFitScale) / 2f;
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate(sx, sy);
		setImageMatrix(mMatrix);
		if (mRedundanListener != null) {
			mRedundanListener.getRedundant(sx, sy);
		}
	}

	private float currentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float current = currentScale();
		float target = current * factor;
		if (target < mFitScale) {
			factor = mFitScale / current;
		} else if (target > mFitScale * MAX_ZOOM) {
			factor = mFitScale * MAX_ZOOM / current;
		}
		mMatrix.postScale(factor, factor, focusX, focusY);
		clampTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * Keeps a picture larger than the view covering it, and centres a smaller one.
	 */
	private void clampTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (currentScale() > mFitScale * 1.01f && getParent() != null) {
			// zoomed in: the drag belongs to the picture, not to the pager
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private void onTap(float x, float y) {
		if (mItemClickListener == null) {
			return;
		}
		float[] point = new float[2];
		float half = mIconSize / 2f;
		for (int i = mHotspots.size() - 1; i >= 0; i--) {
			Hotspot hotspot = mHotspots.get(i);
			point[0] = hotspot.cx;
			point[1] = hotspot.cy;
			mMatrix.mapPoints(point);
			if (Math.abs(x - point[0]) <= half && Math.abs(y - point[1]) <= half) {
				switch (hotspot.type) {
				case TYPE_VIDEO:
					mItemClickListener.PlayVideo(hotspot.index);
					return;
				case TYPE_COLLECTION:
					mItemClickListener.onClickPhotoCollection(hotspot.index);
					return;
				case TYPE_GALLERY:
					mItemClickListener.onClickGallery(hotspot.index);
					return;
				case TYPE_VOICE:
					mItemClickListener.playVoice(hotspot.path);
					return;
				default:
					break;
				}
			}
		}
		// the view does not know its page index
		mItemClickListener.onClickPhoto(0);
	}

	private static float parseSize(String value, float fallback) {
		try {
			float size = Float.parseFloat(value);
			return size > 0 ? size : fallback;
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * "l,t" and "r,b" in template pixels, to a rect; null when either is malformed.
	 */
	private static Rect parseRect(String x, String y) {
		try {
			String[] p1 = x.replaceAll(" ", "").split(",");
			String[] p2 = y.replaceAll(" ", "").split(",");
			return new Rect(Integer.parseInt(p1[0]), Integer.parseInt(p1[1]), Integer.parseInt(p2[0]),
					Integer.parseInt(p2[1]));
		} catch (Exception e) {
			return null;
		}
	}

	private static String at(List<String> list, int i) {
		return list != null && i < list.size() ? list.get(i) : null;
	}

	private void buildHotspots() {
		mHotspots.clear();
		Drawable drawable = getDrawable();
		GrowCreateRecord record = mGrowCreateRecord;
		if (record == null || drawable == null || record.getTemplate_detail() == null) {
			return;
		}
		float templateWidth = parseSize(record.getTemplate_width(), DEFAULT_TEMPLATE_WIDTH);
		float templateHeight = parseSize(record.getTemplate_height(), DEFAULT_TEMPLATE_HEIGHT);
		float kx = drawable.getIntrinsicWidth() / templateWidth;
		float ky = drawable.getIntrinsicHeight() / templateHeight;
		GrowRecord detail = record.getTemplate_detail();

		int videoIndex = 0;
		int collectionIndex = 0;
		List<GrowPoint> slots = detail.getImage_coor();
		for (int i = 0; slots != null && i < slots.size(); i++) {
			GrowPoint slot = slots.get(i);
			String video = at(record.getSrc_video_list(), i);
			String h5 = at(record.getSrc_h5_list(), i);
			List<GalleryInfo> gallery = null;
			if (record.getSrc_gallery_list() != null && i < record.getSrc_gallery_list().size()) {
				gallery = record.getSrc_gallery_list().get(i);
			}
			Rect rect = parseRect(slot.getX(), slot.getY());
			if (!TextUtils.isEmpty(video)) {
				if (rect != null) {
					add(TYPE_VIDEO, rect.exactCenterX() * kx, rect.exactCenterY() * ky, videoIndex, null);
				}
				videoIndex++;
			}
			if (!TextUtils.isEmpty(h5)) {
				if (rect != null) {
					add(TYPE_COLLECTION, rect.right * kx - mIconSize / 2f / mFitScale,
							rect.top * ky + mIconSize / 2f / mFitScale, collectionIndex, null);
				}
				collectionIndex++;
			}
			if (gallery != null && gallery.size() > 1 && rect != null) {
				add(TYPE_GALLERY, rect.right * kx - mIconSize / 2f / mFitScale,
						rect.bottom * ky - mIconSize / 2f / mFitScale, i, null);
			}
		}

		List<GrownWord> words = detail.getWord_coor();
		for (int i = 0; words != null && i < words.size(); i++) {
			GrownWord word = words.get(i);
			if ("1".equals(word.getVoice_flag())) {
				Rect rect = parseRect(word.getX(), word.getY());
				if (rect != null) {
					add(TYPE_VOICE, rect.right * kx - mIconSize / 2f / mFitScale,
							rect.top * ky + mIconSize / 2f / mFitScale, i, word.getVoice_path());
				}
			}
		}
	}

	private void add(int type, float cx, float cy, int index, String path) {
		Hotspot hotspot = new Hotspot();
		hotspot.type = type;
		hotspot.cx = cx;
		hotspot.cy = cy;
		hotspot.index = index;
		hotspot.path = path;
		mHotspots.add(hotspot);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHotspots.isEmpty()) {
			return;
		}
		float[] point = new float[2];
		int half = (int) (mIconSize / 2f);
		for (Hotspot hotspot : mHotspots) {
			point[0] = hotspot.cx;
			point[1] = hotspot.cy;
			mMatrix.mapPoints(point);
			int drawableId;
			String word;
			switch (hotspot.type) {
			case TYPE_VIDEO:
				drawableId = R.drawable.grow_icon_video;
				word = getResources().getString(R.string.grow_icon_video);
				break;
			case TYPE_COLLECTION:
				drawableId = R.drawable.grow_icon_collection;
				word = getResources().getString(R.string.grow_icon_collection);
				break;
			case TYPE_GALLERY:
				drawableId = R.drawable.grow_icon_gallery;
				word = getResources().getString(R.string.grow_icon_gallery);
				break;
			default:
				drawableId = R.drawable.grow_icon_voice;
				word = getResources().getString(R.string.grow_icon_voice);
				break;
			}
			Drawable icon = getResources().getDrawable(drawableId);
			int cx = (int) point[0];
			int cy = (int) point[1];
			icon.setBounds(cx - half, cy - half, cx + half, cy + half);
			icon.draw(canvas);
			canvas.drawText(word, cx, cy - (mIconTextPaint.descent() + mIconTextPaint.ascent()) / 2f, mIconTextPaint);
		}
	}
}
