/*
 * Builds a horizontal row of equal-width text tabs from an array of titles and reports the newly
 * checked tab by its index. setTitleData removes all earlier tabs, adds the new ones, checks the
 * first and only then installs the listener, so on the first call that initial check is not
 * reported. setHotStatus addresses tabs by the same index.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ld.sdk.account.ui.accountview.OnTabSelectedListener;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * The tabs above a list: a tab a title, the checked one reported by its position.
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitleData(String[] titles, final OnTabSelectedListener listener) {
        removeAllViews();
        // Checked tabs are drawn blue and others grey; the empty state set at the end matches
        // every other state.
        ColorStateList textColor = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#2727F6"), Color.parseColor("#666666")});
        for (String title : titles) {
            RadioButton tab = new RadioButton(getContext());
            // Each tab needs its own id, because RadioGroup's check and its listener work by id.
            tab.setId(View.generateViewId());
            // A null drawable removes the radio circle, so only the text shows.
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            tab.setText(title);
            tab.setTextColor(textColor);
            // Width 0 with weight 1 each splits the row evenly, e.g. four tabs take a quarter
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With an empty titles array getChildAt(0) is null, so this line throws.
        check(getChildAt(0).getId());
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked id back into a position, e.g. the third tab gives 2.
                listener.OnSelected(indexOfChild(findViewById(checkedId)));
            }
        });
    }

    /**
     * Shows or hides the red dot of the tab at position.
     */
    public void setHotStatus(int position, boolean hot) {
        RadioButton tab = (RadioButton) getChildAt(position);
        // A resource id of 0 on the right clears the dot.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                hot ? ResourceUtil.getResId(getContext(), "drawable", "ld_red_dot") : 0, 0);
    }
}
