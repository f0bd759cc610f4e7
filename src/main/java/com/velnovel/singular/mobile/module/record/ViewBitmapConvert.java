/*
 * Renders a record export as Android view bitmaps and writes them to a PDF. convertBitmapPDF
 * builds the page list in a fixed order: the user's basic information first, then one image per
 * enabled measurement item, then one image per note. Each image comes from a layout inflated
 * off-screen, filled with data, measured and laid out at WIDTH_BITMAP, and read from its drawing
 * cache. savePDF then writes the images into an A4 iText document in list order, with each image
 * JPEG-compressed. The user id and the user manager are fixed at construction, and the TextView
 * fields are reassigned on every bitmapByInfo call.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.FullEditText;
import com.velnovel.singular.mobile.common.view.RecordBasicRangeByExport;
import com.velnovel.singular.mobile.common.view.RecordReportRangeByExport;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.LineChartConstant;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Holds the measurement list, notes and history for one export, and turns them into page bitmaps
 * and a PDF file.
 */
public class ViewBitmapConvert {
	/**
	 * Offsets for findReport, which places two items per row: NORMAL_MODE reads indexes 2i and
	 * 2i+1, ONE_MORE_MODE reads 2i-1 and 2i, and MOREN_THAN_TWO_MODE reads 2i-2 and 2i-1.
	 */
	private static final int NORMAL_MODE = 0;
	private static final int ONE_MORE_MODE = 1;
	private static final int MOREN_THAN_TWO_MODE = 2;

	/** decimal places passed to the range pointer */
	private static final int noPoint = 0;
	private static final int onePoint = 1;
	private static final int twoPoint = 2;

	/**
	 * Joins the date part and the time part of a note's creation time.
	 */
	public final static String TIME_SPACE = " ";
	/**
	 * The literal text "null"; a creator display name equal to it is treated as missing, and the
	 * name is then built from the first and last names.
	 */
	public final static String BACK_NULL = "null";

	/**
	 * Measurement items indexed by device position; bitmapByParamsByBasic reads entry i for
	 * capability position i.
	 */
	private ArrayList<RecordParams> mList;
	private ArrayList<NoteBean> mNoteList;

	private UserManager mUserManager;
	private long mUserId;
	/**
	 * Target height used only by setBlankSpaceBitmap padding; the width is the fixed layout width
	 * that every page bitmap is drawn at.
	 */
	private final static int HEIGHT_BITMAP = 842;
	private  final static  int WIDTH_BITMAP = 1080;
	private History mHistory;
	
	private static final String TAG = "ViewBitmapConvert";
	/**
	 * Static, so each new instance overwrites it for all instances; it is used for PhotoManager
	 * and for date formatting.
	 */
	private static Application application;
	/***************
	 * ------------------------------------ 在bitmap中展示的字段----
	 ****************************/
	private TextView mName, mGender, mAge, mHeight, mWeight, mId, mSsn, mBirth, mEmail;
	private ImageView mIcon;

	/**
	 * Export folder; it stays null until the first savePDF call and is then kept for later calls.
	 */
	private String mFilePath;

	private static final String DECIMAL_PATTERN = "0.0";
	/**
	 * Formats to one decimal with an English separator, so the weight and height always use a dot
	 * whatever the device locale is.
	 */
	private DecimalFormat singleDecimal = new DecimalFormat(DECIMAL_PATTERN, new DecimalFormatSymbols(Locale.ENGLISH));
	
	/**
	 * Range views filled by findReport for the left and right item of a row.
	 */
	private RecordReportRangeByExport mRangeLeft;
	private RecordReportRangeByExport mRangeRight;

	/** 每个设备类型所能显示的字段最大行数 **/
	private final static int DEVICE_TYPE_MAX_LINE_NUM = 17;
	/**
	 * Start indexes of the measurement groups in mList. bitmapByParamsByBasic loops over [0,10),
	 * [10,16), [16,21) and [21,29], so the hemodynamic group has 10 items, blood gases 6,
	 * hematology 5 and biochemistry 9.
	 */
	private final static int DEVICE_TYPE_MTX_HEMODYNAMIC=0;
	private final static int DEVICE_TYPE_MTX_BLOOD_GASES = 4;
	private final static int DEVICE_TYPE_MTX_HEMATOLOGY = 7;
	private final static int DEVICE_TYPE_MTX_BIOCHEMISTRY = 10;
	private final static int DEVICE_TYPE_MTX_BLOOD_BASIC = 10;
	private final static int DEVICE_TYPE_MTX_HEMATOLOGY_BASIC = 16;
	private final static int DEVICE_TYPE_MTX_BIOCHEMISTRY_BASIC = 21;
	private final static int DEVICE_TYPE_MTX_BIOCHEMISTRY_END = 29;

