/*
 * Shows the arena subject menu as three swipeable pages with matching radio buttons. onCreate
 * binds the views and then calls init, which sets the title, builds the three subject lists in
 * initIcon and wires the pager in initArgument. Each page is a MenuFragment that receives its list
 * under DATA_KEY, and a page listener checks the radio button of the page being shown.
 */
package com.talmetra.arena;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.module.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ArenaMainActivity extends FragmentActivity{
	
	/**
	 * Bundle key for the ItemModel list that each MenuFragment page receives.
	 */
	public static final String DATA_KEY = "data_key";
	
	/**
	 * GameActivity reads this intent extra as an int subject id and loads nothing when it is
	 * absent, which it detects by the default of -1.
	 */
	public static final String LEITAI_SUBJECT_ID = "LEITAI_SUBJECT_ID";
	
	public static final String LEITAI_LEMETER_ID = "LEITAI_LEMETER_ID";
	
	public static final String LEITAI_GRADE_ID = "LEITAI_GRADE_ID";
	
	public static final String LEITAI_ITEM_MODEL = "LEITAI_ITEM_MODEL";
	
	/**
	 * Lists for pages 0, 1 and 2; initIcon creates them as ArrayList instances, so the adapter's
	 * cast to ArrayList holds.
	 */
	private List<ItemModel> mData;
	private List<ItemModel> mData2;
	private List<ItemModel> mData3;
	protected ViewPager mViewPager;
	protected RadioButton page1;
	protected RadioButton page2;
	protected RadioButton page3;
	protected TextView title_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_activity_main);
		initViews();
		init();
	}
	
	
	private void initViews(){
		
		title_bar = (TextView) this.findViewById(R.id.title_bar); 
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		page1 = (RadioButton)findViewById(R.id.page1);
		page2 = (RadioButton)findViewById(R.id.page2);
		page3 = (RadioButton)findViewById(R.id.page3);
	}
	/**
	 * Must run after initViews, since it writes to title_bar and mViewPager.
	 */
	void init(){
		title_bar.setText("学习擂台");
		
		initIcon();
		initArgument();
	}
	
	private void initArgument(){
		// one MenuFragment page per subject list
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				// Positions 0 and 1 pick mData and mData2; any other position gets mData3.
				args.putParcelableArrayList(DATA_KEY, (ArrayList<ItemModel>) (position == 0 ? mData : position == 1 ? mData2 : mData3));
				MenuFragment page = new MenuFragment();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				// Fixed at three to match the three lists and the three radio buttons.
				return 3;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the button row in step with swipes; for example, settling on position 2
				// checks page3.
				if(position==1){
					page2.setChecked(true);
				}else if(position==0){
					page1.setChecked(true);
				}else if(position==2){
					page3.setChecked(true);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds thirteen subject entries, each with a subject id, a name and an icon, and splits them
	 * across the pages: six on the first, six on the second and one on the third.
	 */
	private void initIcon() {
		mData = new ArrayList<>();
		mData2 = new ArrayList<>();
		mData3 = new ArrayList<>();
		
		ItemModel gushi = new ItemModel();
		// The poem entry takes its id from MenuFragment.POEM_ID, unlike the other entries, which
		// use literals.
		gushi.setSubjectID(MenuFragment.POEM_ID);
		gushi.setSubjectName("古诗擂台");
		gushi.setIcon(R.drawable.arena_poem_item_btn);

		ItemModel chinese = new ItemModel();
		chinese.setSubjectID(8);
		chinese.setSubjectName("语文擂台");
		chinese.setIcon(R.drawable.arena_chinese_item_btn);

		ItemModel english = new ItemModel();
		english.setSubjectID(2);
		english.setSubjectName("英语擂台");
		english.setIcon(R.drawable.arena_english_item_btn);

		ItemModel shuxue = new ItemModel();
		shuxue.setSubjectID(9);
		shuxue.setSubjectName("数学擂台");
		shuxue.setIcon(R.drawable.arena_math_item_btn);

		ItemModel dili = new ItemModel();
		dili.setSubjectID(3);
		dili.setSubjectName("地理擂台");
		dili.setIcon(R.drawable.arena_geo_item_btn);

		ItemModel lishi = new ItemModel();
		lishi.setSubjectID(1);
		lishi.setSubjectName("历史擂台");
		lishi.setIcon(R.drawable.arena_his_item_btn);

		ItemModel chengyu = new ItemModel();
		chengyu.setSubjectID(11);
		chengyu.setSubjectName("成语擂台");
		chengyu.setIcon(R.drawable.arena_phrase_item_btn);

		ItemModel hanzi = new ItemModel();
		hanzi.setSubjectID(12);
		hanzi.setSubjectName("汉字擂台");
		hanzi.setIcon(R.drawable.arena_words_item_btn);

		ItemModel huaxue = new ItemModel();
		huaxue.setSubjectID(7);
		huaxue.setSubjectName("化学擂台");
		huaxue.setIcon(R.drawable.arena_che_item_btn);

		ItemModel wuli = new ItemModel();
		wuli.setSubjectID(6);
		wuli.setSubjectName("物理擂台");
		wuli.setIcon(R.drawable.arena_phy_item_btn);

		ItemModel shengwu = new ItemModel();
		shengwu.setSubjectID(5);
		shengwu.setSubjectName("生物擂台");
		shengwu.setIcon(R.drawable.arena_bio_item_btn);

		ItemModel zhengshou = new ItemModel();
		zhengshou.setSubjectID(4);
		zhengshou.setSubjectName("政治擂台");
		zhengshou.setIcon(R.drawable.arena_pol_item_btn);

		ItemModel guoxue = new ItemModel();
		guoxue.setSubjectID(13);
		guoxue.setSubjectName("国学擂台");
		guoxue.setIcon(R.drawable.arena_guoxue_item_btn);
		
		mData.add(guoxue);
		mData.add(chengyu);
		mData.add(hanzi);
		mData.add(gushi);
		mData.add(huaxue);
		mData.add(wuli);
		
		mData2.add(zhengshou);
		mData2.add(chinese);
		mData2.add(english);
		mData2.add(shuxue);
		mData2.add(dili);
		mData2.add(lishi);
		
		mData3.add(shengwu);
	}

}
