/*
 * Lets the user filter the records of one line by keyword and sends the chosen record's index back
 * to the fragment that started it. The fragment passes a line id, and initData loads a LineBean
 * cached as JSON in preferences, keeping its records only if the stored line id matches. Each edit
 * of the search box reaches afterTextChanged, which rebuilds mSeachRecords from keyword matches
 * and gives that list to the adapter. A tap maps the visible row back to its index in the full
 * list and finishes with RESULT_CODE_SEARCH.
 */
package com.gallerix.lfg.ui.search_record.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.KeyBoardUtils;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordSearchActivity extends BaseActivity implements TextWatcher {

    /**
     * The caller matches REQUEST_CODE_SEARCH in onActivityResult. A pick comes back with
     * RESULT_CODE_SEARCH and the index under DATA_RESULT_KEY_RECORD_SEARCH, while the close button
     * finishes without setting any result.
     */
    public static final int REQUEST_CODE_SEARCH = 16;
    public static final int RESULT_CODE_SEARCH = 17;
    /**
     * 搜索结果
     */
    public static final String DATA_RESULT_KEY_RECORD_SEARCH = "data_result_key_record_search";
    public static final String KEY_PREFERENCE_DATA = "key_preference_data";
    /**
     * 线路Id
     */
    public static final String KEY_INTENT_LINE_ID = "key_intent_line_id";
    private static final String TAG = "RecordSearchActivity"; //活动标签

    private ListView mListView;
    private AutoCompleteTextView mATVSearch;
    private TextView mTVClose;

    private List<RecordBean> mRecords;
    /**
     * Holds the rows the list currently shows, so row positions index into it. It starts as the
     * same list object as mRecords, and each search replaces it with a new list rather than
     * changing it.
     */
    private List<RecordBean> mSeachRecords;

    private RecordSearchAdapter mAdapter;

    /**
     * 启动活动
     *
     */
    public static void startRecordSearchActivityForResult(Fragment fragment, String lineId) {
        // A null line id or fragment makes the call do nothing, so no screen opens and no result
        // ever arrives.
        if (lineId == null) {
            return;
        }
        if (fragment == null) {
            return;
        }

        Intent intent = new Intent(fragment.getContext(), RecordSearchActivity.class);
        intent.putExtra(KEY_INTENT_LINE_ID, lineId);
        fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_search_layout);
    }

    @Override
    public void setListener() {

        mTVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mATVSearch, getContext());
                RecordSearchActivity.this.finish();
            }
        });

    }

    @Override
    public void findViews() {
        mATVSearch = findViewById(R.id.search);
        mATVSearch.addTextChangedListener(this);
        mTVClose = findViewById(R.id.img_close);
        mListView = findViewById(R.id.listview);
    }

    /**
     * 返回搜索结果并关闭页面
     *
     */
    private void setSearchResult(int position) {
        KeyBoardUtils.hideInputForce(this);
        Intent intent = new Intent();
        // The value sent is an index into the full record list, not the row position in the
        // filtered list.
        intent.putExtra(DATA_RESULT_KEY_RECORD_SEARCH, position);

        setResult(RESULT_CODE_SEARCH, intent);
        finish();

    }

    private List<RecordBean> getInitData() {
        // The line data must already be cached under "line_data_for_search" before this screen
        // opens. When it is missing, null is returned and the list stays empty.
        String lineData = PreferenceUtils.INSTANCE.getString("line_data_for_search", null);
        if (lineData == null) {
            return null;
        }
        LineBean lineBean = JSON.parseObject(lineData, LineBean.class);
        if (lineBean == null) {
            return null;
        }
        String lineId = getIntentData();//传入的线路Id
        if (lineId == null) {
            return null;
        }
        String storedLineId = lineBean.getLineid();//本地数据的数据
        // Records cached for a different line are dropped completely rather than filtered, so a
        // stale cache gives an empty screen.
        if (lineId.equals(storedLineId)) {
            return lineBean.getRecords();
        }
        return null;
    }

    private String getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(KEY_INTENT_LINE_ID);
    }

    @Override
    public void initData() {

        //初始化数据，过滤与本线路无关的数据
        mRecords = getInitData();
        // With no records, neither the adapter nor the click listener is set. search then always
        // returns early, because mAdapter stays null.
        if (mRecords == null || mRecords.isEmpty()) {
            return;
        }
        mSeachRecords = mRecords;
        mAdapter = new RecordSearchAdapter(this, mRecords);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list. The loop returns the index of the first
                // equal record in mRecords: if filtering [A,B,C] leaves [C], tapping row 0 sends
                // 2. When equal duplicates exist, the earliest index wins.
                RecordBean clickRecord = mSeachRecords.get(position);
                for (int index = 0; index < mRecords.size(); index++) {
                    RecordBean record = mRecords.get(index);
                    if (clickRecord.equals(record)) {
                        setSearchResult(index);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean isNeedSharedPart() {
        return false;
    }

    private void search(String text) {
        if (text == null) {
            return;
        }
        // Searching does nothing until initData has built the adapter from a non-empty record
        // list.
        if (mAdapter != null && mListView != null && mRecords != null && !mRecords.isEmpty()) {
            List<RecordBean> recordResultList = new ArrayList<>();
            for (RecordBean bean : mRecords) {
                if (bean == null) continue;
                // Matching is a case-sensitive substring test on keywords, and records with null
                // or empty keywords never match. Clearing the box passes "", which every non-empty
                // keyword string contains, so all records with keywords come back while those
                // without stay hidden.
                if (TextUtils.isEmpty(bean.getKeywords())) continue;
                if(bean.getKeywords().contains(text)){
                    recordResultList.add(bean);
                }
            }
            if (recordResultList.isEmpty()) {
                // The message only informs the user. The list is still replaced by the empty
                // result below.
                Snackbar.make(mListView, "没有搜索结果", Snackbar.LENGTH_SHORT).show();
            }
            mSeachRecords = recordResultList;
            mAdapter.setRecords(recordResultList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.loggerDebug(TAG, "输入内容 = " + s.toString());
        // Runs after every change to the text, so each keystroke redoes the whole filter over
        // mRecords.
        search(s.toString());
    }
}