	/**
	 * Keeps the lists by reference, so later changes made by the caller show up in the export.
	 */
	public ViewBitmapConvert(Application app, ArrayList<RecordParams> list, ArrayList<NoteBean> noteList, History history) {
		this.mList = list;
		this.mNoteList = noteList;
		application = app;
		mHistory = history;
		mUserManager = UserManager.getInstance(application);
		// The user id is read once here; savePDF uses it for the export subfolder name.
		mUserId = mUserManager.getCurrentUserId();
	}

	/**
	 * The styleFlag value is only logged. The result is ordered as the PDF pages will be: info,
	 * then measurement items, then notes.
	 */
	public ArrayList<Bitmap> convertBitmapPDF(Activity activity, int styleFlag) {

		ArrayList<Bitmap> bitmap = new ArrayList<Bitmap>();

		// basic Information
		bitmap.add(bitmapByInfo(activity));

		// measurement report
		if (mList == null) {
			// On a null list the info bitmap already built is dropped and null is returned, so
			// callers must check for null before calling savePDF.
			Loglog.e(TAG, "convertBitmapPDF" + ".lists== null");
			return null;
		}
		Loglog.d(TAG, "pdf.styleFlag = " + styleFlag);

		/** 报告的波形测量的数据结构，只有在导出时能看到，暂时先打下log方便查看 **/
		for (int i = 0; i < mList.size(); i++) {
			Log.i(TAG, "getParams: " + mList.get(i).toString());
		}

		// Adds nothing when mHistory is null or when no capability flag is set.
		bitmap.addAll(bitmapByParamsByBasic(activity, mList));
		// Diagnosis and advice
		bitmap.addAll(bitmapByNotes(activity));

		return bitmap;
	}

