/*
 * Shows the stored import records in pages, with a one-row header list above them and a count of
 * every stored record. initData fills the header, loads the page at the current offset and shows
 * the count. When scrolling stops at the bottom of the list, offset advances and the next page is
 * appended to list, then the adapter is notified. The submit button downloads the full import set,
 * replaces the stored table on the OkHttp callback thread, and then resets offset and rebuilds the
 * list and count on the UI thread. The fields list and offset are the state that paging and
 * reloading share.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.QueryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.TitleQueryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.ReturnDatabean2;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.HttpURL;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.WebViewActivity;

public class QueryActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView;

    /**
     * 列表显示标签列
     */
    private ListView lvListViewTitle;
    /**
     * 列表显示列
     */
    private ListView lvListView;
    /**
     * 数量统计显示
     */
    private TextView tvAlreadyCount;

    /**
     * 提交数据
     */
    private Button btnSubmitData;
    private TitleQueryAdapter adapterTitle;
    private QueryAdapter adapter;
    /**
     * Rows currently shown: showInitData replaces this with a fresh query result, and
     * showListViewData appends to it.
     */
    public List<Importbean> list = new ArrayList<>();
    /**
     * Rows behind the header list, which here is the single label row built in showInitTitleData.
     */
    public List<Importbean> list2 = new ArrayList<>();
    /**
     * The page size is also the step added to offset on scroll. Example: offset 0 loads rows
     * 0–19, and the first bottom hit moves to offset 20 for rows 20–39.
     */
    private int limit = 20;
    /**
     * Row offset of the last page requested; only the scroll listener advances it, and only a
     * successful download resets it to 0.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void initView() {//必须调用
        textView = findViewById(R.id.textView);
        /******************列表布局**************************/
        lvListViewTitle = findViewById(R.id.lvListViewTitle);
        lvListView = findViewById(R.id.lvListView);
        /******************数量统计*************************/
        tvAlreadyCount = findViewById(R.id.tvAlreadyCount);
        /******************提交数据*************************/
        btnSubmitData = findViewById(R.id.btnSubmitData);
    }

    @Override
    public void initData() {//必须调用
        //显示列表
        showInitTitleData();//显示列表标签列
        // offset is still 0 at creation, so this loads the first page.
        showInitData();//显示列表内容
        showCount();//显示统计数据
    }

    @Override
    public void initEvent() {//必须调用
         btnSubmitData.setOnClickListener(this);

        // Paging is triggered only when the scroll state turns idle, not from onScroll, so each
        // stop at the bottom requests one page.
        lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // After the last page, each further
                            // idle-at-bottom still advances offset, and the query appends nothing.
                            offset = offset + limit;
                            showListViewData();
                        }
                        // 判断滚动到顶部
                        if (view.getFirstVisiblePosition() == 0) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /******************获取数据按钮*************************/
            case R.id.btnSubmitData:
                // The button only starts the server download; that download, not this click,
                // resets the paging state.
                downloadData();
                break;
        }
    }
    /**
     * 显示列表数据
     */
    private void showInitData() {
        // Reads from the current offset, not from 0. The list shows the rows found, or none.
        list = LitePal.limit(limit).offset(offset).find(Importbean.class);
        adapter = new QueryAdapter(this, list);
        lvListView.setAdapter(adapter);
    }

    /**
     * 显示列表标签列
     */
    private void showInitTitleData() {
        // A throwaway Importbean carries the header text in its SN field. It is never saved, so
        // LitePal.count does not include it.
        Importbean importbean = new Importbean();
        importbean.setSN("校验内容");
        list2.add(importbean);
        // list2 always holds at least this row here, so the header adapter is always set; each
        // call adds one more row, and only initData calls it.
        if (list2.size() > 0) {
            adapterTitle = new TitleQueryAdapter(this, list2);
            lvListViewTitle.setAdapter(adapterTitle);
        }
    }

    //滑动到底部加载更多
    private void showListViewData() {
        // If no rows have loaded yet, it falls back to a full load at the current offset.
        if (list.size() > 0) {
            // Queries the next page at the offset the scroll listener has already advanced. An
            // empty result adds nothing, but notifyDataSetChanged still runs.
            List<Importbean> importbeanList =
                    LitePal.limit(limit).offset(offset).find(Importbean.class);
            list.addAll(importbeanList);
            adapter.notifyDataSetChanged();
        } else {
            showInitData();
        }
    }




    /**
     * 显示数量
     */
    private void showCount() {
        // Counts every stored Importbean row, however many pages are loaded.
        int count = LitePal.count(Importbean.class);
        tvAlreadyCount.setText(count + "");
    }

    private void downloadData() {
        showProgressDialog("正在努力获取数据中...");
        // The callbacks run on OkHttp's thread, so view updates are posted through runOnUiThread
        // while the database writes run directly on that thread.
        Okhttp.sendOkHttpRequestGet(new HttpURL().getImportAll, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//连接失败
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {//连接成功
                // Only HTTP 200 is parsed. Any other status closes the response and opens a web
                // view that shows the response summary under the title 连接失败.
                if (response.code() == 200) {//连接成功
                    dismissProgressDialog();
                    String strResponse = response.body().string();
                    final ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
                    // A code of 0 in the JSON body marks the request as accepted; any other code
                    // only shows the server's message, and the stored rows are left as they were.
                    if (returnDatabean.getCode() == 0) {//请求成功

                        // Deleting before saving leaves the table with just the downloaded rows;
                        // if parsing throws after this line, the table is left empty.
                        LitePal.deleteAll(Importbean.class);
                        //解析JSON转为实体类列表
                        List<Importbean> list = JSON.parseArray(returnDatabean.getData(), Importbean.class);
                        // This local list shadows the field, so the screen's list changes only
                        // when showInitData runs on the UI thread below.
                        LitePal.saveAll(list);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list and count are refreshed on the UI thread after saving,
                                // so the screen matches the new table, from its first page.
                                offset = 0;
                                showInitData();
                                showCount();
                                showShortToast(returnDatabean.getMessage());
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast(returnDatabean.getMessage());
                            }
                        });
                    }
                } else {//连接失败
                    dismissProgressDialog();
                    response.close();
                    intent = WebViewActivity.createIntent(context, "连接失败", response.toString());
                    toActivity(intent);
                }
            }
        });
    }

}
