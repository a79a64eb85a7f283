/*
 * Barcode scanning screen that takes codes from several hardware scanner broadcasts or from typed
 * input, checks each code, and then either stores it locally through LitePal or posts it straight
 * to a server. Every code passes through handleScanData, which applies up to three checks in
 * order: an optional regex from settings, an optional lookup in the imported Importbean table, and
 * an optional duplicate check against stored Scanbean rows. The first failed check shows a red
 * message, plays the error sound and stops. Flags that pick the checks, and choose RTP upload over
 * local saving, are read once from the "setting" preferences in getData during onCreate. Receivers
 * are registered in onResume and unregistered in onPause. Stored rows are listed newest first,
 * twenty per page, and the next page is appended when the list is scrolled to its end.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.ScanAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.TitleScanAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.ReturnDatabean2;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.UploadScanbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.HttpURL;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

/**
 * Serves as the text-to-speech init listener, the click listener for its buttons and the listener
 * for its confirmation dialogs, which it tells apart by request code: 0 clears all rows, 1 uploads
 * all rows and 2 deletes one row.
 */
public class ScanActivity extends BaseActivity  implements TextToSpeech.OnInitListener ,View.OnClickListener , AlertDialog.OnDialogButtonClickListener{


	private TextView textView;
	private EditText etLabelName;
	private Button btnSearchLabelName;
	private TextView tvMessage;
	private TextView etMessage;
	private TextView tvAlreadyCount;
	private LinearLayout tab1;
	private ListView lvTabs3;
	private ListView lvTabs4;
	private TitleScanAdapter adapter3;
	/**
	 * Holds one empty Scanbean, so TitleScanAdapter draws a single header row above the data list.
	 */
	private List<Scanbean> list3=new ArrayList<Scanbean>();

	private ScanAdapter adapter4;
	/**
	 * Backing list of adapter4; it is cleared and refilled in place so the adapter keeps the same
	 * reference and notifyDataSetChanged is enough.
	 */
	private List<Scanbean> list4=new ArrayList<Scanbean>();
	private Button btnClearData;
	private Button btnSaveData;
	private Button btnSubmitData;
	private Button btnCheckRegular;
	private  int limit4 = 20;//一次查询20条数据
	/**
	 * Grows by limit4 each time the list is scrolled to its last row, and getdata2 resets it to
	 * zero; after two extra loads it is 40, so the query returns rows 41 to 60.
	 */
	private  int offset4 = 0;


	private ScrollView scrollView;

	private boolean Regular =false;//有的扫描启用，没有的扫描不启用
	private boolean CheckRegular =false;//校验的扫描启用，非校验的扫描不启用
	private boolean RTP =false;//实时提交启用每次扫描立即上传，非实时提交扫描完成后由手动上传
	private boolean RTPReturn =false;//启用按钮，启用后上传之后有回传信息


	/**
	 * Used only by the two-scan check in mScannerReceiver4: barcode keeps the first read and
	 * readNum counts reads 1 and 2 before resetting.
	 */
	private String barcode="";
	private int readNum=0;
	/**
	 * Row index saved on long press, read later by deleteOneData once the dialog is confirmed.
	 */
	private int positions=0;
	/**
	 * Pattern from the "Regex" setting; when empty the check is skipped, and String.matches
	 * requires the whole code to match, not just part of it.
	 */
	private String strRegex="";

	private boolean YuYinEnable=false;
	private SoundPool pool;
	private Map<String, Integer> poolMap;
	private TextToSpeech tts;
	/**
	 * SoundPool allows up to three streams at once; the load ids are kept by name so playError and
	 * playOK can look them up.
	 */
	private void initSoundPool(){
		poolMap = new HashMap<String, Integer>();
		pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		poolMap.put("音效1", pool.load(this, R.raw.error, 1));
		poolMap.put("音效OK", pool.load(this, R.raw.barcodebeep, 1));
	}
	private void playError(){
		// Plays at full left and right volume, priority 0, no loop, normal rate.
		pool.play(poolMap.get("音效1"), 1, 1, 0, 0, 1);
	}
	private void playOK(){
		pool.play(poolMap.get("音效OK"), 1, 1, 0, 0, 1);
	}



