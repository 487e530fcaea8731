/*
 * Base activity that, when created, gets the shared application object and the preferences helper
 * and runs xUtils injection. It also offers a bottom send box in a pop-up. showPop builds the
 * pop-up on first use and shows it only for a logged-in user, anchored to root or, when root is
 * null, to the window's decor view. popDismiss hides it.
 */
package com.zalvavan.todaystudy.basic;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.utils.SharePreUtils;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {
    public TodayStudyApplication app;
    public SharePreUtils mSharePreUtils;
    public View root;
    public int page = 1;
    public int totalPage = 0;

    // 底部发送框
    private LinearLayout ll_popup;
    private PopupWindow pop;
    public EditText pop_ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = TodayStudyApplication.getApp();
        mSharePreUtils = SharePreUtils.getInstance(this);
        // xUtils sets the subclass's @ContentView layout here and fills its @ViewInject fields, so
        // subclasses can use those fields only after super.onCreate returns.
        x.view().inject(this);
    }

    public void initPop() {
        // The window object is reused, but the content is inflated again on each call, so pop_ed
        // and ll_popup then point to fresh views.
        if (pop == null) {
            pop = new PopupWindow(this);
        }
        View popView = getLayoutInflater().inflate(R.layout.send_popupwindow, null);
        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
        pop_ed = (EditText) popView.findViewById(R.id.pop_ed);
        popView.findViewById(R.id.pop_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        popView.findViewById(R.id.pop_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button itself is passed on, so the subclass's onClick tells this click apart
                // by R.id.pop_right.
                if (BaseFragmentActivity.this instanceof View.OnClickListener) {
                    ((View.OnClickListener) BaseFragmentActivity.this).onClick(v);
                }
            }
        });
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a background drawable, the pop-up may not react to outside touches or the back
        // key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);
    }

    public void showPop() {
        if (app.checkLogin(this)) {
            if (pop == null) {
                initPop();
            }
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_activity_translate_in));
            pop.showAtLocation(root != null ? root : getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void popDismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        // Drops any slide-in animation left on the content, so the next showPop starts it fresh.
        if (ll_popup != null) {
            ll_popup.clearAnimation();
        }
    }
}
