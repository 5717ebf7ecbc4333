/*
 * Tab switching keeps one fragment per tab in an array indexed like TAB_IDS. showTab hides the
 * current tab, then adds or shows the chosen one in a single transaction, and moves the selected
 * state between the tab views. The current field starts at -1, so the first call only adds a
 * fragment.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prirorel.huhuhui.biz.service.BaseVersionService;
import com.prirorel.huhuhui.biz.service.UpdateVersionService;
import com.prirorel.huhuhui.information.InfoFragment;
import com.prirorel.huhuhui.my.MyFragment;
import com.prirorel.huhuhui.program.ProgramFragments;
import com.prirorel.huhuhui.stb.STBFragment;

import prirorel.R;

/**
 * The main screen: four tabs 资讯, 节目, 售后 and 我, each a fragment made when first shown and
 * kept while the others are shown. It turns the background version check on.
 */
public class MainActivity extends BaseActivity {

    /**
     * The order here must match the cases of newTab: position i in this array is the tab whose
     * fragment newTab(i) builds.
     */
    private static final int[] TAB_IDS = {R.id.tab_info, R.id.tab_program, R.id.tab_stb, R.id.tab_my};
    /**
     * Null until a tab is first shown. After that the fragment stays in the manager and is only
     * hidden or shown.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A final copy of i, so each click listener keeps its own tab index.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        // The alarm is set only when it is not already on, so each start of this screen does not
        // set it again.
        if (!BaseVersionService.isServiceAlarmOn(this)) {
            UpdateVersionService.setServiceAlarm(this, true);
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing, so it does not start an empty transaction.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first call there is nothing to hide or unselect.
        if (current >= 0) {
            transaction.hide(fragments[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        if (fragments[index] == null) {
            // For example, the first tap on the third tab builds an STBFragment, stores it at
            // index 2 and adds it to main_content.
            fragments[index] = newTab(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
    }

    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new InfoFragment();
            case 1:
                return new ProgramFragments();
            case 2:
                return new STBFragment();
            // Index 3, and any other index, gives the 我 tab.
            default:
                return new MyFragment();
        }
    }
}
