/*
 * Lets the user pick a grade and a semester for one subject before starting a quiz. onCreate binds
 * the views, reads the ItemModel passed in, loads that subject's grade ID and name arrays, and
 * restores the saved grade (per subject name) and semester, storing defaults when none is saved.
 * Each later choice, from the grade list dialog or the radio group, is saved at once through
 * SharedUtils. Submit passes the model, grade ID and semester on to GamingActivity and closes this
 * screen.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.dialog.ListPopDialog;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.tools.SharedUtils;

public class UserSelectActivity extends Activity {
    public static final String CLASS_CACHE = "CLASS_CACHE";
    public static final String SEMESTER_CACHE = "SEMESTER_CACHE";
    /**
     * Parallel arrays from resources, where gradeIDs[i] is the ID for gradeNames[i]. Both are
     * filled only by initSubjectArray.
     */
    int[] gradeIDs;
    String[] gradeNames;
    ItemModel mItemModel;
    /**
     * -1 means nothing chosen yet, the same value the code checks for when nothing is saved.
     */
    private int userSelectGradeID = -1;
    private int semeterID = -1;
    protected TextView topButtonLeft;
    protected TextView submitSelect;
    protected TextView title_bar;
    protected TextView userSelectTitle;
    protected TextView classSelect;
    private RadioGroup upDownGroup;
    private RadioButton upSelect;
    private RadioButton downSelect;
    /**
     * ListPopDialog calls this with the tapped row's position and name. The position indexes
     * gradeIDs because the dialog is built from gradeNames.
     */
    private ListPopDialog.UserSelectCallBack mUserSelectCallBack = new ListPopDialog.UserSelectCallBack() {
        @Override
        public void userClick(int position, String name) {
            classSelect.setText(name);
            // A position equal to gradeIDs.length, e.g. 5 with five IDs, is read as index 4, the
            // last ID. Smaller positions are used directly.
            if (gradeIDs.length <= position)
                userSelectGradeID = gradeIDs[position-1];
            else
                userSelectGradeID = gradeIDs[position];

            // Saved under the subject name, so each subject keeps its own grade.
            SharedUtils.saveUserGrade(UserSelectActivity.this,userSelectGradeID,mItemModel.getSubjectName());

        }
    };
    /**
     * Maps the upSelect button to semester 0 and any other checked ID to 1. It saves the choice
     * immediately and also keeps it for submit.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.upSelect) {
                semeterID = 0;
                SharedUtils.saveUserLemeter(UserSelectActivity.this, 0);
            } else {
                semeterID = 1;
                SharedUtils.saveUserLemeter(UserSelectActivity.this, 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_user_select_layout);
        // Views must be bound first, because init writes to them and attaches the radio listener.
        initViews();
        init();

    }

    private void initViews() {
        topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
        submitSelect = (TextView) findViewById(R.id.submitSelect);
        submitSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submitSelect();
            }
        });

        title_bar = (TextView) findViewById(R.id.title_bar);
        userSelectTitle = (TextView) findViewById(R.id.userSelectTitle);
        classSelect = (TextView) findViewById(R.id.classSelect);
        classSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                classSelect();
            }
        });
        findViewById(R.id.back_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upDownGroup = (RadioGroup) findViewById(R.id.upDownGroup);
        upSelect = (RadioButton) findViewById(R.id.upSelect);
        downSelect = (RadioButton) findViewById(R.id.downSelect);

    }

    void init() {
        // The model arrives wrapped in a Bundle stored under the same key as the model itself.
        // submitSelect builds the outgoing Intent the same way.
        Bundle data = getIntent().getBundleExtra(ArenaMainActivity.LEITAI_ITEM_MODEL);
        mItemModel = data.getParcelable(ArenaMainActivity.LEITAI_ITEM_MODEL);
        title_bar.setVisibility(View.GONE);
        topButtonLeft.setVisibility(View.VISIBLE);
        topButtonLeft.setText(mItemModel.getSubjectName());

        userSelectTitle.setText(mItemModel.getSubjectName());


        // The listener is attached before initButtonStatus checks a button, so restoring a saved
        // semester also fires it and saves the same value again.
        upDownGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        initButtonStatus();
    }
    /**
     * Linear search for the grade ID that returns 0 when the ID is absent, so an unknown saved ID
     * shows the first grade name. For example, IDs {7, 8, 9} and ID 8 give index 1.
     */
    private  int getGradeIndexById(int preGradeId){
        int  count =  gradeIDs.length;
        int index = 0;
        for(int i=0;i < count;i++){
            if(gradeIDs[i] == preGradeId){
                index = i ;
                break;
            }
        }
        return  index;

    }
    /**
     * Chooses the ID and name arrays by the model's subject ID, from 1 to 9. Any other ID leaves
     * both arrays unset.
     */
    private void initSubjectArray() {
        Resources resources = getResources();
        switch (mItemModel.getSubjectID()) {
            case 1:
                gradeIDs = resources.getIntArray(R.array.arena_LishigradeIds);
                gradeNames = resources.getStringArray(R.array.arena_LishigradeName);
                break;
            case 2:
                gradeIDs = resources.getIntArray(R.array.arena_EnglishgradeIds);
                gradeNames = resources.getStringArray(R.array.arena_EnglishgradeName);
                break;
            case 3:
                gradeIDs = resources.getIntArray(R.array.arena_DiligradeIds);
                gradeNames = resources.getStringArray(R.array.arena_DiligradeName);
                break;
            case 4:
                gradeIDs = resources.getIntArray(R.array.arena_ZhengzhigradeIds);
                gradeNames = resources.getStringArray(R.array.arena_ZhengzhigradeName);
                break;
            case 5:
                gradeIDs = resources.getIntArray(R.array.arena_ShengWugradeIds);
                gradeNames = resources.getStringArray(R.array.arena_ShengWugradeName);
                break;
            case 6:
                gradeIDs = resources.getIntArray(R.array.arena_WuLigradeIds);
                gradeNames = resources.getStringArray(R.array.arena_WuLigradeName);
                break;
            case 7:
                gradeIDs = resources.getIntArray(R.array.arena_HuaxuegradeIds);
                gradeNames = resources.getStringArray(R.array.arena_HuaXuegradeName);
                break;
            case 8:
                gradeIDs = resources.getIntArray(R.array.arena_ChinesegradeIds);
                gradeNames = resources.getStringArray(R.array.arena_ChinesegradeName);
                break;
            case 9: {
                gradeIDs = resources.getIntArray(R.array.arena_MathgradeIds);
                gradeNames = resources.getStringArray(R.array.arena_MathgradeName);
                break;
            }
        }
    }

    private void initButtonStatus() {
        // The arrays must be loaded first, since both the default grade and the displayed name
        // come from them.
        initSubjectArray();
        userSelectGradeID = SharedUtils.getUserGradeID(this,mItemModel.getSubjectName());
        // With no saved grade, the subject's first ID becomes the default and is stored right
        // away.
        if(-1 == userSelectGradeID){

            userSelectGradeID = gradeIDs[0];
            SharedUtils.saveUserGrade(this, userSelectGradeID,mItemModel.getSubjectName());
        }
        int index = getGradeIndexById(userSelectGradeID);
        classSelect.setText(gradeNames[index]);

        semeterID = SharedUtils.getUserLemeter(this);
        // The semester is not keyed by subject. With none saved, the first semester button is
        // checked and 0 is stored.
        if (-1 == semeterID) {
            upSelect.setChecked(true);
            semeterID = 0;
            SharedUtils.saveUserLemeter(this, 0);
        } else {
            if (semeterID == 0) {
                upSelect.setChecked(true);
            } else {
                downSelect.setChecked(true);
            }
        }
    }

    void classSelect() {
        // The dialog lists gradeNames and reports the tapped row back through mUserSelectCallBack.
        ListPopDialog mlistPopDialog = new ListPopDialog(this, R.style.CustomDialog, gradeNames, mUserSelectCallBack);
        mlistPopDialog.show();
    }

    /**
     * Sends the in-memory choices rather than rereading them from storage, then finishes so that
     * Back does not return here.
     */
    void submitSelect() {
        Bundle data = new Bundle();
        data.putParcelable(ArenaMainActivity.LEITAI_ITEM_MODEL, mItemModel);
        Intent in = new Intent(UserSelectActivity.this, GamingActivity.class);

        in.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, data);
        in.putExtra(ArenaMainActivity.LEITAI_GRADE_ID, userSelectGradeID);
        in.putExtra(ArenaMainActivity.LEITAI_LEMETER_ID, semeterID);
        startActivity(in);
        finish();
    }
}
