/*
 * Shared static state for the chat screens (bitmap and VCard caches, an employee list, the current
 * chat JID and notification counters), plus a lazily created singleton that turns bracketed
 * emotion tokens in a message into inline images. getFaceMap fills the token-to-drawable table on
 * first use. convertNormalStringToSpannableString scans the text with EMOTION_URL, looks each
 * short token up in that table, and attaches an ImageSpan. Decoded and scaled bitmaps are reused
 * through emotionItemCache, keyed by token plus scale.
 */
package com.solveren.weilian.basic.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.solveren.emoji.R;
import com.solveren.weilian.plugins.im.models.Employee;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class Params {

	/**
	 * Keyed by string. Values are soft references, so the GC may clear an entry's bitmap, and
	 * readers must check get() for null.
	 */
	public static HashMap<String, SoftReference<Bitmap>>	friendImageCache	= new HashMap<>();
	public static HashMap<String, SoftReference<VCard>>		friendVcardCache	= new HashMap<String, SoftReference<VCard>>();

	public static List<Employee> employeeCache = new ArrayList<Employee>();
	public static boolean isMessageDestoryed = true;
	public static String curChatJid=""; // 当前跟谁在聊天
	
	public static HashMap<String, SoftReference<Bitmap>>  emotionItemCache = new HashMap<String, SoftReference<Bitmap>>();
	//记录notification通知的每个group结果, gid - counter
	public static int NOTIFICATION_COUNTER  = 0;
	public static Map<String, Integer> mNotificationCount = new HashMap<String, Integer>();
	
	/**
	 * Created by the first getInstance call and then shared, so mFaceMap is built at most once per
	 * instance.
	 */
	private static Params instance = null;
	// 查看更多表情分页的页面记录
	public static int EMOTION_PAGE = 6;
	// 表情每页显示的个数
	public static int EMOTION_PAGESIZE = 20;
	/**
	 * Non-greedy match of a '[' ... ']' run with no whitespace inside, so "[微笑][OK]" yields two
	 * tokens rather than one.
	 */
	private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	
	
	public static Params getInstance(){
		if(instance == null){
			instance = new Params();
		}
		return instance;
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so iterating it yields the faces in the order
	 * initFaceMap puts them.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	/**
	 * Returns the live map, not a copy, so any change a caller makes is seen by later lookups.
	 */
	public Map<String, Integer> getFaceMap(){
		//emotion map is empty
		if(mFaceMap.isEmpty() || mFaceMap.size() <= 0){
			// Filled only while empty, so later calls return the already built table.
			initFaceMap();
		}
		return mFaceMap;
	}
	
	private void initFaceMap(){
		mFaceMap.put("[微笑]", R.drawable.f_static_023);  
		mFaceMap.put("[撇嘴]", R.drawable.f_static_040); 
		mFaceMap.put("[色]", R.drawable.f_static_019); 
		mFaceMap.put("[发呆]", R.drawable.f_static_043); 
		mFaceMap.put("[得意]", R.drawable.f_static_021); 
		mFaceMap.put("[流泪]", R.drawable.f_static_009); 
		mFaceMap.put("[害羞]", R.drawable.f_static_020); 
		mFaceMap.put("[闭嘴]", R.drawable.f_static_106); 
		mFaceMap.put("[睡]", R.drawable.f_static_035); 
		mFaceMap.put("[大哭]", R.drawable.f_static_010); 
		mFaceMap.put("[尴尬]", R.drawable.f_static_025); 
		mFaceMap.put("[发怒]", R.drawable.f_static_024); 
		mFaceMap.put("[调皮]", R.drawable.f_static_001); 
		mFaceMap.put("[呲牙]", R.drawable.f_static_000); 
		mFaceMap.put("[惊讶]", R.drawable.f_static_033); 
		mFaceMap.put("[难过]", R.drawable.f_static_032); 
		mFaceMap.put("[酷]", R.drawable.f_static_012); 
		mFaceMap.put("[冷汗]", R.drawable.f_static_027); 
		mFaceMap.put("[抓狂]", R.drawable.f_static_013); 
		mFaceMap.put("[吐]", R.drawable.f_static_022); 
		mFaceMap.put("[偷笑]", R.drawable.f_static_003); 
		mFaceMap.put("[可爱]", R.drawable.f_static_018); 
		mFaceMap.put("[白眼]", R.drawable.f_static_030); 
		mFaceMap.put("[傲慢]", R.drawable.f_static_031); 
		mFaceMap.put("[饥饿]", R.drawable.f_static_081); 
		mFaceMap.put("[困]", R.drawable.f_static_082); 
		mFaceMap.put("[惊恐]", R.drawable.f_static_026); 
		mFaceMap.put("[流汗]", R.drawable.f_static_002); 
		mFaceMap.put("[憨笑]", R.drawable.f_static_037); 
		mFaceMap.put("[大兵]", R.drawable.f_static_050); 
		mFaceMap.put("[奋斗]", R.drawable.f_static_042); 
		mFaceMap.put("[咒骂]", R.drawable.f_static_083); 
		mFaceMap.put("[疑问]", R.drawable.f_static_034); 
		mFaceMap.put("[嘘]", R.drawable.f_static_011); 
		mFaceMap.put("[晕]", R.drawable.f_static_049); 
		mFaceMap.put("[折磨]", R.drawable.f_static_084); 
		mFaceMap.put("[衰]", R.drawable.f_static_039); 
		mFaceMap.put("[骷髅]", R.drawable.f_static_078); 
		mFaceMap.put("[敲打]", R.drawable.f_static_005); 
		mFaceMap.put("[再见]", R.drawable.f_static_004); 
		mFaceMap.put("[擦汗]", R.drawable.f_static_006); 
		mFaceMap.put("[抠鼻]", R.drawable.f_static_085); 
		mFaceMap.put("[鼓掌]", R.drawable.f_static_086); 
		mFaceMap.put("[糗大了]", R.drawable.f_static_087); 
		mFaceMap.put("[坏笑]", R.drawable.f_static_046); 
		mFaceMap.put("[左哼哼]", R.drawable.f_static_088); 
		mFaceMap.put("[右哼哼]", R.drawable.f_static_044); 
		mFaceMap.put("[哈欠]", R.drawable.f_static_089); 
		mFaceMap.put("[鄙视]", R.drawable.f_static_048); 
		mFaceMap.put("[委屈]", R.drawable.f_static_014); 
		mFaceMap.put("[快哭了]", R.drawable.f_static_090); 
		mFaceMap.put("[阴险]", R.drawable.f_static_041); 
		mFaceMap.put("[亲亲]", R.drawable.f_static_036); 
		mFaceMap.put("[吓]", R.drawable.f_static_091); 
		mFaceMap.put("[可怜]", R.drawable.f_static_051); 
		mFaceMap.put("[菜刀]", R.drawable.f_static_017); 
		mFaceMap.put("[西瓜]", R.drawable.f_static_060); 
		mFaceMap.put("[啤酒]", R.drawable.f_static_061); 
		mFaceMap.put("[篮球]", R.drawable.f_static_092); 
		mFaceMap.put("[乒乓球]", R.drawable.f_static_093); 
		mFaceMap.put("[咖啡]", R.drawable.f_static_066); 
		mFaceMap.put("[饭]", R.drawable.f_static_058); 
		mFaceMap.put("[猪头]", R.drawable.f_static_007); 
		mFaceMap.put("[玫瑰]", R.drawable.f_static_008); 
		mFaceMap.put("[凋谢]", R.drawable.f_static_057); 
		mFaceMap.put("[示爱]", R.drawable.f_static_029); 
		mFaceMap.put("[爱心]", R.drawable.f_static_028); 
		mFaceMap.put("[心碎]", R.drawable.f_static_074); 
		mFaceMap.put("[蛋糕]", R.drawable.f_static_059); 
		mFaceMap.put("[闪电]", R.drawable.f_static_080); 
		mFaceMap.put("[炸弹]", R.drawable.f_static_016); 
		mFaceMap.put("[刀]", R.drawable.f_static_070); 
		mFaceMap.put("[足球]", R.drawable.f_static_077); 
		mFaceMap.put("[飘虫]", R.drawable.f_static_062); 
		mFaceMap.put("[便便]", R.drawable.f_static_015); 
		mFaceMap.put("[月亮]", R.drawable.f_static_068); 
		mFaceMap.put("[太阳]", R.drawable.f_static_075); 
		mFaceMap.put("[礼物]", R.drawable.f_static_076); 
		mFaceMap.put("[拥抱]", R.drawable.f_static_045); 
		mFaceMap.put("[强]", R.drawable.f_static_052); 
		mFaceMap.put("[弱]", R.drawable.f_static_053); 
		mFaceMap.put("[握手]", R.drawable.f_static_054); 
		mFaceMap.put("[抱拳]", R.drawable.f_static_056); 
		mFaceMap.put("[胜利]", R.drawable.f_static_055); 
		mFaceMap.put("[勾引]", R.drawable.f_static_063); 
		mFaceMap.put("[拳头]", R.drawable.f_static_073); 
		mFaceMap.put("[差劲]", R.drawable.f_static_072); 
		mFaceMap.put("[爱你]", R.drawable.f_static_065); 
		mFaceMap.put("[NO]", R.drawable.f_static_094); 
		mFaceMap.put("[OK]", R.drawable.f_static_064); 
		mFaceMap.put("[爱情]", R.drawable.f_static_038); 
		mFaceMap.put("[飞吻]", R.drawable.f_static_047); 
		mFaceMap.put("[跳跳]", R.drawable.f_static_095); 
		mFaceMap.put("[发抖]", R.drawable.f_static_071); 
		mFaceMap.put("[怄火]", R.drawable.f_static_096); 
		mFaceMap.put("[转圈]", R.drawable.f_static_097); 
		mFaceMap.put("[磕头]", R.drawable.f_static_098); 
		mFaceMap.put("[回头]", R.drawable.f_static_099); 
		mFaceMap.put("[跳绳]", R.drawable.f_static_100); 
		mFaceMap.put("[挥手]", R.drawable.f_static_079); 
		mFaceMap.put("[激动]", R.drawable.f_static_101); 
		mFaceMap.put("[街舞]", R.drawable.f_static_102); 
		mFaceMap.put("[献吻]", R.drawable.f_static_103); 
		mFaceMap.put("[左太极]", R.drawable.f_static_104); 
		mFaceMap.put("[右太极]", R.drawable.f_static_105); 
		mFaceMap.put("[钱]", R.drawable.f_static_067); 
		mFaceMap.put("[美女]", R.drawable.f_static_069); 
	}
	/**
	 * Tokens not in the face map, or whose match is 8 or more characters including brackets, stay
	 * as plain text. small scales both axes when positive; zero or less keeps the drawable's own
	 * size.
	 */
	public CharSequence convertNormalStringToSpannableString(Context context, String message,float small) {
		String hackTxt;
		// A message that is exactly bracketed, e.g. "[OK]", gets a trailing space, so a span over
		// the token does not end at the very end of the text.
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}

		SpannableString value = SpannableString.valueOf(hackTxt);
		Matcher matcher = EMOTION_URL.matcher(value);
		while (matcher.find()) {
			String token = matcher.group(0);
			int start = matcher.start();
			int end = matcher.end();
			// Length counts the brackets: "[微笑]" is 4 and passes, while "[abcdefg]" is 9 and is
			// skipped without a lookup.
			if (end - start < 8) {
				if (getFaceMap().containsKey(token)) {
					int face = getFaceMap().get(token);
					boolean hasold = false;
					// The cache key joins token and float, e.g. "[微笑]" with 0.5f gives "[微笑]0.5",
					// so each scale has its own bitmap.
					if(emotionItemCache.containsKey(token+small)){
						SoftReference<Bitmap> softReference = emotionItemCache.get(token+small);
						Bitmap btmap = softReference.get();
						// A cleared soft reference leaves hasold false, so the bitmap is decoded
						// again below and the entry is overwritten.
						if(btmap!=null){
							hasold = true;
							ImageSpan imageSpan = new ImageSpan(context,btmap,DynamicDrawableSpan.ALIGN_BASELINE);
							value.setSpan(imageSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					if(!hasold){
						
						// decodeResource can return null, and then the token is left as text and
						// nothing is cached.
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
						if(bitmap!=null) {
							if (small>0) {
								//对图片进行缩放
								int rawHeight = bitmap.getHeight() ;
								int rawWidth = bitmap.getWidth() ;
								float heightScale = small;
								float widthScale = small ;
								Matrix matrix = new Matrix();
								// Both factors equal small, so a 72x72 face with small = 0.5
								// becomes 36x36 through createBitmap.
								matrix.postScale(heightScale, widthScale);
								bitmap  = Bitmap.createBitmap(bitmap,0,0,rawWidth,  rawHeight, matrix,true);
							}

							ImageSpan imageSpan = new ImageSpan(context,bitmap, ImageSpan.ALIGN_BASELINE);
							value.setSpan(imageSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							// Stores the scaled bitmap, or the unscaled one when small is not
							// positive, under the same token+small key the lookup above uses.
							emotionItemCache.put(token+small, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
			}
		}
		return value;
	}
}