	/**
	 * Renders a view off-screen and returns the view's own drawing-cache bitmap, not a copy;
	 * callers that reuse the view copy it before disabling the cache.
	 */
	private Bitmap getBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		// Both specs are UNSPECIFIED, so the measured height reflects the content's natural size
		// rather than the 1080-pixel width used for layout below.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Every page is laid out 1080 pixels wide; only the height follows the content.
		view.layout(0, 0, WIDTH_BITMAP, view.getMeasuredHeight());
		view.buildDrawingCache(true);
		return view.getDrawingCache();
	}
	/**
	 * Exceptions are printed and swallowed, so the caller gets no signal when the PDF could not be
	 * written; the stream is closed in finally in every case.
	 */
	public void savePDF(ArrayList<Bitmap> bitmaps, String fileName) {
		// This folder is created under EXPORT_DIR plus the user id, while the PDF path comes from
		// mFilePath, taken from UserManager.getExportDir().
		File dir = new File(FileStorageConfig.EXPORT_DIR + mUserId);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		if(mFilePath==null) {
			mFilePath = mUserManager.getExportDir();
		}
		// The file name is appended straight onto the folder path with no separator added, so the
		// folder string must already end with one.
		String pdfName = mFilePath + fileName + ".pdf";

		FileOutputStream fos = null;
		try {
			// An existing file at this path is overwritten.
			fos = new FileOutputStream(pdfName);
			Rectangle rectPageSize = new Rectangle(PageSize.A4);
			rectPageSize.setBackgroundColor(new BaseColor(255, 255, 255));
			Document doc = new Document(rectPageSize);
			PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);
			pdfWriter.setPdfVersion(PdfWriter.PDF_VERSION_1_2);
			doc.open();
			// Pages are added in list order; iText moves an image that does not fit the remaining
			// space to a new page.
			for (int i = 0; i < bitmaps.size(); i++) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 JPEG; an alpha channel is not kept by JPEG.
				bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				Image image;
				image = Image.getInstance(baos.toByteArray());
				image.setWidthPercentage(100);
				// Halves the pixel size in points, so a 1080-pixel-wide bitmap is placed 540
				// points wide on the page.
				image.scalePercent(50);
				image.setAlignment(Element.ALIGN_CENTER);
				doc.add(image);
			}
			doc.close();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在范围线上占位
	 * @param i
	 * @param view
	 * @param list
	 * @param flag
	 * @param mode
     */
	private void findReport(int i, View view, ArrayList<RecordParams> list, boolean flag, int mode) {
		// Row filler for a two-column layout: the left item is always shown, and the right one
		// only when flag is true. Example with i = 1: NORMAL_MODE uses items 2 and 3,
		// ONE_MORE_MODE uses 1 and 2, and the third mode uses 0 and 1.
		view.findViewById(R.id.convert_range_left).setVisibility(View.VISIBLE);
		mRangeLeft = (RecordReportRangeByExport) view.findViewById(R.id.convert_range_left)
				.findViewById(R.id.convert_draw_range);
		TextView name_left = (TextView) view.findViewById(R.id.convert_range_left).findViewById(R.id.report_item_name);
		TextView content_left = (TextView) view.findViewById(R.id.convert_range_left)
				.findViewById(R.id.report_item_content);
		TextView value_left = (TextView) view.findViewById(R.id.convert_range_left)
				.findViewById(R.id.report_item_value);
		TextView company_left = (TextView) view.findViewById(R.id.convert_range_left)
				.findViewById(R.id.report_item_company);
		// With ONE_MORE_MODE and i = 0 the index is -1, so callers must pass i >= 1 for that mode
		// and i >= 1 for the third mode.
		RecordParams params_left;
		if (mode == NORMAL_MODE) {
			params_left = list.get(i * 2);
		} else if (mode == ONE_MORE_MODE) {
			params_left = list.get(i * 2 - 1);
		} else {
			params_left = list.get(i * 2 - 2);
		}
		name_left.setText(params_left.getSymbol());
		content_left.setText(params_left.getName());
		String symbol_left = params_left.getSymbol();
		// The symbol picks the precision, matched ignoring case: one decimal here, two for pH and
		// RBC, and otherwise a truncating int cast, so 98.7 shows as "98". Formatter uses the
		// default locale, so the decimal separator may be a comma.
		if (symbol_left.equalsIgnoreCase("Hgb") || symbol_left.equalsIgnoreCase("CO") || symbol_left.equalsIgnoreCase("SV")
				|| symbol_left.equalsIgnoreCase("O2") || symbol_left.equalsIgnoreCase("HbA1C")) {
			value_left.setText(String.valueOf(new Formatter().format("%.1f", (Float) params_left.getValue())));
			mRangeLeft.setPointer(params_left.getValue(), params_left.getMaxRange(), params_left.getMinRange(),
					params_left.getMaxValue(), params_left.getMinValue(), true, onePoint);
		} else if (symbol_left.equalsIgnoreCase("pH") || symbol_left.equalsIgnoreCase("RBC")) {
			value_left.setText(String.valueOf(new Formatter().format("%.2f", (Float) params_left.getValue())));
			mRangeLeft.setPointer(params_left.getValue(), params_left.getMaxRange(), params_left.getMinRange(),
					params_left.getMaxValue(), params_left.getMinValue(), true, twoPoint);
		} else {
			// The third setPointer argument is false and the precision is noPoint only in this
			// whole-number branch.
			value_left.setText(String.valueOf((int) params_left.getValue()));
			mRangeLeft.setPointer(params_left.getValue(), params_left.getMaxRange(), params_left.getMinRange(),
					params_left.getMaxValue(), params_left.getMinValue(), false, noPoint);
		}
		// An empty unit leaves the layout's existing text in place.
		if (!TextUtils.isEmpty(params_left.getUnit())) {
			company_left.setText(params_left.getUnit());
		}

		if (flag) {
			view.findViewById(R.id.convert_range_right).setVisibility(View.VISIBLE);
			mRangeRight = (RecordReportRangeByExport) view.findViewById(R.id.convert_range_right)
					.findViewById(R.id.convert_draw_range);
			TextView name_right = (TextView) view.findViewById(R.id.convert_range_right)
					.findViewById(R.id.report_item_name);
			TextView content_right = (TextView) view.findViewById(R.id.convert_range_right)
					.findViewById(R.id.report_item_content);
			TextView value_right = (TextView) view.findViewById(R.id.convert_range_right)
					.findViewById(R.id.report_item_value);
			TextView company_right = (TextView) view.findViewById(R.id.convert_range_right)
					.findViewById(R.id.report_item_company);
			RecordParams params_right;
			if (mode == NORMAL_MODE) {
				params_right = list.get(i * 2 + 1);
			} else if (mode == ONE_MORE_MODE) {
				params_right = list.get(i * 2);
			} else {
				params_right = list.get(i * 2 - 1);
			}
			name_right.setText(params_right.getSymbol());
			content_right.setText(params_right.getName());
			String symbol_right = params_right.getSymbol();
			if (symbol_right.equalsIgnoreCase("Hgb") || symbol_right.equalsIgnoreCase("CO") || symbol_right.equalsIgnoreCase("SV")
					|| symbol_right.equalsIgnoreCase("O2") || symbol_right.equalsIgnoreCase("HbA1C")) {
				value_right.setText(String.valueOf(new Formatter().format("%.1f", (Float) params_right.getValue())));
				mRangeRight.setPointer(params_right.getValue(), params_right.getMaxRange(), params_right.getMinRange(),
						params_right.getMaxValue(), params_right.getMinValue(),true,onePoint);
			} else if (symbol_right.equalsIgnoreCase("pH") || symbol_right.equalsIgnoreCase("RBC")) {
				value_right.setText(String.valueOf(new Formatter().format("%.2f", (Float) params_right.getValue())));
				mRangeRight.setPointer(params_right.getValue(), params_right.getMaxRange(), params_right.getMinRange(),
						params_right.getMaxValue(), params_right.getMinValue(),true,twoPoint);
			} else {
				value_right.setText(String.valueOf((int) params_right.getValue()));
				mRangeRight.setPointer(params_right.getValue(), params_right.getMaxRange(), params_right.getMinRange(),
						params_right.getMaxValue(), params_right.getMinValue(),false,noPoint);
			}
			if (!TextUtils.isEmpty(params_right.getUnit())) {
				company_right.setText(params_right.getUnit());
			}
		} else {
			// INVISIBLE keeps the right column's space, so the left item keeps the same width and
			// position as on full rows.
			view.findViewById(R.id.convert_range_right).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * the basic information of user
	 * 
	 * @return bitmap
	 */
	private Bitmap bitmapByInfo(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh inflate on each call; the field TextViews below point into this new view.
		View view = inflater.inflate(R.layout.record_convert_bitmap, null);
		mAge = (TextView) view.findViewById(R.id.patient_age_tex);
		mBirth = (TextView) view.findViewById(R.id.patient_birth_tex);
		mId = (TextView) view.findViewById(R.id.patient_id_tex);
		mSsn = (TextView) view.findViewById(R.id.patient_ssn_tex);
		mGender = (TextView) view.findViewById(R.id.patient_gender_tex);
		mEmail = (TextView) view.findViewById(R.id.patient_email_tex);

		mHeight = (TextView) view.findViewById(R.id.patient_height_tex);
		mWeight = (TextView) view.findViewById(R.id.patient_weight_tex);

		mIcon = (ImageView) view.findViewById(R.id.patient_portrait);
		mName = (TextView) view.findViewById(R.id.patient_name);

		mName.setText(mUserManager.getUserInfo("displayName"));
		// basic information of user
		mAge.setText(String.valueOf(computeAge()));
		// Birth text is set only when stored, otherwise the layout default stays.
		setUserDetails("dateBirth", mBirth);
		// "1" means male; any other non-empty value shows female, and an empty value leaves the
		// field as laid out.
		String gender = mUserManager.getUserInfo("gender");
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equalsIgnoreCase("1")) {
				mGender.setText(R.string.male);
			} else {
				mGender.setText(R.string.female);
			}
		}
		mId.setText(mUserManager.getUserInfo("idNum"));
		mSsn.setText(mUserManager.getUserInfo("ssn"));
		mEmail.setText(mUserManager.getCurrentUserName());
		// weight and height
		String weight = mUserManager.getUserInfo("weight");
		String unit_weight = mUserManager.getUserInfo("unit_weight");
		if (!TextUtils.isEmpty(weight) && mWeight != null) {
			// The stored weight is multiplied by a fixed factor when the unit matches the lb
			// string. For example, "70" gives 154.32…, shown as "154.3" followed by the blank and
			// the lb label.
			if (unit_weight.equalsIgnoreCase(context.getString(R.string.lb))) {
				double mPound = Double.parseDouble(weight) * 2.204622507095337;
				String mNum = String.valueOf(singleDecimal.format(mPound));
				mWeight.setText(mNum + context.getString(R.string.record_date_blank) + context.getString(R.string.lb));
			} else {
				String mNum = singleDecimal.format(Double.parseDouble(weight));
				mWeight.setText(mNum + context.getString(R.string.record_date_blank) + context.getString(R.string.kg));
			}
		}

		String height = mUserManager.getUserInfo("height");
		String unit_height = mUserManager.getUserInfo("unit_height");
		if (!TextUtils.isEmpty(height) && mHeight != null) {
			// With the inch unit, the stored height is multiplied by the factor below before
			// formatting. For example, "180" gives 5.905…, shown as "5.9".
			if (unit_height.equalsIgnoreCase(context.getString(R.string.inch))) {
				double mInch = Double.parseDouble(height) * 0.03280840069055557;
				String mNum = String.valueOf(singleDecimal.format(mInch));
				mHeight.setText(mNum + context.getString(R.string.record_date_blank) + context.getString(R.string.inch));
			} else {
				String mNum = singleDecimal.format(Double.parseDouble(height));
				mHeight.setText(mNum + context.getString(R.string.record_date_blank) + context.getString(R.string.cm));
			}
		}

		// Falls back to the default contact icon when no avatar bitmap is available.
		Bitmap avatar = PhotoManager.getInstance(application).getUserCircularBitmap();
		if (avatar != null) {
			mIcon.setImageBitmap(avatar);
		} else {
			mIcon.setImageResource(R.mipmap.icon_contact_default_big);
		}
		// Only the user_information subtree is rendered, not the whole inflated layout.
		return getBitmap(view.findViewById(R.id.user_information));
	}

	/**
	 * Renders one bitmap per measurement position whose capability flag is set, group by group.
	 * The first position of each group also shows the group header, and the other positions hide
	 * it. All positions share one inflated view, so each pass overwrites the previous item's text.
	 */
	private ArrayList<Bitmap> bitmapByParamsByBasic(Activity activity, ArrayList<RecordParams> params) {
		ArrayList<Bitmap> array = new ArrayList<Bitmap>();

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.record_export_basic, null);

		LinearLayout mGases = (LinearLayout) view.findViewById(R.id.measurement_info_basic);
		LinearLayout mWaveformOrImage = (LinearLayout) view.findViewById(R.id.measurement_part_basic);

		//historyType
		TextView mType = (TextView) view.findViewById(R.id.type_measurement_basic);
		//measurementNO
		TextView mNumPut = (TextView) view.findViewById(R.id.num_measurement_basic);
		//duration
		TextView mTimePut = (TextView) view.findViewById(R.id.duration_measurement_basic);
		//CreateTime
		TextView mCreateTime = (TextView) view.findViewById(R.id.time_measurement_basic);
		
		// Without a history no capabilities are known, so no measurement pages are produced.
		if(mHistory==null) return array;
		// A flag array indexed through LineChartConstant.getDevicePosition; a value of 1 marks an
		// item to export.
		byte[] capabilities = CapabilitiesUtil.transCapabilities(mHistory.getCapabilities());
		// Hemodynamic positions 0 to 9; params must hold an entry for every enabled position, up
		// to index 29 for the last group.
		for(int position=DEVICE_TYPE_MTX_HEMODYNAMIC;position<DEVICE_TYPE_MTX_BLOOD_BASIC;position++) {
			Loglog.e(TAG,"hemodynamic0 --- "+ position);
			// A disabled position yields no bitmap, so the result has one entry per enabled
			// position rather than one per group.
			if(capabilities[LineChartConstant.getDevicePosition(position)]==1){
				// The header, with number, duration, creation time and the waveform part, is set
				// up only on the group's first position; the create time is converted from UTC to
				// local time before formatting.
				if (position == DEVICE_TYPE_MTX_HEMODYNAMIC) {
					mGases.setVisibility(View.VISIBLE);
					mWaveformOrImage.setVisibility(View.VISIBLE); //hemodynamic
					mNumPut.setText(activity.getString(R.string.draw_measurement_num));
					mTimePut.setText(TimeTool.durationIntToString(activity, mHistory.getDuration().intValue()));
					if(!TextUtils.isEmpty(mHistory.getCreateTime())) {
						mCreateTime.setText(TimeDisplayFormat.getInstance().getDateTimeFormat(application, TimeTool.getTime(TimeTool.utcToLocal(mHistory.getCreateTime()))));
					}
					mType.setText(activity.getString(R.string.hemodynamics));
				} else {
					// Later items in the group hide the header so that only the first image
					// carries it.
					mGases.setVisibility(View.GONE);
				}
			    //bitmap add view
				View basicValue = view.findViewById(R.id.export_basic);
				// Only the export_basic subtree is rendered, with the header above it inside that
				// subtree.
				fillBasicCustomView(basicValue, params.get(position));
				Bitmap bitmapTemp0 = getBitmap(basicValue); //bitmapTemp0 convert
				// Copies the cache into a new bitmap, because the cache belongs to the view and is
				// released when caching is turned off on the next line.
				Bitmap bitmap0 = Bitmap.createBitmap(WIDTH_BITMAP, bitmapTemp0.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas0 = new Canvas(bitmap0);    // canvas
				canvas0.drawBitmap(bitmapTemp0, 0, 0, null); // hemodynamic
				canvas0.save();
				canvas0.restore();
				array.add(bitmap0);
				basicValue.setDrawingCacheEnabled(false); //释放,排除多次迭代导致值不正确
            }
		}
		// Blood gas positions 10 to 15; the header here shows only the type, and the waveform part
		// is hidden.
		for(int position=DEVICE_TYPE_MTX_BLOOD_BASIC;position<DEVICE_TYPE_MTX_HEMATOLOGY_BASIC;position++) {
			Loglog.e(TAG,"blood gases --- "+ position);
			if(capabilities[LineChartConstant.getDevicePosition(position)]==1){
				// The waveform part is hidden for every group except hemodynamic, so its
				// visibility comes from whichever group set its header last.
				if (position == DEVICE_TYPE_MTX_BLOOD_BASIC) {
					mGases.setVisibility(View.VISIBLE);
					mWaveformOrImage.setVisibility(View.GONE);//blood gases
					mType.setText(activity.getString(R.string.blood_gases));
				} else {
					mGases.setVisibility(View.GONE);
				}
			    //bitmap add view
				View basicValue = view.findViewById(R.id.export_basic);
				fillBasicCustomView(basicValue, params.get(position));
				Bitmap bitmapTemp0 = getBitmap(basicValue); //bitmapTemp0 convert
				Bitmap bitmap0 = Bitmap.createBitmap(WIDTH_BITMAP, bitmapTemp0.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas0 = new Canvas(bitmap0);    // canvas
				canvas0.drawBitmap(bitmapTemp0, 0, 0, null);
				canvas0.save();
				canvas0.restore();
				array.add(bitmap0);
				basicValue.setDrawingCacheEnabled(false); //释放,排除多次迭代导致值不正确
            }
		}
		
		// Hematology positions 16 to 20, with the same header rule as blood gases.
		for(int position=DEVICE_TYPE_MTX_HEMATOLOGY_BASIC;position<DEVICE_TYPE_MTX_BIOCHEMISTRY_BASIC;position++) {
			Loglog.e(TAG,"hematology --- "+ position);
			if(capabilities[LineChartConstant.getDevicePosition(position)]==1){
				if (position == DEVICE_TYPE_MTX_HEMATOLOGY_BASIC) {
					mGases.setVisibility(View.VISIBLE);
					mWaveformOrImage.setVisibility(View.GONE);//hematology
					mType.setText(activity.getString(R.string.hematology));
				} else {
					mGases.setVisibility(View.GONE);
				}
			    //bitmap add view
				View basicValue = view.findViewById(R.id.export_basic);
				fillBasicCustomView(basicValue, params.get(position));
				Bitmap bitmapTemp0 = getBitmap(basicValue); //bitmapTemp0 convert
				Bitmap bitmap0 = Bitmap.createBitmap(WIDTH_BITMAP, bitmapTemp0.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas0 = new Canvas(bitmap0);    // canvas
				canvas0.drawBitmap(bitmapTemp0, 0, 0, null);
				canvas0.save();
				canvas0.restore();
				array.add(bitmap0);
				basicValue.setDrawingCacheEnabled(false); //释放,排除多次迭代导致值不正确
            }
		}
		
		// Biochemistry positions 21 to 29; this bound is inclusive, unlike the three loops above.
		for(int position=DEVICE_TYPE_MTX_BIOCHEMISTRY_BASIC;position<=DEVICE_TYPE_MTX_BIOCHEMISTRY_END;position++) {
			Loglog.e(TAG,"biochemistry --- "+ position);
			if(capabilities[LineChartConstant.getDevicePosition(position)]==1){
				if (position == DEVICE_TYPE_MTX_BIOCHEMISTRY_BASIC) {
					mGases.setVisibility(View.VISIBLE);
					mWaveformOrImage.setVisibility(View.GONE);//biochemistry
					mType.setText(activity.getString(R.string.biochemistry));
				} else {
					mGases.setVisibility(View.GONE);
				}
			    //bitmap add view
				View basicValue = view.findViewById(R.id.export_basic);
				fillBasicCustomView(basicValue, params.get(position));
				Bitmap bitmapTemp0 = getBitmap(basicValue); //bitmapTemp0 convert
				Bitmap bitmap0 = Bitmap.createBitmap(WIDTH_BITMAP, bitmapTemp0.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas0 = new Canvas(bitmap0);    // canvas
				canvas0.drawBitmap(bitmapTemp0, 0, 0, null);
				canvas0.save();
				canvas0.restore();
				array.add(bitmap0);
				basicValue.setDrawingCacheEnabled(false); //释放,排除多次迭代导致值不正确
            }
		}
		return array;
	}

	/**
	 * set notes infor
	 * 
	 * @param context
	 * @return bitmap
	 */
	private ArrayList<Bitmap> bitmapByNotes(Context context) {
		// Renders one bitmap per note; the result is empty when the note list is null or empty.
		ArrayList<Bitmap> array = new ArrayList<Bitmap>();
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the same layout as the info page but renders only its convert_note subtree.
		View view = inflater.inflate(R.layout.record_convert_bitmap, null);
		View noteValue = view.findViewById(R.id.convert_note);
		ImageView mNotePortrait = (ImageView) noteValue.findViewById(R.id.details_note_portrait);
		TextView mNoteName = (TextView) noteValue.findViewById(R.id.details_note_name);
		FullEditText mNoteContent = (FullEditText) noteValue.findViewById(R.id.details_note_content);
		TextView mNoteTime = (TextView) noteValue.findViewById(R.id.details_note_time);
		LinearLayout mNoteInfo = (LinearLayout) noteValue.findViewById(R.id.note_info);
		// set notes info
		if (mNoteList != null && mNoteList.size() > 0) {
			// One note view is reused for every note. Fields that are not set on a pass keep the
			// previous note's text, so the time is cleared when a note has none.
			for (int m = 0; m < mNoteList.size(); m++) {
				// The note_info section appears only on the first note's image.
				if (m == 0) {
					mNoteInfo.setVisibility(View.VISIBLE);
				} else {
					mNoteInfo.setVisibility(View.GONE);
				}
				// When the note's user id as text equals the creator id, ignoring case, the
				// current user's avatar is used; otherwise the creator bitmap stored on the note
				// is used, and the default icon when it is absent.
				if (String.valueOf(mNoteList.get(m).getUserId())
						.equalsIgnoreCase(mNoteList.get(m).getCreaterUserId())) {
					Bitmap avatar = PhotoManager.getInstance(application).getUserCircularBitmap();
					if (avatar != null) {
						mNotePortrait.setImageBitmap(avatar);
					} else {
						mNotePortrait.setImageResource(R.mipmap.icon_contact_default_big);
					}
				} else {
					if (mNoteList.get(m).getCreateBitmap() != null) {
						mNotePortrait.setImageBitmap(mNoteList.get(m).getCreateBitmap());
					} else {
						mNotePortrait.setImageResource(R.mipmap.icon_contact_default_big);
					}
				}
				String creatorName;
				// A display name that is empty or equals BACK_NULL falls back to one built from
				// first and last name.
				if (!TextUtils.isEmpty(mNoteList.get(m).getCreaterDisplayName()) && !BACK_NULL.equals(mNoteList.get(m).getCreaterDisplayName())) {
					creatorName = mNoteList.get(m).getCreaterDisplayName();
				} else {
					String creatorFN = mNoteList.get(m).getCreaterFirstName();
					String creatorLN = mNoteList.get(m).getCreaterLastName();
					creatorName = mUserManager.getDisplayName(creatorFN, creatorLN);
				}

				mNoteName.setText(creatorName);
				mNoteContent.setHtml(mNoteList.get(m).getContent());

				// getDateAndTime is read at indexes 0 and 1, so it must return at least two parts.
				if (!TextUtils.isEmpty(mNoteList.get(m).getCreateTime())) {
					String times = mNoteList.get(m).getCreateTime();
					String[] mDateAndTime = TimeTool.getDateAndTime(times);
					mNoteTime.setText(mDateAndTime[0] + TIME_SPACE + mDateAndTime[1]);
				} else {
					mNoteTime.setText("");
				}
				// Copied into a new bitmap before the cache is disabled, as in
				// bitmapByParamsByBasic.
				Bitmap bitmap = getBitmap(noteValue);
				Bitmap bitmap1 = Bitmap.createBitmap(WIDTH_BITMAP, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap1);
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.save();
				canvas.restore();
				array.add(bitmap1);
				noteValue.setDrawingCacheEnabled(false);
			}
		}
		// One bitmap per note, in list order.
		return array;
	}

	/**
	 * set user details
	 * @param key
	 * @param textView
     */
	private void setUserDetails(String key, TextView textView) {
		// Sets the view only for a non-empty stored value, so a missing value keeps the layout's
		// default text.
		String mKey = mUserManager.getUserInfo(key);
		if (!TextUtils.isEmpty(mKey)) {
			textView.setText(mKey);
		}
	}

	/**
	 * set User info age
	 * @return Age
     */
	private int computeAge() {
		// The birth date string is parsed by TimeTool.getDateTime, and only its calendar year is
		// kept.
		String birth = mUserManager.getUserInfo("dateBirth");
		long birthDate = TimeTool.getDateTime(birth);
		Date date = new Date(birthDate);
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		int year = rightNow.get(Calendar.YEAR);
		Time time = new Time();
		time.setToNow();
		// Only the years are subtracted, so month and day are ignored; someone born late in one
		// year shows age 1 on the first day of the next.
		return time.year - year;
	}
	/**
	 * .the length of image is not enough ,fill it with the format of A4
	 * 
	 * @param context
	 * @param bitmap
	 * @return bitmap
	 */
	private Bitmap setBlankSpaceBitmap(Context context, Bitmap bitmap) {
		// Pads a short bitmap with white up to HEIGHT_BITMAP; a bitmap of that height or taller is
		// returned as the same object.
		int bitmapHeigth = bitmap.getHeight();
		// For example, a 600-pixel-high page gets a white strip 242 pixels high drawn at y = 600.
		if (HEIGHT_BITMAP > bitmapHeigth) {
			int extraHeight = HEIGHT_BITMAP - bitmapHeigth;
			Bitmap bitmapBlank = Bitmap.createBitmap(WIDTH_BITMAP, extraHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasBlank = new Canvas(bitmapBlank);
			canvasBlank.drawColor(context.getResources().getColor(R.color.white));

			// The output is always WIDTH_BITMAP wide, so a wider source is cropped on the right.
			Bitmap bitmaps = Bitmap.createBitmap(WIDTH_BITMAP, HEIGHT_BITMAP, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmaps);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawBitmap(bitmapBlank, 0, bitmapHeigth, null);
			canvas.save();
			canvas.restore();
			return bitmaps;

		} else {
			return bitmap;
		}

	}

	/**
	 * Fills a single-item row used by bitmapByParamsByBasic. A value of exactly 0 shows "-.-" in
	 * place of a number. The symbol sets the precision: one decimal for the first group, which
	 * also includes bicarbonate; two decimals for pH, RBC and wbc; otherwise a truncated integer.
	 */
	private void fillBasicCustomView(View view, RecordParams params) {
		RecordBasicRangeByExport mRange = (RecordBasicRangeByExport) view.findViewById(R.id.convert_draw_range_basic);
		TextView mContent = (TextView) view.findViewById(R.id.report_item_content_basic);
		TextView mNum = (TextView) view.findViewById(R.id.report_item_num_basic);
		TextView mNumUnit = (TextView) view.findViewById(R.id.report_item_unit_basic);
		mContent.setText(params.getName());

		String symbol_left = params.getSymbol();
		if (symbol_left.equalsIgnoreCase("Hgb") || symbol_left.equalsIgnoreCase("CO") || symbol_left.equalsIgnoreCase("SV")
				|| symbol_left.equalsIgnoreCase("O2") || symbol_left.equalsIgnoreCase("HbA1C")|| symbol_left.equalsIgnoreCase("bicarbonate")) {
			// Zero is treated as "no result" in each precision branch, so a real zero reading is
			// also shown as "-.-".
			if(params.getValue()==0){
				mNum.setText("-.-");
			}else {
				mNum.setText(String.valueOf(new Formatter().format("%.1f", (Float) params.getValue())));
			}
		} else if (symbol_left.equalsIgnoreCase("pH") || symbol_left.equalsIgnoreCase("RBC") || symbol_left.equalsIgnoreCase("wbc")) {
			if(params.getValue()==0){
				mNum.setText("-.-");
			}else {
				mNum.setText(String.valueOf(new Formatter().format("%.2f", (Float) params.getValue())));
			}
		} else {
			if(params.getValue()==0){
				mNum.setText("-.-");
			}else {
				mNum.setText(String.valueOf((int) params.getValue()));
			}
		}
		// The unit is set in every case, unlike findReport, so an empty unit clears the layout
		// text.
		mNumUnit.setText(params.getUnit());
		// The range view always receives the raw value, including 0, even when the text shows
		// "-.-".
		mRange.setPointer(params.getValue(), params.getMaxRange(), params.getMinRange(),
				params.getMaxValue(), params.getMinValue());
	}
}
