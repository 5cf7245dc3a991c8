/*
 * Shows a pager of the image paths passed in the arguments under "select_result" and lets the user
 * untick images before confirming. Unticked paths go into a separate removal list, so the shown
 * list and page positions stay fixed while browsing. The select button toggles the current page's
 * path in that list, and page changes refresh the indicator and icon from it. Confirm subtracts
 * the list and returns what remains to the hosting ImagePreviewActivity with result code 10, then
 * finishes it. setListener and initData use views assigned in findView, so they rely on it having
 * run first.
 */
package com.gallerix.lfg.ui.image_selector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseFragment;

import java.util.ArrayList;

public class ImagePreviewFragment extends BaseFragment implements ImagePagerAdapter.OnItemImageClickListener{

	private TextView tvIndicator;
	private TextView tv_select;
	private TextView tv_confirm;
	private RelativeLayout rl_top_bar;
	private MyViewPager vp_image;
	/**
	 * Set in onAttach; the confirm handler casts it to ImagePreviewActivity, so this fragment only
	 * works when hosted by that activity.
	 */
	private Context mContext;
	
	private ArrayList<String> mImages = new ArrayList<>();
	/**
	 * Holds paths the user deselected; mImages is not changed until confirm, so pager positions
	 * keep matching mImages.
	 */
	private ArrayList<String>removeImage = new ArrayList<>();//被移除了的图片
	private BitmapDrawable mSelectDrawable;
	private BitmapDrawable mUnSelectDrawable;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
	@Override
	public View loadView(LayoutInflater inflater, ViewGroup group) {
		return inflater.inflate(R.layout.activity_preview, null, false);
	}

	@Override
	public void findView(View view) {
		mImages.clear();
		mImages.addAll(getArguments().getStringArrayList("select_result"));
		// With "show" true the bottom bar holding select and confirm is hidden, which leaves a
		// view-only preview.
		if(getArguments().getBoolean("show")){
			view.findViewById(R.id.rl_bottom_bar).setVisibility(View.GONE);
		}
		tvIndicator = view.findViewById(R.id.tv_indicator);
		rl_top_bar = view.findViewById(R.id.rl_top_bar);
		vp_image = view.findViewById(R.id.vp_image);
		tv_select = view.findViewById(R.id.tv_select);
		tv_confirm = view.findViewById(R.id.tv_confirm);
		resizeTitleBar(rl_top_bar);
		// The pager opens on the first item, so the indicator starts at "1/N", e.g. "1/5" for five
		// images.
		tvIndicator.setText(1+"/"+ mImages.size());
		Resources res = getResources();
		// Bounds are set on both drawables because setCompoundDrawables draws a drawable only
		// within bounds it already has.
		Bitmap mbitmap = BitmapFactory.decodeResource(res, R.drawable.icon_image_select);
		mSelectDrawable = new BitmapDrawable(res, mbitmap);
		mSelectDrawable.setBounds(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
		mbitmap = BitmapFactory.decodeResource(res, R.drawable.icon_image_un_select);
		mUnSelectDrawable = new BitmapDrawable(res, mbitmap);
		mUnSelectDrawable.setBounds(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
		// Every image starts as selected, since removeImage is empty at this point.
		tv_select.setCompoundDrawables(mSelectDrawable, null, null, null);
	}

	@Override
	public void setListener() {
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the current path is already removed it is taken back and shows the selected
				// icon; otherwise it is added and shows the unselected icon.
				if(removeImage.contains(mImages.get(vp_image.getCurrentItem()))){
					tv_select.setCompoundDrawables(mSelectDrawable, null, null, null);
					removeImage.remove(mImages.get(vp_image.getCurrentItem()));
				}else{
					tv_select.setCompoundDrawables(mUnSelectDrawable, null, null, null);
					removeImage.add(mImages.get(vp_image.getCurrentItem()));
				}
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent data = new Intent();
				// removeAll drops every occurrence of each removed path, so a path listed twice
				// disappears entirely.
				mImages.removeAll(removeImage);
                data.putStringArrayListExtra("select_result", mImages);
				((ImagePreviewActivity)mContext).setResult(10,data);
				((ImagePreviewActivity)mContext).finish();
			}
		});
	}

	@Override
	public void initData() {
		// The adapter receives mImages itself, the same list this fragment indexes by pager
		// position.
		ImagePagerAdapter adapter = new ImagePagerAdapter(mImages, mContext);
		adapter.setmImageClickListener(this);
		vp_image.setAdapter(adapter);
		vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the third of five pages shows "3/5"; the icon then
				// shows whether that page's path is in removeImage.
				tvIndicator.setText((position+1)+"/"+ mImages.size());
				if(removeImage.contains(mImages.get(position))){
					tv_select.setCompoundDrawables(mUnSelectDrawable, null, null, null);
				}else{
					tv_select.setCompoundDrawables(mSelectDrawable, null, null, null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public int initParentUIStyle() {
		return 3;
	}

	@Override
	public void onItemImageClick(int position, String imagePath) {
		
	}
}
