/*
 * The base initOnCreate calls isNeedSharedPart, findViews, setListener and initData in that order,
 * so the views exist before initData reads the extras and fills a four-column grid from the media
 * store. In multi mode the chosen paths live in mSelected: the item click toggles it, the grid
 * ticks and the confirm count read it, and preview gets a copy of it. Single mode hides the ticks,
 * preview and confirm, and a single tap finishes with that path.
 */
package com.gallerix.lfg.ui.image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;
import com.gallerix.lfg.uitls.DensityUtils;
import com.gallerix.lfg.uitls.ImageScaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's media store. Extras "max_select_count" (0 = no limit) and
 * "is_single"; returns the chosen paths as "select_result", directly or after ImagePreviewActivity
 * (result code 10) has had some of them unticked.
 */
public class ImageSelectorActivity extends BaseActivity {
    private static final int REQUEST_PREVIEW = 18;
    private int mMaxCount;
    private boolean mIsSingle;
    private ArrayList<String> mSelected = new ArrayList<>();
    private RecyclerView rvImage;
    private TextView tvConfirm;
    private BaseQuickAdapter<Image, BaseViewHolder> mAdapter;

    /**
     * isMulti is stored inverted as is_single; a count of 0 or less means no limit, because the
     * click handler only enforces a positive mMaxCount.
     */
    public static void openActivity(Activity activity, int requestCode, boolean isMulti, int count) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("max_select_count", count);
        intent.putExtra("is_single", !isMulti);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isNeedSharedPart() {
        // Both flags are false: this screen needs neither the bound audio service nor the music
        // view.
        isNeedBindAudioService = false;
        isNeedMusicView = false;
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_select);
    }

    @Override
    public void findViews() {
        rvImage = findViewById(R.id.rv_image);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to preview without a selection; the preview gets a copy, so unticking
                // there does not change mSelected unless its result comes back.
                if (mSelected.isEmpty()) return;
                Intent intent = new Intent(ImageSelectorActivity.this, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("select_result", new ArrayList<>(mSelected));
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with nothing ticked still finishes with RESULT_OK and an empty list.
                finishWith(mSelected);
            }
        });
    }

    @Override
    public void initData() {
        mMaxCount = getIntent().getIntExtra("max_select_count", 0);
        mIsSingle = getIntent().getBooleanExtra("is_single", false);
        // Each cell side is a quarter of the window width, matching the four columns, so the cells
        // are square and the images load at that size.
        final int size = DensityUtils.Companion.windowWidth() / 4;
        mAdapter = new BaseQuickAdapter<Image, BaseViewHolder>(R.layout.item_image_select, loadImages()) {
            @Override
            protected void convert(BaseViewHolder helper, Image item) {
                // Set on every bind because holders are recycled.
                helper.itemView.getLayoutParams().height = size;
                ImageScaleUtils.load("file://" + item.getPath(), helper.getView(R.id.iv_image), size, size);
                ImageView select = helper.getView(R.id.iv_select);
                select.setVisibility(mIsSingle ? View.GONE : View.VISIBLE);
                // The tick is read from mSelected on each bind, so a rebound cell shows the
                // current choice.
                select.setImageResource(mSelected.contains(item.getPath()) ? R.drawable.icon_image_select : R.drawable.icon_image_un_select);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = mAdapter.getItem(position).getPath();
                if (mIsSingle) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                    return;
                }
                // Toggle: a chosen path is removed; a new path is refused with a toast once a
                // positive limit is reached (max 3 with 3 chosen); otherwise it is appended in tap
                // order.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mMaxCount > 0 && mSelected.size() >= mMaxCount) {
                    Toast.makeText(ImageSelectorActivity.this, getString(R.string.picker_max, mMaxCount), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelected.add(path);
                }
                // Only the tapped cell is redrawn, then the confirm label shows the new count.
                adapter.notifyItemChanged(position);
                tvConfirm.setText(getString(R.string.picker_confirm, mSelected.size()));
            }
        });
        rvImage.setLayoutManager(new GridLayoutManager(this, 4));
        rvImage.setAdapter(mAdapter);
        tvConfirm.setText(getString(R.string.picker_confirm, 0));
        findViewById(R.id.tv_preview).setVisibility(mIsSingle ? View.GONE : View.VISIBLE);
        tvConfirm.setVisibility(mIsSingle ? View.GONE : View.VISIBLE);
    }

    /** The media store's pictures whose files still exist, newest first. */
    private List<Image> loadImages() {
        List<Image> images = new ArrayList<>();
        // Asks only for the DATA column, which holds the file path, with the newest added first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty grid.
        if (cursor == null) return images;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with a null path, or whose file no longer exists, are skipped.
            if (path != null && new File(path).exists()) images.add(new Image(path));
        }
        cursor.close();
        return images;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the preview returns its list as the final choice; any other
        // result, such as back, leaves the selection here as it was.
        if (requestCode == REQUEST_PREVIEW && resultCode == 10 && data != null) {
            finishWith(data.getStringArrayListExtra("select_result"));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