	@Override
	protected void onPause() {
		super.onPause();
		if (mScannerReceiver != null) {
			unregisterReceiver(mScannerReceiver);
		}
		if (mScannerReceiverDD != null) {
			unregisterReceiver(mScannerReceiverDD);
		}
		if (mScannerReceiverDD2 != null) {
			unregisterReceiver(mScannerReceiverDD2);
		}
		if (mScannerReceiver2 != null) {
			unregisterReceiver(mScannerReceiver2);
		}
		if (mScannerReceiver3 != null) {
			unregisterReceiver(mScannerReceiver3);
		}
		if (mScannerReceiver4 != null) {
			unregisterReceiver(mScannerReceiver4);
		}
		if (mScannerReceiver5 != null) {
			unregisterReceiver(mScannerReceiver5);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each action gets its own filter and receiver because each broadcast carries the code
		// under a different extra key.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DISPLAY_SCAN_RESULT);
		registerReceiver(mScannerReceiver, filter);

		IntentFilter filterDD = new IntentFilter();
		filterDD.addAction(ACTION_DISPLAY_SCAN_RESULT_DD);
		registerReceiver(mScannerReceiverDD, filterDD);

		IntentFilter filterDD2 = new IntentFilter();
		filterDD2.addAction(ACTION_DISPLAY_SCAN_RESULT_DD2);
		registerReceiver(mScannerReceiverDD2, filterDD2);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_DISPLAY_SCAN_RESULT2);
		registerReceiver(mScannerReceiver2, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(ACTION_DISPLAY_SCAN_RESULT3);
		registerReceiver(mScannerReceiver3, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(ACTION_DISPLAY_SCAN_RESULT4);
		registerReceiver(mScannerReceiver4, filter4);

		IntentFilter filter5 = new IntentFilter();
		filter5.addAction(ACTION_DISPLAY_SCAN_RESULT5);
		registerReceiver(mScannerReceiver5, filter5);
	}
	/**
	 * Read from the "TowScan" setting; only mScannerReceiver4 uses it.
	 */
	boolean isTowScan = false;//是否两次扫描

	private static final String ACTION_DISPLAY_SCAN_RESULT = "jr.android.server.scannerservice.broadcast";
	/**
	 * Reads the code from the "barcodedata" extra and trims it before handling, as every receiver
	 * below does with its own key.
	 */
	private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT.equals(intent.getAction())){
				String result = intent.getStringExtra("barcodedata").trim();
				handleScanData(result);
			}
		}
	};
	private static final String ACTION_DISPLAY_SCAN_RESULT_DD = "com.android.server.scannerservice.broadcast1";
	private BroadcastReceiver mScannerReceiverDD = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT_DD.equals(intent.getAction())){
				String result = intent.getStringExtra("scannerdata").trim();
				handleScanData(result);
			}
		}
	};
	/**
	 * Same extra key as mScannerReceiverDD, but with an action string that lacks the trailing "1".
	 */
	private static final String ACTION_DISPLAY_SCAN_RESULT_DD2 = "com.android.server.scannerservice.broadcast";
	private BroadcastReceiver mScannerReceiverDD2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT_DD2.equals(intent.getAction())){
				String result = intent.getStringExtra("scannerdata").trim();
				handleScanData(result);
			}
		}
	};
	private static final String ACTION_DISPLAY_SCAN_RESULT2 = "android.intent.ACTION_DECODE_DATA";
	private BroadcastReceiver mScannerReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT2.equals(intent.getAction())){
				String result = intent.getStringExtra("barcode_string");
				result = result.trim();
				handleScanData(result);
			}
		}
	};
	private static final String ACTION_DISPLAY_SCAN_RESULT3 = "com.android.decodewedge.decode_action";
	private BroadcastReceiver mScannerReceiver3 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT3.equals(intent.getAction())){
				String result = intent.getStringExtra("com.android.decode.intentwedge.barcode_string");
				result = result.trim();
				handleScanData(result);
			}
		}
	};
	private static final String ACTION_DISPLAY_SCAN_RESULT4 = "android.intent.ACTION_SCAN_OUTPUT";
	private BroadcastReceiver mScannerReceiver4 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT4.equals(intent.getAction())){
				String result = intent.getStringExtra("barcode");
				result = result.trim();
				// With two-scan mode on, the first read is stored and the second is compared with
				// it; reads "A" then "A" handle "A" once, while "A" then "B" play the error sound
				// and save nothing. The counter resets after the second read in both cases, so the
				// next pair starts fresh.
				if (isTowScan)
				{
					readNum = readNum + 1;
					if (readNum == 1)
					{
						barcode = result;
					}
					if (readNum == 2)
					{
						if (barcode.equals(result))
						{
							handleScanData(result);

						}
						else
						{
							playError();
							showShortToast("两次扫描结果不一致");
						}
						readNum = 0;
					}
				}
				else
				{
					handleScanData(result);
				}
			}
		}
	};

	private static final String ACTION_DISPLAY_SCAN_RESULT5 = "com.scanner.result";
	private BroadcastReceiver mScannerReceiver5 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_DISPLAY_SCAN_RESULT5.equals(intent.getAction())){
				String result = intent.getStringExtra("data");
				result = result.trim();
				handleScanData(result);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		initView();
		initData();
		initEvent();
		initSoundPool();
		tts = new TextToSpeech(this, this);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void initView() {
		textView = findViewById(R.id.textView);
		etLabelName = findViewById(R.id.etLabelName);
		btnSearchLabelName = findViewById(R.id.btnSearchLabelName);
		tvMessage = findViewById(R.id.tvMessage);
		etMessage = findViewById(R.id.etMessage);
		tvAlreadyCount = findViewById(R.id.tvAlreadyCount);

		tab1 = findViewById(R.id.tab1);
		lvTabs3 = findViewById(R.id.lvTabs3);

		lvTabs4 = findViewById(R.id.lvTabs4);

		btnClearData = findViewById(R.id.btnClearData);
		btnSaveData = findViewById(R.id.btnSaveData);
		btnSubmitData = findViewById(R.id.btnSubmitData);
		btnCheckRegular = findViewById(R.id.btnCheckRegular);
		scrollView = findViewById(R.id.scrollView);

	}

	@Override
	public void initData() {
		// Draws the header, loads the first page, reads the settings, shows the total count and
		// focuses the input box.
		showTitle();
		getdata2();
		getData();
		getCount();
		postDelayed(etLabelName);

	}

	@Override
	public void initEvent() {
		btnCheckRegular.setOnClickListener(this);

		lvTabs4.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState){
					case SCROLL_STATE_FLING:
						break;
					case SCROLL_STATE_IDLE:
						//滑到底部时加载下一页
						if (view.getLastVisiblePosition() == view.getCount() -1)
						{
							offset4 = offset4 + limit4;
							showMoveListView2();
						}
						else if (view.getFirstVisiblePosition() == 0)
						{

						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		btnSearchLabelName.setOnClickListener(this);
		btnClearData.setOnClickListener(this);
		btnSaveData.setOnClickListener(this);
		btnSubmitData.setOnClickListener(this);


		// A long press records the row and asks for confirmation with request code 2; returning
		// false leaves the event unconsumed.
		lvTabs4.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				positions=position;
				new AlertDialog(context, "", "是否删除此数据？", true, 2, ScanActivity.this).show();

				return false;
			}
		});

	}

	@Override
	public void onInit(int status) {
		// Speech only gets a language once the engine reports success; before that, speak calls
		// may be ignored.
		if(status == TextToSpeech.SUCCESS){
			//设置朗读语言
			tts.setLanguage(Locale.US);
		}
	}
	@Override
	protected void onDestroy() {
		if(tts != null){
			tts.stop();
			tts.shutdown();
		}
		pool.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Debounce: a click within 1000 ms of the last accepted click is ignored, so clicks at 0,
		// 600 and 1200 ms run only the first and the third. lastClickTime is static and therefore
		// shared by all instances of this activity.
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = curClickTime;
			switch (v.getId())
			{
				case R.id.btnSearchLabelName:
					// This local barcode shadows the field of the same name, which only the
					// two-scan check uses.
					String barcode = StringUtil.get(etLabelName);
					if (StringUtil.isEmpty(barcode))
					{
						playError();
						showShortToast("请输入标签内容");
						return;
					}
					handleScanData(barcode.trim());
					break;
				case R.id.btnCheckRegular:
					// Flips the persisted check flag based on the button's current selected state,
					// which getData and saveCheckRegularData keep in step with CheckRegular.
					if (btnCheckRegular.isSelected())
					{
						saveCheckRegularData(false);
					}
					else
					{
						saveCheckRegularData(true);
					}
					break;
				case R.id.btnClearData:
					new AlertDialog(context, "", "是否要清空所有数据?", true, 0, this).show();
					break;
				case R.id.btnSubmitData:
					new AlertDialog(context, "", "是否要上传数据?", true, 1, this).show();
					break;

				default:
					break;
			}

		}

	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// A negative answer does nothing; requestCode picks the action queued by onClick or the
		// long-press handler.
		if (isPositive) {
			int num;
			switch (requestCode)
			{
				case 0:
					num = deleteAllData();
					// deleteAllData returns the number of rows removed, so an already empty table
					// reports "删除失败".
					if(num>0){
						showShortToast("删除成功");

					}else {
						showShortToast("删除失败");
					}
					break;
				case 1:
					uploadData();
					break;
				case 2:
					num = deleteOneData();
					if(num>0){
						showShortToast("删除成功");

					}else {
						showShortToast("删除失败");
					}
					break;

				default:
					break;
			}
		}
	}
	/**
	 * After 500 ms the box takes focus and selects all its text, so the next typed or injected
	 * input replaces the old code.
	 */
	public  void postDelayed(final EditText editText) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				editText.selectAll();
			}
		}, 500);
	}

	/**
	 * The parameter shadows the field Regular but sets CheckRegular; the value is persisted,
	 * mirrored on the button and copied to the field used by handleScanData.
	 */
	private void saveCheckRegularData(boolean Regular) {
		SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
		if (Regular)
		{
			helper.putValues(new SharedPreferencesUtils.ContentValue("CheckRegular", true));
			btnCheckRegular.setSelected(true);
		}
		else
		{
			helper.putValues(new SharedPreferencesUtils.ContentValue("CheckRegular", false));
			btnCheckRegular.setSelected(false);
		}
		this.CheckRegular = Regular;
	}



	/**
	 * 处理扫描结果
	 *
	 * @param barcode  1D / qrcode
	 */
	private void handleScanData(final String barcode) {
		// The echo into the input box and the speech are posted to the UI thread. Speech spaces
		// out every character, so "A12" is read as "A 1 2 ", one symbol at a time, and QUEUE_FLUSH
		// cuts off any reading still running.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(YuYinEnable){
					String spacedString ="";
					for (char ch: barcode.toCharArray()){
						spacedString = spacedString +ch+" " ;
					}
					//TextToSpeech.QUEUE_ADD==》朗读的时候不会打断上一次的朗读；TextToSpeech.QUEUE_FLUSH==》朗读的时候，会打断上一次没完成的朗读
					tts.speak(spacedString, TextToSpeech.QUEUE_FLUSH,null);//朗读
				}

				etLabelName.setText(barcode);
			}
		});

		// The checks run in this order, and each failure returns before anything is saved or
		// uploaded.
		if (!StringUtil.isEmpty(strRegex))
		{
			if (!barcode.matches(strRegex))
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String message = "SN号匹配不正确";
						String msg2 = "<font color='#D0011B'>" + message + "</font>";
						msg2 = msg2 + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
						etMessage.setText(Html.fromHtml(msg2));

						showShortToast(message);
						playError();
					}
				});
				return;
			}
		}
		if (CheckRegular)
		{

			// Counts imported rows whose SN equals the code; zero means the code is not in the
			// imported check list.
			int count = LitePal.where("SN=?", barcode)
					.count(Importbean.class);
			if (count <1)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String message = "SN号没有在导入的校验表中";
						String msg2 = "<font color='#D0011B'>" + message + "</font>";
						msg2 = msg2 + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
						etMessage.setText(Html.fromHtml(msg2));

						showShortToast(message);
						playError();
					}
				});
				return;
			}
		}
		if (Regular)
		{

			// Only locally stored rows are counted, so codes sent by uploadOneData, which are
			// never saved, are not seen as repeats.
			int count = LitePal.where("barcode=?", barcode)
					.count(Scanbean.class);
			if (count >0)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String message = "重复扫描";
						String msg2 = "<font color='#D0011B'>" + message + "</font>";
						msg2 = msg2 + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
						etMessage.setText(Html.fromHtml(msg2));
						showShortToast(message);
						playError();
					}
				});
				return;
			}
		}
		// In RTP mode the code is posted at once and not stored; otherwise it is saved locally for
		// a later bulk upload.
		if (RTP)
		{

			uploadOneData(barcode);
		}
		else
		{
			saveData(barcode);
		}
	}

	private  void saveData(final String barcode)
	{
		// Builds a record with a random UUID oid, a millisecond timestamp "yyyyMMddHHmmssSSS" that
		// getdata2 sorts on, and a readable scan date. After saving it refreshes the count and
		// message, plays the OK sound and reloads the first page so the new row shows at the top.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Scanbean scanbean =new Scanbean();
				scanbean.setOid(UUID.randomUUID().toString());
				scanbean.setBarcode(barcode);

				scanbean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
				scanbean.setScandate(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

				scanbean.save();
				getCount();
				String message = "<font color='#008000'>保存成功</font>";
				message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
				etMessage.setText(Html.fromHtml(message));
				playOK();
				getdata2();
			}
		});

	}

	private int deleteAllData() {

		// Returns the number of rows deleted, and then refreshes the list and the count.
		int num = LitePal.deleteAll(Scanbean.class);
		getdata2();
		getCount();
		return num;
	}
	private int deleteOneData() {

		// positions indexes list4 because list4 backs the adapter of lvTabs4; the row's oid picks
		// the database record to delete.
		int num=LitePal.deleteAll(Scanbean.class, "oid=?", list4.get(positions).getOid());


		getdata2();
		getCount();
		return num;
	}



	private void getData() {

		SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
		Regular = helper.getBoolean("Regular", false);
		RTP = helper.getBoolean("RTP", false);
		RTPReturn= helper.getBoolean("RTPReturn", false);
		if (RTPReturn)
		{
			scrollView.setVisibility(View.VISIBLE);

		}
		else
		{
			scrollView.setVisibility(View.GONE);

		}

		isTowScan = helper.getBoolean("TowScan", false);

		etMessage.setText("");
		strRegex = helper.getString("Regex");
		CheckRegular = helper.getBoolean("CheckRegular", false);
		if (CheckRegular)
		{
			btnCheckRegular.setSelected(true);
		}
		else
		{
			btnCheckRegular.setSelected(false);
		}

		YuYinEnable = helper.getBoolean("YuYinEnable", false);
	}

	private void getCount()
	{
		// Counts every stored row, not just the pages loaded into the list.
		int count = LitePal.count(Scanbean.class);
		tvAlreadyCount.setText(""+count);
	}




	private static long lastClickTime = 0;
	/**
	 * Minimum gap between accepted clicks, shared by every button handled in onClick.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1000;  // 1s, 可根据需要调整

	private void  uploadOneData(final String barcode)
	{
		showProgressDialog("正在努力上传中...");
		List<Scanbean> list =new ArrayList<Scanbean>();
		Scanbean scanbean =new Scanbean();
		scanbean.setOid(UUID.randomUUID().toString());
		scanbean.setBarcode(barcode);

		scanbean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
		scanbean.setScandate(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

		list.add(scanbean);

		if(list!=null&&list.size()>0) {

			UploadScanbean uploadScanbean = new UploadScanbean();
			uploadScanbean.setBarcodeModels(list);
			uploadScanbean.setBarcodeModels2(list);
			String json = JSON.toJSONString(uploadScanbean, SerializerFeature.DisableCircularReferenceDetect);

			// OkHttp runs these callbacks on a background thread, so each view update is posted
			// with runOnUiThread.
			Okhttp.sendOkHttpRequestPost(new HttpURL().InserListAll, json, new Callback() {
				@Override
				public void onFailure(Call call, final IOException e) {
					//请求失败执行
					dismissProgressDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortToast(e.getMessage());
						}
					});

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					//请求成功执行
					if (response.code() == 200) {
						dismissProgressDialog();
						String strResponse = response.body().string();
						final ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
						if (returnDatabean.getCode() == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
									message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
									etMessage.setText(Html.fromHtml(message));

									playOK();
								}
							});


						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
									message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
									etMessage.setText(Html.fromHtml(message));
									playError();
								}
							});

						}
					} else {
						dismissProgressDialog();
						response.close();
						intent = WebViewActivity.createIntent(context, "连接失败",  response.toString() );
						toActivity(intent);

					}
				}
			});
		}else {
			showShortToast("没有数据可上传");
		}
	}
	private void  uploadData()
	{
		// Uploads every stored row in one request; rows are left in the table after a successful
		// upload.
		List<Scanbean> list =LitePal.findAll(Scanbean.class);

		if(list!=null&&list.size()>0) {
			showProgressDialog("正在努力上传中...");
			UploadScanbean uploadScanbean = new UploadScanbean();
			uploadScanbean.setBarcodeModels(list);
			uploadScanbean.setBarcodeModels2(list);
			String json = JSON.toJSONString(uploadScanbean, SerializerFeature.DisableCircularReferenceDetect);

			Okhttp.sendOkHttpRequestPost(new HttpURL().InserListAll, json, new Callback() {
				@Override
				public void onFailure(Call call, final IOException e) {
					//请求失败执行
					dismissProgressDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortToast(e.getMessage());
						}
					});

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					//请求成功执行
					if (response.code() == 200) {
						dismissProgressDialog();
						String strResponse = response.body().string();
						final ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
						if (returnDatabean.getCode() == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
									message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
									etMessage.setText(Html.fromHtml(message));

									playOK();
								}
							});


						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
									message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
									etMessage.setText(Html.fromHtml(message));
									// Unlike the single-code path, a failed bulk upload also shows
									// the server message as a toast.
									showShortToast(returnDatabean.getMessage());
									playError();
								}
							});

						}
					} else {
						dismissProgressDialog();
						response.close();
						intent = WebViewActivity.createIntent(context, "连接失败",  response.toString() );
						toActivity(intent);

					}
				}
			});
		}else {
			showShortToast("没有数据可上传");
		}
	}

	private void showTitle()
	{
		if(list3!=null){
			list3.clear();
		}

		Scanbean title=new Scanbean();

		list3.add(title);
		if(list3!=null&&list3.size()>0){
			if(adapter3!=null){
				adapter3.notifyDataSetChanged();
			}else{
				adapter3=new TitleScanAdapter(this,list3);
				lvTabs3.setAdapter(adapter3);
			}

		}else{
			adapter3=new TitleScanAdapter(this,list3);
			lvTabs3.setAdapter(adapter3);
		}
	}

	private  void getdata2() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				offset4 = 0;
				if(list4!=null){
					list4.clear();
				}
				List<Scanbean> list = LitePal.order("scanDetailtime desc").offset(offset4).limit(limit4).find(Scanbean.class);

				list4.addAll(list);

				if(list4!=null&&list4.size()>0){
					if(adapter4!=null){
						adapter4.notifyDataSetChanged();
					}else{
						adapter4=new ScanAdapter(ScanActivity.this,list4);
						lvTabs4.setAdapter(adapter4);
					}

				}else{
					adapter4=new ScanAdapter(ScanActivity.this,list4);
					lvTabs4.setAdapter(adapter4);
				}


			}
		});

	}
	private  void showMoveListView2() {
		// Appends the page at offset4 without clearing, and runs on the calling thread, which is
		// the scroll listener on the main thread.
		List<Scanbean> list = LitePal.order("scanDetailtime desc").offset(offset4).limit(limit4).find(Scanbean.class);
		list4.addAll(list);
		if(list4!=null&&list4.size()>0){
			if(adapter4!=null){
				adapter4.notifyDataSetChanged();
			}else{
				adapter4=new ScanAdapter(this,list4);
				lvTabs4.setAdapter(adapter4);
			}

		}else{
			adapter4=new ScanAdapter(this,list4);
			lvTabs4.setAdapter(adapter4);
		}

	}

}
