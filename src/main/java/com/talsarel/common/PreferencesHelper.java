package com.talsarel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.view.SmallBang;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Small shared helpers of the screens: sizes and dates, input checks (phone number, password),
 * click and "like" animations, showing pictures, playing a video or H5 page, and the text filter
 * of the comment inputs.
 */
public class PreferencesHelper {

	/** A mainland mobile number: 11 digits, starting with 1 and a second digit of 3-9. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A password: 6 to 20 letters or digits. */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

	/** The calendar pager has 100 pages; this one shows the current month. */
	private static final int CALENDAR_CURRENT_PAGE = 50;

	public static int dip2px(Context context, float dpValue) {
		return OtherUtils.dip2px(context, dpValue);
	}

	/**
	 * Click feedback: the view fades in from half transparent.
	 */
	public static void startAlphaAnimIn(View view) {
		if (view == null) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	/**
	 * true for a valid mobile number (11 digits starting with 1); false for null or "".
	 */
	public static boolean checkPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * true for a valid password: 6 to 20 letters or digits.
	 */
	public static boolean IsPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * Shakes a view sideways, to point at a wrong entry.
	 */
	public static void shake(View view, Context context) {
		Animation shake = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.shake);
		view.startAnimation(shake);
	}

	/**
	 * Checks an account and a new password, toasting the first problem: the account must be a
	 * phone number (unless skipPhoneCheck), both password entries must be the same (isSame), and
	 * the password must pass IsPassword.
	 */
	public static boolean Rules(String user, String password, Context context, Boolean isSame,
			boolean skipPhoneCheck) {
		if (!skipPhoneCheck && !checkPhoneNum(user)) {
			Toast.makeText(context, "请输入正确的电话格式", Toast.LENGTH_LONG).show();
			return false;
		}
		if (isSame == null || !isSame) {
			Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			return false;
		}
		if (!IsPassword(password)) {
			Toast.makeText(context, "密码范围6~20数字组成", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * A time stamp (10 digits: seconds, 13 digits: ms) in the given pattern; "" for anything else
	 * (see OtherUtils.timeStampChange).
	 */
	public static String toSimpleDateFormatString(String unixTime, String pattern) {
		return OtherUtils.timeStampChange(unixTime, pattern);
	}

	/**
	 * Shows a server picture in an ImageView. type 4 is a picture (with the loading and failure
	 * images); 3, 5 and 6 are people's faces, shown with the face placeholder. flag is not used
	 * (every caller passes false).
	 */
	public static void displayImage(ImageView imageView, String url, Context context, int type,
			boolean flag) {
		if (type == 4) {
			ImageLoaderUtils.displayImage(url, imageView);
		} else {
			ImageLoaderUtils.displayNetFaceImage(url, imageView, null);
		}
	}

	/**
	 * The value of owner's property field, through its getter ("attence" calls getAttence()).
	 */
	public static Object invokeMethod(Object owner, String field) throws Exception {
		String getter = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		Method method = owner.getClass().getMethod(getter);
		return method.invoke(owner);
	}

	/**
	 * Parses a date; a text that does not match the pattern gives 1 January 1970 (never null).
	 */
	public static Date stringToDate(String text, String pattern) {
		if (text == null) {
			return new Date(0);
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/**
	 * A number with at least two digits: 3 gives "03", 12 gives "12".
	 */
	public static String LeftPad_Tow_Zero(int number) {
		return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
	}

	/**
	 * Resolves &lt;img src='N'/&gt; in Html.fromHtml, where N is a drawable resource id, to that
	 * drawable at size x size px (nothing when there is no such drawable).
	 */
	public static Html.ImageGetter getImageGetterInstance(final Context context, final int size) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
					drawable.setBounds(0, 0, size, size);
					return drawable;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
	}

	/**
	 * The "like" burst on the tapped view.
	 */
	public static void like(View view, SmallBang smallBang) {
		if (smallBang != null) {
			smallBang.bang(view);
		}
	}

	/**
	 * Opens a video (URL or local file) in the device's video player.
	 */
	public static void playVideo(String path, Context context) {
		if (path == null || "".equals(path)) {
			return;
		}
		Uri uri = path.startsWith("http") || path.startsWith("file:") ? Uri.parse(path)
				: Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Removes emoji and other pictographs (characters outside the basic plane, the symbol and
	 * dingbat blocks, variation selectors and joiners) from typed text; text without any comes
	 * back unchanged, so filtering twice gives the same result.
	 */
	public static String stringFilter(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			int len = Character.charCount(cp);
			if (isEmojiOrSymbol(cp)) {
				if (sb == null) {
					sb = new StringBuilder(text.length());
					sb.append(text, 0, i);
				}
			} else if (sb != null) {
				sb.appendCodePoint(cp);
			}
			i += len;
		}
		return sb == null ? text : sb.toString();
	}

	private static boolean isEmojiOrSymbol(int cp) {
		return cp > 0xFFFF // emoji and other supplementary-plane pictographs
				|| (cp >= 0x2600 && cp <= 0x27BF) // miscellaneous symbols, dingbats
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // arrows and symbols (⭐ ⬆)
				|| (cp >= 0xFE00 && cp <= 0xFE0F) // variation selectors
				|| cp == 0x200D // zero-width joiner
				|| cp == 0x20E3 // combining keycap
				|| (cp >= 0xD800 && cp <= 0xDFFF); // lone surrogates
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The month shown on page pagePos of the calendar pager: page 50 is the current month, each
	 * page before or after it one month earlier or later.
	 */
	public static Calendar getSelectCalendar(int pagePos) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, pagePos - CALENDAR_CURRENT_PAGE);
		return calendar;
	}

	/**
	 * Opens an H5 page in the app's web view screen.
	 */
	public static void playH5Addr(String url, Context context) {
		Intent intent = new Intent(context, MyWebViewActivity.class);
		intent.putExtra("URL", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
