/*
 * Pages through the animal categories in menus with a ViewPager, one AnimalListFragment per
 * category index, each titled from menus and opened at the index passed as animal_index.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.fragment.AnimalListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 动物分类：每类一页 AnimalListFragment，从 extra animal_index 那一类开始
 */
@ContentView(R.layout.act_animal_list)
public class ActAnimalList extends BaseActivity {

    /** AnimalServlet 的类别，顺序同 VoiceZooActivity 的 zoo1…zoo8 */
    public static String[] menus = {"猛兽", "食草动物", "鸟类", "鱼类", "爬行动物", "两栖动物", "昆虫", "家畜"};

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.animal_list_title);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position is the category index into menus, so the fragment and the tab title
                // refer to the same category.
                return new AnimalListFragment(position);
            }

            @Override
            public int getCount() {
                // The page count follows menus, which has eight entries.
                return menus.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return menus[position];
            }
        });
        // Defaults to the first category, and ViewPager clamps an index outside 0..7 to the
        // nearest page.
        pager.setCurrentItem(getIntent().getIntExtra("animal_index", 0));
    }

    @Event(R.id.back_btn)
    private void back(View v) {
        finish();
    }
}
